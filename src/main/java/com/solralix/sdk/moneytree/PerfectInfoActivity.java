/*
 * Collects the user's gender and birthday on a one-screen form, optionally sends them to a server,
 * and then opens HomeActivity. Taps on the two gender images animate a highlight and set the
 * gender code; a tap on the age label opens a date picker, whose callback stores the date and
 * shows an age. Submitting checks both inputs, finishes this screen, sends a save request when the
 * network is up, and starts home. Skipping after a confirm dialog only bumps a stored skip
 * counter.
 */
package com.solralix.sdk.moneytree;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.util.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.pickerview.TimePopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PerfectInfoActivity extends Activity {
	private ImageView mPerInfoW, mPerInfoM, mPerInfoSkip;
	/**
	 * Gender code sent to the server: 0 until a gender image is tapped, then 1 for the
	 * perfect_info_sex_m image and 2 for the perfect_info_sex_w image.
	 */
	private int mUserGender = 0;
	private TextView mPerInfoAge, mPerInfoStartApp;
	private AQuery aQuery;
	private TimePopupWindow pwTime;
	/**
	 * Null until the picker returns a date; putDataToServer then sends a fixed fallback birthday
	 * instead.
	 */
	private Date userDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solralix_sdk_activity_perfect_info);
		aQuery = new AQuery(this);
		initView();
	}

	public void initView() {
		mPerInfoW = aQuery.id(R.id.perfect_info_sex_w).getImageView();
		mPerInfoM = aQuery.id(R.id.perfect_info_sex_m).getImageView();
		mPerInfoAge = aQuery.id(R.id.perfect_info_age_text).getTextView();
		mPerInfoStartApp = aQuery.id(R.id.perfect_info_start_app).getTextView();
		mPerInfoSkip = aQuery.id(R.id.perfect_info_skip).getImageView();

		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				userDate = date;
				int year = getDateYear(date);

				Time time = new Time();
				time.setToNow();
				// Age is the difference of calendar years only, so a date in 1990 picked in 2024
				// shows 34 whatever the month and day.
				int userAge = time.year - year;
				// Writing this text is what makes the submit check pass, because that check only
				// tests whether the label is non-empty.
				mPerInfoAge.setText(" " + userAge + "岁    " + getTime(date));
			}
		});

		mPerInfoM.setOnClickListener(clickListener);
		mPerInfoW.setOnClickListener(clickListener);
		mPerInfoAge.setOnClickListener(clickListener);
		mPerInfoStartApp.setOnClickListener(clickListener);
		mPerInfoSkip.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.perfect_info_skip) {
				// 跳过
				DialogMag.buildEnsureDialog2(
						PerfectInfoActivity.this,  solraLixAgent.resources.getString(R.string.solralix_sdk_prompt), "完善资料有机会获得0元购为你精心定制的任务，确定跳过吗?",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The counter is saved before leaving, so it rises by one each
								// time a skip is confirmed.
								skipPerferenceInfo();
								finish();
								startHomeActivity();
							}
						}).show();
			} else if (v.getId() == R.id.perfect_info_start_app) {
				// 提交信息
				if (mUserGender != 0)
					if (mPerInfoAge.getText().toString().trim().length() > 0)
						finishActivity();
					else
						Toast.makeText(solraLixAgent.app, "请选择您的生日", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(solraLixAgent.app, "请选择您的性别", Toast.LENGTH_SHORT).show();

			} else if (v.getId() == R.id.perfect_info_sex_w) {
				// 选择女生
				changeSelected(mPerInfoW);
				changeUnSelected(mPerInfoM);

				// The fade starts from the view's alpha property, which a view animation does not
				// change, so each fade begins from that value rather than the last faded level.
				alphaAnima(mPerInfoM.getAlpha(), 0.4f, mPerInfoM);
				alphaAnima(mPerInfoW.getAlpha(), 1.0f, mPerInfoW);
				mUserGender = 2;
			} else if (v.getId() == R.id.perfect_info_sex_m) {
				// 选择男生
				changeSelected(mPerInfoM);
				changeUnSelected(mPerInfoW);

				alphaAnima(mPerInfoM.getAlpha(), 1.0f, mPerInfoM);
				alphaAnima(mPerInfoW.getAlpha(), 0.3f, mPerInfoW);
				mUserGender = 1;
			} else if (v.getId() == R.id.perfect_info_age_text) {
				selectBirthday(v);
			}
		}
	};

	/**
	 * 记录用户跳过完善资料的次数
	 */
	public void skipPerferenceInfo() {

		// Reads the stored count, adds one and writes it back under the "skip_count" key; the read
		// and the write are separate calls.
		int mSkipCount = SharePreferenceUtils.getUserSkipCount();
		mSkipCount += 1;
		SharePreferenceUtils.setUserSkipCount("skip_count", mSkipCount);
		// 将跳过次数存储到本地

	}

	public void putDataToServer(int requestValue) {
		String url = "http://api.sdkhost.example/v/userinfo/save.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());
		 
			// With no picked date the request still carries a birthday, the fixed 1990-01-01
			// value.
			if (userDate != null)
				params.put("birthday", getTime(userDate));
			else
				params.put("birthday", "1990-01-01");
		 
		params.put("gender", String.valueOf(mUserGender));

		// All values, including uid and token, go into the request URL as built by Utils.buildURL.
		url = Utils.buildURL(params, url);

		BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

			@Override
			public void parse(JSONObject json) {
				// A null body is ignored; otherwise the common response fields are read by
				// parseBaseConstructure.
				if (null == json)
					return;

				parseBaseConstructure(json);
			}
		};

		aQuery.ajax(url, BaseJsonRequest.class, requestValue, new AjaxCallback<BaseJsonRequest>() {

			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				// The callback adds nothing to the base behaviour, so the result of the save is
				// not shown to the user.
				super.callback(url, object, status);
			}
		}, baseJsonRequest);

	}

	public void finishActivity() {
		// The screen is finished first, yet the request and the home start still run from this
		// instance afterwards.
		finish();
		// Without a network the data is not queued for later; the user only gets a toast and still
		// goes home.
		if (NetUtil.getInstance(solraLixAgent.app).checkNetwork())
			putDataToServer(-1);
		else
			Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT)
					.show();

		startHomeActivity();
	}

	public void selectBirthday(View v) {
		// The picker opens anchored to the bottom of the clicked view and starts at today's date,
		// not at any date picked before.
		pwTime.showAtLocation(
				v,
				Gravity.BOTTOM,
				0,
				0,
				// 默认设置当前时间
				new Date());
	}

	public String getTime(Date date) {
		// Returns null for a null date; otherwise a yyyy-MM-dd string, the same format used for
		// display and for the request.
		String tim = null;
		if (date != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			tim = format.format(date);
		}
		return tim;
	}

	public int getDateYear(Date date) {
		// Returns 0 for a null date, which would make the shown age equal the current year.
		int year = 0;
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			year = calendar.get(Calendar.YEAR);
		}
		return year;
	}

	public void startHomeActivity() {
		Intent homeIntent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP means that if HomeActivity is already in the task, the activities above it are
		// removed.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, including Back, is consumed, so the screen can only be left through submit or
		// a confirmed skip.
		return true;
	}

	public void changeSelected(View v) {

		// The pivot is the view's bottom-right corner, so the image grows up and to the left;
		// sizes are read now and are 0 before layout.
		ViewHelper.setPivotY(v, v.getHeight());
		ViewHelper.setPivotX(v, v.getWidth());

		// Scales to 1.1 over 200 ms; changeUnSelected reverses this back to 1.0, so one image is
		// enlarged at a time.
		ViewPropertyAnimator.animate(v).scaleX(1.1f).scaleY(1.1f).setDuration(200).setListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
	}

	public void changeUnSelected(View v) {
		ViewHelper.setPivotY(v, v.getHeight());
		ViewHelper.setPivotX(v, v.getWidth());

		ViewPropertyAnimator.animate(v).scaleX(1.0f).scaleY(1.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
	}

	public void alphaAnima(float animaFromAlpha, float alphaAlphaTo, View v) {
		Animation alphaAnima = new AlphaAnimation(animaFromAlpha, alphaAlphaTo);
		// FillAfter keeps the final alpha on screen after the 200 ms fade ends.
		alphaAnima.setFillAfter(true);
		alphaAnima.setDuration(200);
		v.startAnimation(alphaAnima);

	}
}
