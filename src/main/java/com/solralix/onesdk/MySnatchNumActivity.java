/*
 * Shows the logged-in user's snatch numbers for one issue. onCreate reads a SnatchInfo from the
 * intent and keeps its id, then calls requestSnatchNum. requestSnatchNum checks the network and
 * fetches the numbers using that id plus the stored user's uid and token. The ajax callback
 * replaces snatchNumList with the returned numbers and calls putNumToFrame. putNumToFrame rebuilds
 * luckNumLayout around one TextView: either the numbers joined by spaces, with the lucky number
 * coloured when this user won, or a failure message. snatchInfo and snatchNumList are the state
 * shared by the callback and putNumToFrame.
 */
package com.solralix.onesdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.entity.SnatchNum;
import com.solralix.onesdk.request.impl.SnatchNumRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class MySnatchNumActivity extends AnalyticBaseActivity {

	private LinearLayout luckNumLayout;
	/**
	 * Intent extra key under which callers pass the SnatchInfo parcelable.
	 */
	public static String SNATCH_NUM_ACTIVITY_SNATCHINFO = "santch_num_activity_snatchinfo";
	
	private SnatchInfo snatchInfo;
	private String mSnatchId;
	/**
	 * Holds the last non-empty set of numbers; an empty reply leaves it unchanged, so the earlier
	 * numbers stay on screen.
	 */
	private ArrayList<SnatchNum> snatchNumList = new ArrayList<SnatchNum>();
	private int backSign;
	private AQuery aQuery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the process starts straight into this activity, the static SDK state is rebuilt
		// first, with no init callback, because every resource lookup below reads it.
		if (OneBabyApplication.app == null) {
			OneBabyApplication.onCreate(getApplication(),null);
		}
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_num_activity","layout"));
		luckNumLayout = (LinearLayout) findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_num_layout", "id"));
		aQuery=new AQuery(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Without this extra, snatchInfo and mSnatchId stay null.
			snatchInfo = intent.getParcelableExtra(SNATCH_NUM_ACTIVITY_SNATCHINFO);
			if (snatchInfo != null) {
				mSnatchId = snatchInfo.getSnatchId();
			}
		}
		// -1 is only forwarded as requestValue to the ajax call.
		requestSnatchNum(-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Without a network it only shows a toast and leaves the layout as it is. requestValue is
	 * handed unchanged to aQuery.ajax.
	 */
	public void requestSnatchNum(int requestValue) {
		if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
		} else {
			String url = "http://api.snatchshop.example/v/goodsissue/mynumbers.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gsid", mSnatchId);
			params.put("uid", OneBabyApplication.user.getUid());
			params.put("token", OneBabyApplication.user.getToken());
			url = Utils.buildURL(params, url);
		       aQuery.ajax(url, SnatchNumRequest.class,requestValue, new AjaxCallback<SnatchNumRequest>() {
				@Override
				public void callback(String url, SnatchNumRequest request,AjaxStatus status) {
					super.callback(url, request, status);
					// Only a non-null reply with status 200 counts as success.
					if(request!=null&&request.getStatus()==200){
						// An empty reply keeps the previous list instead of clearing it.
						if (request.getSnatchNums().size()>0) {
							if (snatchNumList.size()>0) {
								snatchNumList.clear();
							}
							snatchNumList.addAll(request.getSnatchNums());
						}
						
						// If the reply and the earlier list are both empty, nothing is drawn and
						// no message is shown.
						if (snatchNumList.size()>0) {
							putNumToFrame(request.getStatus());
						}
					}else{
						// A null reply maps to -1, so putNumToFrame takes its failure branch and
						// shows the fail text in the layout as well as in the toast.
						putNumToFrame(request != null ? request.getStatus() : -1);
						Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_santch_getsantch_num_fail", "string")), Toast.LENGTH_SHORT).show();
					}

				}
			},new SnatchNumRequest());
		}
	}

	/**
	 * Rebuilds luckNumLayout from snatchNumList. An empty list, or a requestStatus other than 200,
	 * replaces the content with the fail message.
	 */
	public void putNumToFrame(int requestStatus) {
		boolean isLuckUser = false;
		int luckNumStartValue = -1;
		// The user counts as lucky only when the issue has status 30 and the lucky user's uid
		// equals the logged-in uid.
		if (snatchInfo != null && snatchInfo.getStatus() == 30 && snatchInfo.getLuckyUser().getSnatchUserInfo() != null && snatchInfo.getLuckyUser().getSnatchUserInfo().getUid().equals(OneBabyApplication.user.getUid())) {
			isLuckUser = true;
		}
		
		if (snatchNumList.size()>0&&requestStatus==200) {
			StringBuilder luckNumBuild = new StringBuilder();

			TextView mMyLuckNum = new TextView(MySnatchNumActivity.this);
			mMyLuckNum.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_dark_gray_common", "color")));
			mMyLuckNum.setTextSize(13);
			// Old views are removed so that repeated callbacks don't stack up TextViews.
			luckNumLayout.removeAllViews();
			for (int i = 0; i < snatchNumList.size(); i++) {
				// luckNumStartValue records where the lucky number begins in the text, found by
				// comparing each number's string form with the lucky number string.
				if (isLuckUser && snatchInfo.getLuckyUser().getSnatchLuckyNum() != null && snatchInfo.getLuckyUser().getSnatchLuckyNum().length() > 0) {
					if (String.valueOf(snatchNumList.get(i).getSnatchNum()).equals(snatchInfo.getLuckyUser().getSnatchLuckyNum())) {
						luckNumStartValue = luckNumBuild.length();
					}
					// Each number is followed by seven spaces as a separator.
					luckNumBuild.append(snatchNumList.get(i).getSnatchNum() + "       ");
				} else {
					luckNumBuild.append(snatchNumList.get(i).getSnatchNum() + "       ");
				}
			}
			// Removes the seven spaces after the last number. Example: numbers 10000001 and
			// 10000002 build "10000001       10000002       ", which is trimmed to "10000001
			// 10000002". If 10000002 is lucky, its offset is 8 + 7 = 15.
			luckNumBuild.delete(luckNumBuild.length() - 7, luckNumBuild.length());
			SpannableString luckNumSpanStr = new SpannableString(luckNumBuild.toString());
			if (isLuckUser) {
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
				// Colours eight characters from that offset, for example characters 15 to 23 in
				// the example above.
				luckNumSpanStr.setSpan(colorSpan, luckNumStartValue, luckNumStartValue + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mMyLuckNum.setText("");
			mMyLuckNum.setText(luckNumSpanStr);
			luckNumLayout.addView(mMyLuckNum);
		} else {
			luckNumLayout.removeAllViews();
			TextView mMyLuckNum = new TextView(MySnatchNumActivity.this);
			mMyLuckNum.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_dark_gray_common", "color")));
			mMyLuckNum.setTextSize(14);
			mMyLuckNum.setText("");
			mMyLuckNum.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_santch_getsantch_num_fail", "string")));
			luckNumLayout.addView(mMyLuckNum);
		}
	}
}
