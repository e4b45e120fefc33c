/*
 * Runs a free-purchase storefront screen: a pull-to-refresh list of commodities whose header holds
 * an auto-advancing placard carousel, its indicator dots and a rolling ticker of recent purchase
 * activity. onResume starts the carousel advance and the five-minute ticker refresh, then fires
 * the placard, commodity and ticker requests; each ticker response restarts the four-second ticker
 * roll, and onPause removes all three loops. Commodity pages of 20 are fetched by offset and
 * appended to the list shared with the adapter; paging stops once a short page arrives, after
 * which the footer slides away. Clicks on placards or commodities open detail screens for a
 * result, and that result decides which commodity id is passed back to this screen's caller before
 * it finishes.
 */
package com.solralix.x585;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.impl.CommodityListRequest;
import com.solralix.request.impl.InitRequest;
import com.solralix.request.impl.PlacardRequest;
import com.solralix.request.impl.PurchaseInfoRequest;
import com.solralix.widget.AutoTextView;
import com.solralix.widget.LoadMoreView;
import com.solralix.x585.adapter.CommodityListAdapter;
import com.solralix.x585.adapter.CommodityThumbAdapter;
import com.solralix.x585.fragments.CommodityDetialFragment;
import com.solralix.x585.fragments.ExchangeTaskFragment;
import com.solralix.x585.fragments.WebFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.CommodityDetial;
import com.solralix.x585.moneytree.entity.Placard;
import com.solralix.x585.moneytree.entity.PurchaseInfo;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself to CommodityListAdapter as the free-purchase listener, so list rows call back into
 * freePurchaseClick.
 */
public class CommodityActivity extends Activity implements CommodityListAdapter.OnFreePurchaseListener{

    private CommodityThumbAdapter mViewPagerAdapter;
    private LinearLayout mSignLayout;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Shared by reference with CommodityThumbAdapter, so the placard callback refills this list in
     * place and then notifies the adapter rather than replacing the list.
     */
    private ArrayList<Placard> placards = new ArrayList<>();
    private LoadMoreView mFootView;
    private ViewPager mViewPager;
    private ListView mCommodityList;
    /**
     * Same list the CommodityListAdapter was built with; requestCommodityData appends to it, or
     * clears it first on a non-empty refresh, then calls notifyDataSetChanged.
     */
    private ArrayList<CommodityDetial> commodities = new ArrayList<>();
    private ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<>();
    /**
     * Index of the ticker entry last shown; the roll increments it before reading, and
     * requestPurchaseInfo resets it to size minus one so the next roll lands on entry 0.
     */
    private int currentPurchaseInfoIndex;
    private CommodityListAdapter listAdapter;
    /**
     * Offset sent as "start" for the next commodity page; after each non-empty page it becomes the
     * number of rows held, e.g. 40 after two full pages of 20.
     */
    private int mStart = 0;
    private View headView;
    public static final int REQUEST_COMMODITYDETIAL_CODE = 100;
    /**
     * True while more commodity pages may exist; a page shorter than 20 clears it, a
     * pull-to-refresh sets it back, and requestCommodityData does nothing while it is false.
     */
    private boolean isGetData = true;
    /**
     * Set when a scroll-to-bottom load starts and cleared in the commodity callback, so repeated
     * scroll-state changes at the bottom do not fire overlapping page requests.
     */
    private boolean isLoadingMore = false;
    /**
     * All runnables in this class are posted on and removed from this one handler, which is what
     * lets onPause cancel every loop.
     */
    private Handler handler = new Handler();
    private AutoTextView purchaseInfoAutoText;
    /**
     * Carousel auto-advance: moves the pager one page forward with animation and reposts itself
     * every 4000 ms while the pager exists.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if(mViewPager!=null){
                if(mViewPager.getCurrentItem()>=Integer.MAX_VALUE){
                    mViewPager.setCurrentItem(0, true);
                }else{
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1, true);
                }
                handler.postDelayed(run, 4000);
            }
        }
    };
    /**
     * Refreshes the ticker data every 300000 ms (five minutes); without network it skips the
     * request but still reschedules.
     */
    private Runnable requestPurchaseInfoRun = new Runnable() {
        @Override
        public void run() {
            if(NetUtil.getInstance(CommodityActivity.this).checkNetwork()){
                requestPurchaseInfo(-1);
            }
            handler.postDelayed(requestPurchaseInfoRun, 300000);
        }
    };
    /**
     * Ticker roll: every 4000 ms it shows the next purchase entry, cycling by taking the index
     * modulo the list size, e.g. with 5 entries index 7 shows entry 2.
     */
    private Runnable purhcaseInfoRollRun = new Runnable() {
        @Override
        public void run() {
            // Incremented even while the list is empty, so the cycle resumes wherever the modulo
            // lands once data arrives.
            currentPurchaseInfoIndex++;
            if(purchaseInfos.size()>0){
                StringBuffer content = new StringBuffer();
                PurchaseInfo pinfo = purchaseInfos.get(currentPurchaseInfoIndex%purchaseInfos.size());
                // Entries without a user are skipped for this tick, but the loop is rescheduled
                // before returning.
                if (pinfo.getUser() == null){
                    handler.postDelayed(purhcaseInfoRollRun, 4000);
                    return;
                }
                String userNick;
                // Prefers the nickname; otherwise masks the phone number by replacing characters 3
                // to 6 with four asterisks, so an 11-character number keeps its first three and
                // last four characters.
                if(pinfo.getUser().getNickname()!=null&&pinfo.getUser().getNickname().length()>0){
                    userNick = pinfo.getUser().getNickname();
                }else{
                    String mobile = pinfo.getUser().getTelphoneNum();
                    if (mobile != null){
                        StringBuilder mobileBuilder = new StringBuilder(mobile);
                        mobileBuilder = mobileBuilder.replace(3,7,"****");
                        userNick = mobileBuilder.toString();
                    }else {
                        userNick = "";
                    }
                }
                // The trailing space separates the name from the time text, and its length counts
                // in the span offsets below.
                userNick = userNick+" ";
                // Minutes elapsed since the entry's done time in milliseconds; anything under one
                // minute is shown as 1, and e.g. 150000 ms ago gives 2.
                int timeGap = (int) (System.currentTimeMillis() - pinfo.getDoneTime())/(1000*60);
                String timeStr = String.valueOf(timeGap);
                if (timeGap < 1){
                    timeStr = "1";
                }
                timeStr = timeStr+SolraLixDragonApp.resources.getString(R.string.long_time_ago)+" ";
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(SolraLixDragonApp.resources.getColor(R.color.app_theme_red));
                // Purchase type 0 is a goods purchase: name, time, goods label and short name,
                // with the red span covering everything after name and time, e.g. with a
                // 5-character name and 8-character time text the colour starts at index 13.
                if (String.valueOf(pinfo.getPurchaseType()).equals("0")) {
                    content.append(userNick);
                    content.append(timeStr);
                    content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_goods));
                    content.append(pinfo.getShortName());
                    SpannableString spannStr = new SpannableString(content);
                    spannStr.setSpan(colorSpan,userNick.length()+timeStr.length(), content.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    purchaseInfoAutoText.setText(spannStr);
                }else if (String.valueOf(pinfo.getPurchaseType()).equals("1")) {
                    if (pinfo.getTaskTypeId().equals(String.valueOf(7))){
                        content.append(userNick);
                        content.append(timeStr);
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_sign));
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add)+pinfo.getPercent()+"%"+SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
                        SpannableString spannStr = new SpannableString(content);
                        spannStr.setSpan(colorSpan,userNick.length()+timeStr.length(), content.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        purchaseInfoAutoText.setText(spannStr);
                    }else if (pinfo.getTaskTypeId().equals(String.valueOf(8))){
                        content.append(userNick);
                        content.append(timeStr);
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_invite));
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add)+pinfo.getPercent()+"%"+SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
                        SpannableString spannStr = new SpannableString(content);
                        spannStr.setSpan(colorSpan,userNick.length()+timeStr.length(), content.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        purchaseInfoAutoText.setText(spannStr);
                    }else if (pinfo.getTaskTypeId().equals(String.valueOf(9))){
                        // Task type 9 puts the award label first and omits the time, so the red
                        // span covers only the name, from the label's length to label length plus
                        // name length.
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_award));
                        content.append(userNick);
                        content.append(pinfo.getPercent()+"%"+SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
                        SpannableString spannStr = new SpannableString(content);
                        int awardLenth = SolraLixDragonApp.resources.getString(R.string.purchase_info_award).length();
                        spannStr.setSpan(colorSpan,awardLenth,userNick.length()+awardLenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        purchaseInfoAutoText.setText(spannStr);
                    }else if (pinfo.getTaskTypeId().equals(String.valueOf(12))){
                        content.append(userNick);
                        content.append(timeStr);
                        content.append(SolraLixDragonApp.resources.getString(R.string.puserchase_info_avdi));
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add)+pinfo.getPercent()+"%"+SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
                        SpannableString spannStr = new SpannableString(content);
                        spannStr.setSpan(colorSpan,userNick.length()+timeStr.length(), content.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        purchaseInfoAutoText.setText(spannStr);
                    }else if (pinfo.getTaskTypeId().equals(String.valueOf(1)) || pinfo.getTaskTypeId().equals(String.valueOf(2)) || pinfo.getTaskTypeId().equals(String.valueOf(3)) || pinfo.getTaskTypeId().equals(String.valueOf(4))){
                        content.append(userNick);
                        content.append(timeStr);
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_install));
                        content.append(pinfo.getTaskName());
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add)+pinfo.getPercent()+"%"+SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
                        SpannableString spannStr = new SpannableString(content);
                        spannStr.setSpan(colorSpan,userNick.length()+timeStr.length(), content.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        purchaseInfoAutoText.setText(spannStr);
                    }else if (pinfo.getTaskTypeId().equals(String.valueOf(10))){
                        content.append(userNick);
                        content.append(timeStr);
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_start_app));
                        content.append(pinfo.getTaskName());
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add)+pinfo.getPercent()+"%"+SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
                        SpannableString spannStr = new SpannableString(content);
                        spannStr.setSpan(colorSpan,userNick.length()+timeStr.length(), content.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        purchaseInfoAutoText.setText(spannStr);
                    }else if (pinfo.getTaskTypeId().equals(String.valueOf(11))){
                        content.append(userNick);
                        content.append(timeStr);
                        content.append(SolraLixDragonApp.resources.getString(R.string.purhcase_info_twice_start));
                        content.append(pinfo.getTaskName());
                        content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add)+pinfo.getPercent()+"%"+SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
                        SpannableString spannStr = new SpannableString(content);
                        spannStr.setSpan(colorSpan,userNick.length()+timeStr.length(), content.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        purchaseInfoAutoText.setText(spannStr);
                    }
                }
            }
            // Reposted after every path except the null-user early return, which reposts on its
            // own, so the roll keeps running until a handler removal stops it.
            handler.postDelayed(purhcaseInfoRollRun, 4000);
        }
    };
    private AQuery aQuery;

    /**
     * Pull-to-refresh handler: a pull starts only when the list content can be pulled down, and a
     * refresh reloads the carousel and restarts commodity paging from offset 0, with old rows
     * cleared when the new page arrives.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                         View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
                initViewPager(-1);
                mStart = 0;
                isGetData = true;
                requestCommodityData(-1, true);
            }else{
                Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                ptrFrameLayout.refreshComplete();
            }
        }
    };

    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);
        aQuery = new AQuery(this);
        aQuery.id(R.id.title).visibility(View.VISIBLE).text(SolraLixDragonApp.resources.getString(R.string.free_purchase));
        // Inflated without a parent and attached to the list below as a header, so the carousel,
        // dots and ticker scroll together with the commodities.
        headView = getLayoutInflater().inflate(R.layout.commodity_fragment_headview, null);
        AQuery headViewAquery = new AQuery(headView);
        mViewPager =  (ViewPager)headViewAquery.id(R.id.commodity_icon_viewpager).getView();
        mViewPager.getLayoutParams().width = SolraLixDragonApp.screenwidth;
        // Carousel height is 19/50 of the screen width, e.g. a 1080 px wide screen gives 410 px
        // after integer division.
        mViewPager.getLayoutParams().height = SolraLixDragonApp.screenwidth*19/50;
        mSignLayout = (LinearLayout) headViewAquery.id(R.id.viewpager_sign).getView();
        purchaseInfoAutoText =(AutoTextView) headViewAquery.id(R.id.purchase_info).getView();
        ptrFrameLayout = (PtrFrameLayout) aQuery.id(R.id.commodity_ptrlayout).getView();
        ptrFrameLayout.setPtrHandler(ptrHandler);
        mCommodityList =   aQuery.id(R.id.commodity_list).getListView();
        mCommodityList.setOnScrollListener(onScrollListener);
        mCommodityList.setDivider(null);
        // Header and footer are added before setAdapter, so the adapter the list reports counts
        // them, which the scroll listener's bottom check relies on.
        mCommodityList.addHeaderView(headView);
        mFootView = new LoadMoreView(this);
        // Starts hidden; the commodity callback or the scroll listener shows it.
        mFootView.setVisibility(View.GONE);
        mCommodityList.addFooterView(mFootView);
        listAdapter = new CommodityListAdapter(this,commodities,this);
        mCommodityList.setAdapter(listAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the carousel loop is removed here; the ticker loops are removed in onPause, which
        // runs before onStop.
        if(handler!=null)handler.removeCallbacks(run);
    }


    @Override
    public void onResume() {
        super.onResume();
        if(handler==null){
            handler = new Handler();
        }
        // Each resume posts the carousel loop and the five-minute ticker refresh; onPause removes
        // them again, so the chains do not pile up across pause and resume.
        handler.postDelayed(run, 4000);
        handler.postDelayed(requestPurchaseInfoRun, 300000);
        // Online requests pass -1 and offline ones pass 1000 as the value handed through to
        // aQuery.ajax; the offline branch still issues all three requests and also shows a
        // no-network toast.
        if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
            requestCommodityData(-1, false);
            initViewPager(-1);
            requestPurchaseInfo(-1);
        }else{
            initViewPager(1000);
            requestCommodityData(1000, false);
            requestPurchaseInfo(1000);
            Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(handler!=null){
            handler.removeCallbacks(run);
            handler.removeCallbacks(requestPurchaseInfoRun);
            handler.removeCallbacks(purhcaseInfoRollRun);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            handler.removeCallbacks(run);
            handler.removeCallbacks(requestPurchaseInfoRun);
            handler.removeCallbacks(purhcaseInfoRollRun);
        }
    }

    /**
     * 初始化轮播图
     */
    public void initViewPager(int requestValue) {
        // Fetches up to 20 placards from offset 0 and rebuilds the carousel; called on resume and
        // on pull-to-refresh.
        String url = Constants.COMMODITY_LIST_PALCARD;
        HashMap<String,String> urlParams = new HashMap<>();
        urlParams.put("start", "0");
        urlParams.put("size", "20");
        urlParams.put("appid", Constants.PID);
        urlParams.put("platform","1");
        url = ServerStub.buildURL(urlParams, url);
        aQuery.ajax(url, PlacardRequest.class, requestValue, new AjaxCallback<PlacardRequest>() {
            @Override
            public void callback(String url, PlacardRequest request, AjaxStatus status) {
                super.callback(url, request, status);
                // Closes the pull-to-refresh spinner on every response, including a failed one
                // where request is null.
                ptrFrameLayout.refreshComplete();
                if (request != null) {
                    // Refilled in place because the adapter holds this same list.
                    if (placards.size() > 0) {
                        placards.clear();
                    }
                    placards.addAll(request.getPlacards());
                    if (placards.size() > 0){
                        // Adapter and page listener are created only on the first non-empty
                        // response; later responses only notify the existing adapter.
                        if (mViewPagerAdapter == null){
                            mViewPagerAdapter = new CommodityThumbAdapter(CommodityActivity.this, placards,
                                    new CommodityThumbAdapter.onClickPlacardListener() {
                                        @Override
                                        public void clickPlacard(int position) {
                                            // Placard type 0 opens its value as a web page in
                                            // StubActivity, type 1 opens the commodity detail for
                                            // a result with the value as commodity id, type 2
                                            // opens TalentGiftActivity, and any other type does
                                            // nothing.
                                            if(placards.get(position).getType() == 0)
                                            {
                                                Intent intent = new Intent(CommodityActivity.this, StubActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString(WebFragment.GOTOURL, placards.get(position).getValue());
                                                bundle.putString(WebFragment.TITLE, SolraLixDragonApp.resources.getString(R.string.app_name));
                                                intent.putExtra("bundle", bundle);
                                                intent.putExtra("fragmentclass", WebFragment.class);
                                                startActivity(intent);
                                            }
                                            else if(placards.get(position).getType() == 1)
                                            {
                                                Intent intent = new Intent(CommodityActivity.this, StubActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE,CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
                                                bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(placards.get(position).getValue()));
                                                intent.putExtra("bundle", bundle);
                                                intent.putExtra("fragmentclass", CommodityDetialFragment.class);
                                                startActivityForResult(intent,REQUEST_COMMODITYDETIAL_CODE);
                                            }else if (placards.get(position).getType() == 2){
                                                Intent intent = new Intent(CommodityActivity.this,TalentGiftActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                            mViewPager.setAdapter(mViewPagerAdapter);
                            mViewPager.setOnPageChangeListener(changeListener);
                            // Starts at page 20 rather than 0; the dots map pages by modulo, so
                            // with 3 placards page 20 marks dot 2.
                            mViewPager.setCurrentItem(20);
                        }else{
                            mViewPagerAdapter.notifyDataSetChanged();
                        }
                        initViewPagerPlan();
                    }
                }
            }
        }, new PlacardRequest());
    }

    /**
     * 大轮播图下面初始化几个点
     */
    public void initViewPagerPlan()
    {
        // Dots are rebuilt only for two or more placards; with a single placard this method leaves
        // the dot row untouched.
        if (placards.size() > 1)
        {
            mSignLayout.removeAllViews();
            for (int i = 0; i < placards.size(); i++)
            {
                ImageView imageView = new ImageView(CommodityActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (i != placards.size() - 1)
                {
                    // Every dot but the last gets a 5 dp right margin, so spacing sits only
                    // between dots.
                    params.rightMargin = dp2px(5);
                }

                // Marks the dot matching the current page modulo the placard count.
                if (i == mViewPager.getCurrentItem()%placards.size())
                {
                    imageView.setImageResource(R.mipmap.current_carouse);
                }
                else
                {
                    imageView.setImageResource(R.mipmap.uncurrent_carouse);
                }
                mSignLayout.addView(imageView, params);
            }
        }
    }

    /**
     * 当大轮播图滑动到某一个的时候，改变下面点图标
     *
     * @param currentPosition
     */
    public void changeViewPagerPlan(int currentPosition)
    {
        // Expects currentPosition already reduced modulo the placard count, as onPageScrolled
        // passes it.
        if (mSignLayout.getChildCount() > 0)
        {
            for (int i = 0; i < mSignLayout.getChildCount(); i++)
            {
                if (i == currentPosition)
                {
                    ((ImageView) mSignLayout.getChildAt(i)).setImageResource(R.mipmap.current_carouse);
                }
                else
                {
                    ((ImageView) mSignLayout.getChildAt(i)).setImageResource(R.mipmap.uncurrent_carouse);
                }
            }
        }
    }

    /**
     * 请求商品列表
     * @param requestValue
     */
    public void requestCommodityData(int requestValue ,boolean isrefresh) {
        // Skipped entirely once paging has ended; pull-to-refresh resets isGetData and mStart
        // before calling here.
        if(isGetData){
            String url = "https://api.shop.example/app/goods/list.json";
            HashMap<String,String> params = new HashMap<>();
            // Requests 20 rows from offset mStart for the current user and token.
            params.put("uid", SolraLixDragonApp.user.getId());
            params.put("token", SolraLixDragonApp.token);
            params.put("start", String.valueOf(mStart));
            params.put("size", "20");
            params.put("platform","1");
            url = ServerStub.buildURL(params, url);
            aQuery.ajax(url, CommodityListRequest.class, requestValue, new AjaxCallback<CommodityListRequest>() {
                @Override
                public void callback(String url, CommodityListRequest request, AjaxStatus status) {
                    super.callback(url, request, status);
                    ptrFrameLayout.refreshComplete();
                    isLoadingMore = false;
                    // A page shorter than the requested 20 is taken as the last one and ends
                    // paging.
                    if(request != null && request.getCommodities().size()<20){
                        isGetData = false;
                    }
                    if(request != null){
                        if(request.getCommodities().size() > 0){
                            // On refresh the old rows are cleared only when the new page is
                            // non-empty, so an empty refresh keeps what is shown.
                            if(isrefresh){
                                commodities .clear();
                            }
                            commodities .addAll(request.getCommodities());
                            mStart = commodities .size();
                            if(listAdapter != null){
                                listAdapter.notifyDataSetChanged();
                            }
                        }

                        // After any successful response the footer shows the idle load text
                        // without a progress bar.
                        mFootView.setVisibility(View.VISIBLE);
                        mFootView.setLoadText(SolraLixDragonApp.resources.getString(R.string.load_expect));
                        mFootView.hideProgressBar();
                        // An empty page starts the footer slide-away in finishPermit.
                        if(request.getCommodities().size() == 0){
                            finishPermit();
                        }
                    }
                }
            }, new CommodityListRequest());
        }
    }

    /**
     * Fetches the latest five ticker entries and restarts the roll; requestPurchaseInfoRun calls
     * it every five minutes.
     */
    private void requestPurchaseInfo(int requestValue){
        String url = "http://api.shop.example/app/marquee/list.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("size","5");
        url = ServerStub.buildURL(params, url);
        aQuery.ajax(url, PurchaseInfoRequest.class, requestValue, new AjaxCallback<PurchaseInfoRequest>() {
            @Override
            public void callback(String url, PurchaseInfoRequest request, AjaxStatus status) {
                super.callback(url, request, status);
                ptrFrameLayout.refreshComplete();
                if (request != null) {
                    purchaseInfos.clear();
                    purchaseInfos.addAll(request.getPurchaseInfos());
                    // Set to the last index so the roll's increment wraps to entry 0 first, e.g.
                    // with 5 entries 4 becomes 5 and 5 % 5 is 0.
                    currentPurchaseInfoIndex = purchaseInfos.size()-1;
                    }
                // Removing before posting keeps a single roll chain, and a zero delay shows an
                // entry at once; this runs even when the request failed, so the roll keeps cycling
                // the entries already held.
                handler.removeCallbacks(purhcaseInfoRollRun);
                handler.postDelayed(purhcaseInfoRollRun, 0);
            }
        }, new PurchaseInfoRequest());
    }

    /**
     * 对listview进行滑动监听
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Because the list's adapter includes the header and footer, the last visible position
            // equals count minus one only when the footer row is on screen.
            int lastVisiblePosition = absListView.getLastVisiblePosition();
            Adapter adapter = absListView.getAdapter();
            // Also requires more pages to exist and no load to be in flight.
            if (lastVisiblePosition == adapter.getCount() - 1&&isGetData&&!isLoadingMore) {
                if (NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(SolraLixDragonApp.resources.getString(R.string.load_more));
                    mFootView.showProgressBar();
                    isLoadingMore = true;
                    requestCommodityData(-1, false);
                }else{
                    Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(SolraLixDragonApp.resources.getString(R.string.load_expect));
                    mFootView.hideProgressBar();
                    // Without network the footer is shown idle and slid away as if paging had
                    // ended, while isGetData stays true so a later scroll can retry.
                    finishPermit();
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // A manual or automatic page change removes the pending advance and posts a fresh 4000
            // ms one, so the countdown restarts from the last change.
            handler.removeCallbacks(run);
            handler.postDelayed(run, 4000);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

            if (placards.size() == 0)
            {
                return;
            }

            // Updates the dots on every scroll frame using the page index modulo the placard
            // count.
            changeViewPagerPlan(arg0 % placards.size());
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void freePurchaseClick(CommodityDetial commodity) {
        // Opens the commodity detail in StubActivity with the list request type, the serialized
        // commodity and a "fromother" flag, expecting a result under REQUEST_COMMODITYDETIAL_CODE.
        Intent intent = new Intent(this,StubActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE,CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
        bundle.putSerializable(CommodityDetialFragment.COMMODITY_DETIAL, commodity);
        bundle.putBoolean("fromother",true);
        intent.putExtra("bundle",bundle);
        intent.putExtra("fragmentclass",CommodityDetialFragment.class);
        startActivityForResult(intent,REQUEST_COMMODITYDETIAL_CODE);
    }

    public int dp2px(int value) {
        // Converts density-independent pixels to pixels with the display metrics, truncating, e.g.
        // 5 dp at density 2.0 gives 10 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, SolraLixDragonApp.app.getResources().getDisplayMetrics());
    }

    /**
     * Slides the list down out of view and hides the footer, starting after a 500 ms delay on a
     * Timer thread and hopping to the UI thread for the animation.
     */
    public void finishPermit(){
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if(this!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Slide distance is the list's Y position plus the footer height.
                            float footY = mCommodityList.getY()+mFootView.getHeight();
                            Animation transAnim = new TranslateAnimation(0, 0, 0, footY);
                            transAnim.setDuration(700);
                            // Fill-after holds the list at the end position until onAnimationEnd
                            // clears the animation.
                            transAnim.setFillAfter(true);
                            transAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mFootView.setVisibility(View.GONE);
                                    mCommodityList.clearAnimation();
                                    // Restores the scroll listener that was removed when the slide
                                    // was scheduled, then cancels the timer thread.
                                    mCommodityList.setOnScrollListener(onScrollListener);
                                    timer.cancel();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            mCommodityList.startAnimation(transAnim);
                        }
                    });
                }
            }
        };

        timer.schedule(task, 500);
        // Removing the listener right away stops further bottom loads while the slide is pending
        // or running.
        mCommodityList.setOnScrollListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //验证任务是否是继续完成
        if (resultCode == Activity.RESULT_OK) {
            // Reads the commodity, its id string and the request type returned by the detail
            // screen; the type defaults to the commodity-list type when absent.
            CommodityDetial commodityDetial = (CommodityDetial) data.getSerializableExtra("commodityDetial");
            String commodityId = data.getStringExtra("commodityId");
            //请求商品详情还是轮播商品详情
            int requestType = data.getIntExtra("requestType", CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
            //验证任务是否是继续完成
            validateStatus(commodityDetial, commodityId,requestType);
        }
    }

    /**
     * Decides which commodity id to send back to this screen's caller with the "show_exchange"
     * method, then finishes; a mismatched sub-task commodity returns nothing and keeps the screen
     * open.
     */
    private void validateStatus(final CommodityDetial commodityDetial, String commodityId,int requestType){
        // A nonzero InitRequest.goodTaskId means a sub-task flow is in progress for the commodity
        // InitRequest.goodId.
        if (InitRequest.goodTaskId != 0) {
            //  从子任务进入商品详情,再进入任务兑换列表再完成子任务后跳回商品详情,返回任务重兑换主页面
            if (InitRequest.goodId == Integer.parseInt(commodityDetial.getId())) {
                Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.continue_complete), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                //value necessary .
                bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(InitRequest.goodId));
                //key necessary .
                intent.putExtra(CommodityDetialFragment.COMMODITY_METHOD,"show_exchange");
                intent.putExtra(CommodityDetialFragment.COMMODITY_BUNDLE, bundle);
                // The id is also stored through ExchangeTaskFragment before the result is set.
                ExchangeTaskFragment.SetSetCommodityId(String.valueOf(InitRequest.goodId));
                this.setResult(RESULT_OK, intent);
                CommodityActivity.this.finish();
            } else {
                DialogMag.buildOKButtonDialog(this,
                        SolraLixDragonApp.resources.getString(R.string.prompt),
                        SolraLixDragonApp.resources.getString(R.string.reminder));
            }
        } else {
            // Any exception in this block is caught and ignored; if it occurs before finish, the
            // screen stays open with no result set.
            try {
                // Placard details return the id as a plain string while list details return it
                // inside the commodity object, so the id source follows the request type.
                if (requestType == CommodityDetialFragment.COMMODITY_TYPE_PLACARD) {
                    ExchangeTaskFragment.SetSetCommodityId(commodityId);
                } else if (requestType == CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST) {
                    ExchangeTaskFragment.SetSetCommodityId(commodityDetial.getId());
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (requestType == CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST) {
                    bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, commodityDetial.getId());
                } else if (requestType == CommodityDetialFragment.COMMODITY_TYPE_PLACARD) {
                    bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, commodityId);
                }
                intent.putExtra(CommodityDetialFragment.COMMODITY_METHOD,"show_exchange");
                intent.putExtra(CommodityDetialFragment.COMMODITY_BUNDLE, bundle);
                this.setResult(RESULT_OK, intent);
                CommodityActivity.this.finish();
            } catch (Exception e) {
            }
        }
    }
}
