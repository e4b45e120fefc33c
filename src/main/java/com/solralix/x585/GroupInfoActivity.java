package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.Ftuan;
import com.squareup.picasso.Picasso;

/**
 * A fan group ("ftuan"): picture, name, introduction and members; its members are one tap away,
 * and a member ("ismember") enters the group chat from here.
 */
public class GroupInfoActivity extends AnalyticBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.showgroupinfo);
		final Ftuan ftuan = (Ftuan) getIntent().getSerializableExtra("ftuan");
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(ftuan.getName());
		if (!TextUtils.isEmpty(ftuan.getHeadface())) {
			Picasso.with(SolraLixDragonApp.app).load(ftuan.getHeadface()).into((ImageView) findViewById(R.id.showgroupinfo_groupheadimage));
		}
		((TextView) findViewById(R.id.showgroupinfo_gorupname)).setText(ftuan.getName());
		((TextView) findViewById(R.id.showgroupinfo_group_introduce)).setText(ftuan.getDescrp());
		((TextView) findViewById(R.id.showgroupinfo_num)).setText(ftuan.getCurrMember() + "/" + ftuan.getMaxMember());
		findViewById(R.id.showgroupinfo_member).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupInfoActivity.this, GroupMemberActivity.class);
				intent.putExtra("ftuan", ftuan);
				startActivity(intent);
			}
		});
		View chat = findViewById(R.id.showgroupinfo_login);
		chat.setVisibility(getIntent().getBooleanExtra("ismember", false) ? View.VISIBLE : View.GONE);
		chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupInfoActivity.this, TuanChatActivity.class);
				intent.putExtra("ftuan", ftuan);
				startActivity(intent);
			}
		});
	}
}
