package com.solralix.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solralix.x585.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The star lock screen: the time and date over the star's picture, unlocked with a tap. With
 * "editor" (from the app's menu) it also turns the lock screen on or off, which starts or stops
 * LockScreenService.
 */
public class LockScreenActivity extends Activity {

	public static final String PREFS = "lock_screen";
	public static final String ENABLED = "enabled";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lock_screen_layout);
		Date now = new Date();
		((TextView) findViewById(R.id.c_time)).setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
		((TextView) findViewById(R.id.date)).setText(new SimpleDateFormat("MM-dd EEEE", Locale.getDefault()).format(now));
		findViewById(R.id.right_unlock_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		CheckBox enabled = (CheckBox) findViewById(R.id.checkbox);
		enabled.setVisibility(getIntent().getBooleanExtra("editor", false) ? View.VISIBLE : View.GONE);
		enabled.setChecked(prefs.getBoolean(ENABLED, false));
		enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				prefs.edit().putBoolean(ENABLED, isChecked).apply();
				Intent service = new Intent(LockScreenActivity.this, LockScreenService.class);
				if (isChecked) {
					startService(service);
				} else {
					stopService(service);
				}
			}
		});
	}
}
