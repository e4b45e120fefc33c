/*
 * Shows one category's commodity list in a pull-to-refresh list view, fetching pages of 20 items
 * over HTTP through AQuery into a list shared with CommodityListAdapter. A first-page load runs
 * when the view is created and again on each pull-down, and scrolling to the last row requests the
 * next page. pagerNum, isLoading and listHasNodata decide whether a request is sent and which page
 * it asks for. Scroll offsets and scroll-state changes go to the host activity, which must
 * implement OnFragmentInteractionListener.
 */
package com.solralix.sdk.moneytree.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.adapter.CommodityListAdapter;
import com.solralix.sdk.moneytree.entity.Commodity;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.solralix.sdk.ptr.PtrHandler;
import com.solralix.sdk.request.impl.CommodityListRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ClassifyFragment extends Fragment {

    private String Tag = "ClassifyFragment";

    public static final String ARG_CLASSIFY_ID = "classify_id";

    /**
     * Category id sent as goodsclassid; a negative value leaves the filter out, and the empty
     * constructor leaves it at 0.
     */
    private int mArg_test_id;
    private ListView mCommodityList;
    private AQuery mQeury;
    private View headView;
    private TextView mFootView;
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and the adapter
     * is then notified.
     */
    private ArrayList<CommodityDetial> commodities = new ArrayList<>();
    private CommodityListAdapter listAdapter;
    private PtrFrameLayout ptrFrameLayout;

    /**
     * Page number for the next request: a refresh resets it to 1, and each non-empty response
     * raises it by one.
     */
    private int pagerNum = 0;
    /**
     * Set once a response is empty or the list holds fewer than 10 items; it blocks load-more
     * requests until a pull-down refresh clears it.
     */
    private boolean listHasNodata = false;
    /**
     * Set before a request is sent and cleared in its callback, so overlapping scroll events send
     * only one request.
     */
    private boolean isLoading = false;

    private OnFragmentInteractionListener mListener;

    public ClassifyFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment for the classify id stored in the given bundle.
     */
    public ClassifyFragment(Bundle args) {
        // getInt gives 0 when the key is absent, so a missing id filters on category 0.
        mArg_test_id = args.getInt(ARG_CLASSIFY_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list and the pull-to-refresh layout are looked up through AQuery on the inflated
        // view, so mQeury is bound to this view and also sends the requests.
        View convertView = inflater.inflate(R.layout.solralix_sdk_fragment_classify, null);
        mQeury = new AQuery(convertView);
        mCommodityList = mQeury.id(R.id.lv_classifies).getListView();
        ptrFrameLayout = (PtrFrameLayout)mQeury.id(R.id.commodity_ptrlayout).getView();
        ptrFrameLayout.setPtrHandler(ptrHandler);
        /**
         * listview header view
         */
        headView = new View(getActivity());
        // A blank 50dp header; the same params make the footer 50dp tall too.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 50));
        headView.setLayoutParams(params);
        mCommodityList.addHeaderView(headView);
        /**
         * footer view
         */
        mFootView = new TextView(solraLixAgent.app);
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setLayoutParams(params);
        mCommodityList.addFooterView(mFootView);

        listAdapter = new CommodityListAdapter(getActivity(), commodities, new CommodityListAdapter.OnFreePurchaseListener() {
            @Override
            public void freePurchaseClick(CommodityDetial commodity) {
                Intent intent = new Intent(getActivity(), StubActivity.class);
                Bundle args = new Bundle();
                args.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE,CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
                args.putSerializable(CommodityDetialFragment.COMMODITY_DETIAL,commodity);
                intent.putExtra("bundle",args);
                intent.putExtra("fragment", CommodityDetialFragment.class);
                // Started from the host activity with request code 100, so the result goes to the
                // activity, not this fragment.
                getActivity().startActivityForResult(intent,100);
            }
        });
        mCommodityList.setAdapter(listAdapter);
        mCommodityList.setOnScrollListener(new ListViewScrollObserver());
        // The first load runs as a refresh, so pagerNum starts at 1.
        loadData(true);
        return convertView;
    }

    /**
     * With a network, this requests with cache value -1 and sets the load-more footer text.
     * Without one, it shows a toast, requests with 0 and sets a different footer text.
     */
    private void loadData(boolean isRefresh) {
        if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
            mFootView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_load_more));
            requestDate(-1, isRefresh);
        } else {
            Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
            requestDate(0, isRefresh);
            mFootView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_load_expect));
        }
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
                // Cleared before reloading so that paging works again after the list was marked
                // finished.
                listHasNodata = false;
                loadData(true);
            } else {
                Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
                // No request is sent here, so the refresh indicator has to be closed directly.
                ptrFrameLayout.refreshComplete();
            }
        }
    };

    private void requestDate(int reqValue, final boolean isRefresh) {
        if (isLoading) {
            return;
        }
        // A refresh still goes through when the list is marked finished; only load-more is
        // stopped.
        if (listHasNodata && !isRefresh) {
            mFootView.setText("没有更多了哦");
            return;
        }
        if (isRefresh) {
            pagerNum = 1;
        }
        isLoading = true;
        String url = "http://api.mall.example/goods/list.json";
        HashMap<String, String> params = new HashMap<>();
        if (mArg_test_id > -1) {
            params.put("goodsclassid", String.valueOf(mArg_test_id));
        }
        params.put("pageno", String.valueOf(pagerNum));
        params.put("pagesize", "20");

        url = Utils.buildURL(params, url);
        dLog.d(Tag, url);

        // The callback closes the refresh indicator and clears isLoading for any response. The
        // list changes only for a non-null object.
        mQeury.ajax(url, CommodityListRequest.class, reqValue, new AjaxCallback<CommodityListRequest>() {
            @Override
            public void callback(String url, CommodityListRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                ptrFrameLayout.refreshComplete();
                /**
                 * deal with the response
                 */
                if (object != null) {
                    // The old items are cleared only when the new page has items, so an empty
                    // refresh keeps the current list.
                    if (object.getCommodities().size() > 0) {
                        if (isRefresh) {
                            commodities.clear();
                        }
                        ArrayList<CommodityDetial> temp = object.getCommodities();
                        commodities.addAll(getTargetCommodities(temp));
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                        pagerNum++;
                        // Checks the total size, not the page size: after the first page of 20,
                        // for example, this holds only if filtering left fewer than 10 items.
                        if (commodities.size()<10) {
                            mFootView.setText("没有更多了哦");
                            listHasNodata = true;
                        }
                    } else {
                        mFootView.setText("没有更多了哦");
                        listHasNodata = true;
                    }
                }
                isLoading = false;
            }
        },new CommodityListRequest());
    }

    /**
     * For a non-empty input, removes items with status 20 from that same list in place and returns
     * it. For an empty input, returns a new empty list.
     */
    public ArrayList<CommodityDetial> getTargetCommodities(ArrayList<CommodityDetial> requestCommodities) {
        ArrayList<CommodityDetial> commoditiesTarget = new ArrayList<>();
        if (requestCommodities.size() > 0) {
            commoditiesTarget = requestCommodities;
        }
        // drop commodities with status 20
        Iterator<CommodityDetial> iterator = commoditiesTarget.iterator();
        while (iterator.hasNext()) {
            Commodity temCommodity = iterator.next();
            if (temCommodity.getStatus() == 20) {
                iterator.remove();
            }
        }
        return commoditiesTarget;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            mListener = null;
        }
    }

    /**
     * Turns list scroll positions into pixel deltas for the host. It keeps the first visible row's
     * index, top and height from the previous call.
     */
    class ListViewScrollObserver implements AbsListView.OnScrollListener {

        private int lastFirstVisibleItem;
        private int lastTop;
        private int lastHeight;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                int top = firstChild.getTop();
                int height = firstChild.getHeight();
                int dy = 0;
                // Same first row: the delta is the change in its top. For example, lastTop -30 and
                // top -50 give dy 20.
                if (lastFirstVisibleItem == firstVisibleItem) {
                    dy = lastTop - top;
                } else if (firstVisibleItem > lastFirstVisibleItem) {
                    // Scrolled down past rows: skipped rows are counted at the current first
                    // child's height. For example, 3→5 with height 100, lastHeight 100, lastTop
                    // -40 and top -10 gives 100+100-40+10 = 170.
                    dy = (((firstVisibleItem - lastFirstVisibleItem - 1) * height) + lastHeight + lastTop) - top;
                } else {
                    // Scrolled up: for example, 5→3 with height 100, lastTop -10 and top -40 gives
                    // -100-10-(100-40) = -170.
                    dy = (((lastFirstVisibleItem - firstVisibleItem - 1) * -height) + lastTop) - (height + top);
                }

                if (mListener != null) {
                    Bundle bundle = new Bundle();
                    // The sign is flipped, so scrolling down sends a negative dy under the
                    // "scrollTitle" action.
                    bundle.putInt("dy", -dy);
                    mListener.onFragmentInteraction("scrollTitle", bundle);
                }

                lastFirstVisibleItem = firstVisibleItem;
                lastTop = top;
                lastHeight = firstChild.getHeight();

                // reached the end of the list: load the next page
                int lastItem = view.getLastVisiblePosition();
                // The count includes the header and footer, so this fires when the footer row is
                // visible. Repeat calls are stopped by isLoading and listHasNodata.
                if (lastItem == (view.getCount() - 1)) {
                    loadData(false);
                }

            }


        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Each scroll-state change is passed on as "handleIdle" with the raw AbsListView state
            // constant.
            if (mListener != null) {
                Bundle args = new Bundle();
                args.putInt("state", scrollState);
                mListener.onFragmentInteraction("handleIdle", args);
            }

        }
    }


}
