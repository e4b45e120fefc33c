/*
 * Shows the result of a snatch payment. It reads the bought numbers, the commodity info and the
 * total and granted counts from the launching intent, picks one of two header views, fills the
 * commodity card and lists the numbers, then sends a local broadcast that describes the commodity.
 * onCreate must set snatchNumList and snatchinfo before initView runs, because initView and
 * putNumToFrame read both. The number list is shown either folded to its first thirteen entries or
 * unfolded in full. isUnflod holds that state, the click listener flips it, and putNumToFrame
 * redraws luckNumLayout from it.
 */
package com.solralix.onesdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.R;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.sdk.androidquery.AQuery;

import java.util.ArrayList;

public class PaySuccessProActivity extends AnalyticBaseActivity {

	private TextView connectionSnatch;
	private TextView checkProgerss;
	private ImageView commodityThume;
	private TextView commodityDesc;
	private TextView commodityPeriods;
	private TextView spreadText;
	private AQuery aQuery;
	private SnatchInfo snatchinfo;
	private LinearLayout luckNumLayout;
	private boolean isUnflod;
	private int backSign;
	/**
	 * Action of the local broadcast sent at the end of onCreate, which carries the commodity
	 * bundle under the "bundle" extra.
	 */
	public static final String ONEBABY_LIST_INTENT_FILTER = "one_baby_list_intent_filter";	
	
	/**
	 * Keys of the intent extras that onCreate reads; the total and success counts default to 0
	 * when absent.
	 */
	public static final String SNATCH_NUM_LIST = "snatch_num_list";
	public static final String SNATCH_COMMODITY = "snatch_commodity";
	public static final String SNATCH_IS_RICHEST = "is_top";
	public static final String SNATCH_IS_TAIL = "is_tail";
	public static final String SNATCH_TOTAL_NUM = "total_num";
	public static final String SNATCH_SUCCESS_NUM = "success_num";
	
	/**
	 * Replaced in onCreate by the list from the SNATCH_NUM_LIST extra.
	 */
	private ArrayList<String> snatchNumList = new ArrayList<String>();
	
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.com_solralix_onesdk_connectionSnatch) {
				
			} else if (view.getId() == R.id.com_solralix_onesdk_checkProgerss) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(OneBabyApplication.app, "查看进度", 0).show();
			} else if (view.getId() == R.id.com_solralix_onesdk_luck_num_spread) {
				// Flips the fold state. The redraw is skipped when there are no numbers, so the
				// failure text added earlier stays as it is.
				isUnflod = !isUnflod? true : false;
				if (snatchNumList.size() > 0) {
					putNumToFrame();				
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(OneBabyApplication.app == null){
			OneBabyApplication.onCreate(getApplication(), null);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_success", "layout"));
		aQuery = new AQuery(this);
		aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE).text(
				OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_join_snatch", "string")));
		
		Intent intent = getIntent();
		if (intent != null) {
			snatchNumList = intent.getStringArrayListExtra(SNATCH_NUM_LIST);
			snatchinfo = intent.getParcelableExtra(SNATCH_COMMODITY);
			int totalNum = intent.getIntExtra(SNATCH_TOTAL_NUM, 0);
			int successNum = intent.getIntExtra(SNATCH_SUCCESS_NUM, 0);
			// The split header is shown only when some numbers were not granted and the snatch
			// type is not 1. For example, total 10 and success 7 shows 7 granted and 3 not
			// granted. The not-granted count is clamped to 0, so a success count above the total
			// never shows a negative figure.
			if ((totalNum != successNum) && (snatchinfo.getSnatchType() != 1)) {
				aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_ll_pay_success_title2", "id")).getView().setVisibility(View.VISIBLE);
				aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_has_get_num_desc", "id")).getTextView().setText(
						String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_success_notify_num", "string")), successNum));
				aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_not_get_num_desc", "id")).getTextView().setText(
						String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_success_not_get_num", "string")), 
								(totalNum - successNum) < 0? 0 : totalNum - successNum));
			} else {
				aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_iv_pay_success_title1", "id")).getView().setVisibility(View.VISIBLE);
			}
		}
		
		initView();
		connectionSnatch.setOnClickListener(clickListener);
		checkProgerss.setOnClickListener(clickListener);
		
		// The "vid" value is passed through from the launching intent. Title and content both
		// carry the commodity short name, and the image URL asks for a 300-wide png.
		Intent commoditListIntent = new Intent(ONEBABY_LIST_INTENT_FILTER);   
		Bundle mBundle = new Bundle();
		if (intent != null) {
			mBundle.putString("vid", intent.getStringExtra("vid"));
			mBundle.putString("title", snatchinfo.getCommodity().getShortName());
			mBundle.putString("content", snatchinfo.getCommodity().getShortName());
			mBundle.putString("imageUrl", Utils.getRectWidthPicture(snatchinfo.getCommodity().getMid(), 300, ".png"));
		}   
		commoditListIntent.putExtra("bundle", mBundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(commoditListIntent);	
	}

	public void initView() {
		connectionSnatch = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_connectionSnatch", "id")).getTextView();
		checkProgerss = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_checkProgerss", "id")).getTextView();
		commodityThume = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_thumb", "id")).getImageView();
		commodityDesc = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_desc", "id")).getTextView();
		commodityPeriods = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commdity_periods", "id")).getTextView();
		spreadText = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_num_spread", "id")).getTextView();
		luckNumLayout = (LinearLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_luck_num_layout", "id")).getView();
		
		// The division is integer and happens before the multiply: a 1080 px screen gives 1080/18
		// = 60, times 3 = 180 px. That value is used both as the view width and as the width of
		// the requested image.
		commodityThume.getLayoutParams().width = OneBabyApplication.screenwidth / 18 * 3;
		String url = Utils.getRectWidthPicture(snatchinfo.getCommodity().getMid(), OneBabyApplication.screenwidth / 18 * 3, ".jpg");
		// Picasso shows the default head icon until the image loads.
		Picasso.with(OneBabyApplication.app)
				.load(url)
				.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head_icon", "drawable")).into(commodityThume);
		commodityDesc.setText(snatchinfo.getCommodity().getLongName());
		commodityPeriods.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_news_periods", "string")) +
				snatchinfo.getIssue() + 
				OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string")));
		
		// The toggle is shown for 13 or more numbers; the folded view lists up to 13 of them,
		// indices 0 through 12.
		if (snatchNumList.size() > 12) {
			spreadText.setVisibility(View.VISIBLE);
		} else {
			spreadText.setVisibility(View.GONE);
		}
		spreadText.setOnClickListener(clickListener);
		// Draws the folded list first, since isUnflod starts false.
		putNumToFrame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	public void putNumToFrame() {
		// The fold-up label is shown while unfolded, the other label while folded.
		if (isUnflod) {
			spreadText.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_fold_up", "string")));
		} else {
			spreadText.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_here", "string")));
		}
		if (snatchNumList.size() > 0) {
			final StringBuilder luckNumBuild = new StringBuilder();
			final TextView mMyLuckNum = new TextView(this);
			mMyLuckNum.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_dark_gray_common", "color")));
			mMyLuckNum.setTextSize(14);
			// Lifts the width cap in ems so the number line is not limited by that setting.
			mMyLuckNum.setMaxEms(Integer.MAX_VALUE);
			if (!isUnflod) {
				// Folded mode clears old content, then appends each number followed by a
				// five-space separator. At index 12, the thirteenth number, the trailing separator
				// is cut and the method returns, so at most 13 numbers show. A shorter list is
				// shown whole and keeps its trailing separator.
				luckNumLayout.removeAllViews();
				for (int i = 0; i < snatchNumList.size(); i++) {
					luckNumBuild.append(snatchNumList.get(i) + "     ");
					if (i == 12) {
						luckNumBuild.delete(luckNumBuild.length() - 5, luckNumBuild.length());
						mMyLuckNum.setText(luckNumBuild.toString());
						luckNumLayout.addView(mMyLuckNum);
						return;
					}
				}
				mMyLuckNum.setText(luckNumBuild.toString());
				luckNumLayout.addView(mMyLuckNum);
			} else {
				// Unfolded mode disables the toggle while the full string is built on a background
				// thread. It is re-enabled on the UI thread when the view is swapped in, so clicks
				// are ignored until then.
				spreadText.setClickable(false);
				new Thread(
						new Runnable() {
							
							@Override
							public void run() {
								for (int i = 0; i < snatchNumList.size(); i++) {
									luckNumBuild.append(snatchNumList.get(i) + "     ");
								}
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										spreadText.setClickable(true);
										mMyLuckNum.setText(luckNumBuild.toString());
										// View changes happen only here on the UI thread; the
										// worker thread touches only the StringBuilder.
										luckNumLayout.removeAllViews();
										luckNumLayout.addView(mMyLuckNum);
									}
								});
							}
						}).start();
			}
		} else {
			// With no numbers, a failure message is added in place of a number list.
			TextView mMyLuckNum = new TextView(this);
			mMyLuckNum.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_dark_gray_common", "color")));
			mMyLuckNum.setTextSize(14);
			mMyLuckNum.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_get_snatch_fail", "string")));
			luckNumLayout.addView(mMyLuckNum);
		}
	}
}
