/*
 * Shows a paged, pull-to-refresh list of the user's orders, or of the orders that can be shared
 * when the request type is REQUEST_TYPE_BASK_LIST, loaded 20 at a time from a JSON endpoint.
 * onResume and the pull gesture reset the page to 1 and replace the list. Scrolling to the last
 * row while idle moves to the next page and appends it. mPageNo is shared by these paths: a
 * response with fewer than 20 orders sets it to -1, which stops scroll loading until a refresh or
 * onPause sets it back to 1. Tapping a row opens a commodity detail screen through StubActivity.
 */
package com.solralix.sdk.moneytree.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.adapter.OrderListAdapter;
import com.solralix.sdk.moneytree.entity.OrderInfo;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.solralix.sdk.ptr.PtrHandler;
import com.solralix.sdk.request.impl.OrderListRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lint warning is suppressed because of the Bundle constructor; that constructor also stores
 * the Bundle as arguments, so onCreateView can read the request type again after the no-argument
 * constructor is used.
 */
@SuppressLint("ValidFragment")
public class OrderManagerFragment extends Fragment {

	public static final int REQUEST_TYPE_USER_IFO = 200;
	/**
	 * If this key is missing from the Bundle, getInt returns 0, which selects the order list
	 * rather than the bask list.
	 */
	public static final String REQUEST_TYPE = "request_type";
	public static final int REQUEST_TYPE_BASK_LIST = 100;
	/**
	 * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
	 * called instead of being replaced.
	 */
	private ArrayList<OrderInfo> mOrders = new ArrayList<OrderInfo>();
	private OrderListAdapter mAdapter;
	private AQuery mAquery;
	private OnFragmentInteractionListener mListener;
	private String Tag = "orderManagerList";
	private LinearLayout mOrderEmptyView;
	/**
	 * A 1-based page number sent as "pageno"; -1 means the last page has been reached.
	 */
	private int mPageNo = 0;
	private PtrFrameLayout mRefreshLayout;
	private ListView mOrdersListView;

	/**
	 * use this request type to display correct item info according to request
	 * from different palce.
	 */
	private int requestType;
	private View backUpView;

	public static OrderManagerFragment newInstance() {
		OrderManagerFragment f = new OrderManagerFragment();
		return f;
	}

	public OrderManagerFragment(Bundle bundle) {
		this.requestType = bundle.getInt(REQUEST_TYPE);
		setArguments(bundle);
	}

	public OrderManagerFragment() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.solralix_sdk_fragment_order_manager, null);
		if (getArguments() != null) {
			requestType = getArguments().getInt(REQUEST_TYPE);
		}
		mAquery = new AQuery(view);
		initView();
		mPageNo = 1;
		return view;
	}



	/**
	 * When refresh is true, mOrders is cleared only if the response holds at least one order, so a
	 * refresh that returns nothing keeps the rows already shown.
	 */
	private void getDataFromServer(final boolean refresh) {

		HashMap<String, String> params = new HashMap<>();
		// Needs solraLixAgent.user to be set before this runs.
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());
		params.put("pagesize", "20");
		params.put("pageno", String.valueOf(mPageNo));
		String orderUrl = null;
		if (requestType == REQUEST_TYPE_BASK_LIST) {
			// 晒单列表
		    orderUrl = "http://api.orders.example/v/shai/start.json";
		}else{
			//订单列表
		    orderUrl = "http://api.orders.example/v/usergoods/orderlist.json";
		}
		orderUrl = Utils.buildURL(params, orderUrl);
		// Only the part before the first '?' is logged, so the uid and token query values are left
		// out of the log.
		dLog.d(Tag, orderUrl.split("\\?")[0]);
		mAquery.ajax(orderUrl, OrderListRequest.class, new AjaxCallback<OrderListRequest>() {

			@Override
			public void callback(String url, OrderListRequest object, AjaxStatus status) {
				// A null result or any status other than 200 shows the empty view; 500 gets the
				// "nothing to share" message and every other failure gets the network or service
				// error message.
				if (object == null || object.getStatus() != 200) {
					if (object != null && object.getStatus() == 500) {
						mOrderEmptyView.setVisibility(View.VISIBLE);
						Toast.makeText(solraLixAgent.app, "当前没有可以晒的订单！", Toast.LENGTH_SHORT).show();
					}else{
						mOrderEmptyView.setVisibility(View.VISIBLE);
						Toast.makeText(solraLixAgent.app, "网络错误或服务异常", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (object.getOrders().size() > 0) {
						if (refresh)
							mOrders.clear();
						mOrderEmptyView.setVisibility(View.GONE);
						mOrders.addAll(object.getOrders());
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty page after earlier pages is reported as "no more orders" and
						// the existing rows stay visible.
						if (mOrders.size() > 0) {
							mOrderEmptyView.setVisibility(View.GONE);
							Toast.makeText(solraLixAgent.app, "没有更多订单信息!", Toast.LENGTH_SHORT).show();
						} else {
							mOrderEmptyView.setVisibility(View.VISIBLE);
							if (requestType == REQUEST_TYPE_BASK_LIST) {
								Toast.makeText(solraLixAgent.app, "当前没有可以晒的订单！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(solraLixAgent.app, "您还没有订单信息!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					// 不足一页说明没有更多数据,分页置-1停止加载
					if (object.getOrders().size() < 20)
						mPageNo = -1;
				}
				// This runs on every result path, including errors, so the pull header is always
				// released.
				mRefreshLayout.refreshComplete();
			}
		}, new OrderListRequest());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded from page 1 each time the fragment becomes visible, which replaces
		// whatever was appended.
		mPageNo = 1;
		getDataFromServer(true);
	}

	@Override
	public void onPause() {

		super.onPause();
		// 已无更多数据时分页重新置1
		if (mPageNo == -1)
			mPageNo = 1;
	}

	private void initView() {
		mOrderEmptyView = (LinearLayout) mAquery.id(R.id.empty_view).getView();
		// In bask-list mode the empty view gets its own message and shows the extra notice view.
		if(requestType == REQUEST_TYPE_BASK_LIST){
			((TextView)mOrderEmptyView.findViewById(R.id.tv_no_order)).setText("您当前没有可以晒的订单！"); 
			((TextView)mOrderEmptyView.findViewById(R.id.tv_sun_orders_notify)).setVisibility(View.VISIBLE); 
		}
		mOrderEmptyView.setVisibility(View.GONE);
		backUpView = mAquery.id(R.id.back).getView();
		backUpView.setBackgroundResource(R.drawable.solralix_sdk_back_img);
		backUpView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onFragmentInteraction("back",null);
			}
		});
		backUpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		if(requestType==REQUEST_TYPE_BASK_LIST)
			mAquery.id(R.id.title).getTextView().setText("晒单列表");
		else
			mAquery.id(R.id.title).getTextView().setText("订单列表");

		mAquery.id(R.id.action_view).getTextView().setBackgroundResource(R.drawable.solralix_sdk_search_icon);

		mRefreshLayout = (PtrFrameLayout) mAquery.id(R.id.my_refresh_layout).getView();
		mRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mPageNo = 1;
				getDataFromServer(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The pull can only start when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		mOrdersListView = mAquery.id(R.id.lv_order_manager_orders).getListView();
		mAdapter = new OrderListAdapter(getActivity(), mOrders);
		mAdapter.setRequestType(requestType);
		mOrdersListView.setAdapter(mAdapter);
		mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				Log.e("WHW", "info.getId():" + mOrders.get(position).toString());
				bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
				// The goods id is turned into a String by concatenating it with an empty string,
				// because the detail fragment reads the id as a String.
				bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, "" + mOrders.get(position).getGoodIds());
				bundle.putBoolean(CommodityDetialFragment.COMMODITY_CANNOT_SHOP, true);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", CommodityDetialFragment.class);
				getActivity().startActivity(intent);
			}
		});

		mOrdersListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItemPosition = view.getLastVisiblePosition();
				Adapter adapter = view.getAdapter();
				int itemCount = adapter.getCount();
				// A load starts only when the scroll stops with the adapter's last item visible.
				// Without network, a toast is shown and the page number is left unchanged.
				if (lastItemPosition == (itemCount - 1) && scrollState == SCROLL_STATE_IDLE) {
					if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
						// The page is incremented before the request is made, so a failed request
						// still counts as a page that was used.
						if (mPageNo != -1) {
							mPageNo++;
							getDataFromServer(false);
						}
					} else {
						Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity has to implement OnFragmentInteractionListener; if it does not,
			// the cast fails and is thrown again with the activity named in the message.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The reference is dropped here so the fragment does not keep the detached activity alive.
		mListener = null;
	}

}
