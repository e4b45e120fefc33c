/*
 * Shows a paged list of the signed-in user's orders in one of two modes chosen by requestType,
 * fetching 20 at a time from one of two endpoints. onCreateView builds the views and loads page 1;
 * pulling down reloads page 1, and scrolling to the last row asks for the next page. mPageNo and
 * mLoading are shared by these paths and by the ajax callback that fills mOrders. Tapping a row or
 * the adapter's get action opens a detail, user or recharge screen, and the recharge result and
 * two local broadcasts update matching orders in place.
 */
package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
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

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.SnatchVirtualActivity;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.adapter.OrderListAdapter;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.request.impl.OrderListRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.x585.utils.dLog;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lint suppression covers the Bundle constructor; a fragment recreated by the system goes
 * through the no-argument one, so requestType then stays 0 and the ordinary order list is shown.
 */
@SuppressLint("ValidFragment")
public class OrderManagerFragment extends Fragment{

	/**
	 * Key read from the Bundle passed to the constructor; any value other than
	 * REQUEST_TYPE_BASK_LIST selects the ordinary order list.
	 */
	public static final String REQUEST_TYPE = "request_type";
	public static final int REQUEST_TYPE_BASK_LIST = 100;
	/**
	 * Request code for the recharge screen, matched again in onActivityResult.
	 */
	public static final int REQUEST_SNATCH_VIRTUAL_CODE = 1001;

	private int requestType;
	private ArrayList<OrderInfo> mOrders = new ArrayList<>();
	private OrderListAdapter mAdapter;
	private ListView mOrdersListView;
	private ProgressDialog mProgress;
	private String Tag = "orderManagerList";
	/**
	 * One-based page to request next: 1 on first load and pull-to-refresh, 0 after onPause resets
	 * an exhausted list, and -1 once a page came back with fewer than 20 orders.
	 */
	private int mPageNo = 0;
	/**
	 * Set just before a request and cleared in its callback, so the scroll listener does not start
	 * a second page load while one is pending.
	 */
	private boolean mLoading = false;
	private PtrFrameLayout mRefreshLayout;
	private AQuery mAquery;
	private View backUpView;
	private LinearLayout mOrderEmptyView;
	/**
	 * Holds the last order passed to callBackGet.
	 */
	private OrderInfo clickInfo;
	/**
	 * Local broadcast action handled by receiver, which marks an order as sunned.
	 */
	private String ACTION_SUN = "sun_success";
	/**
	 * Local broadcast action handled by getReceiver, which sets an order's status to 150.
	 */
	private String ACTION_GET = "get_success";


	public OrderManagerFragment() {
	}

	public OrderManagerFragment(Bundle bundle) {
		if(bundle != null) {
			requestType = bundle.getInt(REQUEST_TYPE);
		}
	}

	public static OrderManagerFragment newInstance(Bundle bundle) {
		OrderManagerFragment newFragment = new OrderManagerFragment(bundle);

		return newFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both receivers live from onCreate until onDetach unregisters them, so broadcasts
		// arriving while the view is gone still edit mOrders.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(ACTION_SUN));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getReceiver, new IntentFilter(ACTION_GET));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Resources and user data are read through OneBabyApplication statics below, so the
		// application object is set up first if it is not yet set.
		if(OneBabyApplication.app == null) {
			OneBabyApplication.onCreate(getActivity().getApplication(), null);
		}
		View view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_fragment_order_manager", "layout"), null);
		mAquery = new AQuery(view);
		initView();
		// The first load always asks for page 1 with refresh true, which replaces any orders kept
		// from an earlier view.
		mPageNo = 1;
		getDataFromServer(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A page number of -1 marks the list as exhausted; resetting to 0 here lets scrolling load
		// again from page 1 after the fragment returns.
		if(mPageNo == -1) {
			mPageNo = 0;
		}
	}

	private void initView() {
		mProgress = new ProgressDialog(getActivity());
		mProgress.setMessage(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
		// The dialog stays up until the first ajax callback dismisses it.
		mProgress.show();

		mOrderEmptyView = (LinearLayout) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_empty_view", "id")).getView();
		// For the bask list the empty view gets its own text and an extra notice line; it is then
		// hidden until a response proves the list empty.
		if(requestType == REQUEST_TYPE_BASK_LIST) {
			TextView noOrder = (TextView) mOrderEmptyView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_no_order", "id"));
			noOrder.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_sun_orders", "string")));
			TextView noticeNoOrder = (TextView) mOrderEmptyView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_sun_orders_notify", "id"));
			noticeNoOrder.setVisibility(View.VISIBLE);
		}
		mOrderEmptyView.setVisibility(View.GONE);
		if(requestType == REQUEST_TYPE_BASK_LIST) {
			mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).getTextView().setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_order_title_suns", "string")));
		} else {
			mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).getTextView().setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_order_title_orders", "string")));
		}
		mRefreshLayout = (PtrFrameLayout) mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_refresh_layout_one", "id")).getView();
		mRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-to-refresh restarts at page 1 even after the list was marked exhausted with
				// -1.
				mPageNo = 1;
				getDataFromServer(true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		mOrdersListView = mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_lv_order_manager_orders", "id")).getListView();
		mAdapter = new OrderListAdapter(getActivity(), mOrders, new OrderListAdapter.clickCallBack() {
			@Override
			public void callBackSun(OrderInfo info) {

			}

			@Override
			public void callBackGet(OrderInfo info) {
				// Orders with virtual equal to 1 go to the recharge screen for a result; all
				// others open UserActivity, which is told by fragment_name which fragment to show
				// for the given orderId.
				if (info.getVirtual() == 1) {
					openRechangeActivity(info);
				} else {
					Intent mIntent = new Intent(getActivity(), UserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderId", String.valueOf(info.getId()));
					mIntent.putExtra("fragment_name", "order_commodity_fragment");
					mIntent.putExtra("bundle", bundle);
					startActivity(mIntent);
				}

				clickInfo = info;
			}
		});
		mAdapter.setRequestType(requestType);
		mOrdersListView.setAdapter(mAdapter);
		mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderInfo info = mOrders.get(position);
				// Rows with snatchType 2 or 3 ignore taps; the rest open the snapshot detail
				// fragment with request_type 2 in place of the current container and push it on
				// the back stack.
				if (info.getSnatchType() != 2 && info.getSnatchType() != 3) {
					Bundle bundle = new Bundle();
					bundle.putInt("request_type", 2);
					bundle.putString("commodity_request_id",
							String.valueOf(info.getGoodsSnapshotId()));
					SnatchDetialFragment detialFragment = new SnatchDetialFragment();
					detialFragment.setArguments(bundle);
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					transaction.replace(OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id"), detialFragment);
					transaction.addToBackStack(null);
					// Allowing state loss lets the transaction commit even if the activity has
					// already saved its state.
					transaction.commitAllowingStateLoss();
				}
			}
		});

		mOrdersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisibleIndex = view.getLastVisiblePosition();
				Adapter adapter = view.getAdapter();
				// Paging triggers only on a scroll state change while the last adapter row is
				// visible.
				if (lastVisibleIndex == adapter.getCount() - 1) {
					if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
						// Example: mPageNo 2 becomes 3 and loads with refresh false, appending;
						// mPageNo 0, set by onPause, becomes 1 and loads with refresh true,
						// replacing the list.
						if (mPageNo != -1 && !mLoading)
							mPageNo += 1;
						else
							return;
						getDataFromServer(mPageNo == 1);
					} else {
						Toast.makeText(
								OneBabyApplication.app,
								OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string"),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
	}

	// 从服务器拉取数据
	private void getDataFromServer(final boolean refresh) {
		// Without network the pull-to-refresh indicator is still stopped, and mLoading and mPageNo
		// are left as they were.
		if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			Toast.makeText(
					OneBabyApplication.app,
					OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")),
					Toast.LENGTH_SHORT).show();
			mRefreshLayout.refreshComplete();
			return;
		}
		// From here until the callback, scroll-driven page loads are refused.
		mLoading = true;

		String orderUrl;
		HashMap<String, String > params = new HashMap<>();
		params.put("uid", OneBabyApplication.user.getUid());
		params.put("token", OneBabyApplication.user.getToken());
		// The page size of 20 must match the check below that marks the list exhausted.
		params.put("pagesize", "20");
		params.put("pageno", String.valueOf(mPageNo));
		// The two modes differ only in endpoint; the parameters, including uid and token from
		// OneBabyApplication.user, are the same.
		if(requestType == REQUEST_TYPE_BASK_LIST) {
			orderUrl = "https://api.snatchshop.example/v/order/show-orders-list.json";
		} else {
			orderUrl = "https://api.snatchshop.example/v/order/list3.json";
		}
		dLog.d(Tag, orderUrl);
		orderUrl = Utils.buildURL(params, orderUrl);

		mAquery.ajax(orderUrl, OrderListRequest.class, new AjaxCallback<OrderListRequest>() {
			@Override
			public void callback(String url, OrderListRequest object, AjaxStatus status) {
				mLoading = false;
				if (mProgress != null && mProgress.isShowing())
					mProgress.dismiss();

				if (object != null
						&& (object.getStatus() == 200)) {

					// The list is cleared only when a refresh brings back at least one order; an
					// empty refresh keeps the old rows and shows the no-more-orders toast.
					if (object.getOrders().size() > 0) {
						if (refresh)
							mOrders.clear();
						mOrderEmptyView.setVisibility(View.GONE);
						mOrders.addAll(object.getOrders());
						mAdapter.notifyDataSetChanged();
					} else {
						if (mOrders.size() > 0) {
							mOrderEmptyView.setVisibility(View.GONE);
							Toast.makeText(
									OneBabyApplication.app,
									OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_more_orders", "string")),
									Toast.LENGTH_SHORT).show();
						} else {
							mOrderEmptyView.setVisibility(View.VISIBLE);
							if(requestType == REQUEST_TYPE_BASK_LIST) {
								Toast.makeText(
										OneBabyApplication.app,
										OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_order_to_sun", "string")),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										OneBabyApplication.app,
										OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_orders", "string")),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					// A short page ends paging: for example, page 3 returning 7 orders sets
					// mPageNo to -1, so later scrolls to the end return early until onPause or a
					// pull resets it.
					if (object.getOrders().size() < 20) {
						mPageNo = -1;
					}
				} else if (object != null
						&& object.getStatus() == 500) {
					mOrderEmptyView.setVisibility(View.VISIBLE);
					Toast.makeText(OneBabyApplication.app,
							OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_order_to_sun", "string")),
							Toast.LENGTH_SHORT).show();
				} else {
					mOrderEmptyView.setVisibility(View.VISIBLE);
					Toast.makeText(OneBabyApplication.app,
							OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_net_exception", "string")),
							Toast.LENGTH_SHORT).show();
				}
				// Runs on every response path, so the pull-to-refresh indicator always stops once
				// the request returns.
				mRefreshLayout.refreshComplete();
			}
		}, new OrderListRequest());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getReceiver);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result carrying data is handled; cancelled or empty results change
		// nothing.
		if (data == null || resultCode != Activity.RESULT_OK) return;

		switch (requestCode) {
			case REQUEST_SNATCH_VIRTUAL_CODE:
				// The first visible row is saved before the refresh and restored after it, so the
				// list keeps its scroll position.
				int currentIndex = mOrdersListView.getFirstVisiblePosition();

				// An orderId of 0 is the default for a missing extra and skips the update.
				int orderId = data.getIntExtra(SnatchVirtualActivity.ORDER_ID, 0);
				if (orderId != 0) {
					for (int i = 0; i < mOrders.size(); i++) {
						if (orderId == mOrders.get(i).getId()) {
							// Each order whose id matches gets status 150, the same value
							// getReceiver applies.
							mOrders.get(i).setStatus(150);
						}
					}

					if(mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}

					mOrdersListView.setSelection(currentIndex);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Expects an oid extra holding the order id as a decimal string; each order with that id has
	 * its hasSun flag set to 1.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("oid");
			for(int i = 0; i < mOrders.size(); i++) {
				OrderInfo info = mOrders.get(i);
				if(info.getId() == Integer.valueOf(id)) {
					info.setHasSun(1);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Same oid lookup as receiver, but sets the matching orders' status to 150.
	 */
	private BroadcastReceiver getReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("oid");
			for(int i = 0; i < mOrders.size(); i++) {
				OrderInfo info = mOrders.get(i);
				if(info.getId() == Integer.valueOf(id)) {
					info.setStatus(150);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	};


	/**
	 * Opens the recharge page for the won bill order, which commits it with the phone number, and
	 * starts it for a result.
	 */
	public void openRechangeActivity(OrderInfo orderInfo) {
		// The result comes back to onActivityResult under REQUEST_SNATCH_VIRTUAL_CODE.
		startActivityForResult(RechargeFragment.claimIntent(getActivity(), orderInfo), REQUEST_SNATCH_VIRTUAL_CODE);
	}

}
