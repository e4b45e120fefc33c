/*
 * Shows the current user's orders in a paged list with pull-to-refresh and load-more on scroll,
 * and opens a goods detail screen when an order is tapped. Every load goes through
 * getDataFromServer, which builds a query from the app-wide user and token, asks for one page of
 * 20 and merges the reply into mOrders, the same list the adapter draws from. mPageNo is shared by
 * the resume hook, the pull handler and the scroll listener: they set it to 1 for a full reload or
 * step it forward for the next page. The response handler sets it to -1 once a short page shows
 * nothing is left. initView must run before any load, because the callback uses mAdapter and
 * mRefreshLayout.
 */
package com.solralix.x585.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.impl.OrderListRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.adapter.OrderListAdapter;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.OrderInfo;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.dLog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class OrderManagerFragment extends Fragment {
    /**
     * Backing list for the list view. The adapter gets this same instance in initView, so the
     * callback changes it in place and then calls notifyDataSetChanged instead of handing the
     * adapter a new list.
     */
    private ArrayList<OrderInfo> mOrders = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private AQuery mAquery;
    private View backUpView;
    private OrderListAdapter mAdapter;
    private ListView mOrdersListView;
    private PtrFrameLayout mRefreshLayout;
    private String Tag = "orderManagerList";
    /**
     * 1-based number of the page to request next, or -1 once the server has returned a page
     * shorter than 20, which tells the scroll listener to stop asking for more.
     */
    private int mPageNo = 0;

    public OrderManagerFragment() {
    }

    public static OrderManagerFragment newInstance() {
        OrderManagerFragment fragment = new OrderManagerFragment();
        return fragment;
    }
    @SuppressWarnings("unused")
    public OrderManagerFragment(Bundle bundle){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_manager, null);
        mAquery = new AQuery(view);
        initView();
        // Set after initView; onResume reloads with refresh true right after, which also puts the
        // page back to 1.
        mPageNo = 1;
        return view;
    }

    /**
     * With refresh true the list is replaced, otherwise new orders are appended. The request
     * asks for size 20, starting at the offset of the page given by mPageNo.
     */
    private void getDataFromServer(final boolean refresh){
        HashMap<String,String> params = new HashMap<>();
        params.put("appid", Constants.PID);
        params.put("uid", SolraLixDragonApp.user.getId());
        params.put("token", SolraLixDragonApp.token);
        params.put("size", "20");
        if (refresh){
            mPageNo = 1;
        }
        // Offset of the page's first order: page 1 gives start 0, and page 3 gives (3 - 1) * 20 =
        // 40.
        params.put("start", String.valueOf((mPageNo - 1) * 20));
        String orderUrl = ServerStub.buildURL(params, Constants.ORDER_LIST_FRAGMENT);
        // the query carries the user's token, so only the path is logged
        dLog.d(Tag, orderUrl.split("\\?")[0]);
        // The callback receives the parsed OrderListRequest; a null object is handled below the
        // same way as a non-200 status.
        mAquery.ajax(orderUrl, OrderListRequest.class, new AjaxCallback<OrderListRequest>(){

            @Override
            public void callback(String url, OrderListRequest object, AjaxStatus status) {
                if (object != null && object.getStatus() == 200){
                    if (object.getOrders().size() > 0){
                        // Clearing happens only inside this non-empty branch, so a refresh that
                        // comes back empty leaves the orders already shown on screen.
                        if (refresh){
                            mOrders.clear();
                        }
                        mOrders.addAll(object.getOrders());
                        mAdapter.notifyDataSetChanged();
                    }else {
                        // An empty page is reported one of two ways: if orders are already listed
                        // it means the end was reached, otherwise the user has no orders at all.
                        if (mOrders.size() > 0){
                            Toast.makeText(SolraLixDragonApp.app, "没有更多订单信息!", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(SolraLixDragonApp.app, "您还没有订单信息!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // A page shorter than the requested 20 is the last one. For example, 12 orders
                    // on page 2 set mPageNo to -1 and the scroll listener stops fetching; an empty
                    // page counts too.
                    if (object.getOrders().size() < 20){
                        mPageNo = -1;
                    }
                }else {
                    // A null result or any status other than 200 ends here, and neither the list
                    // nor the page counter changes.
                    Toast.makeText(SolraLixDragonApp.app, "网络错误或服务异常", Toast.LENGTH_SHORT).show();
                }
                // Called on every path so the pull-to-refresh header is released even after an
                // error; it also runs after load-more requests, when no pull was in progress.
                mRefreshLayout.refreshComplete();
            }
        },new OrderListRequest());
    }

    @Override
    public void onResume() {
        super.onResume();
        getDataFromServer(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the end-of-list marker so paging can resume after the user returns to the screen.
        if (mPageNo == -1){
            mPageNo = 1;
        }
    }

    private void initView(){
        backUpView = mAquery.id(R.id.back).getView();
        backUpView.setBackgroundResource(R.mipmap.back_img);
        backUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentInteraction("back", null);
            }
        });
        backUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mAquery.id(R.id.title).getTextView().setText("订单列表");
        mAquery.id(R.id.action_view).getTextView().setBackgroundResource(R.drawable.umeng_socialize_search_icon);
        mRefreshLayout = (PtrFrameLayout) mAquery.id(R.id.my_refresh_layout).getView();
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageNo = 1;
                getDataFromServer(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the library's default check finds the list
                // content scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mOrdersListView = mAquery.id(R.id.lv_order_manager_orders).getListView();
        // The adapter gets mOrders itself, so orders added to that list later appear after
        // notifyDataSetChanged.
        mAdapter = new OrderListAdapter(getActivity(),mOrders);
        mOrdersListView.setAdapter(mAdapter);
        mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens StubActivity with CommodityDetialFragment as its content; the bundle asks
                // for the placard type, passes the tapped order's goods id as a string and turns
                // off shopping on that screen.
                Intent intent = new Intent(getActivity(), StubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE,
                        CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
                bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, ""+mOrders.get(position).getGoodIds());
                bundle.putBoolean(CommodityDetialFragment.COMMODITY_CANNOT_SHOP, true);
                intent.putExtra("bundle", bundle);
                intent.putExtra("fragmentclass",
                        CommodityDetialFragment.class);
                getActivity().startActivity(intent);
            }
        });

        mOrdersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires on a scroll state change while the last adapter row is visible:
                // with 40 rows loaded, last visible position 39 equals getCount() - 1 and fetches
                // the next page.
                int lastVisibleItem = view.getLastVisiblePosition();
                Adapter adapter = view.getAdapter();
                if(lastVisibleItem == adapter.getCount() -1){
                    // With no network, only a toast is shown and mPageNo stays as it was.
                    if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){

                        if(mPageNo != -1){
                            // The counter goes up before the request, so the start offset comes
                            // from the new value: page 2 becomes 3 and start becomes 40.
                            mPageNo++;
                            getDataFromServer(false);
                        }
                    }else{
                        Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener; any other activity makes
        // attachment fail with a ClassCastException that names it.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }

}
