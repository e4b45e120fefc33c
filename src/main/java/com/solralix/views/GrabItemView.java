/*
 * Shows one round as a list item in one of two states. It starts in the countdown state with a
 * layout that holds a title, a vote line and a start time. setData fills that layout and hands
 * this view, the snatch id, the time and the listener to the item's CountDownHandler to run the
 * countdown. changeResultView replaces the content with a result layout and sets status to
 * STATUS_GRAB_RESULT. All layouts, ids, strings and colours are looked up by name through
 * OneBabyApplication.getResIdScript.
 */
package com.solralix.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.CountDownHandler;
import com.solralix.onesdk.utils.Utils;

public class GrabItemView extends RelativeLayout {
	private View mGrabView;
	private TextView title;
	private TextView mVote;
	private TextView nums;
	private TextView time;
	
	private ImageView itemIcon;
	private ImageView lastIcon;
	private TextView lastTitle;
	private TextView lastName;
	private TextView lastTime;
	
	/**
	 * Each item creates its own handler. setData starts countdowns through it and stopCountDown
	 * stops them.
	 */
	private CountDownHandler handler = new CountDownHandler();
	public static final int STATUS_GRAB_COUNTDOWN = 0;
	public static final int STATUS_GRAB_RESULT = 1;
	
	/**
	 * Tells callers which of the two layouts is on screen. Only initView and changeResultView
	 * change it.
	 */
	private int status = STATUS_GRAB_COUNTDOWN;
	public int getStatus() {
		return status;
	}

	public GrabItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context context){
		status = STATUS_GRAB_COUNTDOWN;
		setGravity(Gravity.CENTER_HORIZONTAL);
		// The layout is inflated with a null parent, so its root layout_ attributes are not
		// applied, and addView then attaches it with default parameters.
		mGrabView = LayoutInflater.from(context).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_grab_item_layout", "layout"), null);
		title = (TextView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_item_title", "id"));
		mVote = (TextView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_vote", "id"));
		nums = (TextView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_item_nums", "id"));
		time = (TextView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_item_time", "id"));
		addView(mGrabView);
	}
	
	public TextView getTime() {
		return this.time;
	}
	
	public void setData(String periodId, String snatchId,int vote, long startTime, long time, CountDownHandler.ICountDownListener listener){
		// The format string receives periodId as its single argument.
		title.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_counting_down", "string")), periodId));
		// A vote of 0 selects the plain not-in-snatch text. Any other value is formatted into the
		// has-in-num text and partly coloured.
		if (vote == 0) {
			mVote.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_not_in_snatch", "string")));
		}else {
			SpannableString spanVote = new SpannableString(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_has_in_num_snatch", "string")), vote));
			// The red span runs from index 5 up to two characters before the end. For a
			// 10-character string, characters 5 to 7 turn red. The formatted text needs at least 7
			// characters, because setSpan rejects an end that falls before the start.
			spanVote.setSpan(new ForegroundColorSpan(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"))), 5, spanVote.length()-2,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mVote.setText(spanVote);
		}
		// Utils.getFormatTime turns startTime into text before it is placed in the start-time
		// string.
		nums.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_time", "string")),Utils.getFormatTime(startTime)));
		handler.addAndStartTimeDonw(this, snatchId, time, listener);
	}
	
	public void stopCountDown() {
		handler.stopCountDown();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 倒计时界面修改结果
	 */
	public void changeResultView(Context context){
		status = STATUS_GRAB_RESULT;
		removeAllViews();
		setGravity(Gravity.CENTER_HORIZONTAL);
		mGrabView = LayoutInflater.from(context).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_grab_last_result", "layout"), null);
		itemIcon = (ImageView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_iv_last_drawable", "id"));
		lastIcon = (ImageView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_iv_last_icon", "id"));
		lastTitle = (TextView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_last_title", "id"));
		lastName = (TextView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_last_luckier", "id"));
		lastTime = (TextView) mGrabView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_last_time", "id"));
		addView(mGrabView);
	}

	/**
	 * This getter and the four below return null until changeResultView has inflated the result
	 * layout.
	 */
	public TextView getLastTime() {
		return lastTime;
	}

	public TextView getLastName() {
		return lastName;
	}

	public TextView getLastTitle() {
		return lastTitle;
	}

	public ImageView getLastIcon() {
		return lastIcon;
	}

	public ImageView getItemIcon() {
		return itemIcon;
	}
	
}
