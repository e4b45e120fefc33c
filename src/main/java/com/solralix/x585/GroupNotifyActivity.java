package com.solralix.x585;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.Notice;

/**
 * A fan group notice ("notice"): who, what, and the way into the group's chat.
 */
public class GroupNotifyActivity extends AnalyticBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_notice);
		final Notice notice = (Notice) getIntent().getSerializableExtra("notice");
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(notice.getTuanNotify() == null ? "" : notice.getTuanNotify().getFtuan().getName());
		String who = notice.getUser() == null ? "" : notice.getUser().getNickname() + ": ";
		((TextView) findViewById(R.id.content)).setText(who + notice.getContent());
		View group = findViewById(R.id.group);
		group.setVisibility(notice.getTuanNotify() == null ? View.GONE : View.VISIBLE);
		group.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupNotifyActivity.this, TuanChatActivity.class);
				intent.putExtra("ftuan", notice.getTuanNotify().getFtuan());
				startActivity(intent);
			}
		});
	}
}
