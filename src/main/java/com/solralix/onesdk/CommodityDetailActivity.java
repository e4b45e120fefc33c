/*
 * Displays one goods issue: its picture, progress toward the required total, purchase buttons, the
 * latest drawn result, issues still counting down, recent buyers, shared show photos and a web
 * view of detail images. onCreate binds views and fills them from any SnatchInfo passed in the
 * launch intent. Each onResume calls requestCData, whose callback refreshes the snapshot, then
 * starts requestUsers and requestSuns and rebuilds the lower sections. Every callback ends in
 * layoutViews, which sizes the top page of a ScrollViewContainer that switches between top and
 * bottom pages. Countdown rows call updateIssueResult when they finish, and it polls every 10 s
 * until the result is in.
 */
package com.solralix.onesdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.adapter.UserLuckNumAdapter;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.onesdk.entity.Commodity;
import com.solralix.onesdk.entity.CountDownHandler;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.entity.SnatchNum;
import com.solralix.onesdk.entity.SnatchRicher;
import com.solralix.onesdk.entity.SnatchUser;
import com.solralix.onesdk.entity.SunSample;
import com.solralix.onesdk.fragment.PayFragment;
import com.solralix.onesdk.fragment.SnatchDetialFragment;
import com.solralix.onesdk.fragment.SnatchLuckerListFragment;
import com.solralix.onesdk.fragment.SunCommodityFragment;
import com.solralix.onesdk.request.impl.AboutCommodityDetailRequest;
import com.solralix.onesdk.request.impl.SnatchInfoRequest;
import com.solralix.onesdk.request.impl.SnatchNumRequest;
import com.solralix.onesdk.request.impl.SnatchUserRequest;
import com.solralix.onesdk.request.impl.SunSampleListRequest;
import com.solralix.onesdk.utils.LoginHelper;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.solralix.views.GrabItemView;
import com.solralix.views.RoundCornerProgressBar;
import com.solralix.views.ScrollViewContainer;
import com.solralix.views.ScrollViewContainer.IChangeViewListener;
import com.solralix.views.VerticalImageSpan;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品信息界面
 */
public class CommodityDetailActivity extends AnalyticBaseActivity {
    /**
     * Besides countdown duty, this handler's postDelayed re-enables views in limitClickView;
     * onDestroy calls stopCountDown on it.
     */
    private CountDownHandler handler = new CountDownHandler();
	/**
	 * Bound to the inflated content view in onCreate and used both to find views and to send every
	 * request. onDestroy clears and nulls it; updateIssueResult builds a new one against the decor
	 * view if a poll fires after that.
	 */
	AQuery mAquery;
	
	//surface
	private View titleView;
	/**
	 * Shows firstTitle while the top page is visible and secondTitle while the bottom page is
	 * visible.
	 */
	private TextView title;
	/**
	 * Container holding the top and bottom pages; layoutViews tells it how tall the top page is,
	 * and its change listener swaps the title and footer.
	 */
	private ScrollViewContainer changeView;
	/**
	 * Header between the two pages; layoutViews pushes it down with a top margin so the top page
	 * fills the screen.
	 */
	private View pullUpView;
	
	//data 
	private View topHead;
	private ImageView mImageView;
	private TextView areaTv;
	private TextView mNameView;
	/**
	 * Filled by initCData on a per-mille scale, e.g. 37 of 120 gives 308.
	 */
	private RoundCornerProgressBar mProgress;
	private TextView mHasView;
	private TextView mTotalView;
	
	//down
	private View downVote;
	/**
	 * Footer progress bar filled by fillDownVote on a percent scale, unlike mProgress.
	 */
	private ProgressBar downProgress;
	private TextView downHas;
	private TextView downTotal;
	
	// intent params
	public static final String ARG_KEY_COMMODITY_ID = "arg_id";
    /**
     * Intent and saved-state key for the commodity short name, which becomes firstTitle.
     */
    public static final String ARG_KEY_COMMODITY_NAME = "arg_name";

    //区分展示方式标志Key
    public static final String SHOW_TYPE_ARG = "show_type";
    //区分幸运购标志Key
    public static final String ARG_KEY_LUCKY = "lucky";
    //保存sncatchInfo 的Key
    public static final String ARG_SNATCH_ENTITY = "snatch";
	
	/**
	 * Starts as a resource string; replaced by the intent or saved name, then by the commodity
	 * short name from the snapshot.
	 */
	private String firstTitle = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript
            ("com_solralix_onesdk_cd_first_title", "string"));
	/**
	 * Title shown while the bottom page is visible; it is not changed anywhere else.
	 */
	private String secondTitle = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript
            ("com_solralix_onesdk_cd_second_title", "string"));
	/**
	 * Sent as gid with the detail request and as goodsid with the show request; a passed
	 * SnatchInfo overrides it with its goods id.
	 */
	private String mCommodityID;
	
	/**
	 * Begins as an empty object but initViews may set it to null when the intent has no snatch
	 * extra; a 200 response with a snapshot replaces it.
	 */
	private SnatchInfo snatchInfo = new SnatchInfo();
	/**
	 * Issues already drawn, from the detail response; only the first one is shown.
	 */
	private ArrayList<SnatchInfo> lastSnatchs;
	/**
	 * Issues not yet drawn; each becomes a countdown row in runs.
	 */
	private ArrayList<SnatchInfo> snatchRuns;
	
	/**
	 * Buyers from the vote list request; it is replaced only when a non-null response arrives.
	 */
	private ArrayList<SnatchUser> snatchUsers;
	private List<SnatchRicher> snatchRiches;

    /**
     * Single list instance shared with mLuckNumAdapter, so it is cleared and refilled in place
     * instead of being reassigned.
     */
    private ArrayList<SnatchNum> luckNums = new ArrayList<>();
    private UserLuckNumAdapter mLuckNumAdapter;
	/**
	 * Up to three show samples; a non-empty list makes addSuns reveal the section.
	 */
	private ArrayList<SunSample> sunInfos;
    //是否正在获取snatchNumber 并展示
    private boolean showingNum = false;
	
	/**
	 * Server time from the last detail response; countdowns are measured from it rather than from
	 * the device clock.
	 */
	private long nowTime;
	
	/**
	 * Launch intent, kept so the detail callback can read the lucky flag again when it sets the
	 * button text.
	 */
	private Intent intent;
	
	//data;
	private View lastGrab;
	private TextView lastTitleView;
	private TextView lastIssueView;
	private TextView lastNameView;
	private TextView lastTimeView;
	private ImageView lastIconView;
	
	/**
	 * Wraps the buyer list and its more link; layoutViews shows it only when buyers exist.
	 */
	private LinearLayout userRich;
	private LinearLayout runs;
	private LinearLayout users;
	private TextView users_more;
	
	private int tabsWidth;
	
	/**
	 * Show section, kept hidden until addSuns gets data.
	 */
	private RelativeLayout suns;
	private ImageView suns_iv1;
	private TextView suns_tv1;
	private ImageView suns_iv2;
	private TextView suns_tv2;
	private ImageView suns_iv3;
	private TextView suns_tv3;
	/**
	 * Zero until the first window focus, when it becomes 2/9 of the screen width; addSuns sizes
	 * image requests with it.
	 */
	private int imageWidth;
	
	/**
	 * Holds, in order, the optional description, the web view and a 10 dp footer strip; addImages
	 * rebuilds it each time.
	 */
	private LinearLayout images;

	/**
	 * Bottom bar with the buttons; layoutViews subtracts its measured height.
	 */
	private View downView;
	private View lineGo;
	//下side
	private TextView mGoToSnatch;
    /**
     * Opens the user's own numbers; it is visible only when the response count is above zero.
     */
    private TextView mShowNums;



	
	/**
	 * Saves the id, title and snapshot; initViews reads them back only when getIntent() returned
	 * null. The literal "snatch" is the same key as ARG_SNATCH_ENTITY.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ARG_KEY_COMMODITY_ID, mCommodityID);
		outState.putString(ARG_KEY_COMMODITY_NAME, firstTitle);
		outState.putParcelable("snatch", snatchInfo);
	}
	
	/**
	 * Only defers to the superclass; the saved values are read in initViews instead.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Starts the application singleton if it is absent, because every layout, id and string below
	 * is resolved through it. mAquery must exist before initViews, since views are looked up
	 * through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(OneBabyApplication.app == null)
			OneBabyApplication.onCreate(getApplication(), null);
		View view = getLayoutInflater().inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_activity_commodity_detail", "layout"), null);
		setContentView(view);
		mAquery = new AQuery(view);
		initViews(savedInstanceState);
	}
	/**
	 * Reloads on every return to the foreground, so counts, buttons and running issues are
	 * refreshed after a purchase or a result screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Sends the detail request in both cases: -1 as the third ajax argument when a network is
	 * present, and 0 after a toast when none is found.
	 */
	private void loadData() {
        if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
            requestCData(-1);
        }else{
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication
            .getResIdScript("com_solralix_onesdk_net_exception2", "string")), Toast.LENGTH_SHORT).show();
            requestCData(0);
        }

	}

    //加载 snatch 中间 类似购买的用户  包括最多5条 中间
	private void requestUsers(final String gsid){
		// Only the empty string is skipped; the request asks for page 1 with at most 5 buyers. The
		// callback keeps the old list when the response is null, re-renders when the list is
		// non-empty, and calls layoutViews in every case because the buyer section's height may
		// have changed.
		if(!"".equals(gsid)){
			String url = "http://api.snatch.example/goodsissue/votelist.json";
			HashMap<String, String> params = new HashMap<>();
			params.put("gsid", gsid);
			params.put("pagesize", String.valueOf(5));
			params.put("pageno", String.valueOf(1));
			url = Utils.buildURL(params, url);
			mAquery.ajax(url, SnatchUserRequest.class, -1,
                    new AjaxCallback<SnatchUserRequest>() {
                        @Override
                        public void callback(String url,
                                             SnatchUserRequest request,
                                             AjaxStatus status) {
                            super.callback(url, request, status);
                            if (request != null) {
                                snatchUsers = request.getSnatchUsers();
                            }
                            if(snatchUsers!=null&&snatchUsers.size()>0){
                                addUsers(snatchUsers);
                            }
                            layoutViews();
                        }
                    }, new SnatchUserRequest());
		}
	}
	
	/**
	 * Asks for at most three show samples for this commodity. As with buyers, a null response
	 * keeps the old list, and layoutViews runs whatever arrives.
	 */
	private void requestSuns(){
		String url = "http://api.snatch.example/shai/shows.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goodsid", mCommodityID);
		params.put("pagesize", String.valueOf(3));
		url = Utils.buildURL(params, url);
		mAquery.ajax(url, SunSampleListRequest.class, -1,
                new AjaxCallback<SunSampleListRequest>() {
                    @Override
                    public void callback(String url, SunSampleListRequest request, AjaxStatus status) {
                        super.callback(url, request, status);
                        if (request != null) {
                            sunInfos = request.getSunInfos();
                        }
                        if(sunInfos!=null&&sunInfos.size()>0){
                            addSuns(sunInfos);
                        }
                        layoutViews();
                    }
                }, new SunSampleListRequest());
	}

    //加载snatch 信息
	@SuppressWarnings("deprecation")
	private void requestCData(final int reqValue) {
		// Main refresh. It sends uid, token and gid, and on status 200 replaces snatchInfo and
		// nowTime, refills the header and buttons, starts the buyer and show requests, and
		// rebuilds the last-result, running and image sections. A null object or another status
		// skips all of that and reaches only layoutViews.
		String url = "http://api.snatch.example/goodsissue/issue.json";
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("uid", OneBabyApplication.user.getUid());
		urlParams.put("token", OneBabyApplication.user.getToken());
		urlParams.put("gid", mCommodityID);
		url = Utils.buildURL(urlParams, url);
		// Logs only the text before '?', so the uid and token parameters stay out of the log.
		dLog.e("test", url.split("\\?")[0]);
		mAquery.ajax(url, AboutCommodityDetailRequest.class, reqValue,
                new AjaxCallback<AboutCommodityDetailRequest>() {
                    @Override
                    public void callback(String url,
                                         AboutCommodityDetailRequest object,
                                         AjaxStatus status) {
                        super.callback(url, object, status);
                        if (object != null) {
                            // A 200 response without a snapshot closes the screen, since every
                            // later step reads fields of snatchInfo.
                            if (object.getStatus() == 200) {
                                snatchInfo = object.getGoodsSnapshot();
                                if (snatchInfo == null) {
                                    finish();
                                    return;
                                }

                                // Kept for addRunSnatches, which subtracts it from each kick time
                                // to get the remaining countdown.
                                nowTime = object.getNowTime();
                                Commodity commodity = snatchInfo
                                        .getCommodity();
                                // Main picture URL sized to the screen width, with the default
                                // background shown while it loads.
                                String mainUrl = Utils
                                        .getRectWidthPicture(String
                                                        .valueOf(commodity
                                                                .getMid()),
                                                OneBabyApplication.screenwidth,
                                                ".png");
                                Picasso.with(
                                        OneBabyApplication.app)
                                        .load(mainUrl)
                                        .placeholder(
                                                OneBabyApplication
                                                        .getResIdScript(
                                                                "com_solralix_onesdk_default_bg",
                                                                "drawable"))
                                        .into(mImageView);
                                // Same badge rule as initViews: a count above 1 shows the area
                                // badge with that number, otherwise snatch type 1 shows the lucky
                                // icon above the text, and any other case leaves areaTv as it was.
                                int num = snatchInfo.getLessNum();
                                if (num > 1) {
                                    areaTv.setBackgroundResource(
                                            OneBabyApplication
                                                    .getResIdScript(
                                                            "com_solralix_onesdk_area_icon",
                                                            "drawable"));
                                    areaTv.setVisibility(View.VISIBLE);
                                    areaTv.setText(String.format(
                                            OneBabyApplication.resources
                                                    .getString(OneBabyApplication
                                                            .getResIdScript(
                                                                    "com_solralix_onesdk_area_desc",
                                                                    "string")),
                                            num));
                                } else if (snatchInfo.getSnatchType() == 1) {
                                    //幸运购显示 文言
                                    areaTv.setBackgroundDrawable(null);
                                    // The icon is placed as the top compound drawable with no
                                    // background, unlike the area badge.
                                    areaTv.setVisibility(View.VISIBLE);
                                    Drawable icon = OneBabyApplication.resources.getDrawable
                                            (OneBabyApplication.getResIdScript
                                                            ("com_solralix_onesdk_tucky_item_icon",
                                                                    "drawable")
                                            );
                                    if (icon != null) {
                                        // setCompoundDrawables draws nothing without bounds, so
                                        // they are set to the icon's minimum size.
                                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon
                                                .getMinimumHeight());
                                    }
                                    areaTv.setCompoundDrawables(null, icon, null, null);
                                }
                                firstTitle = commodity.getShortName();
                                title.setText(firstTitle);
                                // Two placeholder characters are added after a space and later
                                // covered by image spans. For a name "Phone", the text is "Phone
                                // **" (length 8): the issue badge covers index 6 and the quality
                                // badge covers index 7.
                                String commodityNameStr = commodity
                                        .getLongName()
                                        + " **";
                                SpannableString commodityNameSpan = new SpannableString(
                                        commodityNameStr);
                                String issueIcon = String
                                        .format(OneBabyApplication.resources
                                                        .getString(OneBabyApplication
                                                                .getResIdScript(
                                                                        "com_solralix_onesdk_issue_desc",
                                                                        "string")),
                                                snatchInfo.getIssue());
                                // Builds a styled TextView and turns it into a bitmap drawable, so
                                // the issue label can sit inline in the name as an image span.
                                TextView tv = Utils
                                        .createTextView(
                                                CommodityDetailActivity.this,
                                                issueIcon,
                                                OneBabyApplication
                                                        .getResIdScript(
                                                                "com_solralix_onesdk_app_blue_font",
                                                                "color"),
                                                OneBabyApplication
                                                        .getResIdScript(
                                                                "com_solralix_onesdk_stroke_corner_blue_bg",
                                                                "drawable"));
                                BitmapDrawable issueBD = (BitmapDrawable) Utils
                                        .convertViewToDrawable(tv);
                                issueBD.setBounds(0, 0, issueBD
                                        .getIntrinsicWidth(), issueBD
                                        .getIntrinsicHeight());
                                String qualitySTR = OneBabyApplication.resources
                                        .getString(OneBabyApplication
                                                .getResIdScript(
                                                        "com_solralix_onesdk_quality_goods",
                                                        "string"));
                                TextView qtv = Utils
                                        .createTextView(
                                                CommodityDetailActivity.this,
                                                qualitySTR,
                                                OneBabyApplication
                                                        .getResIdScript(
                                                                "com_solralix_onesdk_app_yellow_font",
                                                                "color"),
                                                OneBabyApplication
                                                        .getResIdScript(
                                                                "com_solralix_onesdk_stroke_corner_yellow_bg",
                                                                "drawable"));
                                BitmapDrawable qualityBD = (BitmapDrawable) Utils
                                        .convertViewToDrawable(qtv);
                                // The quality badge's bounds start 5 dp from the left, while the
                                // issue badge's start at 0, leaving a gap between the two inline
                                // images.
                                qualityBD.setBounds(Utils.dip2px(
                                        OneBabyApplication.app,
                                        5), 0, qualityBD
                                        .getIntrinsicWidth(), qualityBD
                                        .getIntrinsicHeight());
                                commodityNameSpan.setSpan(
                                        new VerticalImageSpan(issueBD),
                                        commodityNameStr.length() - 2,
                                        commodityNameStr.length() - 1,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                commodityNameSpan.setSpan(
                                        new VerticalImageSpan(qualityBD),
                                        commodityNameStr.length() - 1,
                                        commodityNameStr.length(),
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                mNameView.setText(commodityNameSpan);
                                // Refreshes the top counts and progress from the new snapshot; the
                                // footer is refreshed later by addImages.
                                initCData(snatchInfo);
                                ArrayList<String> mids = snatchInfo
                                        .getCommodity().getPids();
                                lastSnatchs = object.getOpenListSnatches();
                                snatchRuns = object
                                        .getNoOpenListSnatches();
                                // 10 dp used for the button margins; side-by-side buttons share
                                // the inner edge, and a lone button gets it on all four sides.
                                int margin = Utils.dip2px(
                                        OneBabyApplication.app,
                                        10);
                                if (object.getCount() > 0) {
                                    // 已经购买过
                                    if (snatchInfo.getStatus() > 10) {
                                        // Count above zero with status above 10: the left button
                                        // shows sold out and is disabled, while the numbers button
                                        // stays available.
                                        mGoToSnatch
                                                .setText(OneBabyApplication.resources.getString(
                                                        OneBabyApplication.getResIdScript
                                                                ("com_solralix_onesdk_sold_out", "string")
                                                ));
                                        mGoToSnatch
                                                .setBackgroundResource(OneBabyApplication
                                                        .getResIdScript("com_solralix_onesdk_commodity_detail_btn_left_unclick", "drawable"));
                                        mGoToSnatch.setClickable(false);
                                    } else {
                                        // Count above zero with status 10 or less: the left button
                                        // offers adding to the issue and is enabled again, since a
                                        // previous refresh may have disabled it.
                                        String goAndHas = OneBabyApplication.resources
                                                .getString(OneBabyApplication
                                                        .getResIdScript(
                                                                "com_solralix_onesdk_add_to_snatch",
                                                                "string"));
                                        mGoToSnatch.setText(goAndHas);
                                        mGoToSnatch.setBackgroundResource(
                                                OneBabyApplication
                                                        .getResIdScript(
                                                                "com_solralix_onesdk_commodity_detail_btn_left",
                                                                "drawable"));
                                        mGoToSnatch.setClickable(true);
                                    }
                                    ((LinearLayout.LayoutParams) mGoToSnatch.getLayoutParams()).setMargins
                                            (margin, margin,
                                                    0, margin);
                                    // With a count above zero the numbers button is shown beside
                                    // the left button, and the two margins meet in the middle.
                                    mShowNums.setVisibility(View.VISIBLE);
                                    mShowNums.setBackgroundResource(OneBabyApplication
                                            .getResIdScript("com_solralix_onesdk_commodity_detail_btn_right", "drawable"));
                                    ((LinearLayout.LayoutParams) mShowNums.getLayoutParams()).setMargins
                                            (0, margin,
                                                    margin, margin);
                                } else {
                                    // Count of zero or less with status above 10: sold out, the
                                    // button is disabled and the numbers button is hidden.
                                    if (snatchInfo.getStatus() > 10) {
                                        mGoToSnatch.setText(OneBabyApplication.resources.getString(
                                                OneBabyApplication.getResIdScript("com_solralix_onesdk_sold_out",
                                                        "string")
                                        ));
                                        mGoToSnatch
                                                .setBackgroundResource(OneBabyApplication
                                                        .getResIdScript("com_solralix_onesdk_button_unclick_shape", "drawable"));
                                        mGoToSnatch.setClickable(false);
                                        mShowNums.setVisibility(View.GONE);
                                    } else {
                                        // A count of exactly zero with status 10 or less gives a
                                        // full-width buy button; a negative count with status 10
                                        // or less changes none of the button views.
                                        if (object.getCount() == 0) {
                                            //没有购买
                                            mShowNums.setVisibility(View.GONE);
                                            ((LinearLayout.LayoutParams) mGoToSnatch
                                                    .getLayoutParams())
                                                    .setMargins(margin,
                                                            margin,
                                                            margin, margin);
                                            // Lucky wording when either the snapshot type is 1 or
                                            // the launch intent carried lucky = 1; otherwise the
                                            // immediate-buy wording.
                                            if ((snatchInfo != null && snatchInfo
                                                    .getSnatchType() == 1) || (
                                                    intent != null && intent
                                                            .getIntExtra
                                                                    (CommodityDetailActivity
                                                                            .ARG_KEY_LUCKY, 0) == 1)
                                                    ) {
                                                mGoToSnatch.setText(
                                                        OneBabyApplication.resources
                                                                .getString
                                                                        (OneBabyApplication
                                                                                .getResIdScript
                                                                                        ("com_solralix_onesdk_luck_to_snatch",
                                                                                                "string")
                                                                        ));
                                            } else {
                                                mGoToSnatch
                                                        .setText(
                                                                OneBabyApplication.resources
                                                                        .getString(OneBabyApplication
                                                                                .getResIdScript(
                                                                                        "com_solralix_onesdk_snatch_at_onece",
                                                                                        "string")));
                                            }
                                        }
                                    }
                                }
                                // Both follow-up requests start only after snatchInfo holds the
                                // new snapshot, since the buyer request needs its snatch id.
                                requestUsers(snatchInfo
                                        .getSnatchId());
                                requestSuns();

                                // Only the newest drawn issue is shown; lastGrab stays hidden when
                                // the list is empty.
                                if(lastSnatchs!=null&&lastSnatchs.size()>0){
                                    fillLastData(lastSnatchs.get(0));
                                }
                                // With no running issues the old rows are removed, but the
                                // container's visibility is not changed here.
                                if(snatchRuns!=null&&snatchRuns.size()>0){
                                    addRunSnatches(snatchRuns);
                                }else{
                                    runs.removeAllViews();
                                }
                                // The image section is rebuilt only when the commodity has picture
                                // ids, and that path also refreshes the footer through
                                // fillDownVote.
                                if (mids != null && mids.size() > 0) {
                                    addImages(mids, snatchInfo);
                                }
							}
							
							// Runs for every response, including failures, so the top page is
							// resized after each refresh.
							layoutViews();
						}
					}
				}, new AboutCommodityDetailRequest());
	}
	
	/**
	 * Works out the top margin of pullUpView so the top page plus the header, status bar, bottom
	 * bar and gaps fills the screen, and tells changeView the top page's height. marginSize counts
	 * 10 dp gaps: 1 base, plus one each for last-or-running, buyers and shows. For example, with a
	 * screen of 1920, content 1200, title 150, status bar 60, bottom bar 140 and three gaps of 30,
	 * the margin is 1920-1200-150-60-140-90 = 280; any result below one gap is raised to one gap.
	 */
	private void layoutViews(){
		int userRichH = 0;
		int marginSize = 1;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is used as the status bar height.
        int statusBarHeight = frame.top;
		boolean userShowMargin = false;
		// The heights of the last-result, running and show sections are measured only while their
		// cached value is still 0, so later content changes are not measured again; the buyer
		// section is measured on every call.
		if(lastSnatchs!=null&&lastSnatchs.size()>0){
            if (lastSH==0) {
                lastSH = Utils.getDrawHeight(lastGrab);
            }
			userShowMargin = true;
		}
		if(snatchRuns!=null&&snatchRuns.size()>0){
			if (runsH==0) {
				runsH = Utils.getDrawHeight(runs);
			}
			userShowMargin = true;
		}
		if(userShowMargin){
			marginSize += 1;
		}
		if((snatchUsers!=null&&snatchUsers.size()>0)||(snatchRiches!=null&&snatchRiches.size()>0)) {
			userRich.setVisibility(View.VISIBLE);
			// The buyer section gets one gap above it only when a last or running section sits
			// above it.
			if (userShowMargin) {
				((LinearLayout.LayoutParams) userRich.getLayoutParams()).setMargins(0, unitH, 0, 0);
			}else {
				((LinearLayout.LayoutParams) userRich.getLayoutParams()).setMargins(0, 0, 0, 0);
			}
			marginSize += 1;
			userRichH = Utils.getDrawHeight(userRich);
		}else{
			userRich.setVisibility(View.GONE);
		}

		if(sunInfos!=null&&sunInfos.size()>0){
			if (sunsH==0) {
				sunsH = Utils.getDrawHeight(suns);
			}
			marginSize += 1;
		}
		dLog.e("test", "screenH:"+OneBabyApplication.screenheight + " ,topHead:" + Utils.getDrawHeight(topHead) + " ,lastSH:" + lastSH + " ,runsH:" + runsH +" ,usersH:" + userRichH+ " ,titleVIewH:" + titleView.getMeasuredHeight() + " bar," + statusBarHeight + " ,downViewH:" + downView.getMeasuredHeight() + " ,pullUpView:" + pullUpView.getMeasuredHeight() + " ,splitH:"+splitH +" ,marginSize:" + marginSize);
		// Height of everything on the top page; changeView uses it as the top page's bottom.
		int realTopH = Utils.getDrawHeight(topHead) + splitH + lastSH + runsH + userRichH + pullUpView.getMeasuredHeight() + sunsH;
		int top =  OneBabyApplication.screenheight - realTopH - titleView.getMeasuredHeight() - statusBarHeight - downView.getMeasuredHeight() - unitH * marginSize;
		// Keeps at least one gap above the header when the content is taller than the screen.
		if (top < unitH) {
			top = unitH;
		}
		((LinearLayout.LayoutParams)pullUpView.getLayoutParams()).setMargins(0, top, 0, unitH);
		changeView.setTopScrollBottom(realTopH);
	}
	/**
	 * Split height added to realTopH; nothing shown here changes it from 0.
	 */
	int splitH = 0;
	/**
	 * Cached section heights read by layoutViews; 0 means not measured yet.
	 */
	int lastSH = 0;
	int runsH = 0;
	int sunsH = 0;
	/**
	 * One spacing unit of 10 dp, used for both layout margins and gap counting.
	 */
	int unitH = Utils.dip2px(OneBabyApplication.app, 10);
	/**
	 * Binds every view, chooses the initial data source (intent first, then saved state),
	 * pre-fills the screen from a passed SnatchInfo so it has content before the network answers,
	 * and wires the click handlers. It must run after mAquery is created and before loadData runs
	 * in onResume.
	 */
	private void initViews(Bundle savedInstanceState) {
		titleView = findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_common_title_layout", "id"));
		title = (TextView)findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id"));

		changeView = (ScrollViewContainer)findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_change_view", "id"));
		pullUpView = findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_header_last", "id"));
		// Tapping the header does not switch pages here: it calls setViewClick(0) and schedules
		// the container's timer, and the change listener then updates the title and footer.
		pullUpView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeView.setViewClick(0);
				changeView.getTimer().schedule(2);
 			}
		});
		// On the top page the footer counts are hidden and the pull-up header is shown; on the
		// bottom page the reverse applies and the title switches to secondTitle.
		changeView.setOnViewChangeLinstener(new IChangeViewListener() {
			@Override
			public void onChangeTop() {
					downVote.setVisibility(View.GONE);
					title.setText(firstTitle);
					pullUpView.setVisibility(View.VISIBLE);
					lineGo.setVisibility(View.VISIBLE);
			}

			@Override
			public void onChangeBottom() {
					downVote.setVisibility(View.VISIBLE);
					title.setText(secondTitle);
					pullUpView.setVisibility(View.GONE);
					lineGo.setVisibility(View.GONE);
			}
		});


		topHead = findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_top_header", "id"));

		mImageView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_iv_main", "id")).getImageView();
		areaTv = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_area", "id")).getTextView();
		mNameView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_name", "id")).getTextView();
		mProgress = (RoundCornerProgressBar)mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_prb_degree", "id")).getView();
		mHasView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_has", "id")).getTextView();
		mTotalView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_total", "id")).getTextView();
		
		downVote = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_down_vote_data", "id")).getView();
		downProgress = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_foot_degree", "id")).getProgressBar();
		downHas = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_has2", "id")).getTextView();
		downTotal = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_total2", "id")).getTextView();
		// Starts hidden to match the top page, which is where the screen opens.
		downVote.setVisibility(View.GONE);

        //获取intent 参数数据
		intent = getIntent();
		// The intent takes precedence; saved state is consulted only when there is no intent. A
		// missing extra leaves snatchInfo null, which the checks below tolerate.
		if (intent != null) {
			mCommodityID = intent.getStringExtra(ARG_KEY_COMMODITY_ID);
			firstTitle = intent.getStringExtra(ARG_KEY_COMMODITY_NAME);
			snatchInfo = intent.getParcelableExtra(ARG_SNATCH_ENTITY);
		}else if(savedInstanceState!=null){
			mCommodityID = savedInstanceState.getString(ARG_KEY_COMMODITY_ID);
			firstTitle = savedInstanceState.getString(ARG_KEY_COMMODITY_NAME);
			snatchInfo = savedInstanceState.getParcelable(ARG_SNATCH_ENTITY);
		}
        //填充空间值
		if(snatchInfo!=null&&snatchInfo.getCommodity()!=null){
			// A passed snapshot overrides the id and title taken from the extras, and fills the
			// name, badge, counts and footer before any request returns.
			mCommodityID = String.valueOf(snatchInfo.getGoodsId());
			firstTitle = snatchInfo.getCommodity().getShortName();
			mNameView.setText(snatchInfo.getCommodity().getLongName());
			int num = snatchInfo.getLessNum();
			if (num>1) {
				areaTv.setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_area_icon", "drawable"));
				areaTv.setVisibility(View.VISIBLE);
				areaTv.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication
                        .getResIdScript("com_solralix_onesdk_area_desc", "string")) ,num));
			} else if (snatchInfo.getSnatchType()==1) {
				areaTv.setBackgroundDrawable(null);
				areaTv.setVisibility(View.VISIBLE);
				Drawable icon = OneBabyApplication.resources.getDrawable(OneBabyApplication
                        .getResIdScript("com_solralix_onesdk_tucky_item_icon", "drawable"));
				if(icon!=null){
					icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				}
				areaTv.setCompoundDrawables(null, icon, null, null);
			}
			initCData(snatchInfo);
			fillDownVote(snatchInfo);
		}	
		// Set after the extras are read, so the passed or derived short name is shown immediately.
		title.setText(firstTitle);
		lastGrab = findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_rl_last", "id"));
		// Opens the list of past winners through StubActivity, which receives the fragment class
		// and a bundle; the goods id is read from snatchInfo at click time, so it reflects the
		// latest response.
		lastGrab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                limitClickView(v);
				Intent luckersIntent = new Intent(CommodityDetailActivity.this,
						StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("snatch_rule_commodity_id", snatchInfo.getGoodsId());
				luckersIntent.putExtra("bundle", bundle);
				luckersIntent.putExtra("fragment", SnatchLuckerListFragment.class);
				startActivity(luckersIntent);
			}
		});
        // Hidden until fillLastData receives a drawn issue.
        lastGrab.setVisibility(View.GONE);
		lastTitleView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_last_title", "id")).getTextView();
		lastIssueView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_last_issue", "id")).getTextView();
		lastNameView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_last_luckier", "id")).getTextView();
		lastTimeView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_last_time", "id")).getTextView();
		lastIconView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_iv_last_icon", "id")).getImageView();

		userRich = (LinearLayout) findViewById(OneBabyApplication.getResIdScript
                ("com_solralix_onesdk_ll_users_riches", "id"));
		runs = (LinearLayout) findViewById(OneBabyApplication.getResIdScript
                ("com_solralix_onesdk_ll_running", "id"));
        // Hidden until addRunSnatches receives running issues.
        runs.setVisibility(View.GONE);

		users = (LinearLayout) findViewById(OneBabyApplication.getResIdScript
                ("com_solralix_onesdk_ll_users", "id"));
		users_more = (TextView) findViewById(OneBabyApplication.getResIdScript
                ("com_solralix_onesdk_tv_users_more", "id"));
		tabsWidth = Utils.dip2px(OneBabyApplication.app, 80);
		// Opens the full buyer list as request type 3, passing the current snapshot.
		users_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                limitClickView(v);
				Intent intent = new Intent(CommodityDetailActivity.this,
						StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("request_type", 3);
				bundle.putParcelable("request_snatch_info", snatchInfo);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment",
						SnatchDetialFragment.class);
				startActivity(intent);
			}
		});
		suns = (RelativeLayout) findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_ll_suns", "id"));
		// Opens all shows for this commodity, keyed by mCommodityID.
		suns.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                limitClickView(v);
				Intent intent = new Intent(CommodityDetailActivity.this,
						StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("commodity_id", mCommodityID);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment",
						SunCommodityFragment.class);
				startActivity(intent);
			}
		});
		TextView sun_title = (TextView) findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_sun_title", "id"));
		// Draws the section title in bold through its Paint.
		sun_title.getPaint().setFakeBoldText(true);
		suns_iv1 = (ImageView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_iv_sun_contents_1", "id"));
		suns_tv1 = (TextView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_tv_sun_contents_1", "id"));
		suns_iv2 = (ImageView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_iv_sun_contents_2", "id"));
		suns_tv2 = (TextView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_tv_sun_contents_2", "id"));
		suns_iv3 = (ImageView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_iv_sun_contents_3", "id"));
		suns_tv3 = (TextView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_tv_sun_contents_3", "id"));
		
		suns.setVisibility(View.GONE);


		images = (LinearLayout) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_commodity_images", "id"));

		
		downView = findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_down_view", "id"));
		
		lineGo = findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_line_up_go_snatch", "id"));
		
		//下side
		mGoToSnatch = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_go_snatch", "id")).getTextView();
		// Same lucky test as the detail callback, applied before any response arrives.
		if ((snatchInfo!=null && snatchInfo.getSnatchType() == 1) || (intent != null && intent.getIntExtra(ARG_KEY_LUCKY, 0) == 1)) {
			mGoToSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication
                    .getResIdScript("com_solralix_onesdk_luck_to_snatch", "string")));
		} else {
			mGoToSnatch.setText(OneBabyApplication.resources
					.getString(OneBabyApplication
                            .getResIdScript("com_solralix_onesdk_snatch_at_onece", "string")));
		}
		// Purchase requires login; only after the login callback does it open the pay fragment
		// with the snapshot current at that moment.
		mGoToSnatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                limitClickView(v);
				LoginHelper.login(CommodityDetailActivity.this, new LoginHelper.LoginCallback() {
					
					@Override
					public void loginCallback() {
						Intent intent = new Intent(CommodityDetailActivity.this, StubActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable(PayFragment.SNATCH_COMMODITY, snatchInfo);
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", PayFragment.class);
						startActivity(intent);
					}
				});
			}
		});
		// Requests the user's numbers unless an earlier request is still pending; showingNum is
		// cleared in its callback.
		mShowNums = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_show_my_nums", "id")).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
                limitClickView(v);
                if (!showingNum) {
                    requestSnatchNum(-1);
                }
			}
		}).getTextView();
        // The adapter wraps luckNums itself, so the in-place refill in requestSnatchNum is what it
        // displays.
        mLuckNumAdapter = new UserLuckNumAdapter(luckNums);
	}

    /**
     * 从服务器请求 幸运号码对象
     * @param requestValue
     */
    public void requestSnatchNum(int requestValue){
        // Needs a network; without one it only shows a toast and leaves showingNum unchanged. The
        // request carries the snatch id together with the user's uid and token.
        if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()
                )
        {
            String url = "http://api.snatch.example/v/goodsissue/mynumbers.json";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gsid", snatchInfo.getSnatchId());
            params.put("uid", OneBabyApplication.user.getUid());
            params.put("token", OneBabyApplication.user.getToken());
            url = Utils.buildURL(params, url);


            // Set just before sending so further taps are ignored until the callback resets it.
            showingNum = true;
            mAquery.ajax(url, SnatchNumRequest.class, requestValue,
                    new AjaxCallback<SnatchNumRequest>() {
                        @Override
                        public void callback(String url,
                                             SnatchNumRequest request,
                                             AjaxStatus status) {
                            super.callback(url, request, status);
                            // On 200 with at least one number, the list is replaced in place and a
                            // fresh dialog is opened. On 200 with an empty list nothing is shown.
                            // Any other outcome shows the failure toast.
                            if (request != null
                                    && request.getStatus() == 200) {
                                if (request.getSnatchNums().size() > 0) {
                                    // Clearing first means repeated taps replace the numbers
                                    // instead of adding duplicates.
                                    if (luckNums.size() > 0) {
                                        luckNums.clear();
                                    }
                                    luckNums.addAll(request.getSnatchNums());

                                    if (mLuckNumAdapter != null) {
                                        mLuckNumAdapter
                                                .notifyDataSetChanged();
                                    }
                                    showUserLuckNum();

                                }
                            } else {
                                Toast.makeText(
                                        OneBabyApplication.app,
                                        OneBabyApplication.resources.getString(
                                                OneBabyApplication
                                                        .getResIdScript(
                                                                "com_solralix_onesdk_santch_getsantch_num_fail",
                                                                "string")),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Reset on every callback path, so the button works again after both
                            // success and failure.
                            showingNum = false;
                        }
                    }, new SnatchNumRequest());
        }else{
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the joined and required counts with coloured spans and the per-mille progress. The
     * span offsets (4 to length-2, and 3 to the end) depend on the fixed text around the number in
     * those string resources, so changing the strings moves the highlight. Worked case: 37 joined
     * of 120 sets progress to 37*1000/120 = 308 in integer arithmetic.
     */
    private void initCData(SnatchInfo info) {
		String hasVote = String.format(OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_has_been_involved", "string")),
				info.getCurrentPool());
		SpannableString hasSpan = new SpannableString(hasVote);
		hasSpan.setSpan(new ForegroundColorSpan(OneBabyApplication.resources
                .getColor(OneBabyApplication.getResIdScript
                        ("com_solralix_onesdk_app_theme_red", "color"))), 4,
				hasVote.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mHasView.setText(hasSpan);

		String  totalVote = String.format(OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_total_required", "string")),
				info.getTotalNum());
		SpannableString totalSpan = new SpannableString(totalVote);
		totalSpan.setSpan(new ForegroundColorSpan(OneBabyApplication.resources
                .getColor(OneBabyApplication.getResIdScript
                        ("com_solralix_onesdk_app_yellow_font", "color"))), 3,
				totalVote.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTotalView.setText(totalSpan);
		// A total of 0 skips the division, and the bar keeps its previous value.
		if(info.getTotalNum()>0)
		mProgress.setProgress(info.getCurrentPool()*1000/info.getTotalNum());
	}

	/**
	 * Shows the newest drawn issue: its issue number, the winner's nickname or masked mobile
	 * number, the time elapsed since the draw, and a round head picture.
	 */
	private void fillLastData(SnatchInfo luckUserSnatchinfo) {
		lastGrab.setVisibility(View.VISIBLE);
		lastGrab.setClickable(true);
		String lastText = OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_lasts_result", "string"));
		lastTitleView.getPaint().setFakeBoldText(true);
		lastTitleView.setText(lastText);
		lastIssueView.setVisibility(View.VISIBLE);
		lastIssueView.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_issue_desc", "string")),
				luckUserSnatchinfo.getIssue()));
		String nameText = OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_lucy_user_name", "string"));
		// A nickname that is present and non-empty is used; otherwise the mobile number passes
		// through getSpecialMobileNum before it is shown.
		if (luckUserSnatchinfo.getLuckyUser().getSnatchUserInfo().getNickName() !=null && !"".equals(luckUserSnatchinfo.getLuckyUser().getSnatchUserInfo().getNickName())) {
            nameText = String.format(nameText, luckUserSnatchinfo.getLuckyUser().getSnatchUserInfo().getNickName());
		}else{
			nameText = String.format(nameText, Utils.getSpecialMobileNum(luckUserSnatchinfo.getLuckyUser().getSnatchUserInfo().getTelphoneNum()));
		}
		lastNameView.setText(nameText);
		lastTimeView.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_publish_time", "string")),
				Utils.getBeforeTimeByDate(luckUserSnatchinfo.getRelKickTime())));
		// The head picture URL is built with the screen width, and the default head is shown while
		// it loads.
		String url = Utils.getCirclePicture(luckUserSnatchinfo.getLuckyUser().getSnatchUserInfo().getHeadface(), OneBabyApplication.screenwidth, 1, ".png");
		Picasso.with(OneBabyApplication.app).load(url).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable")).into(lastIconView);
	}

	/**
	 * Rebuilds the running rows from scratch, one GrabItemView per issue, each with its own
	 * countdown. Its finish callback calls updateIssueResult for that row's issue, and a tap opens
	 * that issue's detail as request type 1.
	 */
	private void addRunSnatches(ArrayList<SnatchInfo> snatchRuns) {
		runs.setVisibility(View.VISIBLE);
        runs.removeAllViews();

		GrabItemView item;
		for (int i = 0; i < snatchRuns.size(); i++) {
			item = new GrabItemView(this);
            final SnatchInfo info = snatchRuns.get(i);
            // Remaining time is the kick time minus the server's nowTime; for example a kick of
            // 1000500 against 1000000 passes 500 to the row.
            long kick = info.getKickTime();
            dLog.e("test", "kick:" + kick + ",aaa:" + (kick - nowTime));
            item.setData(info.getIssue(), info.getSnatchId(),
                    info.getCommodityDetailSnatchVoteNum(), info.getCreatTime(),
                    info.getKickTime() - nowTime, new CountDownHandler.ICountDownListener() {
                @Override
                public void countDownFinish(String issue, GrabItemView grab) {
                    updateIssueResult(grab, issue);
                }
            });
			// The final local info lets each row's listener open the issue it was built from.
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    limitClickView(v);
					Intent intent = new Intent(CommodityDetailActivity.this, StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("request_type", 1);
					bundle.putParcelable("request_snatch_info", info);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment",
							SnatchDetialFragment.class);
					startActivity(intent);
				}
			});
			runs.addView(item);
        }
	}
	
	/**
	 * Rebuilds the buyer rows, each as wide as the screen. The divider is hidden on the last row
	 * only.
	 */
	private void addUsers(ArrayList<SnatchUser> us) {
		users.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				OneBabyApplication.screenwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < us.size(); i++){
			View item = getLayoutInflater()
                    .inflate(OneBabyApplication.getResIdScript
                            ("com_solralix_onesdk_snatch_user_list_item", "layout"), null);
			ImageView icon = (ImageView)item.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_head", "id"));
			TextView name = (TextView)item.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_nick", "id"));
			TextView time = (TextView)item.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_time", "id"));
			TextView count = (TextView)item.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_pool", "id"));
			TextView line = (TextView)item.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_line", "id"));

			// A single buyer gets no divider, because index 0 is also the last index.
			if(i == us.size()-1){
				line.setVisibility(View.INVISIBLE);
			}else{
				line.setVisibility(View.VISIBLE);
			}
			
			SnatchUser user = us.get(i);
			time.setText(OneBabyApplication.resources.getString(OneBabyApplication
                    .getResIdScript("com_solralix_onesdk_join_time", "string"))
					+ Utils.getFormatLTime(user.getCreateTimeMill()));
			StringBuilder nickStr = new StringBuilder();
			// A non-empty nickname wins; otherwise the masked mobile number is used, and a
			// non-empty address is added in parentheses.
			if(user.getSnatchUserInfo().getNickName() != null && user.getSnatchUserInfo().getNickName().length() > 0){
				nickStr.append(user.getSnatchUserInfo().getNickName());
			}else{
				nickStr.append(Utils.getSpecialMobileNum(user.getSnatchUserInfo().getTelphoneNum()));
			}
			if(user.getAddress() != null && user.getAddress().length() > 0){
				nickStr.append("("+user.getAddress()+")");
			}
			name.setText(nickStr.toString());
			

			String poolStr  = OneBabyApplication.resources.getString(OneBabyApplication
                    .getResIdScript("com_solralix_onesdk_join_snatch_ticket", "string"))
					+ user.getBetPool()
					+ OneBabyApplication.resources.getString(OneBabyApplication
                    .getResIdScript("com_solralix_onesdk_join_snatch_unit", "string"));
			SpannableString poolStrSpan = new SpannableString(poolStr);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    OneBabyApplication.resources.getColor(OneBabyApplication
                            .getResIdScript("com_solralix_onesdk_app_theme_red",
                                    "color")));
			// Colours from index 5 to the end, which relies on the length of the fixed prefix in
			// the ticket string resource.
			poolStrSpan
					.setSpan(colorSpan,
							5,
							poolStr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			count.setText(poolStrSpan);
			// Requests a head picture a third of the screen wide and crops it round with the
			// shared circle transformation.
			String url = Utils.getRectWidthPicture(user.getSnatchUserInfo().getHeadface(), OneBabyApplication.screenwidth/3, ".jpg");
			Picasso.with(OneBabyApplication.app).load(url).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable")).transform(OneBabyApplication.mCircleTransformation).into(icon);
			users.addView(item, params);
		}
	}
	
	/**
	 * Fills up to three show slots from the list; callers pass only non-empty lists. Slots 2 and 3
	 * fall back to the default drawable when there is no sample for them, and their captions are
	 * then left unchanged.
	 */
	private void addSuns(ArrayList<SunSample> infos) {
		if(suns.getVisibility() == View.GONE){
			suns.setVisibility(View.VISIBLE);
		}
		// The first and third pictures use width-based URLs; the second uses getRectHeightPicture.
		// All three use imageWidth, which stays 0 until the window first gains focus.
		if(infos.size() >= 1){
			String imageUrl =  Utils.getRectWidthPicture(infos.get(0).getPid(),
                    imageWidth, ".jpg");
			Picasso.with(OneBabyApplication.app).load(imageUrl).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_default", "drawable")).into(suns_iv1);
			suns_tv1.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication
                    .getResIdScript("com_solralix_onesdk_issue_desc", "string")),
					infos.get(0).getIssue()));
		}
		if(infos.size() >= 2){
			String imageUrl = Utils.getRectHeightPicture(infos.get(1).getPid(),
                    imageWidth, ".jpg");
			Picasso.with(OneBabyApplication.app).load(imageUrl).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_default", "drawable")).into(suns_iv2);
			suns_tv2.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication
                    .getResIdScript("com_solralix_onesdk_issue_desc", "string")),
					infos.get(1).getIssue()));
		}else{
			Picasso.with(OneBabyApplication.app).load(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_default", "drawable")).into(suns_iv2);
		}
		if(infos.size() >= 3){
			String imageUrl = Utils.getRectWidthPicture(infos.get(2).getPid(),
                    imageWidth, ".jpg");
			Picasso.with(OneBabyApplication.app).load(imageUrl).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_default", "drawable")).into(suns_iv3);
			suns_tv3.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication
                    .getResIdScript("com_solralix_onesdk_issue_desc", "string")),
					infos.get(2).getIssue()));
		}else{
			Picasso.with(OneBabyApplication.app).load(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_default", "drawable")).into(suns_iv3);
		}
	}

    //加载commoditydetial 显示的图片 和 文字说明
    //图片使用 webview 展示 本地拼接的html
	private void addImages(ArrayList<String> mids, SnatchInfo snatchInfo) {
        // Rebuild order is description, web view, then footer strip; removing all views first also
        // detaches the reused web view so it can be added again.
        images.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The description block is added only when the commodity has non-empty text.
		if(snatchInfo.getCommodity().getDescrp() != null && !"".equals(snatchInfo.getCommodity().getDescrp())){
			TextView descView = new TextView(this);
			descView.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication
                    .getResIdScript("com_solralix_onesdk_app_theme_write_bg", "color")));
			int padding = Utils.dip2px(OneBabyApplication.app, 10);
			descView.setPadding(padding, padding, padding, padding);
			descView.setText(snatchInfo.getCommodity().getDescrp());
			images.addView(descView, params);
		}

        // A page head with a device-width, non-scalable viewport and a body margin of auto.
        StringBuilder sb = new StringBuilder("<html>" +
                "<head lang=\"zh-CN\"> <meta charset=\"UTF-8\" name=\"viewport\" content='width=device-width,user-scalable=no'><style type=\"text/css\">" +
                "\n\tbody{margin:auto;}\n</style></head>");
        // One web view is created for the life of the activity and reused on every refresh;
        // onDestroy destroys it.
        if (webView == null) {
            webView = new WebView(this);
            webView.setPadding(0, 0, 0, 0);
            webView.setClickable(false);
            webView.setInitialScale(100);
        }
        // Single-column layout with a wide viewport and overview mode, and zoom off, so each
        // picture fits the screen width.
        final WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
		// One img tag per picture id, each URL sized to the screen width, with a line break
		// between pictures but none after the last.
		for (int i = 0; i < mids.size(); i++) {
			String url = Utils.getRectWidthPicture(mids.get(i), OneBabyApplication.screenwidth, ".jpg");
			sb.append("<img src='"+url+"' />");
            if(i != mids.size()-1){
                sb.append("<br/>");
            }
		}
        sb.append("</html>");
        // Added with match-parent width and wrap-content height, after the optional description.
        images.addView(webView, params);
        webView.loadData(sb.toString(), "text/html", "charset=\"UTF-8\\");
        //加载图片结束 覆盖一个 view(商品详细界面底色) 避免webview 刚加载地方和本地界面显示错误
        View footView = new View(this);
        // A 10 dp strip in the list background colour, placed below the web view.
        footView.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_commodity_list_bg", "color")));
        AbsListView.LayoutParams ps = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(this, 10));
        footView.setLayoutParams(ps);
        images.addView(footView);
		// The footer counts are refreshed here, so they reach the server's numbers only on the
		// path where picture ids exist.
		fillDownVote(snatchInfo);
	}
	
	
	/**
	 * Screen width is known by the first focus, so this sizes the three show slots once, while
	 * imageWidth is still 0. For a 1080 px width each picture becomes 240 px square, with captions
	 * just as wide. layoutViews then runs again with the new sizes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (imageWidth == 0) {
			imageWidth = OneBabyApplication.screenwidth * 2 / 9;
			suns_iv1.getLayoutParams().width = imageWidth;
			suns_iv1.getLayoutParams().height = imageWidth;
			suns_tv1.getLayoutParams().width = imageWidth;
			suns_iv2.getLayoutParams().width = imageWidth;
			suns_iv2.getLayoutParams().height = imageWidth;
			suns_tv2.getLayoutParams().width = imageWidth;
			suns_iv3.getLayoutParams().width = imageWidth;
			suns_iv3.getLayoutParams().height = imageWidth;
			suns_tv3.getLayoutParams().width = imageWidth;
			layoutViews();
		}
		
	}

    /**
     * Created lazily by addImages and destroyed in onDestroy.
     */
    private WebView webView;
	/**
	 * Stops every countdown (the shared handler and each running row), empties the image
	 * container, destroys the web view, and clears the query object so late callbacks do not reuse
	 * it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (handler != null) {
            handler.stopCountDown();
        }
        // The cast holds because addRunSnatches adds nothing but GrabItemView rows to runs.
        if (runs!=null&&runs.getChildCount()>0) {
            for (int i = 0; i < runs.getChildCount(); i++) {
                GrabItemView item = (GrabItemView) runs.getChildAt(i);
                item.stopCountDown();
            }
        }
        if (images != null) {
            images.removeAllViews();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if(mAquery!=null){
			mAquery.clear();
			mAquery = null;
		}
	}

    /**
     * Posts the delayed result polls; runnables keeps each posted task so it can be removed by
     * identity.
     */
    Handler mUpdateSnatchHandler = new Handler();
    ArrayList<UpdateRunnable> runnables = new ArrayList<>();

    /**
     * Removes every queued poll while the activity is not in the foreground; loadData on resume
     * rebuilds the running rows with new countdowns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The list itself is not emptied, so removing a task that already ran or was already
        // removed has no effect.
        for (int i = 0; i< runnables.size(); i++) {
            mUpdateSnatchHandler.removeCallbacks(runnables.get(i));
        }
    }

    /**
     * 更新snatch 开奖情况并更新界面 如果没有开奖 10s 循环重试
     * @param grab
     * @param issue
     */
    private void updateIssueResult(final GrabItemView grab, final String issue){
        // Fetches one issue by id. Status 30 switches the row to its result layout and fills it.
        // Any other status removes all queued polls and queues one for this row 10 s later. A null
        // or non-200 response schedules nothing. Because every queued poll is removed first, at
        // most one poll is pending at a time: the one for the row that answered last.
        String url = "http://api.snatch.example/goodsissue/get.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(issue));
        url = Utils.buildURL(params, url);
        // Covers a countdown finishing after onDestroy has nulled the query object.
        if (mAquery == null) {
            mAquery = new AQuery(getWindow().getDecorView());
        }
        mAquery.ajax(url, SnatchInfoRequest.class, new AjaxCallback<SnatchInfoRequest>(){
            @Override
            public void callback(String url, SnatchInfoRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && object.getStatus() == 200) {
                    //已经开奖 修改界面
                    if (object.getSnatchInfo().getStatus() == 30) {
                        // The row must switch layout first, so that its result views exist before
                        // fillGrabResult writes to them.
                        grab.changeResultView(CommodityDetailActivity.this);
                        fillGrabResult(grab, object.getSnatchInfo());
                    }else{
                        for (int i = 0; i< runnables.size(); i++) {
                            mUpdateSnatchHandler.removeCallbacks(runnables.get(i));
                        }
                        UpdateRunnable runnable = new UpdateRunnable(grab, issue);
                        //还没有开奖 则 十秒之后再次请求
                        mUpdateSnatchHandler.postDelayed(runnable, 10*1000);
                        // Kept so that onPause and the next reply can remove it.
                        runnables.add(runnable);
                    }
                }
            }
        }, new SnatchInfoRequest(SnatchInfoRequest.REQUEST_VALUE_SNATCHINFO_DETIAL));
    }
    /**
     * Delayed task that repeats the result lookup for one row and issue; instances are compared by
     * identity when they are removed.
     */
    class UpdateRunnable implements Runnable {

        GrabItemView grab;
        String issue;
        UpdateRunnable(GrabItemView g,String i){
            grab = g;
            issue = i;
        }
        @Override
        public void run() {
            updateIssueResult(grab, issue);
        }
    }

    /**
     * Writes a drawn result into a countdown row's result views, following the same rules as
     * fillLastData. The nickname test checks for emptiness before null, and a null value fails the
     * second test, so both null and empty fall back to the masked mobile number.
     */
    private void fillGrabResult(GrabItemView grab, SnatchInfo info) {
        grab.getLastTitle().setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_issue_last_publish", "string")),
                info.getIssue()));
        String nameText = OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_lucy_user_name", "string"));
        if (!"".equals(info.getLuckyUser().getSnatchUserInfo().getNickName())
             && info.getLuckyUser().getSnatchUserInfo().getNickName() != null) {
            nameText = String.format(nameText, info.getLuckyUser().getSnatchUserInfo().getNickName());
        }else{
            nameText = String.format(nameText, Utils.getSpecialMobileNum(info.getLuckyUser().getSnatchUserInfo().getTelphoneNum()));
        }
        grab.getLastName().setText(nameText);
        String timeText = OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_publish_time", "string"));
        grab.getLastTime().setText(String.format(timeText, Utils.getBeforeTimeByDate(info.getRelKickTime())));
        String url = Utils.getCirclePicture(info.getLuckyUser().getSnatchUserInfo().getHeadface(),
                OneBabyApplication.screenwidth, 1, ".png");
        Picasso.with(OneBabyApplication.app).load(url)
                .placeholder(OneBabyApplication.getResIdScript
                        ("com_solralix_onesdk_default_head", "drawable")).into(grab.getLastIcon());
    }

    /**
     * Footer version of initCData: same strings and span offsets, but the progress is on a percent
     * scale. For example, 37 of 120 gives 37*100/120 = 30.
     */
    private void fillDownVote(SnatchInfo info){
        String hasVote = String.format(OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_has_been_involved", "string")),
                info.getCurrentPool());
        SpannableString hasSpan = new SpannableString(hasVote);
        hasSpan.setSpan(new ForegroundColorSpan(OneBabyApplication.resources
                .getColor(OneBabyApplication.getResIdScript
                        ("com_solralix_onesdk_app_theme_red", "color"))), 4,
                hasVote.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        downHas.setText(hasSpan);

        String  totalVote = String.format(OneBabyApplication.resources.getString(OneBabyApplication
                        .getResIdScript("com_solralix_onesdk_total_required", "string")),
                info.getTotalNum());
        SpannableString totalSpan = new SpannableString(totalVote);
        totalSpan.setSpan(new ForegroundColorSpan(OneBabyApplication.resources
                .getColor(OneBabyApplication.getResIdScript
                        ("com_solralix_onesdk_app_yellow_font", "color"))), 3,
                totalVote.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        downTotal.setText(totalSpan);
        // With a total of 0 the footer bar keeps its previous progress.
        if(info.getTotalNum()>0)
            downProgress.setProgress(info.getCurrentPool()*100/info.getTotalNum());
    }

    /**
     * Builds a new dialog on every call: a title, the joined count taken from luckNums.size(), and
     * a list a quarter of the screen high backed by the shared adapter.
     */
    public void showUserLuckNum() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(OneBabyApplication.getResIdScript
                ("com_solralix_onesdk_user_luck_num", "layout"), null);
        AQuery luckNumAqueary = new AQuery(view);
        int luckNumId = OneBabyApplication.getResIdScript("com_solralix_onesdk_user_luck_num", "id");

        luckNumAqueary.id(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_luck_user_title", "id"))
                .text(OneBabyApplication.resources.getString(
                        OneBabyApplication.getResIdScript
                                ("com_solralix_onesdk_snatch_my_snatch_num", "string")
                ));
        luckNumAqueary.id(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_snatch_join", "id")
        ).getTextView().setText(String.format(OneBabyApplication.resources.getString
                        (OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_jion", "string")),
                Integer.valueOf(luckNums.size())));
        ListView luckNumListView = luckNumAqueary.id(luckNumId).getListView();

        luckNumListView.getLayoutParams().height = OneBabyApplication.screenheight/4;
        luckNumListView.setAdapter(mLuckNumAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        String okStr = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ok", "string"));
        // The OK handler does nothing itself, because AlertDialog dismisses the dialog when its
        // button is pressed.
        builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * Blocks repeat taps on a view for 300 ms, so a double tap cannot start two screens or two
     * requests.
     */
    private void limitClickView(final View view){
        view.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 300);
    }
}
