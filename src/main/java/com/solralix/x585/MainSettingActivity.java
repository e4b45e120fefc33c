package com.solralix.x585;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.solralix.x585.utils.OfflineUtil;

/**
 * Settings of the main app: the profile and clearing the cache, then the rows of SettingMoreActivity.
 */
public class MainSettingActivity extends SettingMoreActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.id.setting_main_userinfo, PersonalInformationActivity.class);
		findViewById(R.id.setting_clearcache).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						OfflineUtil.clearCache();
					}
				}).start();
				Toast.makeText(SolraLixDragonApp.app, R.string.clearcache, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected int layout() {
		return R.layout.main_setting;
	}
}
