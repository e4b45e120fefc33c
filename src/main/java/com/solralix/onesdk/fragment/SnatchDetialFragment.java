package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.CommodityDetailActivity;
import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.PopActivity;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.adapter.SnatchDetialUserAdapter;
import com.solralix.onesdk.db.SnatchOrderManager;
import com.solralix.onesdk.db.entity.SnatchOrderEntity;
import com.solralix.onesdk.entity.Commodity;
import com.solralix.onesdk.entity.CountDownTimer;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.entity.SnatchNum;
import com.solralix.onesdk.entity.SnatchUser;
import com.solralix.onesdk.entity.UserInfo;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.request.impl.SnatchInfoRequest;
import com.solralix.onesdk.request.impl.SnatchNumRequest;
import com.solralix.onesdk.request.impl.SnatchUserRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.sdk.utils.AnalyticUtils;
import com.solralix.views.LoadMoreView;
import com.solralix.views.RoundCornerProgressBar;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The annotation silences the lint rule about fragments with non-default constructors. When the
 * system re-creates this fragment it uses the empty constructor, so the constructor-supplied
 * bundle is absent then and setup depends on getArguments in onCreate or on the saved state read
 * in onCreateView.
 */
@SuppressLint("ValidFragment")
public class SnatchDetialFragment extends Fragment {

    /**
     * Root view cached across onCreateView calls. Inflation and setup run only while it is null,
     * so when the view is requested again, for example on returning from the pay fragment's
     * back-stack entry, the same hierarchy is returned and no data is fetched again.
     */
    private View view;
    private AQuery aQuery;

    /**
     * Holds one of the three REQUEST_TYPE constants, or 0 when the bundle lacks the key. It
     * selects the setup branch in detialIntentData, the title logic in putDataToHeadView and the
     * refresh path in ptrHandler.
     */
    private int requestType;

    /**
     * Source of the start-up data. The constructor sets it, onCreate replaces it with non-null
     * arguments, and onCreateView replaces it with non-null saved state; because they run in that
     * order, saved state takes precedence.
     */
    private Bundle bundle;

    public SnatchDetialFragment(Bundle bundle) {
        this.bundle = bundle;
    }

    public SnatchDetialFragment() {
    }

    /**
     * Values stored under SNATCH_DETIAL_REQUEST_TYPE. Detail mode brings a parcelled SnatchInfo,
     * pay mode brings only a round id string, and the special mode brings a parcel but shows only
     * the participant list.
     */
    public static final int REQUEST_TYPE_COMMODITY_DETIAL = 1;
    public static final int REQUEST_TYPE_PAY_ACTIVITY = 2;
    public static final int REQUEST_TYPE_COMMODITY_SPECIAL = 3;

    /**
     * Bundle keys shared with callers and with onSaveInstanceState; REQUEST_PAY_REQUESTID carries
     * the bare round id that pay mode and state restoration use.
     */
    public static final String SNATCH_DETIAL_REQUEST_TYPE = "request_type";
    public static final String REQUEST_SNATCH_INFO = "request_snatch_info";
    public static final String REQUEST_SNATCH_ISSUE = "santch_issue";
    public static final String REQUEST_PAY_REQUESTID = "commodity_request_id";

    private View headView;

    private ListView mListView;

    private TextView mStartSnatch;

    /**
     * Both start as empty objects, so code that reads them before any data arrives has an object
     * to call; detialIntentData and the fetch callbacks replace them.
     */
    private Commodity mCommodity = new Commodity();

    private SnatchInfo mSnatchInfo = new SnatchInfo();

    private PtrFrameLayout mListPtrFrame;

    private SnatchDetialUserAdapter userAdapter;
    /**
     * Rows of the participant list. Callbacks change it in place (clear on refresh, addAll per
     * page) and then notify userAdapter, so the list is never reassigned.
     */
    private ArrayList<SnatchUser> snatchUsers = new ArrayList<SnatchUser>();

    private LoadMoreView mFootView;

    private TextView mCommodityDesc;
    private ImageView mCommodityThume;

    private RelativeLayout commodityRootView;

    private TextView mSnatchPeriods;
    private ImageView headFace;
    /**
     * Header views that initHeadView assigns from whichever status layout it inflates. Only the
     * status-30 layout sets the nick, time, luck number, phone and luck-time views, so
     * putDataToHeadView touches them only in its status-30 branch; fields not set by the current
     * layout keep values from an earlier header.
     */
    private TextView snatchUserNick, snatchTime, snatchLuckNum, myLuckNum, snatchTel, snatchluckTime, mSnatchRecord;

    /**
     * Clock view from the status-15 and status-20 headers. Before the field is pointed at a new
     * clock for status 15, the old one is stopped, because after reassignment nothing else holds a
     * reference that could stop it.
     */
    private CountDownTimer countDown;
    private TextView countDownMisk;

    private RoundCornerProgressBar progressBar;
    private TextView currentPool, totalPool;
    private ImageView progressBarPromit;


    private TextView snatchStock;

    /**
     * Round id sent as the gsid or id parameter of every request. It comes from the SnatchInfo
     * parcel in detail and special modes or from a plain string in pay mode, and it is the only
     * data onSaveInstanceState keeps.
     */
    private String requestId;


    /**
     * Local store of per-user winning records, looked up by user id and round id in
     * requestSnatchPOP and written by getMyLuckSnatchinfo and getMyLuckList; the enSure flag on a
     * record tells whether the winning popup was already handled.
     */
    private SnatchOrderManager orderManager;

    /**
     * Current user's numbers for this round. numAdapter stores this same list object, so
     * requestSnatchNum refreshes it by clearing and adding rather than replacing it.
     */
    private ArrayList<SnatchNum> snatchNums = new ArrayList<SnatchNum>();

    private ImageView luckSign;


    /**
     * Hands the bundle to the constructor rather than to setArguments, so it lives only in a
     * field; after system re-creation, setup relies on getArguments or on the state saved in
     * onSaveInstanceState.
     */
    public static SnatchDetialFragment newInstance(Bundle bundle) {
        SnatchDetialFragment snatchDetailFragment = new SnatchDetialFragment(bundle);
        return snatchDetailFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments, when a caller set them, take precedence over the constructor bundle.
        if(getArguments() != null){
            bundle = getArguments();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Makes sure the application object is initialised before any getResIdScript or resources
        // lookup below; every id, layout and string in this class is resolved by name through it.
        if(OneBabyApplication.app == null){
            OneBabyApplication.onCreate(getActivity().getApplication(),null);
        }
        if (view == null) {
            // The layout is inflated without a parent and returned as the fragment's view. Every
            // id lookup below goes through aQuery bound to this root.
            view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_activity_snatch_detial", "layout"), null);
            aQuery = new AQuery(view);
            orderManager = SnatchOrderManager.getInstance(OneBabyApplication.app);
            mListPtrFrame = (PtrFrameLayout) aQuery
                    .id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_join_ptrlayout", "id"))
                    .getView();
            // The pull handler is attached before any data loads, so a pull during the first fetch
            // already goes through ptrHandler.
            mListPtrFrame.setPtrHandler(ptrHandler);

            mListView = aQuery
                    .id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_join_user_list", "id"))
                    .getListView();

            mStartSnatch = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch", "id")).getTextView();
            userAdapter = new SnatchDetialUserAdapter(getActivity(), snatchUsers);
            // Created before detialIntentData, because the number request started from
            // putDataToHeadView notifies it in its callback and shwoUserLuckNum sets it on the
            // dialog list.
            numAdapter = new UserLuckNumAdapter(snatchNums);

            // Saved state replaces the bundle. Since onSaveInstanceState always writes the pay
            // type and the request id, a restored fragment runs the pay-mode path and fetches the
            // round by id instead of reading a parcel.
            if(savedInstanceState != null){
                bundle = savedInstanceState;
            }
            detialIntentData();
        }
        return view;
    }

    public void detialIntentData(){
        // Detail mode builds and fills the header at once from the parcel. Pay mode only records
        // the id and waits for the server reply. Special mode hides the bottom bar and loads only
        // the participant list. Without any bundle, requestType stays 0, so only the default title
        // is set and nothing is fetched.
        if(bundle != null){
            requestType = bundle.getInt(SNATCH_DETIAL_REQUEST_TYPE,0);
            if (requestType == REQUEST_TYPE_COMMODITY_DETIAL) {
                mSnatchInfo = bundle.getParcelable(REQUEST_SNATCH_INFO);
                if (mSnatchInfo != null) {
                    mCommodity = mSnatchInfo.getCommodity();
                    requestId = mSnatchInfo.getSnatchId();
                    initHeadView();
                    putDataToHeadView();
                }

                // The issue must be a numeric string, since Integer.parseInt throws
                // NumberFormatException otherwise. The title joins two resource strings around the
                // number as formatted by Utils.getDecimaData4.
                if (mSnatchInfo != null && mSnatchInfo.getIssue() != null) {
                    aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id"))
                            .visibility(View.VISIBLE)
                            .text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_news_periods", "string"))
                                    + Utils.getDecimaData4(Integer.parseInt(mSnatchInfo.getIssue()))
                                    + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string")));
                } else {
                    aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_baby_title", "string")));
                }
            } else if (requestType == REQUEST_TYPE_PAY_ACTIVITY) {
                // No header is built here; the fetch callback in getSnatchDataFromServer calls
                // initHeadView when the fetched status differs from the status of the current
                // object, and then fills the header.
                requestId = bundle.getString(REQUEST_PAY_REQUESTID);
            } else if(requestType == REQUEST_TYPE_COMMODITY_SPECIAL){
                // This branch expects the parcel to be present, because getSnatchId is called on
                // it without a null check.
                mSnatchInfo = bundle.getParcelable(REQUEST_SNATCH_INFO);
                requestId = mSnatchInfo.getSnatchId();
                initCommoditySpecialView();
            }
        }else {
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_baby_title", "string")));
        }
        // Round data and bottom-button state are requested separately, and their replies may
        // arrive in either order; special mode loads its list inside initCommoditySpecialView
        // instead.
        if (requestType == REQUEST_TYPE_COMMODITY_DETIAL || requestType == REQUEST_TYPE_PAY_ACTIVITY) {
            if(NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
                getSnatchDataFromServer(-1,false);
                getStartSnatch(-1);
            }else {
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void goToRuleWeb(String gsid) {
        // Opens UserActivity to show the round's rule page in a web fragment. The page address is
        // built by appending the given gsid, the title resource depends on whether the status is
        // 30, and the fragment name and inner bundle travel as intent extras.
        Intent intent = new Intent(getActivity(), UserActivity.class);
        Bundle bundle = new Bundle();
        String regular = "http://www.lotterymall.example/goodsissue/rule.html?gsid=" + gsid;
        bundle.putString(WebFragment.GOTOURL, regular);
        if (mSnatchInfo.getStatus() == 30) {
            bundle.putString(WebFragment.TITLE, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_santch_rule_detial", "string")));
        } else {
            bundle.putString(WebFragment.TITLE, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_publish_rule", "string")));
        }
        intent.putExtra("fragment_name", "web_fragment");
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    public void initHeadView(){

        // Removing the previous header first keeps repeated calls, such as after a status change
        // on refresh, from stacking headers in the list.
        mListView.removeHeaderView(headView);
        // For any status other than 10, 15, 20 or 30 no layout is inflated, so the header object
        // from the previous call is added back below.
        if(mSnatchInfo.getStatus() == 30){
            headView = LayoutInflater.from(getActivity()).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_detail_publish", "layout"), null);
            AQuery publishAquery = new AQuery(headView);
            headFace = publishAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_user_head", "id")).getImageView();
            snatchUserNick = publishAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_user_nick", "id")).getTextView();
            snatchTime = publishAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_time", "id")).getTextView();
            snatchLuckNum = publishAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_pool", "id")).getTextView();
            myLuckNum = publishAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_snatch_num", "id")).getTextView();
            snatchTel = publishAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_user_tel", "id")).getTextView();
            snatchluckTime = publishAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_luck_time", "id")).getTextView();
            mSnatchRecord = publishAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_join_list", "id")).getTextView();

            // The status-30 header needs a lucky user with user info. The avatar URL is sized to a
            // third of the screen width and loaded through Picasso with the shared circle
            // transform and a default-head placeholder.
            UserInfo userinfo = mSnatchInfo.getLuckyUser().getSnatchUserInfo();
            String headUrl = Utils.getRectWidthPicture(userinfo.getHeadface(), OneBabyApplication.screenwidth / 3, ".jpg");
            Picasso.with(OneBabyApplication.app)
                    .load(headUrl)
                    .placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable"))
                    .transform(OneBabyApplication.mCircleTransformation)
                    .into(headFace);
        }else if(mSnatchInfo.getStatus() == 15){
            headView = LayoutInflater.from(getActivity()).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_detial_count_down", "layout"), null);
            AQuery countDownAquery = new AQuery(headView);
            // Hides a divider line in the count-down layout for status 15 only; status 20 inflates
            // the same layout but leaves that line as the layout defines it.
            countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_detial_head_line", "id")).visibility(View.INVISIBLE);
            if(countDown != null){
                countDown.stopColock();
                countDown = null;
            }
            countDown = (CountDownTimer) countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_count_down", "id")).getView();
            countDownMisk = countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_count_down_misk", "id")).getTextView();
            myLuckNum = countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_snatch_num", "id")).getTextView();
            mSnatchRecord = countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_join_list", "id")).getTextView();
        }else if(mSnatchInfo.getStatus() == 20){
            headView = LayoutInflater.from(getActivity()).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_detial_count_down", "layout"), null);
            AQuery countDownAquery = new AQuery(headView);
            countDownMisk = countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_count_down_misk", "id")).getTextView();
            countDown = (CountDownTimer) countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_count_down", "id")).getView();
            myLuckNum = countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_snatch_num", "id")).getTextView();
            mSnatchRecord = countDownAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_join_list", "id")).getTextView();
            // Status 20 uses the count-down layout without a clock: the text view replaces the
            // clock, and putDataToHeadView sets its text.
            countDownMisk.setVisibility(View.VISIBLE);
            countDown.setVisibility(View.GONE);
        }else if(mSnatchInfo.getStatus() == 10){
            headView = LayoutInflater.from(getActivity()).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_detial_progress", "layout"), null);
            AQuery snatchProgressAquery = new AQuery(headView);
            progressBar = (RoundCornerProgressBar) snatchProgressAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_progressbar", "id")).getView();
            totalPool = snatchProgressAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_total_pool", "id")).getTextView();
            currentPool = snatchProgressAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_current_person", "id")).getTextView();
            progressBarPromit = snatchProgressAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_progressbar_promit", "id")).getImageView();
            snatchStock = snatchProgressAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_surplus_pool", "id")).getTextView();
            myLuckNum = snatchProgressAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_snatch_num", "id")).getTextView();
            mSnatchRecord = snatchProgressAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_join_list", "id")).getTextView();
        }

        // The participant-record link goes to clickListener, which adds the header back if none is
        // present and loads the first page when the list is empty.
        if(mSnatchRecord != null){
            mSnatchRecord.setOnClickListener(clickListener);
        }

        // Views present in every status layout (thumbnail, description, period and luck icon) are
        // looked up after the status-specific ones, through a new AQuery bound to the chosen
        // header.
        AQuery headAQuery = new AQuery(headView);
        mCommodityThume = headAQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_thumb", "id")).getImageView();
        mCommodityDesc = headAQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_desc", "id")).getTextView();
        mSnatchPeriods = headAQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "id")).getTextView();
        luckSign = headAQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_icon", "id")).getImageView();
        // Each call creates a new footer and adds it to the list; it starts hidden, and the scroll
        // listener shows it when the last row is reached.
        mFootView = new LoadMoreView(OneBabyApplication.app);
        if(mSnatchInfo.getSnatchType() == 0){
            mListView.addHeaderView(headView);
        }else{
            mListView.addHeaderView(headView);
        }
        mListView.addFooterView(mFootView);
        mFootView.setVisibility(View.GONE);
        mListView.setOnScrollListener(scrollListener);
        // The adapter is set after the header and footer are added, and the same userAdapter
        // instance is used each time this runs.
        mListView.setAdapter(userAdapter);

        commodityRootView = (RelativeLayout) headView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_rootview", "id"));
        // Clicking the commodity area opens the commodity detail activity, but only while isEnough
        // is true.
        commodityRootView.setOnClickListener(clickListener);
    }

    public void putDataToHeadView(){
        // In pay mode the title is set here, because detialIntentData had no issue number to use
        // when that mode started.
        if(requestType == REQUEST_TYPE_PAY_ACTIVITY){
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id"))
                    .visibility(View.VISIBLE)
                    .text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_news_periods", "string"))
                            + Utils.getDecimaData4(Integer.parseInt(mSnatchInfo.getIssue()))
                            + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string")));
        }

        // The bottom bar is styled from isEnough before any branch below picks the button text.
        setStarSnatch(isEnough);
        if(mSnatchInfo.getStatus() == 30) {
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id"))
                    .visibility(View.GONE);
            UserInfo userinfo = mSnatchInfo.getLuckyUser().getSnatchUserInfo();

            String headUrl = Utils.getRectWidthPicture(userinfo.getHeadface(),
                    OneBabyApplication.screenwidth / 3, ".jpg");

            Picasso.with(OneBabyApplication.app)
                    .load(headUrl)
                    .placeholder(
                            OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head",
                                    "drawable")).transform(OneBabyApplication.mCircleTransformation)
                    .into(headFace);

            // The nickname is used when non-empty; otherwise the winner's phone number, passed
            // through Utils.getSpecialMobileNum, follows the same label.
            if (userinfo.getNickName() != null && userinfo.getNickName().toString().length() > 0) {
                snatchUserNick.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_luck_user", "string"))
                        + userinfo.getNickName());
            } else {
                snatchUserNick.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_luck_user", "string"))
                        + Utils.getSpecialMobileNum(userinfo.getTelphoneNum()));
            }

            snatchTime.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_join_pool", "string"))
                    + mSnatchInfo.getLuckyUser().getBetPool() + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_join_snatch_unit", "string")));
            snatchLuckNum.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_luck_num", "string"))
                    + mSnatchInfo.getLuckyUser().getSnatchLuckyNum());

            // The button text is filled only while it is empty, so a text already set by
            // getStartSnatch's reply is kept. The next period is the current issue plus one; for
            // issue "12" the number 13 is formatted by Utils.getDecimaData4.
            if (mStartSnatch != null && mStartSnatch.getText().toString().length() <= 0) {
                if (isEnough) {
                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_new_periods", "string"))
                            + Utils.getDecimaData4(Integer.parseInt(mSnatchInfo.getIssue()) + 1)
                            + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string"))
                            + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods_proceed", "string")));
                } else {
                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_steal", "string")));
                }
            }

            snatchTel.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_win_user_tel", "string"))
                    + Utils.getSpecialMobileNum(mSnatchInfo.getLuckyUser()
                    .getSnatchUserInfo().getTelphoneNum()));

            snatchluckTime.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_win_snatch_time", "string"))
                    + Utils.getFormatSTime(mSnatchInfo.getRelKickTime()));

            // Run after the winner is shown; it acts only when the logged-in user is this round's
            // winner.
            requestSnatchPOP();
        }else if(mSnatchInfo.getStatus() == 15){
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id"))
                    .visibility(View.GONE);
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_action_view", "id")).visibility
                    (View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript
                    ("com_solralix_onesdk_santch_rule_detial", "string")))
                    .textColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript
                            ("com_solralix_onesdk_app_theme_write_bg", "color")))
                    .clicked(clickListener);
            // A positive snatch time is handed to the clock as its end time. A value of zero or
            // less skips the clock and shows the waiting text at once.
            if(mSnatchInfo.getSnatchTime() > 0){
                countDown.setEndTime(mSnatchInfo.getSnatchTime());
                countDown.startClock(new CountDownTimer.ClockListener() {

                    @Override
                    public void timeEnd(String snatchId) {
                        countDown.stopColock();
                        // When the clock ends, the round is fetched again with refresh set, so the
                        // participant list is replaced rather than appended; the clock is hidden
                        // and the waiting text shown.
                        getSnatchDataFromServer(-1,true);
                        countDown.setVisibility(View.GONE);
                        countDownMisk.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_wait_sscai", "string")));
                        countDownMisk.setVisibility(View.VISIBLE);
                    }
                });
            }else{
                countDownMisk.setVisibility(View.VISIBLE);
                countDown.setVisibility(View.GONE);
                countDownMisk.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_wait_sscai", "string")));
            }
            if (mStartSnatch != null && mStartSnatch.getText().toString().length() <= 0) {
                if (isEnough) {
                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_new_periods", "string"))
                            + Utils.getDecimaData4(Integer.parseInt(mSnatchInfo.getIssue()) + 1)
                            + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string"))
                            + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods_proceed", "string")));
                } else {
                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_steal", "string")));
                }
            }

        }else if(mSnatchInfo.getStatus() == 20){
            countDownMisk.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_wait_sscai", "string")));
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id"))
                    .visibility(View.GONE);
            if (mStartSnatch != null && mStartSnatch.getText().toString().length() <= 0) {
                if (isEnough) {
                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_new_periods", "string"))
                            + Utils.getDecimaData4(Integer.parseInt(mSnatchInfo.getIssue()) + 1)
                            + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string"))
                            + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods_proceed", "string")));
                } else {
                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_steal", "string")));
                }
            }
        }else if(mSnatchInfo.getStatus() == 10){
            // The cast to float avoids integer division. For 25 joined out of 100 the ratio is
            // 0.25, which becomes a progress of 25. A total of zero makes the division infinite or
            // NaN, and BigDecimal's double constructor rejects both with NumberFormatException.
            BigDecimal bg = new BigDecimal((float) mSnatchInfo.getCurrentPool()/mSnatchInfo.getTotalNum());
            bg.setScale(1,BigDecimal.ROUND_HALF_UP);

            progressBar.setProgress((int) (Float.parseFloat(bg.toString())*100f));

            // The resource string must hold a format specifier for the joined count;
            // Utils.getRegionColorString receives the full text, the number as text and the theme
            // red color.
            String joinUserStr = String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_has_been_involved", "string")), mSnatchInfo.getCurrentPool());
            currentPool.setText(Utils.getRegionColorString(joinUserStr,String.valueOf(mSnatchInfo.getCurrentPool()), OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));

            String currentPoolStr = String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_total_required", "string")), mSnatchInfo.getTotalNum());
            totalPool.setText(Utils.getRegionColorString(currentPoolStr,String.valueOf(mSnatchInfo.getTotalNum()), OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));

            // Both participation branches set the same button text and differ only in whether the
            // bottom-bar "my numbers" view is shown.
            if (isEnough) {
                if(mSnatchInfo.isParticipation()){
                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_add_to_snatch", "string")));
                    aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id"))
                            .visibility(View.VISIBLE);
                }else{
                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_add_to_snatch", "string")));
                    aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id"))
                            .visibility(View.GONE);
                }
            } else {
                mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_steal", "string")));
            }

            snatchStock.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_stock", "string"))+mSnatchInfo.getStock()
                    +OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_stock_unid", "string")));

            // The moving pointer is shown only for progress strictly between 0 and 100; at exactly
            // 0 its visibility is left as it was.
            if (progressBar.getProgress() < 100 && progressBar.getProgress() > 0) {
                progressBarPromit.setVisibility(View.VISIBLE);
                progressPromit(Float.parseFloat(bg.toString()));
            } else if(progressBar.getProgress() >= 100){
                progressBarPromit.setVisibility(View.GONE);
            }

        }

        // The action view is shown for every status; its text depends on whether the status is 30,
        // and a click goes to goToRuleWeb through clickListener.
        if(mSnatchInfo.getStatus() == 30){
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_action_view", "id")).visibility(View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_santch_rule_detial", "string"))).clicked(clickListener);
        }else{
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_action_view", "id")).visibility(View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_publish_rule", "string"))).clicked(clickListener);
        }

        // The user's numbers are fetched and the "my numbers" link is enabled only when the round
        // says the user participates.
        if(mSnatchInfo.isParticipation()){
            myLuckNum.setVisibility(View.VISIBLE);
            requestSnatchNum(-1);
            myLuckNum.setOnClickListener(clickListener);
        }else{
            myLuckNum.setVisibility(View.GONE);
        }

        // Unlike the title, this period text shows the issue string as received, without
        // Utils.getDecimaData4.
        mSnatchPeriods.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_news_periods", "string"))
                + mSnatchInfo.getIssue() + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string")));
        // The commodity picture is loaded at a third of the screen width through
        // Utils.getRectWidthPicture, with a default icon as placeholder.
        String url = Utils.getRectWidthPicture(mCommodity.getMid(), OneBabyApplication.screenwidth / 3, ".jpg");
        Picasso.with(OneBabyApplication.app)
                .load(url)
                .placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head_icon", "drawable"))
                .into(mCommodityThume);

        mCommodityDesc.setText(mCommodity.getLongName());
        mStartSnatch.setOnClickListener(clickListener);

        // The luck icon is made visible only for snatch type 1 and only when the current header
        // has that view.
        if(mSnatchInfo.getSnatchType() == 1 && luckSign != null){
            luckSign.setVisibility(View.VISIBLE);
        }else{
            luckSign.setVisibility(View.INVISIBLE);
        }

        // The bottom-bar "my numbers" view opens the same dialog as the header link.
        if(mSnatchInfo != null && mSnatchInfo.isParticipation()){
            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id"))
                    .clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shwoUserLuckNum();
                        }
                    });
        }
    }

    public void requestSnatchNum(int requestValue){
        // Nothing is requested unless the device is online and isLogin is non-zero; offline shows
        // a toast, logged-out returns silently.
        if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
        }else if(OneBabyApplication.user.isLogin != 0){
            String url = "http://api.lotterymall.example/v/goodsissue/mynumbers.json";
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("gsid", mSnatchInfo.getSnatchId());
            params.put("uid",OneBabyApplication.user.getUid());
            params.put("token", OneBabyApplication.user.getToken());
            url = Utils.buildURL(params, url);
            // On a 200 reply with at least one number, the shared list is replaced in place and
            // numAdapter is notified; an empty list keeps the old numbers, and any other reply
            // shows a failure toast.
            aQuery.ajax(url, SnatchNumRequest.class, requestValue, new AjaxCallback<SnatchNumRequest>() {
                @Override
                public void callback(String url, SnatchNumRequest request, com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                    super.callback(url, request, status);
                    if(request != null && request.getStatus() == 200){
                        if(request.getSnatchNums().size() > 0){
                            if(snatchNums.size() > 0){
                                snatchNums.clear();
                            }
                            snatchNums.addAll(request.getSnatchNums());
                            if(numAdapter != null){
                                numAdapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_santch_getsantch_num_fail", "string")), Toast.LENGTH_SHORT).show();
                    }
                }
            },new SnatchNumRequest());
        }
    }

    /**
     * 竞拍弹窗方法
     */
    public void requestSnatchPOP() {
        // Acts only for a logged-in winner. A local record with enSure 0 triggers a fetch of the
        // winning details; a record with any other value does nothing. With no record, the win
        // list is fetched, stored, and getMyLuckSnatchinfo runs for the entry that matches this
        // round.
        if (OneBabyApplication.user.isLogin == 1
                && mSnatchInfo.getLuckyUser().getSnatchUserInfo().getUid()
                .equals(OneBabyApplication.user.getUid())) {
            SnatchOrderEntity entity = orderManager.getSnatchOrder(OneBabyApplication.user.getUid(), mSnatchInfo.getSnatchId());
            if (entity != null) {
                if (entity.getEnSure() == 0) {
                    getMyLuckSnatchinfo(-1);
                }
            } else {
                getMyLuckList(-1);
            }
        }
    }

    public void progressPromit(float progress){
        // The target x is the bar width (screen width minus 26dp) times the ratio, minus 11dp.
        // Assuming dip2px gives 78px and 33px on a 1080px screen, a ratio of 0.5 gives 1002 × 0.5
        // − 33 = 468px.
        float tranX = (OneBabyApplication.screenwidth - Utils.dip2px(OneBabyApplication.app,26)) * progress
                - (Utils.dip2px(OneBabyApplication.app,11));

        TranslateAnimation animation = new TranslateAnimation(0, tranX, 0, 0);
        animation.setDuration(1700);
        // With a repeat count of 0 the animation runs once, so the reverse mode never applies;
        // fill-after keeps the pointer at its end position.
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setFillAfter(true);
        progressBarPromit.startAnimation(animation);
    }

    /**
     * Shared by every clickable view on this screen; it resolves resource ids by name on each
     * click and compares them with the clicked view's id to pick the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_action_view", "id")){
                //夺宝详情_开奖详情
                AnalyticUtils.dplusTrack("夺宝详情_开奖详情", null);
                goToRuleWeb(mSnatchInfo.getSnatchId());
            }else if(v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch", "id")){
                // The start button does nothing while isEnough is false.
                if(isEnough){
                    //夺宝详情_夺宝按钮
                    AnalyticUtils.dplusTrack("夺宝详情_夺宝按钮", null);
                    // For status 10 the pay flow starts, unless the commodity's goods status is 15
                    // or 20; then a prompt with a fixed message for each case is shown and the
                    // method returns. Other statuses open the commodity detail activity.
                    if(mSnatchInfo.getStatus() == 10){
                        if(mSnatchInfo != null && (mSnatchInfo.getCommodity().getGoodsStatus() == 15 || mSnatchInfo.getCommodity().getGoodsStatus() == 20)){
                            String message = "";
                            if (mSnatchInfo.getCommodity().getGoodsStatus() == 15) {
                                message = "您购买的商品已售罄";
                            } else if (mSnatchInfo.getCommodity().getGoodsStatus() == 20) {
                                message = "您购买的商品已下架";
                            }
                            DialogMag.buildEnsureDialog(getActivity(), OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_prompt", "string")), message, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                            ).show();

                            return;
                        }

                        // The pay fragment gets the round as a parcel, replaces the container and
                        // is put on the back stack. commitAllowingStateLoss lets the commit go
                        // through even after the activity saved its state, at the cost of losing
                        // it if that state is restored.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(PayFragment.SNATCH_COMMODITY, mSnatchInfo);
                        PayFragment payFragment = new PayFragment();
                        payFragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id"), payFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                    }else{
                        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                        intent.putExtra("snatch", mSnatchInfo);
                        startActivity(intent);
                    }
                }
            }else if(v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_rootview", "id")){
                if(isEnough){
                    //夺宝详情_头部商品
                    AnalyticUtils.dplusTrack("夺宝详情_头部商品", null);
                    Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                    intent.putExtra("snatch", mSnatchInfo);
                    startActivity(intent);
                }
            }else if(v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_my_snatch_num", "id")){
                shwoUserLuckNum();
            }else if(v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_user_join_list", "id")){
                // Adds the header back only when the list has none, and loads participants only
                // when the list is still empty, so repeated taps do not duplicate rows.
                if(mListView.getHeaderViewsCount() == 0){
                    mListView.addHeaderView(headView);
                }
                if(snatchUsers.size() <= 0){
                    getSnatchUserList(-1, false);
                }
            }
        }
    };

    /**
     * One-based page number sent as pageno; reset to 1 on refresh and incremented by the scroll
     * listener before it loads the next page.
     */
    private int pageNum = 1;
    /**
     * Cleared after a page with fewer than 10 users and set again after a full page or a refresh;
     * while false, scrolling to the end loads nothing.
     */
    private boolean isScroll = true;
    /**
     * Starts true, and only the 403 case in getStartSnatch changes it, setting it to false. It
     * gates the start button, the commodity click and the bottom-bar style.
     */
    private boolean isEnough = true;

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,  View header) {
            // A pull is accepted only when the library's default check says the content can be
            // pulled down.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            if(NetUtil.getInstance(getActivity()).checkNetwork()){
                // Paging is reset before loading, so the reloaded list starts at page 1 and
                // further loading is allowed again.
                pageNum = 1;
                isScroll = true;
                if(requestType == REQUEST_TYPE_COMMODITY_SPECIAL){
                    getSnatchUserList(-1,true);
                }else {
                    // The running status-15 clock is stopped before the refetch, which may rebuild
                    // the header and start a new clock. The refresh indicator is closed in
                    // getSnatchUserList's callback, which the refetch reaches on a 200 reply.
                    if(mSnatchInfo.getStatus() == 15 && countDown != null){
                        countDown.stopColock();
                    }
                    getSnatchDataFromServer(-1,true);
                }
                getStartSnatch(-1);
            }else {
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
            }
        }

    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int lastItem = view.getLastVisiblePosition();
            // State 0 is the idle scroll state. The last position counts header and footer rows
            // too, so with one header, 10 users and a footer the adapter has 12 items and the
            // check fires at position 11.
            if (scrollState == 0 && lastItem == view.getAdapter().getCount() - 1) {
                if(NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
                    if(isScroll){
                        mFootView.setVisibility(View.VISIBLE);
                        mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
                        mFootView.showProgressBar();
                        // The page counter is increased before the request because
                        // getSnatchUserList reads pageNum when it builds the URL.
                        pageNum = pageNum + 1;
                        getSnatchUserList(-1, false);
                    }
                }else {
                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.app.getResources().getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_expect", "string")));
                    mFootView.hideProgressBar();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    public void getSnatchDataFromServer(int requestValue,final boolean isRefersh){
        // Logged-in users query an endpoint that takes uid, token and gsid; others query a public
        // endpoint with id only. A non-200 reply changes nothing and shows no message.
        if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
        }else{
            String url;
            HashMap<String,String> params = new HashMap<String,String>();
            if(OneBabyApplication.user.isLogin == 1){
                url = "http://api.lotterymall.example/v/goodsissue/ismylucky.json";
                params.put("uid", OneBabyApplication.user.getUid());
                params.put("token", OneBabyApplication.user.getToken());
                params.put("gsid", requestId);
            }else{
                url = "http://api.lotterymall.example/goodsissue/get.json";
                params.put("id",requestId);
            }
            url = Utils.buildURL(params,url);
            aQuery.ajax(url, SnatchInfoRequest.class, requestValue, new AjaxCallback<SnatchInfoRequest>(){
                @Override
                public void callback(String url, SnatchInfoRequest request, com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                    super.callback(url, request, status);
                    if(request != null && request.getStatus() == 200){
                        boolean isInitHeadView = false;
                        // The status is compared before mSnatchInfo is replaced, because after
                        // replacement both sides would be the same object; a change rebuilds the
                        // header for the new layout.
                        if(mSnatchInfo.getStatus() != request.getSnatchInfo().getStatus()){
                            isInitHeadView = true;
                        }
                        mSnatchInfo = request.getSnatchInfo();
                        mCommodity = mSnatchInfo.getCommodity();
                        if(isInitHeadView){
                            initHeadView();
                        }
                        putDataToHeadView();
                        // The participant list is loaded only after a successful round fetch,
                        // using the refresh flag the caller passed.
                        getSnatchUserList(-1, isRefersh);
                    }
                }
            },new SnatchInfoRequest(SnatchInfoRequest.REQUEST_VALUE_SNATCHINFO_DETIAL));
        }
    }

    public void getMyLuckSnatchinfo(int requestValue){
        // Requires network and a non-zero login flag. It fetches the round through the winner
        // endpoint and, if the returned winner is the current user, records the win locally with
        // enSure 1 so requestSnatchPOP will not fetch it again.
        if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
            return;
        }
        if(OneBabyApplication.user.isLogin == 0){
            return;
        }
        HashMap<String,String> params = new HashMap<String,String>();
        String url = "http://api.lotterymall.example/v/goodsissue/ismylucky.json";
        params.put("uid", OneBabyApplication.user.getUid());
        params.put("token", OneBabyApplication.user.getToken());
        params.put("gsid", requestId);
        url = Utils.buildURL(params, url);
        aQuery.ajax(url, SnatchInfoRequest.class, requestValue, new AjaxCallback<SnatchInfoRequest>(){
            @Override
            public void callback(String url, SnatchInfoRequest request, com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                super.callback(url, request, status);
                if(request != null && request.getStatus() == 200){
                    OrderInfo orderInfo = request.getOrderInfo();
                    // This local shadows the field, so the reply here never changes the data shown
                    // on screen.
                    SnatchInfo mSnatchInfo = request.getSnatchInfo();

                    if(OneBabyApplication.user.isLogin == 1 && mSnatchInfo.getLuckyUser().getSnatchUserInfo().getUid().equals(OneBabyApplication.user.getUid())){
                        Intent intent = new Intent(getActivity(), PopActivity.class);
                        intent.putExtra("pop_type", 1);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("snatch_commodity", mSnatchInfo);
                        SnatchOrderEntity entity = new SnatchOrderEntity();
                        entity.setUid(OneBabyApplication.user.getUid());
                        entity.setSnatchId(requestId);
                        entity.setEnSure(1);
                        entity.setSnatchTime(mSnatchInfo.getRelKickTime());
                        // For virtual type other than 1 the record is stored first and the popup
                        // opens only when the order info has status 100; for virtual type 1 the
                        // popup always opens. Both branches store the record before that check.
                        if(mSnatchInfo.getCommodity().getVirtualType() != 1){
                            entity.setCommodityType(0);
                            orderManager.insertIntoTable(entity,OneBabyApplication.user.getUid());
                            if(orderInfo != null && orderInfo.getStatus() == 100){
                                bundle.putParcelable("order_info", orderInfo);
                                intent.putExtra("pop_bundle", bundle);
                                startActivity(intent);
                            }
                        }else{
                            entity.setCommodityType(1);
                            orderManager.insertIntoTable(entity,OneBabyApplication.user.getUid());
                            intent.putExtra("pop_bundle", bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        },new SnatchInfoRequest(SnatchInfoRequest.REQUEST_VALUE_SNATCHINFO_ONEBABY));
    }

    public void initCommoditySpecialView(){
        // Special mode hides the bottom line and bar, adds no header, attaches a new footer, the
        // scroll listener and the adapter, then loads the first page.
        aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_line", "id")).visibility(View.GONE);
        aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_snatch_new_layout", "id")).visibility(View.GONE);

        aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_all_join_order", "string")));
        mFootView = new LoadMoreView(OneBabyApplication.app);
        mFootView.setVisibility(View.GONE);
        mListView.addFooterView(mFootView);
        mListView.setOnScrollListener(scrollListener);
        mListView.setAdapter(userAdapter);
        getSnatchUserList(-1,false);
    }

    public void getStartSnatch(int requestValue){
        // Status 10 needs no request: the button shows the user's vote amount when isEnough is
        // true, else the sold-out text.
        if(mSnatchInfo.getStatus() == 10){
            setStarSnatch(isEnough);
            if(isEnough){
                String goAndHas = String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_add_to_snatch_and_my_vote", "string")), mSnatchInfo.getMyVoteAmount());
                SpannableString hasSpan = new SpannableString(goAndHas);
                // The smaller size applies from index 4 to the end of the formatted text, so that
                // text must have at least four characters or setSpan throws
                // IndexOutOfBoundsException.
                hasSpan.setSpan(new RelativeSizeSpan(0.6f), 4, goAndHas.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mStartSnatch.setText(hasSpan);
            }else {
                mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_steal", "string")));
            }
        }else{
            if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
                setStarSnatch(isEnough);
                // Offline fallback: with a known issue the button offers the next period, issue
                // plus one; without one it offers joining, and the "my numbers" view follows the
                // participation flag.
                if(mSnatchInfo != null && mSnatchInfo.getIssue() != null && mSnatchInfo.getIssue().length() > 0){
                    aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id")).visibility(View.GONE);
                    if(isEnough){
                        mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_new_periods", "string"))
                                + Utils.getDecimaData4((Integer.parseInt(mSnatchInfo.getIssue()) + 1))
                                + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string"))
                                + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods_proceed", "string")));
                    }else{
                        mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_steal", "string")));
                    }
                }else{
                    if(isEnough){
                        mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_add_to_snatch", "string")));
                        if(mSnatchInfo.isParticipation()){
                            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id")).visibility(View.VISIBLE);
                        }else{
                            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id")).visibility(View.GONE);
                        }
                    }else {
                        mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_steal", "string")));
                    }
                }
                return;
            }else{
                String url = "http://api.lotterymall.example/goodsissue/text.json";
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("gsid", requestId);
                url = Utils.buildURL(params, url);
                // This request object only runs the common parse, since the reply is read only for
                // its status and, for 402, its available JSON object.
                BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {
                    @Override
                    public void parse(JSONObject json) {
                        parseBaseConstructure(json);
                    }
                };
                aQuery.ajax(url, BaseJsonRequest.class, requestValue, new AjaxCallback<BaseJsonRequest>() {
                    @Override
                    public void callback(String url, BaseJsonRequest request, com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                        super.callback(url, request, status);
                        if (request != null) {
                            switch (request.getStatus()) {
                                case 401:
                                    // Status 401 offers joining the current round, and the "my
                                    // numbers" view follows the participation flag.
                                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_add_to_snatch", "string")));
                                    if(mSnatchInfo.isParticipation()){
                                        aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id")).visibility(View.VISIBLE);
                                    }else{
                                        aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id")).visibility(View.GONE);
                                    }
                                    break;
                                case 403:
                                    // Status 403 shows the sold-out text, sets stock to 0 and
                                    // clears isEnough, which from then on blocks the start button
                                    // and the commodity click.
                                    mStartSnatch.setText("");
                                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_steal", "string")));
                                    aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id")).visibility(View.GONE);
                                    mSnatchInfo.setStock(0);
                                    isEnough = false;
                                    break;
                                case 402:
                                    JSONObject issueJsonObject;
                                    String issue = "";
                                    issueJsonObject = request.getAvailableJsonObject();
                                    // For 402 the period number comes from the reply's issue
                                    // field; optInt yields 0 when the field is missing.
                                    issue = Utils.getDecimaData4(issueJsonObject.optInt("issue"));
                                    mStartSnatch.setText("");
                                    mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_new_periods", "string"))
                                            + issue + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string"))
                                            + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods_proceed", "string")));
                                    aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id")).visibility(View.GONE);
                                    break;
                            }

                            // Restyled after the switch so that a 403 in this same reply dims the
                            // button at once; any other status leaves the text as it was.
                            setStarSnatch(isEnough);
                        } else if (mSnatchInfo.getIssue() != null && mSnatchInfo.getIssue().length() > 0) {
                            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_new_snatch_my_num", "id")).visibility(View.GONE);
                            mStartSnatch.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_new_periods", "string"))
                                    + Utils.getDecimaData4(Integer.parseInt(mSnatchInfo.getIssue()) + 1)
                                    + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods", "string"))
                                    + OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_periods_proceed", "string")));
                        }
                    }
                }, baseJsonRequest);
            }
        }
    }

    public void setStarSnatch(boolean commodityStock){
        LinearLayout bottonLayout = (LinearLayout)aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_start_snatch_new_layout", "id")).getView();
        // Full opacity with the continue background while available; 0.25 alpha with the
        // unavailable background otherwise.
        if(commodityStock){
            bottonLayout.setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_continue_snatch", "drawable"));
            mStartSnatch.setAlpha(1f);
        }else{
            bottonLayout.setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_unsnatch", "drawable"));
            mStartSnatch.setAlpha(0.25f);
        }
    }

    public void getSnatchUserList(int requestValue,final boolean isRefresh){
        // Loads one page of 10 participants for requestId at pageNum. The pull indicator is closed
        // on every reply before anything else is checked.
        if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
        }else {
            String url = "http://api.lotterymall.example/goodsissue/votelist.json";
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("gsid", requestId);
            params.put("pagesize",String.valueOf(10));
            params.put("pageno",String.valueOf(pageNum));
            url = Utils.buildURL(params, url);
            aQuery.ajax(url, SnatchUserRequest.class, requestValue, new AjaxCallback<SnatchUserRequest>(){
                @Override
                public void callback(String url, SnatchUserRequest request, com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                    super.callback(url, request, status);
                    mListPtrFrame.refreshComplete();
                    if(request != null && request.getStatus() == 200){
                        // A non-empty page hides the footer, clears the list first when
                        // refreshing, and appends the page. With 23 users the pages hold 10, 10
                        // and 3 rows, and the short third page stops further loading.
                        if(request.getSnatchUsers().size() > 0){
                            mFootView.setVisibility(View.GONE);
                            mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
                            if(isRefresh){
                                snatchUsers.clear();
                            }
                            // The threshold must match the pagesize parameter sent above; a full
                            // page of 10 leaves loading enabled.
                            if(request.getSnatchUsers().size() < 10){
                                isScroll = false;
                            }else{
                                isScroll = true;
                            }
                            snatchUsers.addAll(request.getSnatchUsers());
                        }else{
                            mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_no_more", "string")));
                            mFootView.hideProgressBar();
                            mFootView.setVisibility(View.GONE);
                        }
                        if(userAdapter != null){
                            userAdapter.notifyDataSetChanged();
                        }
                    }else{
                        mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_no_more", "string")));
                        mFootView.hideProgressBar();
                        mFootView.setVisibility(View.GONE);
                    }
                }
            },new SnatchUserRequest());
        }
    }

    /**
     * 竞拍列表方法
     *
     * @param requestValue
     */
    public void getMyLuckList(int requestValue) {
        // Requires network and a non-zero login flag. It fetches every round the user won and
        // stores each one locally with enSure 0 and a commodity type of 1 for virtual type 1, else
        // 0; for the entry matching this round it calls getMyLuckSnatchinfo.
        if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (OneBabyApplication.user.isLogin == 0) {
            return;
        }
        String url = "http://api.lotterymall.example/v/goodsissue/luckylist.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", OneBabyApplication.user.getUid());
        params.put("token", OneBabyApplication.user.getToken());
        url = Utils.buildURL(params, url);
        aQuery.ajax(url, SnatchInfoRequest.class, requestValue,
                new AjaxCallback<SnatchInfoRequest>() {
                    @Override
                    public void callback(String url, SnatchInfoRequest request, com.solralix.sdk.androidquery.callback.AjaxStatus status) {
                        super.callback(url, request, status);
                        if (request != null && request.getStatus() == 200 && request.getSnatchInfoList() != null && request.getSnatchInfoList().size() > 0) {
                            for (int i = 0; i < request.getSnatchInfoList().size(); i++) {
                                SnatchOrderEntity entity = new SnatchOrderEntity();
                                entity.setUid(OneBabyApplication.user.getUid());
                                entity.setSnatchId(request.getSnatchInfoList().get(i).getSnatchId());
                                entity.setSnatchTime(request.getSnatchInfoList().get(i).getRelKickTime());
                                entity.setEnSure(0);
                                if(request.getSnatchInfoList().get(i).getCommodity().getVirtualType() == 1){
                                    entity.setCommodityType(1);
                                }else{
                                    entity.setCommodityType(0);
                                }
                                orderManager.insertIntoTable(entity,OneBabyApplication.user.getUid());
                                if (mSnatchInfo.getSnatchId().equals(request.getSnatchInfoList().get(i).getSnatchId())) {
                                    getMyLuckSnatchinfo(-1);
                                }
                            }
                        }
                    }

                }, new SnatchInfoRequest(
                        SnatchInfoRequest.REQUEST_VALUE_SNATCHINFO_LUCK_LIST));
    }

    /**
     * Shows the user's numbers in rows of four, reading the same list object that requestSnatchNum
     * fills.
     */
    class UserLuckNumAdapter extends BaseAdapter{
        private ArrayList<SnatchNum> luckNums = new ArrayList<SnatchNum>();
        public UserLuckNumAdapter(ArrayList<SnatchNum> luckNums){
            this.luckNums = luckNums;
        }

        // four numbers per row
        @Override
        public int getCount() {
            // Rounds up: 10 numbers give 10/4 + 1 = 3 rows, with rows 0 and 1 full and row 2
            // holding numbers 8 and 9; 8 numbers give exactly 2 rows.
            return luckNums.size()%4 == 0 ? luckNums.size()/4 : luckNums.size()/4+1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the data; getView reads the numbers directly from the
            // list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(OneBabyApplication.app).inflate(OneBabyApplication.getResIdScript
                        ("com_solralix_onesdk_user_luck_num_item", "layout"),null);
                viewHolder.numText = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript
                        ("com_solralix_onesdk_user_luck_num", "id"));
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            StringBuffer textSb = new StringBuffer();
            // The first number of a row always exists, because a row index below getCount means at
            // least one number starts at position × 4.
            textSb.append(luckNums.get(position * 4).getSnatchNum() + "  ");
            // Only the last row can be partial, so each further number is bounds-checked there;
            // earlier rows read all four.
            if(position == getCount() - 1){
                if(position*4+1 < luckNums.size()){
                    textSb.append(luckNums.get(position * 4 + 1).getSnatchNum() + "  ");
                }
                if(position*4+2 < luckNums.size()){
                    textSb.append(luckNums.get(position * 4 + 2).getSnatchNum() + "  ");
                }
                if(position*4+3 < luckNums.size()){
                    textSb.append(luckNums.get(position * 4 + 3).getSnatchNum());
                }
            }else{
                textSb.append(luckNums.get(position*4+1).getSnatchNum()+"  ")
                        .append(luckNums.get(position*4+2).getSnatchNum()+"  ")
                        .append(luckNums.get(position*4+3).getSnatchNum());
            }
            String numberStr = textSb.toString();
            SpannableString spanString = new SpannableString(numberStr);
            // The winning number is coloured red only when the current user is the winner and the
            // number occurs in the row text; the span covers the first occurrence found by
            // indexOf.
            if(mSnatchInfo.getLuckyUser().getSnatchUserInfo().getUid().equals(OneBabyApplication.user.getUid())){
                String luckNumber = mSnatchInfo.getLuckyUser().getSnatchLuckyNum();
                int index = numberStr.indexOf(luckNumber);
                if(index != -1){
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    spanString.setSpan(span, index, index + luckNumber.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    viewHolder.numText.setText("");
                }
            }else{
                viewHolder.numText.setText("");
            }
            // This call sets the text for every row, with or without the red span.
            viewHolder.numText.setText(spanString);

            return convertView;
        }
        class ViewHolder{
            TextView numText;
        }
    }

    private UserLuckNumAdapter numAdapter;
    public void shwoUserLuckNum(){

        // Builds a dialog around the shared numAdapter, with the list height set to a quarter of
        // the screen height; the joined-count line is filled only when the vote amount is
        // positive.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_luck_num", "layout"), null);

        AQuery luckNumAqueary = new AQuery(view);
        luckNumAqueary.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_user_title", "id")).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_my_snatch_title", "string")));
        ListView luckNumListView = luckNumAqueary.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_luck_num", "id")).getListView();
        luckNumListView.getLayoutParams().height = OneBabyApplication.screenheight/4;
        luckNumListView.setAdapter(numAdapter);
        TextView mSnatchNumCount = (TextView) view.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_join", "id"));
        if (mSnatchInfo.getMyVoteAmount() > 0) {
            mSnatchNumCount.setText(String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_jion", "string")), mSnatchInfo.getMyVoteAmount()));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The positive button's listener is empty; the dialog itself closes when the button is
        // tapped.
        builder.setPositiveButton(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ok", "string")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always stores the pay type with the current id, whatever mode the fragment was opened
        // in, so a restored fragment fetches the round by id.
        if(outState != null){
            outState.putInt(SNATCH_DETIAL_REQUEST_TYPE,REQUEST_TYPE_PAY_ACTIVITY);
            outState.putString(REQUEST_PAY_REQUESTID, requestId);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reads the same two values back. onCreateView has already run with the saved bundle by
        // this point, so this only updates the fields for later refreshes and requests.
        if(savedInstanceState != null){
            requestType = savedInstanceState.getInt(SNATCH_DETIAL_REQUEST_TYPE,REQUEST_TYPE_PAY_ACTIVITY);
            requestId = savedInstanceState.getString(REQUEST_PAY_REQUESTID);
        }
    }
}
