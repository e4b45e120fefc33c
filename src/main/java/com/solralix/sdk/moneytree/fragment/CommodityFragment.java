package com.solralix.sdk.moneytree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.ClassifyActivity;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.adapter.CommodityListAdapter;
import com.solralix.sdk.moneytree.adapter.CommodityThumbAdapter;
import com.solralix.sdk.moneytree.entity.ClassifyInfo;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.ptr.PtrDefaultHandler;
import com.solralix.sdk.ptr.PtrHandler;
import com.solralix.sdk.request.impl.ClassifyRequest;
import com.solralix.sdk.request.impl.CommodityListRequest;
import com.solralix.sdk.request.impl.PlacardRequest;
import com.solralix.sdk.util.Utils;
import com.solralix.x585.moneytree.entity.Placard;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab 1 of HomeActivity: the banner of placards over the commodities one can earn (goods/list.json,
 * 20 a page, more on reaching the end, all again on a pull). A commodity opens its detail, a
 * placard its commodity (type 1) or its web page (type 0), a category its goods (ClassifyActivity).
 */
public class CommodityFragment extends Fragment {

	public static final String PLACARD_URL = "http://api.mall.example/placard/list.json";
	public static final String COMMODITY_LIST_URL = "http://api.mall.example/goods/list.json";
	public static final String CLASSIFY_URL = "http://api.mall.example/goodsclass/list.json";

	private AQuery aQuery;
	private PtrFrameLayout ptrFrameLayout;
	private ViewPager mViewPager;
	private GridView mClassifyGrid;
	private CommodityListAdapter listAdapter;
	private final ArrayList<CommodityDetial> commodities = new ArrayList<CommodityDetial>();
	private final ArrayList<Placard> placards = new ArrayList<Placard>();
	private int pageNo = 1;
	private boolean isLoading;
	private boolean hasMore = true;

	public static CommodityFragment newInstance() {
		return new CommodityFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.solralix_sdk_commodity_fragment, container, false);
		aQuery = new AQuery(view);
		aQuery.id(R.id.commodity_title).text(solraLixAgent.resources.getString(R.string.solralix_sdk_free_purchase));
		View headView = inflater.inflate(R.layout.solralix_sdk_commodity_fragment_headview, null);
		mViewPager = (ViewPager) headView.findViewById(R.id.commodity_icon_viewpager);
		mViewPager.getLayoutParams().height = solraLixAgent.screenwidth * 19 / 50;
		mClassifyGrid = (GridView) headView.findViewById(R.id.gv_classify);
		ptrFrameLayout = (PtrFrameLayout) aQuery.id(R.id.commodity_ptrlayout).getView();
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				load(true);
			}
		});
		ListView list = aQuery.id(R.id.commodity_list).getListView();
		list.addHeaderView(headView);
		listAdapter = new CommodityListAdapter(getActivity(), commodities, new CommodityListAdapter.OnFreePurchaseListener() {
			@Override
			public void freePurchaseClick(CommodityDetial commodity) {
				Bundle args = new Bundle();
				args.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
				args.putSerializable(CommodityDetialFragment.COMMODITY_DETIAL, commodity);
				open(CommodityDetialFragment.class, args);
			}
		});
		list.setAdapter(listAdapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					load(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		load(true);
		return view;
	}

	private void open(Class<? extends Fragment> fragment, Bundle args) {
		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("bundle", args);
		intent.putExtra("fragment", fragment);
		// Request code 100 goes through the host activity: HomeActivity takes the detail's chosen good.
		getActivity().startActivityForResult(intent, 100);
	}

	private void load(final boolean refresh) {
		if (!NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
			Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_no_network, Toast.LENGTH_SHORT).show();
			ptrFrameLayout.refreshComplete();
			return;
		}
		if (refresh) {
			requestPlacards();
			requestClassifies();
		}
		if (isLoading || (!refresh && !hasMore)) {
			return;
		}
		isLoading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageno", String.valueOf(refresh ? 1 : pageNo));
		params.put("pagesize", "20");
		aQuery.ajax(Utils.buildURL(params, COMMODITY_LIST_URL), CommodityListRequest.class,
				new AjaxCallback<CommodityListRequest>() {
					@Override
					public void callback(String url, CommodityListRequest object, AjaxStatus status) {
						isLoading = false;
						ptrFrameLayout.refreshComplete();
						if (object == null || object.getStatus() != 200) {
							return;
						}
						if (refresh) {
							commodities.clear();
							pageNo = 1;
						}
						ArrayList<CommodityDetial> page = object.getCommodities();
						hasMore = page.size() >= 20;
						pageNo++;
						for (CommodityDetial commodity : page) {
							// status 20: no longer offered, never shown
							if (commodity.getStatus() != 20) {
								commodities.add(commodity);
							}
						}
						listAdapter.notifyDataSetChanged();
					}
				}, new CommodityListRequest());
	}

	private void requestPlacards() {
		aQuery.ajax(Utils.buildURL(null, PLACARD_URL), PlacardRequest.class, new AjaxCallback<PlacardRequest>() {
			@Override
			public void callback(String url, PlacardRequest object, AjaxStatus status) {
				if (object == null || object.getPlacards().isEmpty() || getActivity() == null) {
					return;
				}
				placards.clear();
				placards.addAll(object.getPlacards());
				mViewPager.setAdapter(new CommodityThumbAdapter(getActivity(), placards,
						new CommodityThumbAdapter.onClickPlacardListener() {
							@Override
							public void clickPlacard(int position) {
								Placard placard = placards.get(position);
								Bundle args = new Bundle();
								if (placard.getType() == 1) {
									args.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE,
											CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
									args.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, placard.getValue());
									open(CommodityDetialFragment.class, args);
								} else if (placard.getType() == 0) {
									args.putString(WebFragment.GOTOURL, placard.getValue());
									open(WebFragment.class, args);
								}
							}
						}));
				mViewPager.setCurrentItem(placards.size() * 100);
			}
		}, new PlacardRequest());
	}

	/** The goods' categories under the placards: one opens ClassifyActivity's strip at that category. */
	private void requestClassifies() {
		aQuery.ajax(Utils.buildURL(null, CLASSIFY_URL), ClassifyRequest.class, new AjaxCallback<ClassifyRequest>() {
			@Override
			public void callback(String url, final ClassifyRequest object, AjaxStatus status) {
				if (object == null || object.getClassifes().isEmpty() || getActivity() == null) {
					return;
				}
				ArrayList<String> names = new ArrayList<String>();
				for (ClassifyInfo info : object.getClassifes()) {
					names.add(info.getName());
				}
				mClassifyGrid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
				mClassifyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Bundle classifies = new Bundle();
						classifies.putSerializable(ClassifyActivity.ARG_CLASSIFIES, object.getClassifes());
						Intent intent = new Intent(getActivity(), ClassifyActivity.class);
						intent.putExtra(ClassifyActivity.FRAGMENT_CLASS, ClassifyFragment.class);
						intent.putExtra(ClassifyActivity.BUNDLE, new Bundle());
						intent.putExtra(ClassifyActivity.ARG_IS_CLASSIFY, true);
						intent.putExtra(ClassifyActivity.ARG_CLASSIFIES, classifies);
						intent.putExtra(ClassifyActivity.ARG_INDEX, position + 1); // the strip's 0 is "全部分类"
						getActivity().startActivityForResult(intent, 100); // ClassifyActivity passes a detail's result on
					}
				});
			}
		}, new ClassifyRequest());
	}
}
