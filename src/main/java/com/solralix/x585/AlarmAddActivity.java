package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.AlarmEntity;
import com.solralix.x585.utils.AlarmUtils;

import java.util.Calendar;

/**
 * Edits an alarm ("alarm_entity"; none: a new one an hour from now): its title, the time of day on
 * its date, on or off. Saving stores it (replacing the stored one of the same action when
 * "editor") and sets or cancels it.
 */
public class AlarmAddActivity extends AnalyticBaseActivity {

	private AlarmEntity alarm;
	private boolean editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.add_alarmevent_fragment);
		alarm = (AlarmEntity) getIntent().getSerializableExtra("alarm_entity");
		editor = getIntent().getBooleanExtra("editor", false);
		if (alarm == null) {
			alarm = new AlarmEntity();
			alarm.setAlarmAction("alarm" + System.currentTimeMillis());
			alarm.setDate(System.currentTimeMillis() + 3600000L);
			alarm.setSwitcher(1);
			alarm.setUid(SolraLixDragonApp.user.getId());
			alarm.setRingName("Default");
			alarm.setRingPath("");
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.alarm);
		final EditText title = (EditText) findViewById(R.id.alarm_title);
		title.setText(alarm.getTitle());
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarm.getDate());
		final TimePicker time = (TimePicker) findViewById(R.id.alarm_time);
		time.setIs24HourView(true);
		time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		time.setMinute(calendar.get(Calendar.MINUTE));
		final CheckBox switcher = (CheckBox) findViewById(R.id.alarm_switcher);
		switcher.setChecked(alarm.getSwitcher() == 1);
		findViewById(R.id.alarm_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alarm.setTitle(title.getText().toString().trim());
				calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
				calendar.set(Calendar.MINUTE, time.getMinute());
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				alarm.setDate(calendar.getTimeInMillis());
				alarm.setSwitcher(switcher.isChecked() ? 1 : 0);
				if (editor && AppDB.getInstance().findAlarmByAction(alarm.getAlarmAction()) != null) {
					AppDB.getInstance().updateAlarmByAction(alarm, alarm.getAlarmAction());
				} else {
					AppDB.getInstance().addAlarm(alarm);
				}
				if (alarm.getSwitcher() == 1) {
					AlarmUtils.setAlarm(SolraLixDragonApp.app, alarm);
				} else {
					AlarmUtils.cancleAlarm(SolraLixDragonApp.app, alarm.getAlarmAction());
				}
				Toast.makeText(SolraLixDragonApp.app, R.string.alarm_set_success, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
