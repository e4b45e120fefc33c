/*
 * Shows the success screen after joining a snatch for a commodity. It reads the arguments bundle
 * (number list, SnatchInfo, total and success counts), chooses a header, fills the commodity views
 * and lists the numbers the user got, with a fold/unfold toggle. It then sends a local broadcast
 * carrying vid, title and image URL so a list screen can refresh. The inflated view is cached in
 * view, so a repeat onCreateView returns it without rebuilding or broadcasting again. One shared
 * click listener routes each click by resource id: continue, check progress, or fold/unfold.
 */
package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyApplication.getResIdScript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.OneBabyMainActivity;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.sdk.utils.AnalyticUtils;
import com.solralix.sdk.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Expects arguments with the SNATCH_* keys and a "vid" string; initView and the broadcast below
 * dereference snatchinfo, so the SNATCH_COMMODITY parcelable must be present.
 */
@SuppressLint("ValidFragment")
public class PaySuccessProFragment extends Fragment {

	private TextView connectionSnatch;
	private Bundle bundle;
	private AQuery aQuery;
	private ImageView commodityThume;
	private TextView commodityDesc;
	private TextView commodityPeriods;
	private TextView spreadText;
	/**
	 * When false, at most the first 13 numbers are shown; when true, the whole list is shown. The
	 * spread button flips it.
	 */
	private boolean isUnflod;
	private LinearLayout luckNumLayout;
	private View view;
	/**
	 * Replaced by the list from the arguments in onCreateView; putNumToFrame reads it from both
	 * the UI thread and a worker thread.
	 */
	private ArrayList<String> snatchNumList = new ArrayList<String>();
	public static final String SNATCH_TOTAL_NUM = "total_num";
	public static final String SNATCH_SUCCESS_NUM = "success_num";
	public static final String SNATCH_IS_RICHEST = "is_top";
	public static final String SNATCH_IS_TAIL = "is_tail";
	public static final String SNATCH_COMMODITY = "snatch_commodity";
	public static final String SNATCH_NUM_LIST = "snatch_num_list";
	private SnatchInfo snatchinfo;
	private TextView checkProgerss;
	/**
	 * Action of the local broadcast sent once the view is first built; receivers filter on this
	 * string.
	 */
	public static final String ONEBABY_LIST_INTENT_FILTER="one_baby_list_intent_filter";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getResIdScript and OneBabyApplication.resources are used below, so the application
		// statics are set up first when app is still null.
		if (OneBabyApplication.app == null) {
			OneBabyApplication.onCreate(getActivity().getApplication(), null);
		}
		// Inflation, view lookup and the broadcast happen only on the first call; later calls
		// reuse the cached view.
		if (view == null) {
			view = inflater.inflate(getResIdScript("com_solralix_onesdk_pay_success",
					"layout"), null);
			aQuery = new AQuery(view);
			aQuery.id(getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE)
					.text(OneBabyApplication.resources.getString(getResIdScript("com_solralix_onesdk_join_snatch", "string")));

			// 设置界面显示
			bundle = getArguments();
			if (bundle != null) {
				snatchNumList = bundle.getStringArrayList(SNATCH_NUM_LIST);
				snatchinfo = bundle.getParcelable(SNATCH_COMMODITY);
				int totalNumber = bundle.getInt(SNATCH_TOTAL_NUM, 0);
				int successNumber = bundle.getInt(SNATCH_SUCCESS_NUM, 0);
				// A partial result shows the second header with both counts. For example, total 5
				// and success 3 gives "3" got and "2" not got. Equal counts, or snatch type 1,
				// show the first header instead.
				if (totalNumber != successNumber
						&& snatchinfo.getSnatchType() != 1) {
					aQuery.id(
							getResIdScript("com_solralix_onesdk_ll_pay_success_title2", "id"))
							.getView().setVisibility(View.VISIBLE);
					aQuery.id(
							getResIdScript("com_solralix_onesdk_tv_has_get_num_desc", "id"))
							.getTextView()
							.setText(
									String.format(
											OneBabyApplication.resources
													.getString(getResIdScript("com_solralix_onesdk_pay_success_notify_num","string")),
											successNumber));
					aQuery.id(
							getResIdScript("com_solralix_onesdk_tv_not_get_num_desc", "id"))
							.getTextView()
							.setText(
									String.format(
											OneBabyApplication.resources
													.getString(getResIdScript("com_solralix_onesdk_pay_success_not_get_num","string")),
											totalNumber - successNumber < 0 ? 0
													: totalNumber
															- successNumber));
				} else {
					aQuery.id(
							getResIdScript("com_solralix_onesdk_iv_pay_success_title1", "id"))
							.getView().setVisibility(View.VISIBLE);
				}
			}
			// Must run after snatchNumList and snatchinfo are read from the arguments, since
			// initView uses both.
			initView();
			connectionSnatch.setOnClickListener(clickListener);
			checkProgerss.setOnClickListener(clickListener);
			
			/**
			 * 发送本地广播,通知列表刷新
			 */
			Intent notifyIntent = new Intent(ONEBABY_LIST_INTENT_FILTER);
			Bundle bundle = new Bundle();
			if (bundle != null) {
				bundle.putString("vid", this.bundle.getString("vid"));
				bundle.putString("title",
						snatchinfo.getCommodity().getShortName());
				bundle.putString("content", snatchinfo
						.getCommodity().getShortName());
				bundle.putString(
						"imageUrl",
						Utils.getRectWidthPicture(snatchinfo.getCommodity()
								.getMid(), 300, ".png"));
			}
			notifyIntent.putExtra("bundle", bundle);
			// LocalBroadcastManager delivers the intent only inside this process.
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					notifyIntent);
		}
		return view;
	}

	public void initView() {
		connectionSnatch = aQuery
				.id(getResIdScript("com_solralix_onesdk_connectionSnatch", "id")).getTextView();
		checkProgerss = aQuery
				.id(getResIdScript("com_solralix_onesdk_checkProgerss", "id"))
				.getTextView();
		commodityThume = aQuery.id(
				getResIdScript("com_solralix_onesdk_commodity_thumb", "id")).getImageView();
		commodityDesc = aQuery.id(
				getResIdScript("com_solralix_onesdk_commodity_desc", "id")).getTextView();
		commodityPeriods = aQuery.id(
				getResIdScript("com_solralix_onesdk_commdity_periods", "id")).getTextView();
		spreadText = aQuery
				.id(getResIdScript("com_solralix_onesdk_luck_num_spread", "id"))
				.getTextView();
		luckNumLayout = (LinearLayout) aQuery.id(
				getResIdScript("com_solralix_onesdk_my_luck_num_layout", "id")).getView();

		// Width is 3/18 of the screen, with integer division first: 1080 / 18 = 60, times 3 gives
		// 180. The same width is requested in the image URL so the picture matches the view.
		commodityThume.getLayoutParams().width = OneBabyApplication.screenwidth / 18 * 3;

		String mUrl = Utils.getRectWidthPicture(snatchinfo.getCommodity()
				.getMid(), OneBabyApplication.screenwidth / 18 * 3, ".jpg");
		Picasso.with(OneBabyApplication.app)
				.load(mUrl)
				.placeholder(
						getResIdScript("com_solralix_onesdk_default_head_icon",
								"drawable")).into(commodityThume);
		commodityDesc.setText(snatchinfo.getCommodity().getLongName());
		commodityPeriods.setText(OneBabyApplication.resources
				.getString(getResIdScript("com_solralix_onesdk_news_periods", "string"))
				+ snatchinfo.getIssue()
				+ OneBabyApplication.resources.getString(getResIdScript(
						"com_solralix_onesdk_snatch_periods", "string")));
		// The fold toggle is only needed when there are more numbers than the folded view shows.
		if (snatchNumList.size() > 12) {
			spreadText.setVisibility(View.VISIBLE);

		} else {
			spreadText.setVisibility(View.GONE);
		}
		spreadText.setOnClickListener(clickListener);
		putNumToFrame();
	}

	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_connectionSnatch", "id")) {
				/**
				 * 统计
				 */
				AnalyticUtils.dplusTrack("参与成功_继续夺宝", null);

				// Opens the main activity with CommodityFragment as the fragment to show, and
				// isTop set, then finishes the current activity.
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							OneBabyMainActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("bundle", bundle);
					intent.putExtra("isTop", true);
					intent.putExtra("fragment", CommodityFragment.class);
					startActivity(intent);
					getActivity().finish();
				}
			} else if (v.getId() == OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_checkProgerss", "id")) {
				
				/**
				 * 统计
				 */
				AnalyticUtils.dplusTrack("参与成功_查看进度", null);
				
				// Pops the current back-stack entry before pushing the detail fragment. The detail
				// fragment gets request_type 2 and this snatch's id.
				if (getActivity() != null) {
					getActivity().getSupportFragmentManager()
							.popBackStack();
				}
				Bundle snatchBundle = new Bundle();
				snatchBundle.putInt("request_type", 2);
				snatchBundle
						.putString("commodity_request_id",
								snatchinfo.getSnatchId());
				SnatchDetialFragment moreSnatchDetialFragment = new SnatchDetialFragment();
				moreSnatchDetialFragment.setArguments(snatchBundle);
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.replace(
				getResIdScript("com_solralix_onesdk_container", "id"), moreSnatchDetialFragment);
				transaction.addToBackStack(null);
				// Allows the commit after the activity state is saved; the transaction may then be
				// lost if the state is restored.
				transaction.commitAllowingStateLoss();

			} else if (v.getId() == OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_luck_num_spread", "id")) {
				// Flips fold state, then redraws only when there are numbers. With an empty list
				// the fail text is left as is.
				isUnflod = isUnflod ? false : true;
				if (snatchNumList.size() > 0) {
					putNumToFrame();
				}
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets the toggle label from isUnflod, then fills luckNumLayout with one TextView built from
	 * snatchNumList, or a failure message when the list is empty.
	 */
	public void putNumToFrame() {
		if (isUnflod) {
			spreadText.setText(OneBabyApplication.resources
					.getString(getResIdScript("com_solralix_onesdk_fold_up", "string")));
		} else {
			spreadText.setText(OneBabyApplication.resources
					.getString(getResIdScript("com_solralix_onesdk_start_here", "string")));
		}
		final StringBuilder luckNumBuild = new StringBuilder();
		final TextView mMyLuckNum;
		if (snatchNumList.size() > 0) {
			mMyLuckNum = new TextView(getActivity());
			mMyLuckNum.setTextColor(OneBabyApplication.resources
					.getColor(getResIdScript("com_solralix_onesdk_app_dark_gray_common", "color")));
			mMyLuckNum.setTextSize(14);
			mMyLuckNum.setMaxEms(Integer.MAX_VALUE);
			// Folded mode joins numbers with five spaces. At index 12 (the 13th number) it trims
			// the trailing separator and returns early. For example, 20 numbers show only the
			// first 13. Lists of 13 or fewer finish the loop with the separator still at the end.
			if (!isUnflod) {
				luckNumLayout.removeAllViews();
				for (int i = 0; i < snatchNumList.size(); i++) {
					luckNumBuild.append(snatchNumList.get(i) + "     ");
					if (i == 12) {
						luckNumBuild.delete(
								luckNumBuild.length() - 5,
								luckNumBuild.length());
						mMyLuckNum.setText(luckNumBuild.toString());
						luckNumLayout.addView(mMyLuckNum);
						return;
					}

				}
				mMyLuckNum.setText(luckNumBuild.toString());
				luckNumLayout.addView(mMyLuckNum);
			} else {
				// Unfolded mode builds the full string on a worker thread. The toggle stays
				// unclickable until the UI-thread callback sets the text and re-enables it, so it
				// cannot be pressed during the build.
				spreadText.setClickable(false);
				// Captured on the UI thread so the worker posts its result through this same
				// activity instance.
				final Activity activity = getActivity();
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < snatchNumList.size(); i++) {
							luckNumBuild.append(snatchNumList.get(i) + "     ");
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								spreadText.setClickable(true);
								mMyLuckNum.setText(luckNumBuild.toString());
								luckNumLayout.removeAllViews();
								luckNumLayout.addView(mMyLuckNum);
							}
						});
					}
				}).start();
			}
		} else {
			// Shown when the list is empty; it is added without clearing luckNumLayout first.
			TextView failText = new TextView(getActivity());
			failText.setTextColor(OneBabyApplication.resources
					.getColor(getResIdScript("com_solralix_onesdk_app_dark_gray_common", "color")));
			failText.setTextSize(14);
			failText.setText(OneBabyApplication.resources
					.getString(getResIdScript("com_solralix_onesdk_get_snatch_fail", "string")));
			luckNumLayout.addView(failText);
		}
	}
}
