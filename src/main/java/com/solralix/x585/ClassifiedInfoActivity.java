/*
 * Lets the user pick which of seven reminder kinds are on and saves the choice to the reminder
 * table. onCreate loads the RemindEntity passed under RemindSettingActivity.typeKey. initView
 * ticks the matching boxes and fills bools, and only after that does clickView attach the shared
 * listener, which then keeps bools in step with each box. Saving turns each true index of bools
 * into its decimal string and writes that list through RemindSqlManager.
 */
package com.solralix.x585;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.db.RemindSqlManager;
import com.solralix.x585.entity.RemindEntity;
import com.solralix.x585.http.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassifiedInfoActivity extends AnalyticBaseActivity {

	/**
	 * Slot k is true when reminder kind k is on: 0 is the all-settings box, and 1 to 6 are the
	 * single boxes in the order of the switch cases.
	 */
	private boolean[] bools = new boolean[7];

	private TextView mTypeSave, mLinedownAll;
	private CheckBox mAll_settings_check, mPrivate_letter_check,
			mAttention_check, mComment_check, mNews_check, mGroup_chat_check,
			mSystem_chak;
	private RelativeLayout mReminds_news;
	private RemindSqlManager remManager;
	private RemindEntity remEntity;
	private String UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before any content view is set, which the platform
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_type);
		remManager = RemindSqlManager.getInstance(SolraLixDragonApp.app);
		remEntity = (RemindEntity) getIntent().getSerializableExtra(
				RemindSettingActivity.typeKey);
		UserID = getIntent().getStringExtra(RemindSettingActivity.userID);
		initView();
		clickView();
	}

	@SuppressWarnings("unchecked")
	public void initView() {
		mAll_settings_check = (CheckBox) findViewById(R.id.all_settings_check);
		mPrivate_letter_check = (CheckBox) findViewById(R.id.private_letter_check);
		mAttention_check = (CheckBox) findViewById(R.id.attention_check);
		mComment_check = (CheckBox) findViewById(R.id.comment_check);
		mNews_check = (CheckBox) findViewById(R.id.news_check);
		mGroup_chat_check = (CheckBox) findViewById(R.id.group_chat_check);
		mSystem_chak = (CheckBox) findViewById(R.id.system_check);
		mTypeSave = (TextView) findViewById(R.id.type_save);
		mLinedownAll = (TextView) findViewById(R.id.line_downAll);
		mReminds_news = (RelativeLayout) findViewById(R.id.reminds_allnews);

		// Needs the type list to hold at least one numeric string. This only settles the case
		// where the first entry is not 0; the loop below shows the group again if 0 comes later,
		// so in the end the group is visible when 0 is anywhere in the list.
		if (Integer.parseInt((String) remEntity.getRemind_type().get(0)) == 0) {
			mAll_settings_check.setChecked(true);
			mReminds_news.setVisibility(View.VISIBLE);
			mLinedownAll.setVisibility(View.VISIBLE);
		} else {
			mReminds_news.setVisibility(View.GONE);
			mLinedownAll.setVisibility(View.GONE);
		}
		// Each entry is parsed and ticks its box. Values outside 0 to 6 match no case and are
		// ignored, and an entry that is not a number makes parseInt throw. For example
		// ["0","2","5"] ticks all settings, attention and group chat, and leaves bools as true,
		// false, true, false, false, true, false.
		for (int i = 0; i < remEntity.getRemind_type().size(); i++) {
			switch (Integer.parseInt((String) remEntity.getRemind_type().get(i))) {
			case 0:
				mAll_settings_check.setChecked(true);
				mReminds_news.setVisibility(View.VISIBLE);
				mLinedownAll.setVisibility(View.VISIBLE);
				// bools is written here directly because the change listener is not attached until
				// clickView runs after this method.
				bools[0] = true;
				break;
			case 1:
				mPrivate_letter_check.setChecked(true);
				bools[1] = true;
				break;
			case 2:
				mAttention_check.setChecked(true);
				bools[2] = true;
				break;
			case 3:
				mComment_check.setChecked(true);
				bools[3] = true;
				break;
			case 4:
				mNews_check.setChecked(true);
				bools[4] = true;
				break;
			case 5:
				mGroup_chat_check.setChecked(true);
				bools[5] = true;
				break;
			case 6:
				mSystem_chak.setChecked(true);
				bools[6] = true;
				break;
			}
		}
	}

	public void clickView() {
		mAll_settings_check.setOnCheckedChangeListener(cheChangeListener);
		mPrivate_letter_check.setOnCheckedChangeListener(cheChangeListener);
		mAttention_check.setOnCheckedChangeListener(cheChangeListener);
		mComment_check.setOnCheckedChangeListener(cheChangeListener);
		mNews_check.setOnCheckedChangeListener(cheChangeListener);
		mGroup_chat_check.setOnCheckedChangeListener(cheChangeListener);
		mSystem_chak.setOnCheckedChangeListener(cheChangeListener);
		mTypeSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Indices are gathered in ascending order, so the saved list is sorted whatever
				// order the boxes were ticked in; with nothing ticked, an empty list is saved.
				ArrayList<String> arrT = new ArrayList<String>();
				for (int k = 0; k <= 6; k++) {
					if (bools[k]) {
						arrT.add(Integer.toString(k));
					}
				}
				HashMap<String, Object> checkedMap = new HashMap<String, Object>();
				checkedMap.put(RemindEntity.REMIND_TYPE, arrT);
				// The update is keyed by the app-wide user id and Constants.PID, and the success
				// toast appears as soon as the call returns.
				remManager.updateRemindTable(checkedMap, SolraLixDragonApp.myuserid,Constants.PID);
				Toast.makeText(SolraLixDragonApp.app, R.string.setting_remind_savesuccess, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private OnCheckedChangeListener cheChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// One listener serves all seven boxes, told apart by view id. Each branch stores
			// isChecked in the matching bools slot, and the all-settings box also shows or hides
			// the group of single options.
			switch (buttonView.getId()) {
			case R.id.all_settings_check:
				if (isChecked) {
					bools[0] = true;
					mReminds_news.setVisibility(View.VISIBLE);
					mLinedownAll.setVisibility(View.VISIBLE);
				} else {
					bools[0] = false;
					mReminds_news.setVisibility(View.GONE);
					mLinedownAll.setVisibility(View.GONE);
				}
				break;
			case R.id.private_letter_check:
				if (isChecked) {
					bools[1] = true;
				} else {
					bools[1] = false;
				}
				break;
			case R.id.attention_check:
				if (isChecked) {
					bools[2] = true;
				} else {
					bools[2] = false;
				}
				break;
			case R.id.comment_check:
				if (isChecked) {
					bools[3] = true;
				} else {
					bools[3] = false;
				}
				break;
			case R.id.news_check:
				if (isChecked) {
					bools[4] = true;
				} else {
					bools[4] = false;
				}
				break;
			case R.id.group_chat_check:
				if (isChecked) {
					bools[5] = true;
				} else {
					bools[5] = false;
				}
				break;
			case R.id.system_check:
				if (isChecked) {
					bools[6] = true;
				} else {
					bools[6] = false;
				}
				break;

			}
		}
	};
}
