package com.solralix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.solralix.x585.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	@Test
	public void editorTurnsTheLockScreenOnAndOff() {
		Intent intent = new Intent().putExtra("editor", true);
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
		CheckBox enabled = (CheckBox) activity.findViewById(R.id.checkbox);
		assertEquals(View.VISIBLE, enabled.getVisibility());

		enabled.performClick();
		assertTrue(activity.getSharedPreferences(LockScreenActivity.PREFS, Context.MODE_PRIVATE).getBoolean(LockScreenActivity.ENABLED, false));
		assertEquals(LockScreenService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		enabled.performClick();
		assertFalse(activity.getSharedPreferences(LockScreenActivity.PREFS, Context.MODE_PRIVATE).getBoolean(LockScreenActivity.ENABLED, true));
		assertEquals(LockScreenService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	/** At each boot the lock screen's service starts; at screen-off it opens the lock screen only while the user's switch is on. */
	@Test
	public void bootAndScreenOffKeepToTheUsersSwitch() {
		Application app = RuntimeEnvironment.getApplication();
		LockScreenActivity editor = Robolectric.buildActivity(LockScreenActivity.class, new Intent().putExtra("editor", true)).setup().get();
		CheckBox enabled = (CheckBox) editor.findViewById(R.id.checkbox);
		enabled.performClick();
		enabled.performClick();
		assertFalse(enabled.isChecked());
		assertEquals(null, bootAndScreenOff(app));

		enabled.performClick();
		assertEquals(LockScreenActivity.class.getName(), bootAndScreenOff(app).getComponent().getClassName());
	}

	/** Android's boot broadcast, the service started as the receiver asks, then the screen turned off: the screen opened, if any. */
	private static Intent bootAndScreenOff(Application app) {
		while (shadowOf(app).getNextStartedService() != null) {
		}
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		service.destroy();
		return opened;
	}

	@Test
	public void fromTheServiceItOnlyUnlocks() {
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.checkbox).getVisibility());
		activity.findViewById(R.id.right_unlock_menu).performClick();
		assertTrue(activity.isFinishing());
	}
}
