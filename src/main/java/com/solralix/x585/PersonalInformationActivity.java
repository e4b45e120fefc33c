package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.http.task.UserInfoTask;
import com.squareup.picasso.Picasso;

/**
 * A user's profile ("userinfo", else the app's user): head picture, nickname and signature. The
 * owner changes the nickname and signature here: each changed field goes to the server
 * (UserInfoTask type 1), then the app reloads its user.
 */
public class PersonalInformationActivity extends AnalyticBaseActivity {

	private ShowUserInfo info;
	private EditText nickname;
	private EditText sign;
	private View save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.modify_user_info);
		info = (ShowUserInfo) getIntent().getSerializableExtra("userinfo");
		if (info == null) {
			info = SolraLixDragonApp.user;
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("个人资料");
		ImageView headface = (ImageView) findViewById(R.id.headface);
		if (!TextUtils.isEmpty(info.getHeadimage())) {
			Picasso.with(SolraLixDragonApp.app).load(info.getHeadimage()).into(headface);
		}
		nickname = (EditText) findViewById(R.id.nickname);
		sign = (EditText) findViewById(R.id.sign);
		nickname.setText(info.getNickname());
		sign.setText(info.getSign());
		save = findViewById(R.id.save);
		boolean mine = info.getId() != null && info.getId().equals(SolraLixDragonApp.myuserid);
		nickname.setEnabled(mine);
		sign.setEnabled(mine);
		save.setVisibility(mine ? View.VISIBLE : View.GONE);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nick = nickname.getText().toString().trim();
				if (nick.length() == 0) {
					Toast.makeText(SolraLixDragonApp.app, R.string.empty_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				save.setEnabled(false);
				if (!nick.equals(info.getNickname())) {
					update(ShowUserInfo.NICK, nick);
				} else {
					saveSign();
				}
			}
		});
	}

	private void saveSign() {
		String text = sign.getText().toString().trim();
		if (!text.equals(info.getSign() == null ? "" : info.getSign())) {
			update(ShowUserInfo.SIGN, text);
		} else {
			saved();
		}
	}

	private void update(final int field, final String value) {
		new UserInfoTask(1, new UserInfoTask.UserCallBack() {
			@Override
			public void getUser(ShowUserInfo userInfo) {
				if (userInfo == null) {
					save.setEnabled(true);
					Toast.makeText(SolraLixDragonApp.app, R.string.publish_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				if (field == ShowUserInfo.NICK) {
					info.setNickname(value);
					saveSign();
				} else {
					info.setSign(value);
					saved();
				}
			}
		}, false).executeA(String.valueOf(field), value, "");
	}

	private void saved() {
		save.setEnabled(true);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent(SolraLixDragonApp.UPDATE_USERINFO_ACTION));
		Toast.makeText(SolraLixDragonApp.app, R.string.setting_remind_savesuccess, Toast.LENGTH_SHORT).show();
		finish();
	}
}
