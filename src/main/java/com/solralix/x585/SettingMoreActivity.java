package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;

/**
 * More settings: check for a new version, reminders, accounts, about. Subclasses add rows of
 * their own layout.
 */
public class SettingMoreActivity extends AnalyticBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layout());
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.action_settings);
		findViewById(R.id.setting_updateremind).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SolraLixDragonApp.getUpdate(SettingMoreActivity.this);
			}
		});
		open(R.id.setting_remind, RemindSettingActivity.class);
		open(R.id.accountNum_switchover, AccountNumManage.class);
		open(R.id.about, AboutActivity.class);
	}

	protected int layout() {
		return R.layout.setting_more;
	}

	/** A tap on the row id opens the screen target. */
	protected void open(int id, final Class<?> target) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingMoreActivity.this, target));
			}
		});
	}
}
