package com.solralix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.solralix.x585.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	@Test
	public void fromTheServiceItOnlyUnlocks() {
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.checkbox).getVisibility());
		activity.findViewById(R.id.right_unlock_menu).performClick();
		assertTrue(activity.isFinishing());
	}
}
