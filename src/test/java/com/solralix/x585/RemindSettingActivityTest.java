package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solralix.x585.db.RemindSqlManager;
import com.solralix.x585.entity.RemindEntity;
import com.solralix.x585.http.Constants;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemindSettingActivityTest {

	private static RemindEntity stored() {
		return RemindSqlManager.getInstance(RuntimeEnvironment.getApplication()).selectRemindTable("10001", Constants.PID);
	}

	/** Sound, vibration, the time window and the reminder types are kept in the reminder database. */
	@Test
	public void theSettingsAreKeptInTheReminderDatabase() {
		SolraLixDragonApp.user.setId("10001");
		SolraLixDragonApp.myuserid = "10001";
		RemindSettingActivity settings = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
		assertEquals(1, stored().getSound());

		((CheckBox) settings.findViewById(R.id.sound_check)).performClick();
		((CheckBox) settings.findViewById(R.id.shake_check)).performClick();
		assertEquals(0, stored().getSound());
		assertEquals(0, stored().getVibractor());
		((CheckBox) settings.findViewById(R.id.getnews_check)).performClick();
		assertEquals(0, stored().getNews_check());
		assertEquals(View.GONE, settings.findViewById(R.id.sound).getVisibility());

		settings.findViewById(R.id.time_frame).performClick();
		Intent timeIntent = shadowOf(settings).getNextStartedActivity();
		RemindTimeActivity time = Robolectric.buildActivity(RemindTimeActivity.class, timeIntent).setup().get();
		time.findViewById(R.id.change_start_time_text).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(22, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("22:30", ((TextView) time.findViewById(R.id.change_start_time_text)).getText().toString());
		time.findViewById(R.id.save).performClick();
		assertEquals("22:30", stored().getStarttime());
		assertEquals("23:00", stored().getFinishtime());
		assertTrue(time.isFinishing());

		settings.findViewById(R.id.type_relative).performClick();
		ClassifiedInfoActivity types = Robolectric.buildActivity(ClassifiedInfoActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		((CheckBox) types.findViewById(R.id.comment_check)).performClick();
		((CheckBox) types.findViewById(R.id.system_check)).performClick();
		types.findViewById(R.id.type_save).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_remind_savesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("0", "1", "2", "4", "5"), stored().getRemind_type());
	}
}
