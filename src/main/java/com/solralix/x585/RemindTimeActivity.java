package com.solralix.x585;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.db.RemindSqlManager;
import com.solralix.x585.entity.RemindEntity;
import com.solralix.x585.http.Constants;

import java.util.HashMap;
import java.util.Locale;

/**
 * The daily window (HH:mm to HH:mm) in which notifications may sound, for the reminder settings
 * (RemindSettingActivity.timeKey) of the user RemindSettingActivity.userID.
 */
public class RemindTimeActivity extends AnalyticBaseActivity {

	private TextView start;
	private TextView finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_setting);
		RemindEntity remind = (RemindEntity) getIntent().getSerializableExtra(RemindSettingActivity.timeKey);
		final String userId = getIntent().getStringExtra(RemindSettingActivity.userID);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.reminder);
		start = (TextView) findViewById(R.id.change_start_time_text);
		finish = (TextView) findViewById(R.id.change_finish_time_text);
		start.setText(remind == null || remind.getStarttime() == null ? "08:00" : remind.getStarttime());
		finish.setText(remind == null || remind.getFinishtime() == null ? "23:00" : remind.getFinishtime());
		start.setOnClickListener(pick);
		finish.setOnClickListener(pick);
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> times = new HashMap<String, Object>();
				times.put(RemindEntity.START_TIME, start.getText().toString());
				times.put(RemindEntity.FINISH_TIME, finish.getText().toString());
				RemindSqlManager.getInstance(SolraLixDragonApp.app).updateRemindTable(times, userId, Constants.PID);
				Toast.makeText(SolraLixDragonApp.app, R.string.setting_remind_savesuccess, Toast.LENGTH_SHORT).show();
				RemindTimeActivity.this.finish();
			}
		});
	}

	private OnClickListener pick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final TextView view = (TextView) v;
			String[] time = view.getText().toString().split(":");
			new TimePickerDialog(RemindTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
					view.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
				}
			}, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
		}
	};
}
