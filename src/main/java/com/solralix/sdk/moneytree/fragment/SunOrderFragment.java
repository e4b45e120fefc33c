/*
 * Shows a two-page feed inside a ViewPager: page 0 is a pull-to-refresh ListView of win posts and
 * page 1 is a two-column RecyclerView grid of newest posts. Each page has its own pair of fields:
 * a page counter and an in-flight flag. Each also has a load method that checks the network and a
 * server method that builds the paged query and merges the AQuery result into the backing list.
 * Both lists load more when scrolling stops at their end. A shared "to top" button fades in and
 * out from touch gestures. Tapping a grid item opens a full-width dialog with an image pager and a
 * goods link. A local broadcast, sent after an online refresh of the grid, shows a short
 * update-count tip.
 */
package com.solralix.sdk.moneytree.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.SharePreferenceUtils;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.adapter.RecyclerItemAdapter;
import com.solralix.sdk.moneytree.adapter.ViewPagerAdapter;
import com.solralix.sdk.moneytree.adapter.WinSunsAdapter;
import com.solralix.sdk.moneytree.analytics.Analytic;
import com.solralix.sdk.moneytree.entity.SunInfo;
import com.solralix.sdk.moneytree.entity.SunWinInfo;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.solralix.sdk.ptr.PtrHandler;
import com.solralix.sdk.request.impl.SunOrderRequest;
import com.solralix.sdk.request.impl.SunWinsRequest;
import com.solralix.sdk.util.LoginHelper;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Acts as the click callback of both list adapters; the adapters call onClickItem to open the
 * detail dialog.
 */
public class SunOrderFragment extends Fragment implements RecyclerItemAdapter.ClickCallBack {

    /**
     * mView is the inflated fragment layout, and mToTopView is the floating button that scrolls
     * the current page back to its first row.
     */
    private View mView,mToTopView;

    private ViewPager mViewPager;

    /**
     * Pager adapter over mViews, so the order in mViews fixes the page index that every page check
     * in this class relies on.
     */
    private VpAdapter mVpAdapter;

    private View mNewsView;
    private PtrFrameLayout mRefreshLayout;

    private PtrFrameLayout mWinsView;
    private ListView mWinsListView;
    private WinSunsAdapter mWinsAdapter;
    private View winHeader,winFooter;
    private TextView mWinsHeader,mWinsFooter;

    /**
     * Backing list of the grid adapter and the wins adapter, mutated in place and followed by
     * notifyDataSetChanged, so the adapters never see a new list instance.
     */
    private ArrayList<SunInfo> items = new ArrayList<>();
    private ArrayList<SunWinInfo> mWins = new ArrayList<>();

    /**
     * Bound to the root view; used both for view lookup and for the two ajax calls.
     */
    private AQuery mAquery;
    private View header, footer;
    private String Tag = "SunOrderFragment";
    private RecyclerView mRecyclerView;
    private TextView mHeaderText, mFooterText;
    private GridLayoutManager mLayoutManager;
    private RecyclerItemAdapter mAdapter;
    /**
     * One-based page numbers sent as pageno; reset to 1 on refresh and incremented only after a
     * page that returned rows.
     */
    private int mNewsNum = 0;
    private int mWinsNum = 0;
    /**
     * Set when a request starts and cleared in its callback, so that scroll-end and pull triggers
     * do not stack requests for the same list.
     */
    private boolean isLoading = false;
    private boolean isWinLoading = false;
    private TextView mTipView;

    /**
     * Action and int extra of the local broadcast that getDataFromServer sends and this fragment's
     * own receiver turns into the update tip.
     */
    public static final String TITLE_TIP_ACTION = "com.solralix.moneytree.title.tip.action";
    public static final String TITLE_TIP_KEY = "tip_res";

    /**
     * animIn and animOut slide the update tip and are loaded lazily by the receiver; topAlphaIn
     * and topAlphaOut fade the to-top button and are loaded in setOnTouchListener.
     */
    private Animation animIn, animOut;
    Animation topAlphaIn,topAlphaOut;


    /**
     * Pager pages in index order: the wins frame at 0 and the news view at 1, filled in
     * onCreateView.
     */
    private ArrayList<View> mViews = new ArrayList<>();


    /**
     * Registers the tip receiver on the application-wide LocalBroadcastManager here, once per
     * fragment; onDestroyView unregisters it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(TITLE_TIP_ACTION);
        LocalBroadcastManager.getInstance(solraLixAgent.app).registerReceiver(receiver, filter);
    }

    /**
     * Inflates both pages by hand with a null parent, because the ViewPager adds them itself
     * through VpAdapter, then wires lists, tabs, refresh handlers and the to-top button.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.solralix_sdk_fragment_sun_order, container, false);
        mAquery = new AQuery(mView);

        mViewPager = (ViewPager) mAquery.id(R.id.vp_sun_views).getView();

        mNewsView = inflater.inflate(R.layout.solralix_sdk_fragment_sun_order_news, null);
        mWinsView = (PtrFrameLayout) inflater.inflate(R.layout.solralix_sdk_fragment_sun_order_wins, null);

        mRecyclerView = (RecyclerView) mNewsView.findViewById(R.id.recyclerView);
        // The grid has two columns; the span lookup further down lets the header and footer rows
        // take the full width.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAquery.id(R.id.title).getTextView().setText(solraLixAgent.resources.getString(R.string.solralix_sdk_sun_order));
        mAquery.id(R.id.title).getTextView().setVisibility(View.GONE);

        // The action view in the title bar becomes an add button with the icon drawn on its left.
        // The icon needs explicit bounds because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, does not measure it.
        TextView addSun = mAquery.id(R.id.action_view).getTextView();
        addSun.setVisibility(View.VISIBLE);
        Drawable addIcon = solraLixAgent.resources.getDrawable(R.drawable.solralix_sdk_sun_add_icon);
        addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());
        addSun.setCompoundDrawables(addIcon, null, null, null);
        addSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order page opens only from the login callback, so a user who is not logged
                // in goes through LoginHelper first.
                LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
                    @Override
                    public void loginCallback() {
                        // StubActivity hosts the fragment class passed in the "fragment" extra and
                        // hands it the "bundle" extra; request_type is read by that fragment.
                        Intent startOrder = new Intent(getActivity(),StubActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("request_type", 100);
                        startOrder.putExtra("bundle", bundle);
                        startOrder.putExtra("fragment",OrderManagerFragment.class);
                        startActivity(startOrder);
                    }
                });
            }
        });

        mTipView = (TextView) mNewsView.findViewById(R.id.hide_tip_view);

        mRecyclerView.addOnScrollListener(mRecyclerScrollListener);

        header = LayoutInflater.from(getActivity()).inflate(R.layout.solralix_sdk_sun_order_list_header, mRecyclerView, false);
        mHeaderText = (TextView) header.findViewById(R.id.header_tv);

        footer = LayoutInflater.from(getActivity()).inflate(R.layout.solralix_sdk_sun_order_list_footer, mRecyclerView, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mFooterText = (TextView) footer.findViewById(R.id.footer_tv);

        mAdapter = new RecyclerItemAdapter(header, footer, getActivity(), items, this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(mRecyclerScrollListener);

        // With span count 2, a header or footer position returns 2 and fills the row, while every
        // post returns 1, so posts pair up two per row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {//如果当前是header或footer的位置，那么该item占据整行，正常情况下占据1个单元格
                return mAdapter.isHeader(position) || mAdapter.isFooter(position) ?
                        mLayoutManager.getSpanCount() :
                        1;
            }
        });

        mRefreshLayout = (PtrFrameLayout) mNewsView.findViewById(R.id.my_refresh_layout);

        // Pulling down on the news page reloads from page 1; loadNewsData(true) resets the page
        // counter itself.
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadNewsData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Pulling the wins page resets its counter before loading because loadWinsData, unlike
        // loadNewsData, does not reset the page on refresh.
        mWinsView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mWinsNum = 1;
                loadWinsData(true);
            }
        });

        mWinsListView = (ListView) mWinsView.findViewById(R.id.lv_wins);
        winHeader = inflater.inflate(R.layout.solralix_sdk_sun_order_list_header, null);
        mWinsHeader = (TextView) winHeader.findViewById(R.id.header_tv);

        winFooter = inflater.inflate(R.layout.solralix_sdk_sun_order_list_footer, null);
        mWinsFooter = (TextView) winFooter.findViewById(R.id.footer_tv);

        // Header and footer are added before setAdapter so the ListView wraps the adapter with
        // them. The footer text then reports "load more" or "no more".
        mWinsListView.addHeaderView(winHeader);
        mWinsListView.addFooterView(winFooter);

        mWinsAdapter = new WinSunsAdapter(getActivity(), mWins,this);
        mWinsListView.setAdapter(mWinsAdapter);

        // Loads the next wins page once scrolling comes to rest with the last visible position at
        // or past the adapter's count. The isWinLoading guard in loadWinsData drops repeat
        // triggers.
        mWinsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mWinsListView.getLastVisiblePosition() + 1 >= mWinsAdapter.getCount()) {
                    loadWinsData(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The two tabs are swapped by index: tab_new selects page 1 (the news grid) and tab_win
        // selects page 0 (the wins list), and each click handler acts only when the other page is
        // showing.
        final TextView tab_new = mAquery.id(R.id.tv_sun_tab_new).getTextView();
        final TextView tab_win = mAquery.id(R.id.tv_sun_tab_win).getTextView();

        // Tab colours are set here as well as in onPageSelected, so a tab click and a swipe leave
        // the same tab styling.
        tab_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() == 0) {
                    mViewPager.setCurrentItem(1);
                    tab_new.setBackgroundResource(R.drawable.solralix_sdk_sun_title_right_half_red_bg);
                    tab_win.setBackgroundDrawable(null);
                    tab_new.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_write_bg));
                    tab_win.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
                }
            }
        });

        // Before returning to page 0, this fires a news refresh if the grid list is still empty.
        tab_win.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() == 1) {
                    if (items.size()==0){
                        loadNewsData(true);
                    }
                    mViewPager.setCurrentItem(0);
                    tab_new.setBackgroundDrawable(null);
                    tab_win.setBackgroundResource(R.drawable.solralix_sdk_sun_title_pre_half_red_bg);
                    tab_new.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
                    tab_win.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_write_bg));
                }
            }
        });

        // Clearing first keeps a re-created view from appending a second pair of pages to the list
        // the adapter reads.
        mViews.clear();
        mViews.add(mWinsView);
        mViews.add(mNewsView);

        mVpAdapter = new VpAdapter(mViews);

        mViewPager.setAdapter(mVpAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs for both swipes and tab clicks. Selecting page 1 with an empty grid triggers
            // its first load, so the grid is fetched lazily unless onResume already did so.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tab_new.setBackgroundDrawable(null);
                        tab_win.setBackgroundResource(R.drawable.solralix_sdk_sun_title_pre_half_red_bg);
                        tab_new.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
                        tab_win.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_write_bg));
                        break;
                    case 1:
                        if (items.size()==0){
                            loadNewsData(true);
                        }
                        tab_new.setBackgroundResource(R.drawable.solralix_sdk_sun_title_right_half_red_bg);
                        tab_win.setBackgroundDrawable(null);
                        tab_new.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_write_bg));
                        tab_win.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The to-top button lives in the fragment layout, outside both pages, and acts on
        // whichever page is current.
        mToTopView=mAquery.id(R.id.to_top).getView();
        mToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               topClick();
            }
        });

        setOnTouchListener();

        return mView;
    }

    /**
     * Scrolls the current page to its first row. Returns at once when page 0's first visible row
     * is already row 0, or when page 1's first child has top 0.
     */
    public void topClick(){
        if (mViewPager.getCurrentItem()==0){
            if (mWinsListView!=null&&mWinsListView.getFirstVisiblePosition()==0){
                return;
            }
            mWinsListView.smoothScrollToPosition(0);
            // The smooth scroll can stop short on a long list, so after 150 ms a hard
            // setSelection(0) pins the list to the top.
            mWinsListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWinsListView.setSelection(0);
                }
            },150);
        }

        if (mViewPager.getCurrentItem()==1){
            if (mRecyclerView!=null&&mLayoutManager.getChildAt(0).getTop()==0){
                return;
            }
            // Same two-step approach for the grid: smooth scroll first, then a plain
            // scrollToPosition(0) 150 ms later to finish any distance the smooth scroll left.
            mLayoutManager.smoothScrollToPosition(mRecyclerView,null,0);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayoutManager.scrollToPosition(0);
                }
            },150);
        }
    }

    /**
     * Loads the fade animations once and attaches one touch listener to each page. The listeners
     * decide, from the vertical drag distance, whether the to-top button should show or hide.
     */
    private void setOnTouchListener(){
        if (mToTopView != null){
            if (topAlphaIn == null) {
                topAlphaIn = AnimationUtils
                        .loadAnimation(solraLixAgent.app, R.anim.solralix_sdk_list_tipper_in);
            }
            if (topAlphaOut == null) {
                topAlphaOut = AnimationUtils.loadAnimation(solraLixAgent.app,
                        R.anim.solralix_sdk_list_tipper_out);
                // Only the fade-out's end callback sets the button to GONE, so a hide is visible
                // until the animation finishes, and calling startAnimation(topAlphaOut) is the
                // whole hide request.
                topAlphaOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mToTopView != null)
                            mToTopView.setVisibility(View.GONE);
                    }
                });
            }
        }

        // lasty is a single field shared by both listeners. 10000 marks "no baseline yet": DOWN
        // and UP reset it, and the first MOVE of a gesture records the baseline Y.
        mWinsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                int currY;
                int dis;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lasty = 10000;
                        break;
                    case MotionEvent.ACTION_UP:
                        lasty = 10000;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currY = (int) event.getY();
                        // lasty is not updated after this, so dis is the distance from the first
                        // MOVE of the gesture, not from the previous event.
                        if(lasty == 10000){
                            lasty = (int) event.getY();
                            break;
                        }
                        // Positive dis means the finger moved down the screen. For example, a
                        // baseline of 200 and a current Y of 240 give dis 40, which is over the 30
                        // threshold and shows the button.
                        dis = (currY - lasty);
                        // Shows the button only if it is not already shown, so the fade-in does
                        // not restart on every MOVE event past the threshold.
                        if (dis > 30 && mWinsListView.getSelectedItemPosition()!=0) {
                            if (!mToTopView.isShown()) {
                                mToTopView.startAnimation(topAlphaIn);
                                mToTopView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Hides when the list is back at its first row or the finger has moved
                            // more than 30 up, and only when the button is shown. For example, a
                            // baseline of 200 and a current Y of 150 give dis -50 and start the
                            // fade-out.
                            if((mWinsListView.getFirstVisiblePosition()==0||dis<-30)&&mToTopView.isShown()){

                                mToTopView.startAnimation(topAlphaOut);
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // flings normally.
                return false;
            }
        });

        // Same gesture logic for the grid, except that "at the top" means the first attached child
        // has top 0, and showing does not check a selected position.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                int currY;
                int dis;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lasty = 10000;
                        break;
                    case MotionEvent.ACTION_UP:
                        lasty = 10000;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currY = (int) event.getY();

                        if(lasty == 10000){
                            lasty = (int) event.getY();
                            break;
                        }

                        dis = (currY - lasty);
                        if (dis > 30) {
                            if (!mToTopView.isShown()) {
                                mToTopView.startAnimation(topAlphaIn);
                                mToTopView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if((mRecyclerView.getChildAt(0).getTop()==0||dis<-30)&&mToTopView.isShown()){//可见范围内第一个view相对父容器的顶部距离为0
                                mToTopView.startAnimation(topAlphaOut);
                            }
                        }
                        break;
                }
                return false;
            }

        });
    }

    /**
     * Runs on every return to the fragment. It always refreshes wins page 1 and also refreshes the
     * news grid when the grid is the current page.
     */
    @Override
    public void onResume() {
        if (mViewPager.getCurrentItem() == 1) {
            mNewsNum = 1;
            loadNewsData(true);
        }
        mWinsNum = 1;
        loadWinsData(true);
        super.onResume();
    }

    /**
     * Drops the call while a wins request is in flight. Offline, it still issues the request with
     * 0 when the list is empty, shows the no-network toast, and closes the pull header at once.
     */
    private void loadWinsData(boolean isRefresh) {
        if (isWinLoading) return;
        if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
            getWinsDataFromServer(-1, isRefresh);
        } else {
            if (mWins.size() == 0) {
                getWinsDataFromServer(0, isRefresh);
            }
            Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
            mWinsView.refreshComplete();
        }
    }

    /**
     * Requests one page of wins, ten rows per page, at page mWinsNum. resqValue is passed as the
     * ajax call's third argument, and the callback's handling depends on it.
     */
    private void getWinsDataFromServer(final int resqValue,final boolean isRefresh) {
        isWinLoading = true;
        String url = "http://api.appserver.example/shaiaward/list.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", solraLixAgent.user.getUid());
        params.put("token", solraLixAgent.user.getToken());
        params.put("pageno",String.valueOf(mWinsNum));
        params.put("pagesize","10");
        url = Utils.buildURL(params, url);
        // log without the query, which carries the user token
        int queryStart = url.indexOf('?');
        dLog.d(Tag, queryStart < 0 ? url : url.substring(0, queryStart));
        mAquery.ajax(url, SunWinsRequest.class, resqValue, new AjaxCallback<SunWinsRequest>() {
            @Override
            public void callback(String url, final SunWinsRequest request, AjaxStatus status) {
                super.callback(url, request, status);
                // A null result leaves the list, page counter and footer untouched, but still
                // clears the loading flag and the pull header below.
                if (request != null){
                    // Only a non-empty page replaces the header title, merges rows and advances
                    // the page. An empty page just switches the footer to its end-of-list text.
                    if (request.getSunWins().size()>0){
                        mWinsHeader.setText(request.getTitle());
                        mWinsHeader.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),StubActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString(WebFragment.GOTOURL,request.getUrl());
                                bundle.putString(WebFragment.TITLE,"晒单头部");
                                intent.putExtra("bundle",bundle);
                                intent.putExtra("fragment",WebFragment.class);
                                startActivity(intent);
                            }
                        });
                        // A refresh clears the old rows only once the new page has arrived and is
                        // non-empty, so a failed or empty refresh keeps the list on screen.
                        if (isRefresh){
                            mWins.clear();
                        }
                        mWins.addAll(request.getSunWins());
                        if (mWinsAdapter!=null){
                            mWinsAdapter.notifyDataSetChanged();
                        }
                        mWinsNum++;
                        mWinsFooter.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_load_more));
                    }else {
                        mWinsFooter.setText("下一个幸运的就是你！");
                    }
                }
                // A call made with 0 (offline with an empty list) is always followed by a page-1
                // request with -1 and refresh set, started before isWinLoading is cleared just
                // below.
                if (resqValue == 0) {
                    mWinsNum = 1;
                    getWinsDataFromServer(-1, true);
                }
                mWinsView.refreshComplete();
                isWinLoading = false;
            }
        }, new SunWinsRequest());
    }

    /**
     * The reset to page 1 and the footer text change happen before the isLoading check, so they
     * apply even when the request itself is dropped.
     */
    private void loadNewsData(boolean isRefresh) {
        if (isRefresh) {
            mNewsNum = 1;
        }
        mFooterText.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_load_more));
        if (isLoading) return;
        if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
            getDataFromServer(-1, isRefresh);
        } else {
            if (items.size() == 0) {
                getDataFromServer(0, isRefresh);
            }
            Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
            mRefreshLayout.refreshComplete();
        }
    }

    /**
     * Requests twenty grid posts at page mNewsNum and sends the stored last time with each call.
     * When appending to a non-empty list it also sends the id of the last post held, so the next
     * page continues after that post.
     */
    private void getDataFromServer(final int requestValue, final boolean isRefresh) {
        isLoading = true;
        String url = "http://api.appserver.example/shai/newindex.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", solraLixAgent.user.getUid());
        params.put("token", solraLixAgent.user.getToken());
        params.put("pageno",String.valueOf(mNewsNum));
        params.put("lasttime", String.valueOf(SharePreferenceUtils.getSunsLastTime()));
        // Refresh omits lastid, so page 1 starts from the newest posts regardless of what is
        // cached in items.
        if (items.size()>0&&!isRefresh){
            params.put("lastid",String.valueOf(items.get(items.size()-1).getId()));
        }
        params.put("pagesize","20");
        url = Utils.buildURL(params,url);
        // log without the query, which carries the user token
        int queryStart = url.indexOf('?');
        dLog.d(Tag, queryStart < 0 ? url : url.substring(0, queryStart));
        mAquery.ajax(url,SunOrderRequest.class,requestValue,new AjaxCallback<SunOrderRequest>(){
            @Override
            public void callback(String url, final SunOrderRequest request, AjaxStatus status) {
                super.callback(url, request, status);
                if (request!=null){
                    if (request.getSuns().size()>0){
                        // As in the wins callback, old rows are dropped only when a non-empty page
                        // replaces them.
                        if (isRefresh){
                            items.clear();
                        }
                        items.addAll(request.getSuns());
                        if (mAdapter!=null){
                            mAdapter.notifyDataSetChanged();
                        }
                        // The page number advances only after rows arrive, so an empty or failed
                        // page is asked for again on the next scroll end.
                        mNewsNum++;
                    }else{
                        mFooterText.setText("晒单都让你看光了！");
                    }
                    if (request.getTitle()!=null&&!"".equals(request.getTitle())){
                        mHeaderText.setText(request.getTitle());
                    }
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),StubActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(WebFragment.GOTOURL,request.getUrl());
                            bundle.putString(WebFragment.TITLE,"晒单头部");
                            intent.putExtra("bundle",bundle);
                            intent.putExtra("fragment",WebFragment.class);
                            startActivity(intent);
                        }
                    });
                    // Stores the create time of the first post for the next request's lasttime.
                    // This runs after every non-null response, including appends, because items[0]
                    // is the first row held.
                    if (items.size()>0){
                      SharePreferenceUtils.setSunsLastTime(items.get(0).getCreateTime());
                    }
                    isLoading = false;
                    // The update-count broadcast is sent only for an online refresh made with -1.
                    // Scroll-end appends and the call made with 0 therefore never show the tip.
                    if (isRefresh&&NetUtil.getInstance(solraLixAgent.app).checkNetwork()&&requestValue == -1){
                        Intent intent = new Intent(TITLE_TIP_ACTION);
                        intent.putExtra(TITLE_TIP_KEY,request.getUpdateSunNum());
                        LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);
                    }

                } else {
                    isLoading = false;
                }
                // Mirrors the wins path: a call made with 0 is followed by a page-1 refresh with
                // -1, whose online response can then send the tip broadcast.
                if (requestValue == 0) {
                    mNewsNum = 1;
                    getDataFromServer(-1, true);
                }
                // Closes the pull header on every callback, success or not, so the spinner never
                // stays open after a response.
                mRefreshLayout.refreshComplete();
            }
        },new SunOrderRequest());
    }

    /**
     * Last visible adapter position, including header and footer, updated on each scroll and read
     * when scrolling stops.
     */
    private int lastVisibleItem;

    /**
     * Load-more trigger for the grid. Example: 20 posts plus header and footer give 22 adapter
     * items; if the last visible index is 21, then 21 + 1 >= 22 and the next page is requested.
     */
    private RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 1 >= mAdapter.getItemCount()) {
                loadNewsData(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Builds and shows a one-off detail dialog for the tapped post. It is sized to the display
     * width, with a square image pager, a user row, a goods row linking to the goods detail
     * screen, and page dots.
     */
    @Override
    public void onClickItem(final SunInfo info) {
        Analytic.onAnalyticEvent("sun_list_item_click");
        final WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        final View view = View.inflate(solraLixAgent.app, R.layout.solralix_sdk_fragment_sun_images, null);
        final Dialog sunDetail = new Dialog(getActivity(), R.style.solralix_sdk_sunDialog);
        sunDetail.setContentView(view);
        sunDetail.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (view != null && view instanceof ViewGroup)
                    Utils.clearViews((ViewGroup) view);
            }
        });
        // The window width is set after setContentView, so the dialog spans the full display width
        // instead of the dialog theme's default.
        WindowManager.LayoutParams lp = sunDetail.getWindow().getAttributes();
        lp.width = display.getWidth();
        sunDetail.getWindow().setAttributes(lp);
        sunDetail.getWindow().setWindowAnimations(R.style.solralix_sdk_mystyle);

        ImageView icon = (ImageView) sunDetail.findViewById(R.id.iv_icon);
        TextView name = (TextView) sunDetail.findViewById(R.id.tv_name);
        final ViewPager viewPager = (ViewPager) sunDetail.findViewById(R.id.vp_images);
        // The image pager is a square with both sides equal to the screen width.
        viewPager.getLayoutParams().width = solraLixAgent.screenwidth;
        viewPager.getLayoutParams().height = solraLixAgent.screenwidth;
        TextView city = (TextView) sunDetail.findViewById(R.id.tv_city);
        TextView time = (TextView) sunDetail.findViewById(R.id.tv_time);
        ImageView cIcon = (ImageView) sunDetail.findViewById(R.id.info_icon);
        cIcon.getLayoutParams().width = Utils.dip2px(solraLixAgent.app, 64);
        cIcon.getLayoutParams().height = Utils.dip2px(solraLixAgent.app, 64);
        TextView cName = (TextView) sunDetail.findViewById(R.id.info_title);
        TextView cPrice = (TextView) sunDetail.findViewById(R.id.info_price);
        final LinearLayout mPoints = (LinearLayout) sunDetail.findViewById(R.id.ll_points);
        final View cView = sunDetail.findViewById(R.id.rl_to_commodity_detail);

        // The avatar URL is built for a third of the screen width, and Picasso turns it into a
        // rounded bitmap with the default user icon as placeholder.
        final String iconUrl = Utils.getRectHeightPicture(String.valueOf(info.getUserHead()), solraLixAgent.screenwidth / 3, ".jpg");
        Drawable circleDrawable = Utils.getPlaceDrawable(R.drawable.solralix_sdk_default_user_icon, solraLixAgent.app);
        Picasso.with(solraLixAgent.app)
                .load(iconUrl)
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap bitmap) {
                        Bitmap bmp = Utils.getRoundedCornerBitmap(bitmap);
                        if (bitmap != null) {
                            // The rounded copy is a new bitmap, so the source is recycled here, as
                            // Picasso expects when a transformation returns a different bitmap.
                            bitmap.recycle();
                        }
                        return bmp;
                    }

                    // The transformation key is the URL, so the rounded result is cached per
                    // avatar URL.
                    @Override
                    public String key() {
                        return iconUrl;
                    }
                })
                .placeholder(circleDrawable)
                .into(icon);
        // Falls back to the mobile number when the user name is null, empty or the literal text
        // "null".
        if (info.getUserName() != null && !"".equals(info.getUserName()) && !"null".equals(info.getUserName())) {
            name.setText(info.getUserName());
        } else {
            name.setText(info.getMobile());
        }
        city.setText(info.getAddress());
        time.setText(Utils.getBeforeTimeChinese(info.getCreateTime()));

        String cIconUrl = Utils.getRectHeightPicture(String.valueOf(info.getGoodsIcon()), Utils.dip2px(solraLixAgent.app, 64), Utils.dip2px(solraLixAgent.app, 64), 0, ".png");
        Picasso.with(solraLixAgent.app).load(cIconUrl).placeholder(R.drawable.solralix_sdk_default_head_icon).into(cIcon);
        cName.setText(info.getGoodsName());

        // The currency format follows the default locale. The label text is prepended to the
        // formatted price, and the spans below style only the trailing part.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String priceStr = solraLixAgent.app.getResources().getString(R.string.solralix_sdk_office_price) + numberFormat.format(info.getPrice());
        SpannableString priceSpanStr = new SpannableString(priceStr);
        StrikethroughSpan stikeSpan = new StrikethroughSpan();
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(17, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_black_font));
        // The three spans share one range that ends at the string's end, so the 17dp size,
        // strike-through and black colour apply to the same stretch of the label.
        priceSpanStr.setSpan(absoluteSizeSpan, 5, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(stikeSpan, 5, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanStr.setSpan(foregroundColorSpan, 5, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cPrice.setText(priceSpanStr);
        cView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytic.onAnalyticEvent("sun_detail_click");
                Intent intent = new Intent(getActivity(), StubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
                bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(info.getGoodsId()));
                intent.putExtra("bundle", bundle);
                intent.putExtra("fragment", CommodityDetialFragment.class);
                getActivity().startActivity(intent);
            }
        });

        // The comma-separated pids string gives one pager page per entry.
        String[] midArray = info.getPids().split(",");
        final ArrayList<String> mids = new ArrayList<String>();
        for (int i = 0; i < midArray.length; i++) {
            mids.add(midArray[i]);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(mids, getActivity(), new ViewPagerAdapter.ViewPagerOnClickLinstener() {
            @Override
            public void onItemClick() {
                sunDetail.dismiss();
            }
        });
        viewPager.setAdapter(adapter);
        // With a single image no dots are drawn, and the row is filled only for two or more pages.
        if(mids.size()>1)
            changePoints(viewPager, mPoints, mids);
        // Swiping past the last image closes the dialog. DRAGGING clears misScrolled and SETTLING
        // sets it, so reaching IDLE on the last page with misScrolled still false means the drag
        // ended without the pager moving.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean misScrolled;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changePoints(viewPager, mPoints, mids);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example with 3 images on page 2: a left drag gives DRAGGING, the pager cannot
                // move, then IDLE at index 2 = count - 1 with misScrolled false dismisses. A drag
                // that settles onto page 2 passes through SETTLING and stays open.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // 还在拖
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 闲着
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !misScrolled) {//当前位置
                            sunDetail.dismiss();
                        }
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        // 在自动的滑动
                        misScrolled = true;
                        break;
                }
            }
        });
        sunDetail.show();
    }


    /**
     * Rebuilds the dot row on each page change: one 7dp dot per image, 5dp left margin each, white
     * for the current page and gray for the others.
     */
    private void changePoints(ViewPager viewPager, LinearLayout mPoints, ArrayList<String> mids) {
        mPoints.removeAllViews();
        for (int i = 0; i < mids.size(); i++) {
            View v = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Utils.dip2px(getActivity(), 5), 0, 0, 0);
            v.setLayoutParams(lp);
            v.getLayoutParams().width = Utils.dip2px(getActivity(), 7);
            v.getLayoutParams().height = Utils.dip2px(getActivity(), 7);
            v.setBackgroundResource(R.drawable.solralix_sdk_round_dot_gray);
            if (i == viewPager.getCurrentItem()) {
                v.setBackgroundResource(R.drawable.solralix_sdk_round_dot_white);
            }
            mPoints.addView(v);
        }
    }

    /**
     * Fixed-view pager adapter: the page views are created once in onCreateView and only attached
     * and detached by the pager, never inflated here.
     */
    class VpAdapter extends PagerAdapter {

        public List<View> mListViews;

        public VpAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Returns the page view itself as the key object, which is why isViewFromObject can
         * compare by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns null and restoreState does nothing, so no page state is kept across a restore by
         * this adapter.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Shows the update tip with the count from TITLE_TIP_KEY, defaulting to 0. It slides the tip
     * in, then posts animRunnable to slide it out 1500 ms later. The out-animation's end callback
     * hides the tip.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (animIn == null) {
                animIn = AnimationUtils.loadAnimation(solraLixAgent.app, R.anim.solralix_sdk_up_in);
            }
            if (animOut == null) {
                animOut = AnimationUtils.loadAnimation(solraLixAgent.app, R.anim.solralix_sdk_top_out);
                animOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (mTipView != null) {
                            mTipView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // Only acts while the news page view exists; mTipView is assigned in onCreateView.
            if (mTipView != null){
                mTipView.setVisibility(View.VISIBLE);
                int tipRes = intent.getIntExtra(TITLE_TIP_KEY,0);
                String text = String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_sun_has_update_num),tipRes);
                mTipView.setText(text);
                mTipView.startAnimation(animIn);
                mTipView.postDelayed(animRunnable,1500);
            }
        }
    };

    /**
     * Starts the slide-out. Its end listener sets the tip to GONE, and onDestroyView removes this
     * runnable if it is still pending.
     */
    Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTipView != null){
                mTipView.startAnimation(animOut);
            }
        }
    };

    int lastPosition = 0;
    /**
     * Baseline Y of the current drag, shared by both touch listeners; 10000 means none has been
     * recorded yet for this gesture.
     */
    int lasty = 10000;

    /**
     * Cancels a pending tip slide-out on the old tip view and unregisters the receiver registered
     * in onCreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTipView != null){
            mTipView.removeCallbacks(animRunnable);
        }
        LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(receiver);
    }
}
