/*
 * Shows the reminder settings stored for the current user and app id, and writes each checkbox
 * change straight back through RemindSqlManager. onCreate loads one RemindEntity and initView sets
 * the checkboxes and row visibility from it. Only after that does clickView attach the listeners,
 * so the first setChecked calls write nothing. The news checkbox also shows or hides the sound and
 * vibration rows and their title. The time and type rows open RemindTimeActivity and
 * ClassifiedInfoActivity, passing a freshly read entity as a Serializable extra.
 */
package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.db.RemindSqlManager;
import com.solralix.x585.entity.RemindEntity;
import com.solralix.x585.http.Constants;

import java.util.HashMap;

public class RemindSettingActivity extends AnalyticBaseActivity {
	private RelativeLayout mTime_frame;
	private RelativeLayout mCound;
	private RelativeLayout mShake;
	private RelativeLayout mType;
	private CheckBox mGetnews_check;
	private CheckBox mCound_check;
	private CheckBox mShake_check;
	private LinearLayout mRemind_invisibletitle;
	/**
	 * One map is reused for every update, so its keys pile up. For example, after toggling news
	 * and then sound, the sound update sends both NEWS_CHECK and SOUND with their latest values.
	 */
	private HashMap<String, Object> rementityMap;
	private RemindEntity remindEntity;
	private RemindSqlManager remManager;
	/**
	 * Read when the activity object is constructed, and used as the key for every select and
	 * update on this screen.
	 */
	private String UserID = SolraLixDragonApp.user.getId();
	public static String timeKey= "remindTime";
	public static String typeKey = "remindType";
	public static String userID = "UserID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.remind_setting);
		remManager = RemindSqlManager.getInstance(SolraLixDragonApp.app);
		// initUser is given SolraLixDragonApp.myuserid, while the queries below use UserID taken
		// from user.getId().
		remManager.initUser(SolraLixDragonApp.myuserid, Constants.PID);

		remindEntity = new RemindEntity();
		
		//选择 要修改的那一组数据根据用户Id
		remindEntity = remManager.selectRemindTable(UserID, Constants.PID);
		//要更新的Map
		rementityMap = new HashMap<String, Object>();
		initView();
		clickView();
	}

	// 初始化所有控件
	public void initView() {
		boolean mGetnews_check_isCheck;
		// Each flag is stored as an int: only 1 counts as on, and any other value leaves the box
		// unchecked.
		if(remindEntity.getNews_check() == 1){
			mGetnews_check_isCheck = true;
		}else {
			mGetnews_check_isCheck = false;
		}
		mGetnews_check = (CheckBox) findViewById(R.id.getnews_check);
		mGetnews_check.setChecked(mGetnews_check_isCheck);
		mCound_check = (CheckBox) findViewById(R.id.sound_check);
		mCound_check.setChecked(remindEntity.getSound() == 1?true:false);
		mShake_check = (CheckBox) findViewById(R.id.shake_check);
		mShake_check.setChecked(remindEntity.getVibractor() == 1?true:false);
		mCound = (RelativeLayout) findViewById(R.id.sound);
		mShake = (RelativeLayout) findViewById(R.id.shake);
		mTime_frame = (RelativeLayout) findViewById(R.id.time_frame);
		mType = (RelativeLayout) findViewById(R.id.type_relative);
		mRemind_invisibletitle = (LinearLayout) findViewById(R.id.remind_invisibletitle);
		// The time and type rows stay visible whatever the news flag is.
		if(!mGetnews_check.isChecked()){
			mCound.setVisibility(View.GONE);
			mShake.setVisibility(View.GONE);
			mRemind_invisibletitle.setVisibility(View.GONE);
		}else{
			mCound.setVisibility(View.VISIBLE);
			mShake.setVisibility(View.VISIBLE);
			mRemind_invisibletitle.setVisibility(View.VISIBLE);
		}

	}

	// 装载所有监听器
	public void clickView() {
		mGetnews_check.setOnCheckedChangeListener(cheChangeListener);
		mCound_check.setOnCheckedChangeListener(cheChangeListener);
		mShake_check.setOnCheckedChangeListener(cheChangeListener);
		mTime_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RemindEntity remindEntity = new RemindEntity();
				
				// Reads the table again on each click, so the next screen gets the values the
				// checkboxes here have saved, not the copy loaded in onCreate.
				remindEntity = remManager.selectRemindTable(UserID, Constants.PID);
				//利用bundle传值
				Bundle timebundle = new Bundle();
				timebundle.putSerializable(timeKey, remindEntity);
				Intent intent = new Intent(RemindSettingActivity.this,RemindTimeActivity.class);
				intent.putExtras(timebundle);
				intent.putExtra(userID, UserID);
				RemindSettingActivity.this.startActivity(intent);
			}
		});
		mType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemindEntity remindEntity = new RemindEntity();
				remindEntity = remManager.selectRemindTable(UserID, Constants.PID);
				
				Bundle typeBundle = new Bundle();
				typeBundle.putSerializable(typeKey, remindEntity);
				
				Intent intent = new Intent(RemindSettingActivity.this,ClassifiedInfoActivity.class);
				intent.putExtras(typeBundle);
				// The type screen receives the id as an int and the time screen as a string; a
				// non-numeric id throws NumberFormatException here.
				intent.putExtra(userID, Integer.parseInt(UserID));
				RemindSettingActivity.this.startActivity(intent);
			}
		});
	}

	// CheckBox的监听器
	private CompoundButton.OnCheckedChangeListener cheChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.getnews_check:
				if (isChecked) {
					rementityMap.put(RemindEntity.NEWS_CHECK, 1);
					remManager.updateRemindTable(rementityMap, UserID, Constants.PID);
					mCound.setVisibility(View.VISIBLE);
					mShake.setVisibility(View.VISIBLE);
					mRemind_invisibletitle.setVisibility(View.VISIBLE);
				} else {
					rementityMap.put(RemindEntity.NEWS_CHECK, 0);
					remManager.updateRemindTable(rementityMap, UserID, Constants.PID);
					mRemind_invisibletitle.setVisibility(View.GONE);
					mCound.setVisibility(View.GONE);
					mShake.setVisibility(View.GONE);
				}
				break;
			case R.id.sound_check:
				// Reads the box itself rather than isChecked; both give the new state, which is
				// stored as 1 or 0.
				int value = mCound_check.isChecked()?1:0;
				rementityMap.put(RemindEntity.SOUND, value);
				remManager.updateRemindTable(rementityMap, UserID, Constants.PID);
				break;
			case R.id.shake_check:
				int value_ = mShake_check.isChecked()?1:0;
				rementityMap.put(RemindEntity.VIBRACTOR, value_);
				remManager.updateRemindTable(rementityMap, UserID, Constants.PID);
				break;
			default:
				break;
			}
		}
	};;

}
