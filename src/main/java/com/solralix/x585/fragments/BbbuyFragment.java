/*
 * Builds a pull-to-refresh list page from three server sections: posters, front-page classifies
 * and a paged list of hot commodities. Each request's callback stores its result in mDatasMap
 * under a type key. Then sortMapToList rebuilds mDatasSort in the fixed order poster, front, hot,
 * so the order in which responses arrive does not change what is shown. Hot commodities come in
 * pages of 20, and tapping the footer fetches the next page from mHotStart. Pulling down resets
 * the offset and flags and reruns all three requests.
 */
package com.solralix.x585.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.ClassifyPosterRequest;
import com.solralix.request.HotClassifyRequest;
import com.solralix.request.HotCommodityRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.BbbuyListAdapter;
import com.solralix.x585.entity.ClassifyPoster;
import com.solralix.x585.entity.CommodityDetail;
import com.solralix.x585.entity.HotClassify;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.dLog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbbuyFragment extends Fragment {

	public BbbuyFragment() {
	}

	/** As StubActivity builds it; the bundle holds nothing this page reads. */
	public BbbuyFragment(Bundle bundle) {
	}

	/**
	 * Bound to the inflated root view; used both to find child views and to issue the three ajax
	 * requests.
	 */
	private AQuery mAquery;
	
	
	private ListView mListView;
	public static boolean isListRefresh = false;
	
	//data type
	public final String TYPE_STRING_POSTER = "poster";
	public final String TYPE_STRING_FRONT = "front";
	public final String TYPE_STRING_HOT = "hot";
	private BbbuyListAdapter mAdapter;
	
	public final int TYPE_SEX_MAN = 0;
	public final int TYPE_SEX_WOMAN = 1;
	
	
	//pull to refresh
	private PtrFrameLayout mPtrLayout;
	/**
	 * True while more hot pages may exist; cleared when a page returns fewer than 20 items and set
	 * again by pull-to-refresh. The footer only loads more while it is true.
	 */
	private boolean isRefreshData = true;
	
	//footer
	private View mFooterView;
	private TextView mMoreText;
	
	//data
	private List<Object> mDatasSort = new ArrayList<Object>();
	/**
	 * The hot entry is mHotList itself, so later appends to mHotList show up here without another
	 * put.
	 */
	private Map<String, Object> mDatasMap = new HashMap<String, Object>();
	
	// hot view
	private int mHotStart = 0;
	/**
	 * Set while a hot-page request is in flight, so repeated footer taps cannot start a second
	 * one.
	 */
	private boolean isLoading = false;
	/**
	 * Every hot commodity loaded so far across pages; cleared only when a refreshed page arrives.
	 */
	private ArrayList<CommodityDetail> mHotList = new ArrayList<CommodityDetail>();
	
	/**
	 * Marks that the next non-empty hot response belongs to a pull-to-refresh: it replaces
	 * mHotList instead of appending, and goes through sortMapToList.
	 */
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.bbbuy_fragment, null);
		
		TextView title=(TextView) rootView.findViewById(R.id.title);
		title.setText(SolraLixDragonApp.resources.getString(R.string.bbbuy));
		
		mAquery = new AQuery(rootView);
		
		initView();
		// initView must run first, because the callbacks started here use mListView, mMoreText and
		// mFooterView.
		initData();
		return rootView;
	}
	
	/**
	 * The three requests are asynchronous and their callbacks may finish in any order;
	 * sortMapToList keeps the display order fixed regardless.
	 */
	private void initData(){
		requestPosters();
		requestClassifyForFront();
		requestCommoditysForHot();
	}

	/**
	 * request poster datas
	 */
	private void requestPosters(){
		String pUrl = Constants.BBBUY_POSTER_URL;
		
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("position", String.valueOf(1));
		map.put("platform", String.valueOf(1));
		
		pUrl = ServerStub.buildURL(map, pUrl);

		dLog.e("requestPosters", pUrl);
		mAquery.ajax(pUrl, ClassifyPosterRequest.class, -1L, new AjaxCallback<ClassifyPosterRequest>(){
			@Override
			public void callback(String url, ClassifyPosterRequest object,
					AjaxStatus status) {
				
				final ArrayList<ClassifyPoster> posters = object != null ? object.getmList() : null;
				// A null or empty response leaves the previous poster entry untouched, so a failed
				// refresh does not blank the section.
				if(posters != null && posters.size() > 0){
					mDatasMap.put(TYPE_STRING_POSTER, posters);
					sortMapToList();
				}
				
			}
			
		}, new ClassifyPosterRequest());
	}
	
	/**
	 * request classify list for front page.
	 */
	private void requestClassifyForFront(){
		String fUrl = Constants.BBBUY_FRONT_CLASSIFY_URL;
		
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(2));
		map.put("platform", String.valueOf(1));
		
		fUrl = ServerStub.buildURL(map, fUrl);
		
		dLog.e("requestClassifyForFront", fUrl);

		mAquery.ajax(fUrl, HotClassifyRequest.class, new AjaxCallback<HotClassifyRequest>(){
			@Override
			public void callback(String url, HotClassifyRequest object,
					AjaxStatus status) {
				
				final ArrayList<HotClassify> hots = object != null ? object.getmList() : null;
				if(hots != null && hots.size() > 0){
					mDatasMap.put(TYPE_STRING_FRONT, hots);
					sortMapToList();
				}
			}
		}, new HotClassifyRequest());
	}
	
	/**
	 * request commodity list for hot.
	 */
	public void requestCommoditysForHot(){
		isLoading = true;
		//start	offset of the first item
		//size	number of items per page
		String hUrl = Constants.BBBUY_HOT_CLASSIFY_URL;
	
		HashMap<String,String> map = new HashMap<String, String>();
		// mHotStart equals the count already loaded: after two full pages it is 40, so the server
		// is asked for items from offset 40.
		map.put("start", String.valueOf(mHotStart));
		map.put("platform", String.valueOf(1));
		map.put("size", String.valueOf(20));
		hUrl = ServerStub.buildURL(map, hUrl);
		
		dLog.e("requestCommodityForHot", hUrl);
		
		mAquery.ajax(hUrl, HotCommodityRequest.class, new AjaxCallback<HotCommodityRequest>(){
			@Override
			public void callback(String url, HotCommodityRequest object,
					AjaxStatus status) {
				
				final ArrayList<CommodityDetail> cds = object != null ? object.getCommodityDetails() : null;
				// A page shorter than the requested size of 20 is taken as the last one:
				// isRefreshData goes false and the footer stops asking for more until a
				// pull-to-refresh.
				if(cds != null && cds.size() < 20){
					isRefreshData = false;
					mMoreText.setText("没有更多了");
				}
				if(cds != null && cds.size() > 0){
					// On refresh the first page replaces the old list; a refresh returning 20
					// items leaves mHotList at 20 and mHotStart at 20.
					if(isRefresh)
						mHotList.clear();
					
					mHotList.addAll(cds);
					mDatasMap.put(TYPE_STRING_HOT, mHotList);
					
					//offset for the next page
					mHotStart = mHotList.size();
					
					// On an ordinary page load only the hot section is swapped: entries whose
					// first item is a CommodityDetail are dropped from mDatasSort, and the grown
					// hot list is appended at the end, behind posters and front.
					if(!isRefresh){	
						if(mDatasMap.get(TYPE_STRING_HOT) != null && ((List)mDatasMap.get(TYPE_STRING_HOT)).size() > 0 ){
							for(int i = 0; i < mDatasSort.size(); i++){
								ArrayList<Object> list = (ArrayList<Object>) mDatasSort.get(i);
								if(list != null && list.size() > 0 && list.get(0) instanceof CommodityDetail){
									mDatasSort.remove(i);
								}
							}
							mDatasSort.add(mDatasMap.get(TYPE_STRING_HOT));
							
							// This may be the first response to arrive, before any other callback
							// has created the adapter.
							if(mListView.getAdapter() == null){
								mAdapter = new BbbuyListAdapter(mDatasSort, getActivity());
								mListView.setAdapter(mAdapter);
							}else{
								mAdapter.notifyDataSetChanged();
							}
						}
					}else{
						sortMapToList();
					}
					
					// Reached only after a non-empty page, so an empty refresh response leaves
					// isRefresh set.
					isRefresh = false;
					
				}
				isListRefresh = false;
				isLoading = false;
				// Shows the footer again, which the click handler hid, whether or not this page
				// brought data.
				mFooterView.setVisibility(View.VISIBLE);
			}
		}, new HotCommodityRequest());
	}
	
	/**
	 * initialize view.
	 */
	private void initView(){
		mPtrLayout= (PtrFrameLayout)mAquery.id(R.id.bbbuy_ptrframelayout).getView();
		
		
		mListView = mAquery.id(R.id.lv_datas).getListView();
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.front_title, null);
		mListView.addFooterView(mFooterView);
		mMoreText = (TextView) mFooterView.findViewById(R.id.front_title);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Loads only when more pages may exist and no request is running; the footer stays
				// hidden until the callback restores it.
				if(isRefreshData && !isLoading){
					mFooterView.setVisibility(View.GONE);
					requestCommoditysForHot();
				}
			}
		});
		
		
		mPtrLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The flags are set before initData so the hot callback replaces rather than
				// appends, and the footer text changed on the last page is reset.
				isRefresh = true;
				isRefreshData = true;
				mMoreText.setText(R.string.load_more);
				mHotStart = 0;
				initData();
				frame.refreshComplete();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Lets the pull start only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

	}
	
	private void sortMapToList(){
		// Cleared and refilled rather than replaced, because the adapter holds this exact list
		// instance.
		mDatasSort.clear();
		
		if(mDatasMap.get(TYPE_STRING_POSTER) != null && ((List)mDatasMap.get(TYPE_STRING_POSTER)).size() > 0){
			mDatasSort.add(mDatasMap.get(TYPE_STRING_POSTER));
			dLog.i("mDatasMap", ""+mDatasMap.size());
		}
		if(mDatasMap.get(TYPE_STRING_FRONT) != null && ((List)mDatasMap.get(TYPE_STRING_FRONT)).size() > 0){
			mDatasSort.add(mDatasMap.get(TYPE_STRING_FRONT));
		}
		if(mDatasMap.get(TYPE_STRING_HOT) != null && ((List)mDatasMap.get(TYPE_STRING_HOT)).size() > 0){
			mDatasSort.add(mDatasMap.get(TYPE_STRING_HOT));
		}
		// Whichever callback runs first creates the adapter; later calls only notify it of the
		// rebuilt list.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter = new BbbuyListAdapter(mDatasSort, getActivity());
			mListView.setAdapter(mAdapter);
		}
	}
	
}
