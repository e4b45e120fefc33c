package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.db.AppDB;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	static AccountNumManage open() {
		return Robolectric.buildActivity(AccountNumManage.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountNumManage.class)).setup().get();
	}

	/** The listed accounts as the rows show them ("ID:uid", * for the active one), in list order. */
	static String accounts(AccountNumManage manage) {
		ListView list = (ListView) manage.findViewById(R.id.accountNum_list);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		String all = "";
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			all += ((TextView) row.findViewById(R.id.accountnum_uid)).getText()
					+ (row.findViewById(R.id.accountNum_switchover).getVisibility() == View.VISIBLE ? "*" : "") + " ";
		}
		return all.trim();
	}

	static int position(AccountNumManage manage, String uid) {
		return java.util.Arrays.asList(accounts(manage).replace("*", "").split(" ")).indexOf("ID:" + uid);
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Add an e-mail account, log out to the device account, switch back, delete the other one. */
	@Test
	public void addLogOutSwitchAndDelete() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		final String device = SolraLixDragonApp.myuserid;
		String mail = EmailLoginTest.mailAccount("two@mail.example", "secret2");

		AccountNumManage manage = open();
		assertEquals("ID:" + device + "*", accounts(manage));
		assertEquals(View.GONE, manage.findViewById(R.id.fromlogin_relativeLayout).getVisibility());

		// add: the login screen, then back to the list
		manage.findViewById(R.id.add_account_layout).performClick();
		ShadowActivity.IntentForResult add = Shadows.shadowOf(manage).getNextStartedActivityForResult();
		assertEquals(AccountNumManage.ACC_REQUIST, add.requestCode);
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, add.intent).setup().get();
		EmailLoginTest.login(first, "two@mail.example", "secret2");
		EmailLoginTest.await(first::isFinishing);
		Shadows.shadowOf(manage).receiveResult(add.intent, Shadows.shadowOf(first).getResultCode(), null);
		assertTrue(manage.isFinishing());

		manage = open();
		assertEquals("ID:" + device + " ID:" + mail + "*", accounts(manage));
		assertEquals(View.VISIBLE, manage.findViewById(R.id.fromlogin_relativeLayout).getVisibility());

		// log out: the device account signs in again
		manage.findViewById(R.id.fromlogin).performClick();
		confirm();
		EmailLoginTest.await(() -> device.equals(SolraLixDragonApp.myuserid));
		ShadowLooper.idleMainLooper();
		assertEquals(device, SolraLixDragonApp.myuserid);
		assertEquals(0, SolraLixDragonApp.user.getHasRegist());
		assertEquals("ID:" + device + "* ID:" + mail, accounts(manage));
		assertEquals(View.GONE, manage.findViewById(R.id.fromlogin_relativeLayout).getVisibility());

		// switch to the e-mail account with its kept token
		ListView list = (ListView) manage.findViewById(R.id.accountNum_list);
		list.performItemClick(null, position(manage, mail), 0);
		final AccountNumManage switching = manage;
		EmailLoginTest.await(switching::isFinishing);
		assertEquals(mail, SolraLixDragonApp.myuserid);
		assertEquals("游客" + mail, SolraLixDragonApp.user.getNickname());
		assertEquals(mail, AppDB.getInstance().selectActiveAccount().getId());

		// a switch whose kept token no longer works (the device account signed in again elsewhere) keeps the e-mail account
		server.state().newToken(server.state().accounts.get(device));
		manage = open();
		((ListView) manage.findViewById(R.id.accountNum_list)).performItemClick(null, position(manage, device), 0);
		EmailLoginTest.await(manage::isFinishing);
		assertEquals(mail, SolraLixDragonApp.myuserid);
		assertEquals(mail, SolraLixDragonApp.user.getId());

		// delete the device account (the active one cannot be)
		manage = open();
		list = (ListView) manage.findViewById(R.id.accountNum_list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position(manage, device), 0);
		confirm();
		assertEquals("ID:" + mail + "*", accounts(manage));
	}
}
