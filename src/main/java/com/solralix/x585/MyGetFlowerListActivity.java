/*
 * Shows a paged list of UserNews entries read from the "flowerUsers" array of a server response,
 * for the intent's uid or else the logged-in user. GetFlowerListTask runs getData in the
 * background and appends each page in onPostExecute, which also moves mStart to the new list size,
 * switches between the list and the empty-state text, and decides whether more pages exist. The
 * scroll listener asks for the next page once the last row is visible and mCanRefresh allows it. A
 * progress dialog covers only the first load.
 */
package com.solralix.x585;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.adapter.MyGetFlowerAdapter;
import com.solralix.x585.entity.UserNews;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGetFlowerListActivity extends AnalyticBaseActivity {
	private String mUid;
	private ListView mListView;
	private TextView mNoFlower;
	private ProgressDialog mDialog;
	private MyGetFlowerAdapter mAdapter;
	private ArrayList<UserNews> mList = new ArrayList<UserNews>();
	private int mStart;
	/**
	 * Page size sent to the server; a page with fewer rows than this marks the end.
	 */
	private final int SIZE = 20;
	/**
	 * True only when no request is running and the last page was full.
	 */
	private boolean mCanRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设定为竖屏
		setContentView(R.layout.my_getflower_list_activity);
		
		mUid = getIntent().getStringExtra("uid");
		mListView = (ListView)findViewById(R.id.my_getflower_listview);
		mNoFlower = (TextView)findViewById(R.id.my_getflower_noflower);
		mAdapter = new MyGetFlowerAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		
		if(mDialog == null) {
			mDialog = ProgressDialog.show(this, "提示", "数据加载中......");
		}else {
			mDialog.cancel();
			mDialog = ProgressDialog.show(this, "提示", "数据加载中......");
		}
		// Cleared before the first request so that scrolling cannot start a second one at the same
		// time.
		mCanRefresh = false;
		new GetFlowerListTask().execute();
		
		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading starts only once scrolling settles, not mid-fling, and only when the
				// last item is on screen. mCanRefresh stops further requests after a short page,
				// and is also cleared while a request is still in flight.
				if(scrollState != OnScrollListener.SCROLL_STATE_FLING) {
					if(view.getCount()-1 == view.getLastVisiblePosition()) {
						//已经到底
						if(mCanRefresh) {
							mCanRefresh = false;
							new GetFlowerListTask().execute();
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	class GetFlowerListTask extends AsyncTask<Void, Void, ArrayList<UserNews>> {

		@Override
		protected ArrayList<UserNews> doInBackground(Void... params) {
			return getData();
		}
		
		@Override
		protected void onPostExecute(ArrayList<UserNews> result) {
			// A full page of 20 allows another request; a page of 7 stops paging for good.
			if(result.size() < SIZE) {
				mCanRefresh = false;
			}else {
				mCanRefresh = true;
			}
			// The empty-state text appears only when nothing has ever loaded; an empty later page
			// leaves the existing rows on screen.
			if((result.size() == 0 && mList.size() == 0)) {
				mListView.setVisibility(View.GONE);
				mNoFlower.setVisibility(View.VISIBLE);
			}else {
				mListView.setVisibility(View.VISIBLE);
				mNoFlower.setVisibility(View.GONE);
				mList.addAll(result);
				// The next request starts after the rows already held; after two full pages, start
				// is 40.
				mStart = mList.size();
				mAdapter.notifyDataSetChanged();
			}
			if(mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog.cancel();
			}
		}
	}
	
	private ArrayList<UserNews> getData() {
		ArrayList<UserNews> list = new ArrayList<UserNews>();
		String url = Constants.GETFLOWERLIST;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// A null or empty uid falls back to the logged-in user's id.
		if(mUid != null && !mUid.equals("")) {
			paramsMap.put("uid", mUid);
		}else {
			paramsMap.put("uid", SolraLixDragonApp.user.getId());
		}
		paramsMap.put("start", Integer.toString(mStart));
		paramsMap.put("size", Integer.toString(SIZE));
		paramsMap.put("pmtfs", "300-200,300-100,300-0");
		// A null response or a missing "attachment" or "flowerUsers" key gives an empty list,
		// which onPostExecute treats as the last page.
		JSONObject jsonObject = ServerStub.JSONRequest(ServerStub.buildURL(paramsMap, url));
		if(jsonObject != null) {
			JSONObject object = jsonObject.optJSONObject("attachment");
			if(object != null) {
				JSONArray flowerJson = object.optJSONArray("flowerUsers");
				if(flowerJson != null) {
					for(int i=0; i<flowerJson.length(); i++) {
						JSONObject itemJson = flowerJson.optJSONObject(i);
						UserNews news = new UserNews();
						news.fillThis(itemJson);
						list.add(news);
					}
				}
			}
		}
		return list;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses a showing progress dialog, and the key is still passed on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog.cancel();
		} 
		return super.onKeyDown(keyCode, event);
	}

}
