/*
 * Shows a pull-to-refresh list of StarPoint items fetched from the server in pages of 30. The
 * "title" argument chooses the layout: a header with banner, avatar and sign-in button, or a plain
 * title bar with a progress indicator. onCreate registers two receivers and starts the first load.
 * GetVerifyTask fills the shared datas list that VertifyAdapter reads, and updateUI redraws it,
 * while scrolling to the end fetches the next page keyed by the last item's id. Sign-in state
 * lives on SolraLixDragonApp.user; a successful sign-in updates it and broadcasts SIGN_ACTION so
 * each instance with a registered receiver refreshes its header through setSign.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.UserListAcitvity;
import com.solralix.x585.adapter.VertifyAdapter;
import com.solralix.x585.data.Sign;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.SignTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class VerifyFragment extends Fragment{

	private PullToRefreshListView refreshListView;
	private ListView listView;
	public static String TAG = "VerifyFragment";
	/**
	 * Backing list shared with VertifyAdapter. The load task, the scroll pager and verifyReceiver
	 * all change it in place, so the adapter sees changes once updateUI notifies it.
	 */
	private ArrayList<StarPoint> datas = new ArrayList<StarPoint>();
	private VertifyAdapter adapter;
	private View headerView;
	private View progressView;
	/**
	 * Last load started. The scroll pager checks its status so it does not start a second page
	 * load while this one runs.
	 */
	GetVerifyTask task;
	SignTask mTask;

	private ImageView titleBgImage;
	private ImageView titleCircleImage;

	private String circleImageUrl;
	private String titleImageUrl;

	private View sign;
	private TextView signTxt;
	private TextView signStatus;
	/**
	 * True gives the plain title bar with progressView; false gives the header with images and the
	 * sign button.
	 */
	private boolean showTitle;
	
	public static final String SIGN_ACTION = "com.solralix.x585.signaction";

	/**
	 * Callback for SignTask, where only status 200 counts as success. On success the shared user
	 * is marked signed with the returned count and rank, and SIGN_ACTION is broadcast after those
	 * fields are set. This fragment's own signReceiver then calls setSign again with the new
	 * values.
	 */
	SignTask.SignResult signResult = new SignTask.SignResult() {
		@Override
		public void signResult(Sign sign) {
			if (sign.getSignStatus() == 200) {
				setSign();
				SolraLixDragonApp.user.setLoved(true);
				SolraLixDragonApp.user.setLovedays(sign.getLoveCount());
				SolraLixDragonApp.user.setLoveRank(sign.getLoveRank());
				SolraLixDragonApp.app.sendBroadcast(new Intent(SIGN_ACTION));
			} 
		}

		@Override
		public void dialog(boolean isShow) {

		}
	};

	/**
	 * Empty constructor lets the system recreate the fragment; its state then comes from the
	 * arguments read in onCreate.
	 */
	public VerifyFragment(){

	}

	/**
	 * Image URLs and index are read only when showTitle is false. With the title shown they stay
	 * null and onActivityIndex stays 0. The bundle is kept as the arguments, which onCreate reads
	 * again for a fragment recreated through the empty constructor.
	 */
	public VerifyFragment(Bundle b){
		showTitle = b.getBoolean("title");
		if(!showTitle){
			circleImageUrl = b.getString("circleImageUrl");
			titleImageUrl = b.getString("titleImageUrl");
			onActivityIndex = b.getInt("index");
		}
		setArguments(b);
	}

	public static VerifyFragment newInstance(Bundle b){

		VerifyFragment v = new VerifyFragment(b);

		return v;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved URLs are read first and then overwritten by the arguments when these exist and
		// showTitle is false, so arguments win.
		if(savedInstanceState != null){
			circleImageUrl = savedInstanceState.getString("circleImageUrl");
			titleImageUrl = savedInstanceState.getString("titleImageUrl");
		}
		if(getArguments() != null){
			showTitle = getArguments().getBoolean("title");
			if(!showTitle){
				circleImageUrl = getArguments().getString("circleImageUrl");
				titleImageUrl = getArguments().getString("titleImageUrl");
				onActivityIndex = getArguments().getInt("index");
			}
		}
		
		// Registered on the activity here and unregistered in onDestroy, so both receivers live as
		// long as the fragment rather than its view. This one drops items by spid.
		IntentFilter vFilter = new IntentFilter();
		vFilter.addAction("com.solralix.xingji.vertify.finish");
		getActivity().registerReceiver(verifyReceiver, vFilter);
		
		getActivity().registerReceiver(signReceiver,new IntentFilter(SIGN_ACTION));

		// First page: spid "0" starts from the top and reload clears old data. It can finish
		// before onCreateView, which is why updateUI and onPostExecute null-check the views.
		task = new GetVerifyTask("", "0", true);
		task.executeA(new Void[]{null,null});
	}
	private int onActivityIndex;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.board_frag, null);
		refreshListView = (PullToRefreshListView)view.findViewById(R.id.timeline_listview);
		listView = refreshListView.getRefreshableView();

		// Header mode adds the header inside initHeader before initListViewStyle calls setAdapter.
		// Title mode instead shows the title bar and keeps progressView for the load task to hide.
		if(!showTitle){
			headerView = inflater.inflate(R.layout.time_line_header, null);
			initHeader();
		}else{
			view.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
			progressView = view.findViewById(R.id.progress);
		}
		initListViewStyle();
		return view;
	}

	
	private void initHeader(){
		listView.setHeaderDividersEnabled(true);
		listView.addHeaderView(headerView);
		titleBgImage = (ImageView)headerView.findViewById(R.id.star_title_image);
		titleCircleImage = (ImageView)headerView.findViewById(R.id.center_img);


		sign = headerView.findViewById(R.id.go_sign);
		signTxt = (TextView)headerView.findViewById(R.id.sign_text);
		signStatus = (TextView)headerView.findViewById(R.id.sign_status);
		// Tapping sign hands the inner listener to LoginHelper.login. An already signed user gets
		// the sign web page in RecommendActivity, with appid, uid, token and package name in the
		// query; otherwise SignTask runs and reports to signResult.
		sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SolraLixDragonApp.user.isLoved()){
							Intent intent = new Intent(getActivity(), RecommendActivity.class);
							intent.putExtra("url", Constants.SIGN_WEB_URL
									+ "?appid="
									+ Constants.PID
									+ "&uid="
									+ SolraLixDragonApp.user.getId()
									+ "&token="
									+ SolraLixDragonApp.token
									+ "&pname=" + Constants.PACKAGENAME);
							intent.putExtra("title", SolraLixDragonApp.app.getString(R.string.re_signin));
							startActivity(intent);
						}else{
							mTask = new SignTask(getActivity(), signResult, getActivity());
							mTask.executeA(new Void[]{null,null});
						}

					}
				});
			}
		});

		// Fills the sign text and count from the current user state as soon as the views exist.
		setSign();

		titleCircleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),UserListAcitvity.class);
				it.putExtra("from", "app_admins");
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				System.gc();
			}
		});

		// Images load only for non-empty URLs; otherwise the layout's own images stay.
		if(!TextUtils.isEmpty(circleImageUrl)){
			Picasso.with(SolraLixDragonApp.app).load(circleImageUrl).placeholder(R.drawable.default_user).into(titleCircleImage);
		}

		if(!TextUtils.isEmpty(titleImageUrl)){
			Picasso.with(SolraLixDragonApp.app).load(titleImageUrl).placeholder(R.drawable.loadingimage).into(titleBgImage);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}

	/**
	 * Time line view styles Init
	 */
	private void initListViewStyle(){
		adapter = new VertifyAdapter(datas, getActivity(),true);

		// Pull to refresh restarts from spid "0" with reload, replacing datas. In header mode it
		// also sends a local "refreshAction" broadcast carrying this fragment's index and a true
		// clear flag.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				task = new GetVerifyTask("", "0", true);
				task.executeA(new Void[]{null,null});
				if(!showTitle){
					Intent intent = new Intent("refreshAction");
					intent.putExtra("clear.top.bubble.index", onActivityIndex);
					intent.putExtra("clear_top_bubble_key", true);
					LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
					
				}
			}
		});

		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging fires only when scrolling stops, the first visible position is above 1,
				// the last visible position is the final one and the previous task is not running.
				// getCount counts header rows as well as items. The next page uses the last item's
				// id as spid with reload false, so results are appended.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					int pos = listView.getLastVisiblePosition();
					int total = listView.getCount();
					int first = listView.getFirstVisiblePosition();

					if(first > 1 && pos == total-1 && task.getStatus() != AsyncTask.Status.RUNNING){
						task = new GetVerifyTask("", datas.get(datas.size()-1).getId(), false);
						task.executeA(new Void[]{null,null});
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("clr");
		// Pairs with the two registrations in onCreate.
		getActivity().unregisterReceiver(verifyReceiver);
		getActivity().unregisterReceiver(signReceiver);
	}

	/**
	 * Redraws from datas and ends any pull spinner. Both views may still be null when a load
	 * finishes before onCreateView.
	 */
	private void updateUI(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}

		if(refreshListView!=null){
			refreshListView.onRefreshComplete();
		}
	}

	private BroadcastReceiver verifyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a true "flag" extra removes items. Every StarPoint whose id equals "spid" is
			// removed through the iterator, which keeps iteration valid, and the list redraws
			// after each removal.
			boolean flag = intent.getBooleanExtra("flag", false);
			if(flag){
				String spid = intent.getStringExtra("spid");
				Iterator<StarPoint> iter = datas.iterator();
				while(iter.hasNext()){
					if(iter.next().getId().equals(spid)){
						iter.remove();
						updateUI();
					}
				}

			}
		}
	};
	
	private BroadcastReceiver signReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			setSign();
		}
	};


	/**
	 * The text views exist only in header mode, so in title mode this does nothing. A signed user
	 * sees the signed string with the day count; otherwise the sign string and "0".
	 */
	private void setSign(){
		if(signTxt!=null&&signStatus!=null){
			if(SolraLixDragonApp.user.isLoved()){
				signTxt.setText(R.string.had_signin);
				signStatus.setText(String.valueOf(SolraLixDragonApp.user.getLovedays()));
			}else{
				signTxt.setText(R.string.signin);
				signStatus.setText("0");
			}
		}	

	}

	/**
	 * Loads one page of StarPoint items off the main thread and merges it into datas on
	 * completion.
	 */
	class GetVerifyTask extends com.solralix.x585.http.AsyncTask<Void, ArrayList<StarPoint>, ArrayList<StarPoint>>{

		private String spid;
		/**
		 * When true a non-empty result replaces datas; when false it is appended.
		 */
		private boolean reload;

		GetVerifyTask(String tag,String spid, boolean reload){
			this.reload = reload;
			this.spid = spid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}


		@Override
		protected void onPostExecute(ArrayList<StarPoint> result) {
			super.onPostExecute(result);
			// Hides the title-mode progress view, which stays null in header mode.
			if(!isDetached()&&progressView!=null){
				progressView.setVisibility(View.GONE);
			}
			// An empty page changes nothing, so a refresh that returns no items keeps the current
			// list.
			if(result.size()>0){
				if(reload){
					datas.clear();
				}
				datas.addAll(result);
			}
			// updateUI runs only when there is something to show, so the pull spinner is ended
			// separately below.
			if(datas!=null&&datas.size()>0){
				updateUI();
			}
			if(refreshListView!=null){
				refreshListView.onRefreshComplete();
			}
		}

		@Override
		protected ArrayList<StarPoint> doInBackground(Void... params) {
			// The query carries the logged-in user id, token and app id plus fixed filters; spid
			// is the paging cursor and size asks for 30 items. buildURL makes the request URL from
			// the map and base URL, JSONRequest fetches it, and parseJSON turns the reply into the
			// page.
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.GETMSPS;
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("appid", Constants.PID);
			paras.put("type", String.valueOf(0));
			paras.put("status", String.valueOf(0));
			paras.put("pmtfs", "300-250,300-150");
			paras.put("mmtfs", "300-250,300-150");
			paras.put("vmtfs", "300-250,300-150");
			paras.put("psize", "1");
			paras.put("msize", "1");
			paras.put("vsize", "1");
			paras.put("tag", "");
			paras.put("sid", Constants.SID);
			paras.put("spid", spid);
			paras.put("size", "30");
			paras.put("imagetype", "1");
			String result = ServerStub.buildURL(paras, url);
			JSONObject json = ServerStub.JSONRequest(result, true, false);
			ArrayList<StarPoint> starpoints = new ArrayList<StarPoint>();
			starpoints = StarPoint.parseJSON(json);
			return starpoints;
		}

	}
}
