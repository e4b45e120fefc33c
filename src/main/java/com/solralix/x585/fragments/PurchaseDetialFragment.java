/*
 * Shows a paged list of commodities for one classification, with three sort orders that each keep
 * their own cache of loaded rows. onCreateView builds the view, wires the back button, sort
 * buttons and load-more footer, then requests the first page. getCommodityList builds a query from
 * classifyId, a start offset taken from the size of the relevant cached list, and a page size of
 * 20, and sends it through AQuery. The callbacks merge results into the caches via
 * initCommodityData, or straight into the displayed list for clickType 1. changeCommodifysOrder
 * swaps the displayed list to another order's cache, or fetches its first page.
 */
package com.solralix.x585.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.PurchaseCommodityRequest;
import com.solralix.view.LoadMoreScrollListener;
import com.solralix.widget.LoadMoreView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.SearchCommodityAdapter;
import com.solralix.x585.entity.CommodityDetail;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lint suppression covers the constructor that takes a Bundle; when Android recreates a
 * fragment it uses the no-argument constructor, so title, clickId and clickType would keep their
 * default values.
 */
@SuppressLint("ValidFragment")
public class PurchaseDetialFragment extends Fragment{
	
	private String title;
	private String clickId;
	private boolean isMiddle;
	/**
	 * Chooses the request path: 1 pages off the displayed list with no sort parameter and appends
	 * directly; 3 uses the "icon" request with the stale-order check; any other value uses the
	 * "mids" request.
	 */
	private int clickType;
	private View view;
	
	/**
	 * Keys that the Bundle constructor reads its arguments from.
	 */
	public final static String PURCHASE_TITLE = "purchase_title";
	public final static String PURCHASE_ID = "purchase_id";
	public final static String PURCHASE_ISMIDDLE = "purchase_ismiddle";
	public static final String PURCHASE_NAVIGATIONS = "purchase_navigations";
	public static final String PURCHASE_TYPE = "purchase_type";
	
	private LinearLayout purchaseSort;
	
	private ListView commodityListView;
	private ListView venusListView;
	private TextView synthesizeSort;
	private TextView orderDownToUp;
	private TextView orderUpToDown;
	private FrameLayout navigationLineDown;
	private TextView navigationLineUp;
	private LinearLayout navigationLayout;
	
	private SearchCommodityAdapter commodityAdapter;
	
	private ProgressDialog pdDialog;
	private AQuery aQuery;

	private LoadMoreView mLoadMoreView; 
	
	/**
	 * List handed to the adapter by reference, so it is always cleared and refilled in place
	 * rather than reassigned.
	 */
	private ArrayList<CommodityDetail> commodityCurrentDetails = new ArrayList<CommodityDetail>();
	/**
	 * Per-order caches; each size is the start offset for that order's next page.
	 */
	private ArrayList<CommodityDetail> commodityDetailsSyn = new ArrayList<CommodityDetail>(); 
	private ArrayList<CommodityDetail> commodityDetailsOrderDU = new ArrayList<CommodityDetail>();
	private ArrayList<CommodityDetail> commodityDetailsOrderUD = new ArrayList<CommodityDetail>();

	public PurchaseDetialFragment(){
		
	}
	
	/**
	 * Missing keys give null strings, false and 0 from the Bundle getters; with clickType 0 the
	 * fragment takes the "mids" request path.
	 */
	public PurchaseDetialFragment(Bundle bundle) {
		if(bundle!=null){
			title = bundle.getString(PURCHASE_TITLE);
			clickId = bundle.getString(PURCHASE_ID);
			isMiddle = bundle.getBoolean(PURCHASE_ISMIDDLE);
			clickType = bundle.getInt(PURCHASE_TYPE);
		}
	}

	public static final int ORDER_PRICE_SYNTHESIZE = 1;
	public static final int ORDER_PRICE_DOWN_TO_UP = 2;
	public static final int ORDER_PRICE_UP_TO_DOWN = 3;
	/**
	 * Starting at the synthesized order means the first request carries no sort parameter.
	 */
	private int currentOrderIndex = ORDER_PRICE_SYNTHESIZE;
	
	public static final int TAB_SORT = 1;
	public static final int TAB_VENUS = 2;
	/**
	 * Nothing here reassigns this, so loadMore always takes the TAB_SORT branch.
	 */
	private int currentTabIndex = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		}
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from the XML are not applied
		// against a container.
		view = inflater.inflate(R.layout.purchase_detial_fragment, null);
		aQuery = new AQuery(view);
		// The footer starts hidden and is shown only once loadMore runs.
		mLoadMoreView = new LoadMoreView(SolraLixDragonApp.app); 
		
		mLoadMoreView.setLoadText(SolraLixDragonApp.resources.getString(R.string.load_more));
		mLoadMoreView.showProgressBar();
		mLoadMoreView.setVisibility(View.GONE);
		
		pdDialog = new ProgressDialog(this.getActivity());
		pdDialog.setMessage(SolraLixDragonApp.resources.getString(R.string.loadding));
		// Shown before the first request; the response callbacks dismiss it.
		pdDialog.show();
		
		aQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pops this fragment if the back stack has entries, otherwise closes the hosting
				// activity.
				if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>0)
					getActivity().getSupportFragmentManager().popBackStack();
				else
				 getActivity().finish();
			}
		});
		
		// Must run before the adapter setup below, because it assigns commodityListView.
		initView();
		
		if(title!=null)
		aQuery.id(R.id.title).text(title);
		
        commodityAdapter = new SearchCommodityAdapter(getActivity(), commodityCurrentDetails);
        commodityAdapter.setCommdifyType(clickType);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set.
		commodityListView.addFooterView(mLoadMoreView); 
        commodityListView.setAdapter(commodityAdapter);
        if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
			getCommodityList(-1);
		}else{
			Toast.makeText(SolraLixDragonApp.app, R.string.no_networking, Toast.LENGTH_SHORT).show();
		}
		
		return view;
	}
	
	private void initView(){
		navigationLineUp = aQuery.id(R.id.navigation_line_up).getTextView();
		commodityListView = aQuery.id(R.id.purchase_commodity_list).getListView();
		commodityListView.setDivider(null);
		venusListView = aQuery.id(R.id.purchase_venus_list).getListView();
		venusListView.setDivider(null);
		
		synthesizeSort = aQuery.id(R.id.purchase_commodity_syn).getTextView(); //综合
		orderDownToUp = aQuery.id(R.id.order_down_to_up).getTextView(); //升序
		orderUpToDown = aQuery.id(R.id.order_up_to_down).getTextView(); //降序
		synthesizeSort.setOnClickListener(clickListener);
		orderDownToUp.setOnClickListener(clickListener);
		orderUpToDown.setOnClickListener(clickListener);
		commodityListView.setOnScrollListener(scrollListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		// The two price buttons swap visibility, so only the opposite direction is offered next;
		// tapping ascending hides itself and shows descending, making them one toggle.
		switch (v.getId()) {
		case R.id.purchase_commodity_syn:
			aQuery.id(R.id.newest_answer_line).backgroundColor(SolraLixDragonApp.resources.getColor(R.color.app_theme_red_color));
	        aQuery.id(R.id.feel_line).backgroundColor(SolraLixDragonApp.resources.getColor(R.color.black));
			changeCommodifysOrder(ORDER_PRICE_SYNTHESIZE);
			break;
        case R.id.order_up_to_down:
        	orderDownToUp.setVisibility(View.VISIBLE);
        	orderUpToDown.setVisibility(View.GONE);
        	aQuery.id(R.id.feel_line).backgroundColor(SolraLixDragonApp.resources.getColor(R.color.app_theme_red_color));
			aQuery.id(R.id.newest_answer_line).backgroundColor(SolraLixDragonApp.resources.getColor(R.color.black));
        	changeCommodifysOrder(ORDER_PRICE_UP_TO_DOWN);
			break;
        case R.id.order_down_to_up:
        	orderDownToUp.setVisibility(View.GONE);
        	orderUpToDown.setVisibility(View.VISIBLE);
			aQuery.id(R.id.feel_line).backgroundColor(SolraLixDragonApp.resources.getColor(R.color.app_theme_red_color));
			aQuery.id(R.id.newest_answer_line).backgroundColor(SolraLixDragonApp.resources.getColor(R.color.black));
        	changeCommodifysOrder(ORDER_PRICE_DOWN_TO_UP);
			break;
		}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreInterface() {
		 
		@Override
		public void loadMore() {
			mLoadMoreView.setVisibility(View.VISIBLE);
			mLoadMoreView.setLoadText(SolraLixDragonApp.resources.getString(R.string.load_more));
			mLoadMoreView.showProgressBar(); 
			if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
				if(currentTabIndex==TAB_SORT){
					getCommodityList(-1);
				}else if(currentTabIndex == TAB_VENUS){
				}
			}else{
				DialogMag.showThemeToast(SolraLixDragonApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
			}
		}  

	});

    @Override
    public void onResume() {
        super.onResume();
    }
	private void getCommodityList(int requestValue){
		HashMap<String, String> params = new HashMap<String, String>();  
		String url = Constants.PURCHASE_GET_COMMODITYLIST_UNMIDDLE;
		params.put("classifyId", clickId); //classify
		// Example: with 40 rows cached for ascending order, the params become sort=1, start=40,
		// size=20; an empty cache gives start=0.
		if(clickType != 1){
			switch (currentOrderIndex) {
			case ORDER_PRICE_SYNTHESIZE:
				if(commodityDetailsSyn.size()>0)
					params.put("start", String.valueOf(commodityDetailsSyn.size())); 
					else
            		params.put("start", "0");
				break;
			case ORDER_PRICE_DOWN_TO_UP:
				params.put("sort", "1");
				if(commodityDetailsOrderDU.size()>0)
				params.put("start", String.valueOf(commodityDetailsOrderDU.size())); 
				else
        		params.put("start", "0");
				break;
			case ORDER_PRICE_UP_TO_DOWN:
				params.put("sort", "2");
				if(commodityDetailsOrderUD.size()>0)
				params.put("start", String.valueOf(commodityDetailsOrderUD.size()));
				else
	        		params.put("start", "0");
				break;
			}	
		}else{
            // Type 1 pages off the displayed list itself, since its results never enter the
            // per-order caches.
            if(commodityCurrentDetails.size()<=0)
            	params.put("start", "0");
            else
			params.put("start", String.valueOf(commodityCurrentDetails.size()));
		}
		params.put("size", "20"); 
		url = ServerStub.buildURL(params, url);
		// Captured so a late response can be recognised: if synthesized order (1) was requested
		// and the user then switched to ascending (2), 1 != 2 and the rows are dropped instead of
		// landing in the ascending cache.
		final int requestOrder = currentOrderIndex;
		if(clickType != 1 && clickType != 3){
			aQuery.ajax(url, PurchaseCommodityRequest.class, requestValue,new AjaxCallback<PurchaseCommodityRequest>(){
				@Override
				public void callback(String url, PurchaseCommodityRequest object, AjaxStatus status) {
					super.callback(url, object, status);
					// The footer reads no_more after every response, whatever its row count; the
					// next loadMore resets it.
					mLoadMoreView.setLoadText(SolraLixDragonApp.resources.getString(R.string.no_more));
					mLoadMoreView.hideProgressBar();
					if(pdDialog!=null&&pdDialog.isShowing())
						pdDialog.dismiss();
					if(object!=null){
							// An empty page or a stale order leaves the lists and the adapter
							// untouched.
							if (object.getCommodityDetails().size() > 0 && requestOrder == currentOrderIndex) {
								initCommodityData(object.getCommodityDetails());
								if(commodityAdapter!=null)
									commodityAdapter.notifyDataSetChanged();
								}
							}
						}
			}, new PurchaseCommodityRequest("mids"));

		}else{
			aQuery.ajax(url, PurchaseCommodityRequest.class, requestValue,new AjaxCallback<PurchaseCommodityRequest>(){
				@Override 
				public void callback(String url, PurchaseCommodityRequest object, AjaxStatus status) {
					super.callback(url, object, status);
					if(pdDialog!=null&&pdDialog.isShowing())
						pdDialog.dismiss();
					if(object!=null){
						// In this branch the footer changes only when a response object arrived.
						mLoadMoreView.setLoadText(SolraLixDragonApp.resources.getString(R.string.no_more));
						mLoadMoreView.hideProgressBar();
							if (object.getCommodityDetails().size() > 0) {
								if(clickType == 3){
									if(requestOrder == currentOrderIndex)
										initCommodityData(object.getCommodityDetails());	
								}else if(clickType == 1){
									// Appends straight to the displayed list, so the next start
									// offset is the displayed count.
									commodityCurrentDetails.addAll(object.getCommodityDetails());
									commodityAdapter.setCommdifyType(1);
								}
								if(commodityAdapter!=null)
									commodityAdapter.notifyDataSetChanged();
							}
						}
						}
			}, new PurchaseCommodityRequest("icon"));
	}
	}
	
	/**
	 * Re-selecting the active order returns early so the visible list is not cleared. Otherwise
	 * the displayed list is emptied; an empty cache triggers a first-page fetch (start 0) and the
	 * list stays empty until that response, while a filled cache is copied in at once.
	 */
	private void changeCommodifysOrder(int orderValue){
		if(orderValue==currentOrderIndex)
			return ;
		
		currentOrderIndex = orderValue;
		
		if (commodityCurrentDetails != null) {
			commodityCurrentDetails.clear();
		}
		switch (orderValue) {
		case ORDER_PRICE_SYNTHESIZE:
			if(commodityDetailsSyn.size()==0){
				if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
					getCommodityList(-1);
				}else{
					DialogMag.showThemeToast(SolraLixDragonApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				}
			}else{
				commodityCurrentDetails.clear();
				commodityCurrentDetails.addAll(commodityDetailsSyn);
			}
			
			// Clears the compound drawables of the buttons other than the one selected.
			orderDownToUp.setCompoundDrawables(null, null, null, null);
			orderUpToDown.setCompoundDrawables(null, null, null, null);
			break;
		case ORDER_PRICE_DOWN_TO_UP:
			if(commodityDetailsOrderDU.size()==0){
				if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
					getCommodityList(-1);
				}else{
					DialogMag.showThemeToast(SolraLixDragonApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				}
			}else{
				commodityCurrentDetails.clear();
				commodityCurrentDetails.addAll(commodityDetailsOrderDU);
			}
			synthesizeSort.setCompoundDrawables(null, null, null, null);
			orderUpToDown.setCompoundDrawables(null, null, null, null);
			break;
		case ORDER_PRICE_UP_TO_DOWN:
			if(commodityDetailsOrderUD.size()==0){
				if(NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()){
					getCommodityList(-1);
				}else{ 
					DialogMag.showThemeToast(SolraLixDragonApp.app, R.string.no_networking, Toast.LENGTH_SHORT);
				}
			}else{
				commodityCurrentDetails.clear();
				commodityCurrentDetails.addAll(commodityDetailsOrderUD);
			}
			synthesizeSort.setCompoundDrawables(null, null, null, null);
			orderDownToUp.setCompoundDrawables(null, null, null, null);
			break;
		}
		if(commodityAdapter!=null){
		// After any switch the adapter is put in type 3 display mode and redrawn.
		commodityAdapter.setCommdifyType(3);
		commodityAdapter.notifyDataSetChanged();
		}    
	}
	
	/**
	 * Appends a page to the cache of the current order and rebuilds the displayed list as a full
	 * copy of that cache, e.g. 20 cached plus a 20-row page displays 40. Callers on the
	 * order-checked paths pass only pages whose requested order matches currentOrderIndex.
	 */
	private void initCommodityData(ArrayList<CommodityDetail> commodityList) {

		if(currentOrderIndex == ORDER_PRICE_SYNTHESIZE){
			commodityDetailsSyn.addAll(commodityList);
			if (commodityCurrentDetails.size() > 0) {
				commodityCurrentDetails.clear();
			}
			commodityCurrentDetails.addAll(commodityDetailsSyn);
		}else if(currentOrderIndex == ORDER_PRICE_DOWN_TO_UP){
			commodityDetailsOrderDU.addAll(commodityList);
			if (commodityCurrentDetails.size() > 0) {
				commodityCurrentDetails.clear();
			}
            commodityCurrentDetails.addAll(commodityDetailsOrderDU);
		}else if(currentOrderIndex == ORDER_PRICE_UP_TO_DOWN){
			commodityDetailsOrderUD.addAll(commodityList);
			if (commodityCurrentDetails.size() > 0) {
				commodityCurrentDetails.clear();
			}
            commodityCurrentDetails.addAll(commodityDetailsOrderUD);
		}
		commodityAdapter.setCommdifyType(3);
	}
	 
	
	/**
	 * Uses the SP unit, so the user's font scale applies as well as density; at density 2 and font
	 * scale 1, 10 gives 20, and the cast truncates any fraction.
	 */
	private int dp2px(int num)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, num, SolraLixDragonApp.app.getResources()
				.getDisplayMetrics());
	}
}
