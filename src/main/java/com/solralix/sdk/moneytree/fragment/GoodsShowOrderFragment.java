/*
 * Shows a paged, pull-to-refresh list of users' order photos for one goods id, fetched as JSON.
 * onCreateView builds the list, footer and adapter and then loads page one. The pull handler
 * reloads page one, and the scroll listener asks for the next page when the footer row comes into
 * view. Both paths go through loadData, whose callback appends parsed entries to the sunInfos list
 * the adapter reads, advances pagerNum, and calls finishPermit when a page comes back empty.
 * finishPermit detaches the scroll listener, waits, slides the list down, hides the footer and
 * reattaches the listener.
 */
package com.solralix.sdk.moneytree.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.entity.SunInfo;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.moneytree.widget.LoadMoreView;
import com.solralix.sdk.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.solralix.sdk.ptr.PtrHandler;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.util.Imagepager.ImagePagerActivity;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Lint is silenced for the Bundle constructor; when the framework recreates the fragment it uses
 * the no-argument constructor, so goodsId stays null in that case.
 */
@SuppressLint("ValidFragment")
public class GoodsShowOrderFragment extends Fragment {

    private AQuery mAquery;
    private ListView showOrderListView;
    private PtrFrameLayout ptrFrameLayout;
    private ShowOrderListAdapter showOrderListAdapter;
    /**
     * The adapter is handed this same list object, so loadData's clear and addAll change the rows
     * in place before notifyDataSetChanged.
     */
    private ArrayList<SunInfo> sunInfos = new ArrayList<>();
    /**
     * Only its emptiness is read, to decide whether onCreateView starts the first load.
     */
    private ArrayList<SunInfo> list = new ArrayList<>();
    private LoadMoreView mFootView;
    /**
     * Next page number to request: starts at 1, advances only when a response carries entries, and
     * is reset to 1 by a pull refresh.
     */
    private int pagerNum = 1;
    private String goodsId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A null bundle leaves goodsId null, and that value is still passed as the goodsId request
     * parameter.
     */
    public GoodsShowOrderFragment(Bundle bundle) {
        if (bundle != null) {
            goodsId = bundle.getString("goodsId");
        }
    }

    public GoodsShowOrderFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.solralix_sdk_base_list, container, false);
        // AQuery is bound to the inflated root, so the id() lookups below search only inside this
        // layout.
        mAquery = new AQuery(viewGroup);
        showOrderListView = mAquery.id(R.id.common_list).getListView();
        showOrderListView.setOnScrollListener(onScrollListener);
        showOrderListView.setDivider(null);

        mAquery.id(R.id.title).getTextView().setText("用户晒单");
        mFootView = new LoadMoreView(solraLixAgent.app);
        // The footer stays hidden until the first response arrives or a load-more starts.
        mFootView.setVisibility(View.GONE);
        showOrderListView.addFooterView(mFootView);
        showOrderListAdapter = new ShowOrderListAdapter(getActivity(), sunInfos);
        showOrderListView.setAdapter(showOrderListAdapter);
        ptrFrameLayout = (PtrFrameLayout) mAquery.id(R.id.base_ptrlayout).getView();
        ptrFrameLayout.setPtrHandler(ptrHandler);
        if (list.isEmpty()){
            loadData(-1,true);
        }
        return viewGroup;
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Whether a pull may start is left to the default handler's check of the content view.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
                // Resetting to page 1 together with isRefresh true makes the callback clear the
                // old rows before appending the first page.
                pagerNum = 1;
                loadData(-1,true);
            } else {
                Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
                // Without a network no request is made, so the header has to be released here or
                // it would stay expanded.
                ptrFrameLayout.refreshComplete();
            }
        }
    };



    /**
     * Guards the scroll listener so only one load-more runs at a time; after an empty page it
     * stays true until a later response brings entries.
     */
    private boolean isLoadingMore = false;

    /**
     * requestValue is passed through to AQuery unchanged; isRefresh decides whether the callback
     * clears the list before appending.
     */
    public void loadData(int requestValue, final boolean isRefresh) {
        String url = "http://api.shop.example/shai/goodsShowList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goodsId", goodsId);
        params.put("pageno", String.valueOf(pagerNum));
        // Adds goodsId and pageno to the endpoint as query parameters.
        url = Utils.buildURL(params, url);
        mAquery.ajax(url, ShowOrderListRequest.class, requestValue, new AjaxCallback<ShowOrderListRequest>() {

            @Override
            public void callback(String url, ShowOrderListRequest object,
                                 AjaxStatus status) {
                super.callback(url, object, status);
                // Called on every response, including failures, so a pull-refresh header always
                // retracts.
                ptrFrameLayout.refreshComplete();
                if (object != null) {
                    // Only a non-empty page advances the counter: with pagerNum 1 and 10 entries
                    // returned, the next scroll asks for page 2.
                    if (object.getSunInfos().size() > 0) {
                        pagerNum++;
                        if (isRefresh) {
                            sunInfos.clear();
                        }
                        sunInfos.addAll(object.getSunInfos());
                        if (showOrderListAdapter != null) {
                            showOrderListAdapter.notifyDataSetChanged();
                        }
                        isLoadingMore = false;
                    }
                    // Any non-null response leaves the footer showing the load_expect text with no
                    // spinner.
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(solraLixAgent.resources.getString(R.string.solralix_sdk_load_expect));
                    mFootView.hideProgressBar();
                    // An empty page is treated as the end of data and triggers the footer-hiding
                    // animation.
                    if (object.getSunInfos().size() == 0) {
                        finishPermit();
                    }
                } else {
                    // A null result only stops the spinner and releases the guard; pagerNum is
                    // unchanged, so the next scroll retries the same page.
                    mFootView.hideProgressBar();
                    isLoadingMore = false;
                }
            }
        }, new ShowOrderListRequest());

    }
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With a footer attached, the list's adapter counts the footer too: 10 entries give a
			// count of 11, so a load begins when position 10, the footer, is the last visible row.
			int lastItemId = view.getLastVisiblePosition();
			Adapter adapter = view.getAdapter();
			if (lastItemId == adapter.getCount() -1 && !isLoadingMore) {
				// The guard is set before the network check, so with no network it stays true and
				// further scrolling starts no loads.
				isLoadingMore = true;
				if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(solraLixAgent.resources.getString(R.string.solralix_sdk_load_more));
					mFootView.showProgressBar();
					loadData(-1,false);
				}else {
					Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText("");
					mFootView.hideProgressBar();
					finishPermit();
				}
			}
		}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    public void finishPermit(){
        // A new timer is created on each call; its task runs on the timer thread after 500 ms, so
        // view work is posted to the UI thread, and it is skipped when the fragment has no
        // activity.
        Timer timer = new Timer();
        TimerTask task= new TimerTask() {
            @Override
            public void run() {
                if (getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The slide distance is the list's Y plus the footer height: with Y 0
                            // and a 120 px footer, the list moves down 120 px over 700 ms.
                            float currentY = showOrderListView.getY() + mFootView.getHeight();
                            Animation hideAnimation = new TranslateAnimation(0f, 0f, 0f,
                                    currentY);
                            hideAnimation.setDuration(700);
                            // fillAfter holds the list at its final offset until onAnimationEnd
                            // clears the animation.
                            hideAnimation.setFillAfter(true);
                            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {

                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    // Hides the footer, returns the list to place, restores the
                                    // scroll listener and cancels the timer so its thread ends.
                                    mFootView.setVisibility(View.GONE);
                                    showOrderListView.clearAnimation();
                                    showOrderListView.setOnScrollListener(onScrollListener);
                                    timer.cancel();
                                }
                            });

                            showOrderListView.startAnimation(hideAnimation);

                        }
                    });
                }
            }
        };

        timer.schedule(task, 500);
        // Detached at once, so no load-more can fire during the 500 ms wait and the animation.
        showOrderListView.setOnScrollListener(null);

    }

    /**
     * Binds each SunInfo in the fragment's list to a row; getItem and getItemId both return the
     * position, not the entry.
     */
    public class ShowOrderListAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView sunUserIcon;
            TextView sunUserName;
            TextView sunUsertime;
            View sunUserDivider;
            TextView sunUserIconpositon;
            GridView sunUserGridView;
        }

        private Context mContext;
        private ArrayList<SunInfo> sunInfos = new ArrayList<>();

        public ShowOrderListAdapter(Context mContext, ArrayList<SunInfo> sunInfos) {
            this.mContext = mContext;
            // Replaces the field's initial list with the caller's list, so the rows follow the
            // fragment's sunInfos.
            this.sunInfos = sunInfos;
        }

        @Override
        public int getCount() {
            return sunInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            SunInfo sunInfo = sunInfos.get(position);
            // Recycled rows keep their ViewHolder in the tag, which saves repeating the
            // findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(solraLixAgent.app, R.layout.solralix_sdk_goods_show_item, null);
                viewHolder.sunUserIcon = (ImageView) convertView
                        .findViewById(R.id.sun_user_icon);
                viewHolder.sunUserName = (TextView) convertView
                        .findViewById(R.id.sun_user_name);
                viewHolder.sunUsertime = (TextView) convertView
                        .findViewById(R.id.sun_user_time);
                viewHolder.sunUserDivider = (View) convertView
                        .findViewById(R.id.sun_user_divider);
                viewHolder.sunUserIconpositon = (TextView) convertView
                        .findViewById(R.id.sun_user_position);
                viewHolder.sunUserGridView = (GridView) convertView.findViewById(R.id.sun_user_gridview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The avatar URL is built for a 50 dp size and then loaded with a rounded-corner
            // transformation.
            String icon = Utils.getRectHeightPicture(String.valueOf(sunInfo.getUserHead()), Utils.dip2px(solraLixAgent.app, 50), ".png");
            Picasso.with(solraLixAgent.app)
                    .load(icon)
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            Bitmap bitmap = Utils.getRoundedCornerBitmap(source);
                            // The rounded copy is returned, and the source is recycled unless it
                            // already was.
                            if (source != null && !source.isRecycled()) {
                                source.recycle();
                            }
                            return bitmap;
                        }

                        @Override
                        public String key() {
                            return "";
                        }
                    })
                    .placeholder(R.drawable.solralix_sdk_default_icon)
                    .into(viewHolder.sunUserIcon);
            // Falls back to the mobile number when the name is null, empty or the literal text
            // "null".
            if (sunInfo.getUserName() == null || "".equals(sunInfo.getUserName())
                    || "null".equals(sunInfo.getUserName())) {
                viewHolder.sunUserName.setText(sunInfo.getMobile());
            } else {
                viewHolder.sunUserName.setText(sunInfo.getUserName());
            }
            viewHolder.sunUsertime.setText(Utils.getBeforeTimeChinese(sunInfo
                    .getCreateTime()));
            viewHolder.sunUserIconpositon.setText(sunInfo.getAddress());
            // The comma-separated picture ids become one grid cell each; a value of "a,b,c" gives
            // three cells, and each bind builds a new grid adapter.
            viewHolder.sunUserGridView.setAdapter(new sunGridAdapter(sunInfo.getPids().split(",")));
            return convertView;
        }

        /**
         * Supplies one square thumbnail cell per picture id, each opening the full set in an image
         * pager.
         */
        private class sunGridAdapter extends BaseAdapter {
            private String[] pids;

            public sunGridAdapter(String[] pids) {
                this.pids = pids;
            }

            @Override
            public int getCount() {
                return pids.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Cells are inflated fresh on every call; convertView is not reused.
                ViewPidHolder viewPidHolder = new ViewPidHolder();
                View view = View.inflate(solraLixAgent.app, R.layout.solralix_sdk_sun_user_layout, null);
                viewPidHolder.sunUserItem = (ImageView) view.findViewById(R.id.sun_user_image);
                // Integer math: a screenwidth of 1080 gives (2160 - 84) / 6 = 346 px for both
                // width and height.
                int imgWidth = (solraLixAgent.screenwidth * 2 - 84) / 6;
                viewPidHolder.sunUserItem.getLayoutParams().width = imgWidth;
                viewPidHolder.sunUserItem.getLayoutParams().height = imgWidth;
                String url = Utils.getRectWidthPicture(pids[position], solraLixAgent.screenwidth, ".jpg");
                Picasso.with(solraLixAgent.app)
                        .load(url)
                        .into(viewPidHolder.sunUserItem);
                // Each cell bind rebuilds the full URL list for all of this row's pictures, which
                // every cell's click handler shares.
                imagesUrl.clear();
                for (int i = 0; i < pids.length; i++) {
                    imagesUrl.add(Utils.getRectWidthPicture(pids[i], solraLixAgent.screenwidth, ".jpg"));
                }
                viewPidHolder.sunUserItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", imagesUrl);
                        // The pager starts at the first image whichever cell is tapped.
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                    }
                });
                return view;
            }

            class ViewPidHolder {
                ImageView sunUserItem;
            }

            private ArrayList<String> imagesUrl = new ArrayList<>();
        }

    }

    /**
     * Parses one page of the response into SunInfo entries, which loadData reads through
     * getSunInfos.
     */
    public class ShowOrderListRequest extends BaseJsonRequest {

        private ArrayList<SunInfo> sunInfos = new ArrayList<>();

        public ArrayList<SunInfo> getSunInfos() {
            return sunInfos;
        }

        @Override
        public void parse(JSONObject jsonObject) {
            parseBaseConstructure(jsonObject);
            // Entries come from the list array in availableJsonObject; when it is missing or
            // empty, sunInfos stays empty and loadData treats the page as the last.
            if (availableJsonObject != null) {
                JSONArray jsonArray = availableJsonObject.optJSONArray("list");
                if (jsonArray != null&&jsonArray.length()>0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SunInfo sunInfo = new SunInfo();
                        sunInfo.fillThis(jsonArray.optJSONObject(i));
                         sunInfos.add(sunInfo);
                    }
                }
            }
        }
    }
}
