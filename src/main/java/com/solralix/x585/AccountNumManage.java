/*
 * Activity that lists the locally saved accounts and lets the user switch to one, delete one with
 * a long press, add another, or log out into a fresh registration. The adapter is bound to
 * userInfos, which is refilled in place from AppDB before each notifyDataSetChanged. A switch
 * rewrites the shared user fields on SolraLixDragonApp from a worker thread and syncs them with
 * the server. It reports through handler and puts the old values back on failure, and the activity
 * finishes afterwards in both cases. The footer holds the logout and add-account rows.
 */
package com.solralix.x585;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.widget.SNSView;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.adapter.AccountNumListAdapter;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.emoji.InputViewUtil;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.http.task.BuyEmojiTask;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

public class AccountNumManage extends AnalyticBaseActivity {

	public static final String KEY_LOGIN_TYPE = "login_type";
	private AccountNumListAdapter accountNumListAdapter;
	private View footerView;
	private RelativeLayout formLoginRel;
	private TextView mFromlogin;
	private ListView mAccountNum_list;
	private View addAccountView;
	/**
	 * Read from the "main_app" extra; when true it shows the main title, swaps the logout button
	 * background, and is passed on to LoginHelper.addAccount.
	 */
	boolean mainApp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.accountnum_manage);
		mainApp = getIntent().getBooleanExtra("main_app", false);
		// Must exist before initView, which calls setAdapter with it; userInfos is refilled rather
		// than replaced so the adapter keeps seeing the same list.
		accountNumListAdapter = new AccountNumListAdapter(userInfos);
		initView();
		if (mainApp) {
			dLog.d("mainApp", "mainApp" + mainApp);
			findViewById(R.id.main_title).setVisibility(View.VISIBLE);
			mFromlogin.setBackgroundResource(R.drawable.main_topseg_bg);
		}
		// The logout row appears only for a registered user (nonzero flag); updateAccountList
		// repeats this check on every resume.
		if (SolraLixDragonApp.user.getHasRegist() != 0) {
			formLoginRel.setVisibility(View.VISIBLE);
		} else {
			formLoginRel.setVisibility(View.GONE);
		}
		clickView();
	}

	public void initView() {
		footerView = LayoutInflater.from(SolraLixDragonApp.app).inflate(
				R.layout.account_manager_footer, null);
		mAccountNum_list = (ListView) findViewById(R.id.accountNum_list);
		// Passing false makes the footer non-selectable, so item clicks come only from account
		// rows and positions in the item listeners index userInfos directly.
		mAccountNum_list.addFooterView(footerView, null, false);
		mAccountNum_list.setAdapter(accountNumListAdapter);
		formLoginRel = (RelativeLayout) footerView
				.findViewById(R.id.fromlogin_relativeLayout);
		addAccountView = footerView.findViewById(R.id.add_account_layout);
		mFromlogin = (TextView) footerView.findViewById(R.id.fromlogin);
	}

	public void clickView() {
		mAccountNum_list.setOnItemClickListener(listClickListener);
		mFromlogin.setOnClickListener(clickListener);
		addAccountView.setOnClickListener(clickListener);
		mAccountNum_list.setOnItemLongClickListener(longClickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Logout path: after confirmation the app logs out, starts a registration task whose
			// listener refreshes the list and hides the logout row, and reruns the init request
			// with an empty callback.
			case R.id.fromlogin:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AccountNumManage.this);
				builder.setTitle(R.string.AlertDialog_titel);
				builder.setMessage(R.string.AlertDialog_message);
				builder.setPositiveButton(
						R.string.AlertDialog_PositiveButton,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								SolraLixDragonApp.logoutAction();
								new SolraLixDragonApp.RegTask(listener).executeA(new String[]{SolraLixDragonApp.imsi, null});
								SolraLixDragonApp.initRequest(new SolraLixDragonApp.InitCallback() {
									
									@Override
									public void callback() {
									}
								});
							}
						});
				builder.setNegativeButton(
						R.string.AlertDialog_NegativeButton,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			case R.id.add_account_layout:
				LoginHelper.addAccount(AccountNumManage.this, mainApp, null);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending success messages would refresh views of a destroyed activity; the progress
		// dialog is dismissed and released for the same reason.
		handler.removeMessages(SWITCH_SUCCESS);
		if (switchDialog!=null) {
			switchDialog.dismiss();
			switchDialog = null;
		}
	}

	SolraLixDragonApp.RegTaskListener listener = new SolraLixDragonApp.RegTaskListener() {

		@Override
		public void onReg() {
			updateAccountList();
			formLoginRel.setVisibility(View.GONE);
		}
	};
	/**
	 * Posted from the worker thread in switchAccount; handler is created with the activity on the
	 * main thread, so handleMessage touches views there.
	 */
	private static final int SWITCH_SUCCESS = 0;
	private static final int SWITCH_FAIL = 1;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SWITCH_SUCCESS:
				// Success refreshes the list, shows the logout row, clears relation data,
				// broadcasts the login and refreshes the emoji chooser icon.
				updateAccountList();
				formLoginRel.setVisibility(View.VISIBLE);
				SolraLixDragonApp.clearRelationUserInfo();
				SNSView.sendLoginBroadcast();
				InputViewUtil.updateMotionChooserItemIcon();
				break;
			case SWITCH_FAIL:
				Toast.makeText(SolraLixDragonApp.app,
						getString(R.string.switch_account_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	private ArrayList<ShowUserInfo> userInfos = new ArrayList<ShowUserInfo>();
	Dialog switchDialog = null;

	@Override
	protected void onResume() {
		super.onResume();
		updateAccountList();
	}

	/**
	 * Called from onResume, the registration listener and the success message, so the list always
	 * reflects the database after any account change.
	 */
	private void updateAccountList() {
		if (SolraLixDragonApp.user.getHasRegist() != 0) {
			formLoginRel.setVisibility(View.VISIBLE);
		} else {
			formLoginRel.setVisibility(View.GONE);
		}
		userInfos.clear();
		userInfos.addAll(AppDB.getInstance().selectAccountNumsInfo());
		accountNumListAdapter.notifyDataSetChanged();
	}

	private OnItemClickListener listClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Tapping the account already marked active (1) does nothing.
			if (userInfos.get(position).getActive() == 1) {
				return;
			}
			switchAccount(position);
		}
	};

	private void switchAccount(final int position) {
		switchDialog = DialogMag.buildDialog2(this,
				getString(R.string.prompt),
				getString(R.string.switching_account_hint));
		switchDialog.show();
		// The session fields are captured on the main thread before the worker starts changing
		// them.
		formLoginRel.setVisibility(View.VISIBLE);
		// The previous id, token, user object and the user's flags set below are kept so a failed
		// switch can restore the session.
		final String beforeUserID = SolraLixDragonApp.myuserid;
		final String beforeToken = SolraLixDragonApp.token;
		final ShowUserInfo backupUserInfo = SolraLixDragonApp.user;
		final int beforeLoginType = backupUserInfo.getLoginType(), beforeActive = backupUserInfo.getActive(), beforeHasRegist = backupUserInfo.getHasRegist();
		final boolean beforeHasQQ = backupUserInfo.isHasQQ(), beforeHasRenren = backupUserInfo.isHasRenren();
		// syncUpdateUserInfo returns its result directly, so the whole switch runs off the main
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SolraLixDragonApp.myuserid = userInfos.get(position).getId();
				SolraLixDragonApp.token = userInfos.get(position).getToken();
				SolraLixDragonApp.user.setId(SolraLixDragonApp.myuserid);
				SolraLixDragonApp.user.setToken(SolraLixDragonApp.token);
				SolraLixDragonApp.user.setLoginType(userInfos.get(position).getLoginType());
				SolraLixDragonApp.user.setActive(1);
				SolraLixDragonApp.user.setHasRegist(1);
				long qq = userInfos.get(position).getQqExpire();
				// A zero expiry means no QQ binding; any other value, even a negative one, marks
				// it bound. Renren below follows the same rule.
				if (qq == 0) {
					SolraLixDragonApp.user.setHasQQ(false);
				}else {
					SolraLixDragonApp.user.setHasQQ(true);
				}
				long renren = userInfos.get(position).getRenrenExpire();
				if (renren == 0) {
					SolraLixDragonApp.user.setHasRenren(false);
				}else {
					SolraLixDragonApp.user.setHasRenren(true);
				}
				if (SolraLixDragonApp.syncUpdateUserInfo(true, false)) {
					BuyEmojiTask.updateLocalEmoji();
					// The message is queued on the main looper before the runOnUiThread runnable
					// below, so the list refresh runs before finish.
					handler.sendEmptyMessage(SWITCH_SUCCESS);
				} else {
					// The setters above changed the old user object in place, so their fields are
					// put back on it.
					handler.sendEmptyMessage(SWITCH_FAIL);
					SolraLixDragonApp.myuserid = beforeUserID;
					SolraLixDragonApp.token = beforeToken;
					SolraLixDragonApp.user = backupUserInfo;
					backupUserInfo.setId(beforeUserID);
					backupUserInfo.setToken(beforeToken);
					backupUserInfo.setLoginType(beforeLoginType);
					backupUserInfo.setActive(beforeActive);
					backupUserInfo.setHasRegist(beforeHasRegist);
					backupUserInfo.setHasQQ(beforeHasQQ);
					backupUserInfo.setHasRenren(beforeHasRenren);
				}
				// 广播状态变化
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("com.solralix.loginin"));
				runOnUiThread(new Runnable() {
					public void run() {
						// A pending LoginHelper callback is fired once and cleared so it cannot
						// run twice.
						if (LoginHelper.l != null) {
							LoginHelper.l.onClick(null);
							LoginHelper.l = null;
						}
						if (switchDialog != null && switchDialog.isShowing()) {
							switchDialog.dismiss();
						}
						finish();
						
					}
				});
			}
		}).start();

	}

	public static final int ACC_RESULT = 554;
	public static final int ACC_REQUIST = 555;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A screen started with ACC_REQUIST that returns ACC_RESULT closes this one as well.
		if (requestCode == ACC_REQUIST && resultCode == ACC_RESULT) {
			finish();
		}
	}
	

	private OnItemLongClickListener longClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// The active account cannot be deleted; returning true consumes the long press so no
			// item click follows it.
			if (userInfos.get(position).getActive() == 1) {
				return true;
			}
			deleteAccount(position);
			return true;
		}
	};

	private void deleteAccount(final int position) {
		Dialog d = DialogMag
				.build2ButtonDialog(
						this,
						getString(R.string.prompt),
						getString(R.string.delete_account_prompt),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The row is deleted by id and the list reloaded from the
								// database, not removed locally.
								AppDB.getInstance().deleteAccountInfo(
										userInfos.get(position).getId());
								userInfos.clear();
								userInfos.addAll(AppDB.getInstance()
										.selectAccountNumsInfo());
								accountNumListAdapter.notifyDataSetChanged();
							}
						});
		d.show();
	}

}
