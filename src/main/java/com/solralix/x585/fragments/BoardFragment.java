/*
 * Shows one WebTab's timeline in a pull-to-refresh list, topped by a header with total support,
 * the user's own support, sign-in state and red-dot hints. onCreate starts the first page load
 * and, unless the manifest pid is "a133", a hall-of-fame request that fills the shared
 * Constants.fameRanks and fameRankUrls maps. It also registers three local broadcast receivers,
 * which onDestroy unregisters. onCreateView builds the header, then initListViewStyle binds the
 * adapter over the inherited datas list and wires pull-to-refresh and scroll paging. Finished
 * loads come back through addFeed and updateUI, while the Handler inserts or removes special rows
 * near the top of datas. Header values are read from global Constants and SolraLixDragonApp.user,
 * so every refresh path reads them again instead of caching them.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.HallOfFameActivity;
import com.solralix.x585.HallOfFameDetailActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.MySupportDetailActivity;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.adapter.TimeLineAdapter;
import com.solralix.x585.data.Sign;
import com.solralix.x585.entity.FameRank;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.HallOfFameTask;
import com.solralix.x585.http.task.SignTask;
import com.solralix.x585.transction.NewsRecommend;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.view.feed.FeedsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BoardFragment extends SquareBaseFragment {

	/**
	 * Action that signReceiver listens for on the local broadcast manager; receiving it redraws
	 * the sign-in row.
	 */
	public static final String SIGN_ACTION = "com.solralix.x585.signaction";

	public static final String UPDATE_LOCAL_ACTION = "com.solralix.updatelocal.data";
	
	public static String TAG = "BoardFragment";
	
	
	
	private TimeLineAdapter adapter;

	public ListView listView;


	private PullToRefreshListView refreshListView;

	ViewGroup header;

	private Context mContext;

	private FeedsManager mFeedsManager;

	NewsRecommend newsRecommend;

	/**
	 * Tab index sent back in the "refreshAction" broadcast on pull-to-refresh, so the receiver
	 * knows which tab's bubble to clear.
	 */
	private int onActivityIndex;

	private ImageView titleBgImage;

	private ImageView titleCircleImage;

	private View headerView;

	private TextView mTitleBaseText;
	
	private TextView mMySupport;
	
	private View mMySupportView;
	
	private View mHallOfHame;
	
	private TextView mHallPoint;
	private TextView mHeadPoint;
	private TextView mSupportPoint;
	
	/** 总支持度**/
	private TextView mSupportNum;
	
	private View sign;
	
	private TextView signTxt;
	private TextView signStatus;
	

	/**
	 * Its name keys every GetPagesTask, so it must be set, by newInstance or by restored state,
	 * before onCreate builds the first task.
	 */
	private WebTab webTab;
	
	//圆形背景图重下个界面获取
	private String circleImageUrl;
	//背景图重下个界面获取
	private String titleImageUrl;
	
	int lastfirstVisibleItem = 0;
	int currfirstVisibleItem = 0;
	int lastAction = -1;

	
	/**
	 * Runs when a page load delivers feed data: shows or hides each red dot from the inherited
	 * mHallOfPoint, mMySupportPoint and mStartPoint flags, refreshes both support counts, then
	 * redraws the list.
	 */
	private OnAddFeed addFeed = new OnAddFeed() {

		@Override
		public void onGetFeed() {
			if (mHallOfPoint) {
				mHallPoint.setVisibility(View.VISIBLE);
			}else {
				mHallPoint.setVisibility(View.GONE);
			}
			if (mMySupportPoint) {
				mSupportPoint.setVisibility(View.VISIBLE);
			}else {
				mSupportPoint.setVisibility(View.GONE);
			}
			if (mStartPoint) {
				mHeadPoint.setVisibility(View.VISIBLE);
			}else {
				mHeadPoint.setVisibility(View.GONE);
			}
			mSupportNum.setText(Utils.showNumGroup(Integer.toString(Constants.STARSUPPORT)));
			setMySupport(Constants.MYSUPPORT);
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Edits datas in place; this handler is passed to the adapter, and updateUI posts message 5 to
	 * it. Message 1 adds an activity row (show type 4) and 2 adds a web-recommendation row (type
	 * 5). Messages 3 and 4 remove those rows, and 5 to 7 forward to NewsRecommend.
	 */
	Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 活动
				StarPoint sp = new StarPoint();
				sp.setShowType(4);
				// Slot 1 keeps the first feed item on top; an empty list gets the row at slot 0.
				if (datas.size() != 0) {
					datas.add(1, sp);
				} else {
					datas.add(sp);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;

			case 2:
				// 网页推荐
				
				StarPoint sp1 = new StarPoint();
				sp1.setShowType(5);
				// A recommendation takes the activity row's place. Example: datas [A, activity, B]
				// becomes [A, rec, B]. With one item that is an activity row, datas [activity]
				// becomes [rec]; with one ordinary item, datas [A] becomes [A, rec].
				if (datas.size() > 1) {

					StarPoint tmp = datas.get(1);
					if (tmp.getShowType() == 4){
						datas.remove(1);
					}
					
					datas.add(1, sp1);
				} else if (datas.size() == 0) {
					datas.add(sp1);
				} else {
					
					StarPoint tmp = datas.get(0);
					if (tmp.getShowType() == 4){
						datas.remove(0);
					}
					
					datas.add(sp1);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				// 移除活动
				if (datas.size() > 1) {
					StarPoint tmp = datas.get(1);
					if (tmp.getShowType() == 4){
						datas.remove(1);
					}
				}else if (datas.size() != 0) {
					StarPoint tmp = datas.get(0);
					if (tmp.getShowType() == 4){
						datas.remove(0);
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				//移除网页推荐
				if (datas.size() > 1) {
					StarPoint tmp = datas.get(1);
					if (tmp.getShowType() == 5){
						datas.remove(1);
					}
				}else if (datas.size() != 0) {
					StarPoint tmp = datas.get(0);
					if (tmp.getShowType()==5){
						datas.remove(0);
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 5:
				// NewsRecommend is created lazily here with this handler. Messages 6 and 7
				// dereference it, so they need message 5 to have run first.
				if (newsRecommend == null) {
					newsRecommend = new NewsRecommend(this);
				}
				newsRecommend.request();
				break;
			case 6:
				// Constants.PID must hold a decimal integer string, or parseInt throws
				// NumberFormatException on the UI thread.
				newsRecommend.follow(Integer.parseInt(Constants.PID));
				break;
			case 7:
				newsRecommend.startApplyPage(getActivity());
				break;

			default:
				break;
			}
		}

	};
	
	SignTask mTask;
	SignTask.SignResult signResult = new SignTask.SignResult(){

		// Status 200 is the only case that updates the user's sign-in flag, day count and rank;
		// any other status leaves the header as it is.
		@Override
		public void signResult(Sign sign) {
			if (sign.getSignStatus()==200) {
				mSupportNum.setText(Utils.showNumGroup(Integer.toString(Constants.STARSUPPORT)));
				SolraLixDragonApp.user.setLoved(true);
				SolraLixDragonApp.user.setLovedays(sign.getLoveCount());
				SolraLixDragonApp.user.setLoveRank(sign.getLoveRank());
				setSign();
				SolraLixDragonApp.app.sendBroadcast(new Intent(SIGN_ACTION));
			}
		}

		@Override
		public void dialog(boolean isShow) {
			mSupportNum.setText(Utils.showNumGroup(Integer.toString(Constants.STARSUPPORT)));
			setMySupport(Constants.MYSUPPORT);
		}
		
	};
	
	/**
	 * Registered for "com.solralix.updatesupport"; it rereads both support counts from Constants.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			mSupportNum.setText(Utils.showNumGroup(Integer.toString(Constants.STARSUPPORT)));
			setMySupport(Constants.MYSUPPORT);
		}
	};
	

	/**
	 * Fields are set straight on the instance as well as through setArguments. Only the arguments
	 * bundle survives re-creation by the system, which is why onCreate can fall back to saved
	 * state.
	 */
	public static BoardFragment newInstance(Bundle bundle) {
		BoardFragment f = new BoardFragment();
		f.setArguments(bundle);
		
		f.webTab = (WebTab) bundle.getSerializable("webtab");
		f.circleImageUrl = bundle.getString("circleImageUrl");
		f.titleImageUrl = bundle.getString("titleImageUrl");
		f.onActivityIndex = bundle.getInt("index");
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when webTab is null, meaning the fragment was re-created without
		// newInstance filling its fields; a fresh instance keeps what newInstance set.
		if (null != savedInstanceState && null == webTab) {
			webTab = (WebTab) savedInstanceState.getSerializable("webtab");
			circleImageUrl = savedInstanceState.getString("circleImageUrl");
			titleImageUrl = savedInstanceState.getString("titleImageUrl");
		}
		mContext = getActivity();
		// 第一次获取feed数据
		task = new GetPagesTask(webTab.getName(), "0", true, 20,true,addFeed);
		task.executeA(null,null);
		
		try {
			ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			String pid = info.metaData.getString("pid");
			// Any pid other than "a133", including a missing one, triggers the hall-of-fame fetch.
			if (!"a133".equals(pid)) {
				getData();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		AlimmContext.getAliContext().init(getActivity());
        mFeedsManager = new FeedsManager(getActivity());
        mFeedsManager.setIncubatedListener(new FeedsManager.IncubatedListener() {
            @Override
            public void onComplete(int p, final String s) {

            }

            @Override
            public void onClick() {
            }
        });
		
		// LocalBroadcastManager.getInstance keys on the application context, so the instance
		// reached through getActivity() here is the one onDestroy unregisters from.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(signReceiver, new IntentFilter(SIGN_ACTION));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.solralix.ftangweb"));
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(broadcastReceiver, new IntentFilter("com.solralix.updatesupport"));
	}
	
	private void getData(){
		// 获取名人堂
		String url =  Constants.HALL_OF_FAME_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		url = ServerStub.buildURL(params, url);
		HallOfFameTask task = new HallOfFameTask(new HallOfFameTask.HallOfFameListener() {

			@Override
			public void resultLocal(ArrayList<FameRank> tmpRanks) {
			}

			@Override
			public void resultData(boolean isSuccess, ArrayList<FameRank> data) {
				// On failure or an empty result it returns early, and the shared maps keep
				// whatever they held before.
				if (!isSuccess || null == data || "".equals(data) || data.size() == 0) {
					return;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, Utils.dp2px(10));
				for (FameRank rank :data){
					if ("star".equals(rank.getType())) {
						// A category gets a fameRanks entry only with at least five members, but
						// its week and total URLs are stored either way. Example: a "star" rank
						// with 3 stars gets URLs but no rank type. Types other than "star" and
						// "user" are skipped entirely.
						if (rank.getStars().size() >= 5) {
							Constants.fameRanks.put(rank.getCategory(), rank.getRankType());
						}
						HashMap<String, String> urls = new HashMap<String, String>();
						urls.put("weekUrl", rank.getWeekurl());
						urls.put("totalUrl", rank.getTotalurl());
						Constants.fameRankUrls.put(rank.getCategory(), urls);
					}else if ("user".equals(rank.getType())) {
						if (rank.getUsers().size() >= 5) {
							Constants.fameRanks.put(rank.getCategory(), rank.getRankType());
						}
						HashMap<String, String> urls = new HashMap<String, String>();
						urls.put("weekUrl", rank.getWeekurl());
						urls.put("totalUrl", rank.getTotalurl());
						Constants.fameRankUrls.put(rank.getCategory(), urls);
					}

				}
			}
		});
		task.execute(url);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the same three keys that onCreate reads back when webTab is null.
		if (null !=  outState) {
			outState.putSerializable("webtab", webTab);
			outState.putString("circleImageUrl", circleImageUrl);
			outState.putString("titleImageUrl", titleImageUrl);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dLog.i("test_during", "BoardFragment.onCreateView:"+System.currentTimeMillis());
		View view = inflater.inflate(R.layout.board_frag, null);

		refreshListView = (PullToRefreshListView) view.findViewById(R.id.timeline_listview);
		listView = refreshListView.getRefreshableView();

		headerView = inflater.inflate(R.layout.time_line_header, null);
		
		listView.setHeaderDividersEnabled(true);
		// The header goes in before initListViewStyle calls setAdapter, because older ListView
		// versions reject addHeaderView after an adapter is set. It also makes the header list
		// position 0.
		listView.addHeaderView(headerView);

		
		titleBgImage = (ImageView) headerView.findViewById(R.id.star_title_image);
		mTitleBaseText = (TextView) headerView.findViewById(R.id.star_title_base_text);
		titleBgImage.getLayoutParams().width = SolraLixDragonApp.screenwidth;
		// Keeps a 640:300 ratio, multiplying before dividing so integer division does not truncate
		// 300/640 to 0. Example: a width of 1080 gives 324000 / 640 = 506.
		titleBgImage.getLayoutParams().height = SolraLixDragonApp.screenwidth * 300 / 640;
		mTitleBaseText.getLayoutParams().width = SolraLixDragonApp.screenwidth;
		mTitleBaseText.getLayoutParams().height = SolraLixDragonApp.screenwidth * 300 / 640;

		titleCircleImage = (ImageView) headerView.findViewById(R.id.center_img);
		mSupportNum = (TextView) headerView.findViewById(R.id.support_num);
		mMySupport = (TextView) headerView.findViewById(R.id.my_support);
		mMySupportView = headerView.findViewById(R.id.my_support_view);
		mHallOfHame = headerView.findViewById(R.id.hall_of_fame);
		
		mSupportPoint = (TextView) headerView.findViewById(R.id.support_red_point);
		mHallPoint = (TextView) headerView.findViewById(R.id.hall_red_point);
		mHeadPoint = (TextView) headerView.findViewById(R.id.start_red_point);
		
		sign = headerView.findViewById(R.id.go_sign);
		signTxt =  (TextView) headerView.findViewById(R.id.sign_text);
		signStatus =  (TextView) headerView.findViewById(R.id.sign_status);
		
		mHallOfHame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHallPoint.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), HallOfFameActivity.class);
				startActivity(intent);
			}
		});
		
		titleCircleImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHeadPoint.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), HallOfFameDetailActivity.class);
				intent.putExtra("category", 0);
				startActivity(intent);
			}
		});
		
		mMySupportView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The navigation is handed to LoginHelper.login as a callback instead of being run
				// directly.
				LoginHelper.login(getActivity(), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mSupportPoint.setVisibility(View.GONE);
						Intent intent = new Intent(mContext,MySupportDetailActivity.class);
						startActivity(intent);
					}
				});	
			}
		});
		
		sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginHelper.login(getActivity(), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A user already signed in today gets the sign web page, with app id, user
						// id, token and package name in the query. Otherwise a SignTask runs, and
						// its outcome comes back through signResult.
						if(SolraLixDragonApp.user.isLoved()){
							Intent intent = new Intent(getActivity(), RecommendActivity.class);
							intent.putExtra("url", Constants.SIGN_WEB_URL+"?appid="+Constants.PID+"&uid="+SolraLixDragonApp.user.getId()+"&token="+SolraLixDragonApp.token+"&pname="+Constants.PACKAGENAME);
							intent.putExtra("title", SolraLixDragonApp.app.getString(R.string.re_signin));
							startActivity(intent);
						}else{
							mTask = new SignTask(getActivity(), signResult,getActivity());
							mTask.executeA(null,null);
						}
					}
				});
			}
		});
		setSign();

		if (!TextUtils.isEmpty(circleImageUrl)) {
			Constants.STARHEADFACE = circleImageUrl;
			// The header avatar is cropped round before display.
			Picasso.with(SolraLixDragonApp.app).load(circleImageUrl).placeholder(R.drawable.default_user).transform(new Transformation() {
				
				@Override
				public String key() {
					// The key is the anonymous class name, so Picasso caches the rounded image
					// apart from the plain one.
					return getClass().getName();
				}
				
				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap bitmap = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
					// Picasso expects a transformation that returns a new bitmap to recycle the
					// source itself.
					if (source != null) {
						source.recycle();
					}
					return bitmap;
				}
			}).into(titleCircleImage);
		}

		if (!TextUtils.isEmpty(titleImageUrl)) {
			Constants.STARBACK = titleImageUrl;
			Picasso.with(SolraLixDragonApp.app).load(titleImageUrl).placeholder(R.drawable.board_title_back).into(titleBgImage);
		}
		setHeader();
		initListViewStyle();
		dLog.i("test_during", "BoardFragment.onCreateView over:"+System.currentTimeMillis());
		return view;

	}



	private void initListViewStyle() {

		// The adapter gets the inherited datas list itself, so the handler's inserts and page
		// loads show up after notifyDataSetChanged.
		adapter = new TimeLineAdapter(datas, getActivity(), false, hander, SolraLixDragonApp.mNewTotalAds, getActivity());

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dLog.i(TAG, "tag:"+webTab.getTagtype());
				// Reloads from cursor "0", then broadcasts "refreshAction" so the owner can clear
				// this tab's top bubble.
				task = new GetPagesTask(webTab.getName(), "0", true, 20,false,addFeed);
				task.executeA(null,null);
				Intent intent = new Intent("refreshAction");
				intent.putExtra("clear.top.bubble.index", onActivityIndex);
				intent.putExtra("clear_top_bubble_key", true);
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
			}
		});

		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is checked only when the scroll state changes, not on every onScroll
				// frame.
				int pos = listView.getLastVisiblePosition();
				int total = listView.getCount();
				int first = listView.getFirstVisiblePosition();

				// 接近列表底部时加载下一页
				int needLoadCount = total - 7;
				// The next page loads when the list is scrolled past its first rows, the last
				// visible row is within 7 of the end, the list holds over 13 rows and no load is
				// running. Example: total 30 gives a threshold of 23, so stopping with rows 15 to
				// 24 visible requests the page after the last item's id.
				if (first > 1 && pos >= needLoadCount && needLoadCount > 6
						&& task.getStatus() != AsyncTask.Status.RUNNING) {
					task = new GetPagesTask(webTab.getName(), datas.get(datas.size() - 1).getId(), false, 20,false,addFeed);
					task.executeA(null,null);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				currfirstVisibleItem = firstVisibleItem;

			}

		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (refreshListView != null) {
			refreshListView.onRefreshComplete();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("clr");
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(signReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(broadcastReceiver);
		// Only a load that is still running is cancelled and dropped; a finished task is left as
		// it is.
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.setAct(getActivity());
			task.cancel(true);
			task = null;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returning to the foreground rereads the counts and sign state, since these live in
		// shared statics that other screens update.
		mSupportNum.setText(Utils.showNumGroup(Integer.toString(Constants.STARSUPPORT)));
		setMySupport(Constants.MYSUPPORT);
		if(SolraLixDragonApp.user.isLoved()){
			signTxt.setVisibility(View.VISIBLE);
			signStatus.setVisibility(View.GONE);
			signTxt.setText(SolraLixDragonApp.app.getString(R.string.continu_sign).replace("$var", String.valueOf(SolraLixDragonApp.user.getLovedays())));
		}else{
			signTxt.setVisibility(View.GONE);
			signStatus.setVisibility(View.VISIBLE);
		}
	}

	private BroadcastReceiver signReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			setSign();
		}
	};
	
	private void setSign(){
		if(SolraLixDragonApp.user.isLoved()){
			signTxt.setVisibility(View.VISIBLE);
			signStatus.setVisibility(View.GONE);
			signTxt.setText(SolraLixDragonApp.app.getString(R.string.continu_sign).replace("$var", String.valueOf(SolraLixDragonApp.user.getLovedays())));
		}else{
			signTxt.setVisibility(View.GONE);
			signStatus.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateUI(boolean reload, boolean local) {

		// Before onCreateView has built the adapter, only the refresh indicator is touched.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (!local) {
				// After a network reload for a registered user, this asks for the news
				// recommendation again. Clearing pending message 5 first means a burst of reloads
				// sends a single request.
				if (reload && SolraLixDragonApp.user.getHasRegist()!=0) {
					hander.removeMessages(5);
					hander.sendEmptyMessage(5);
				}
			}
		}
		// Local loads leave the pull-to-refresh indicator alone; only network results end it.
		if (refreshListView != null && !local) {
			refreshListView.onRefreshComplete();
		}

	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setHeader();
		}
	};
	
	/**
	 * Called from onCreateView and from the "com.solralix.ftangweb" receiver.
	 */
	private void setHeader(){
		mSupportNum.setText(Integer.toString(Constants.STARSUPPORT));
		setMySupport(Constants.MYSUPPORT);
	}
	
	private void setMySupport(int mySupport){
		// Unregistered users (getHasRegist() == 0) see the label with $var removed. Otherwise a
		// colon and the count replace it, e.g. 120 gives ":120".
		if (SolraLixDragonApp.user.getHasRegist()==0) {
			mMySupport.setText(SolraLixDragonApp.app.getString(R.string.my_support).replace("$var", ""));
		}else{
			mMySupport.setText(SolraLixDragonApp.app.getString(R.string.my_support).replace("$var", ":"+Integer.toString(mySupport)));
		}
	}

	@Override
	public void refresh() {
		dLog.i(TAG, "tag:"+webTab.getTagtype());
		task = new GetPagesTask(webTab.getName(), "0", true);
		task.executeA(null,null);	
	}

}
