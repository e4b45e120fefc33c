/*
 * Shows one hall-of-fame ranking, chosen by the integer "category" extra, as a weekly list and a
 * total list. Each list is a pull-to-refresh swipe-menu list with its own header view, adapter,
 * row list, paging offset and size cap. onCreate picks the rank type and mode. init finds the
 * views and lets initUrlByTitle decide which list and whether the tab bar shows, then initData
 * builds a paged URL and runs HallOfFameDetailTask, whose callback hands the reply to setData to
 * fill the header and append rows. Both lists share mCanRefresh and one progress dialog.
 */
package com.solralix.x585;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.swipemenumainlistview.PullToRefreshSwipeMenuListView;
import com.solralix.swipemenumainlistview.SwipeMenu;
import com.solralix.swipemenumainlistview.SwipeMenuUnifyListView;
import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.adapter.HallOfFameDetailAdapter;
import com.solralix.x585.entity.MyGroup;
import com.solralix.x585.entity.SampleFollowed;
import com.solralix.x585.entity.StarInfo;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.AttentionTask;
import com.solralix.x585.http.task.FollowedTask;
import com.solralix.x585.http.task.HallOfFameDetailTask;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WidgetUtils;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class HallOfFameDetailActivity extends AnalyticBaseActivity{

	/**
	 * Intent extra key holding the integer category: 0 or below gives the star ranking
	 * (MODE_START), anything above 0 a user ranking (MODE_USER).
	 */
	public static final String ARG_TITLE="category";
	public static final String RANKTYPE="ranktype";

	/**
	 * Star lists use MODE_START and their rows are StarInfo; user lists use MODE_USER and their
	 * rows are UserInfo.
	 */
	private static final int MODE_START=0;
	private static final int MODE_USER=1;
	/**
	 * Pull-to-refresh wrappers; mWeeksView and mTotalsView are the list views inside them, and the
	 * wrappers are what get shown or hidden.
	 */
	private PullToRefreshSwipeMenuListView mExpandableListView;
	private PullToRefreshSwipeMenuListView mTotalExpandableListView;
	private SwipeMenuUnifyListView mWeeksView;
	private SwipeMenuUnifyListView mTotalsView;


	private View mWeekHeaderView;
	private View mTotalHeaderView;
	
	private View mTabsView;
	private TextView mWeekFameTab;//明星周人气榜
	private TextView mTotalFameTab;//明星总人气榜
	
	private TextView mTitleView;
	private TextView mPopularExplain;

	/**
	 * Start offsets are sent as the "start" parameter and reset to the list's row count after each
	 * successful load; sizes are the normal page size.
	 */
	private int mWeekStart=0;
	private int mWeekSize=30;
	private int mTotalStart=0;
	private int mTotalSize=30;
	
	/**
	 * Row caps per list: the last request is shrunk so a list stops at its cap, and scroll loading
	 * stops once it is reached.
	 */
	private int mWeekMaxSize=100;
	private int mTotalMaxSize=100;
	private HallOfFameDetailAdapter mWeekAdapter;
	private HallOfFameDetailAdapter mTotalAdapter;

	private int mMode=MODE_START;
	private int mCategory;
	/**
	 * 0 shows the weekly list only, 1 the total list only, 2 both with the tab bar (see
	 * initUrlByTitle).
	 */
	private int mRankType;
	private boolean mIsMain;

	/**
	 * Base URLs from Constants.fameRankUrls; the list that the rank type does not use keeps an
	 * empty base. The other two hold the base plus the current query.
	 */
	private String mOriginalWeekUrl="";
	private String mOriginalTotalUrl="";
	private String mWeekUrl="";
	private String mTotalUrl="";
	private String mSubtitle;

	/**
	 * Rows are StarInfo when mCategory is 0 and UserInfo otherwise; the casts in the click
	 * handlers rely on this.
	 */
	private ArrayList<Object> mWeekDatas=new ArrayList<Object>();
	private ArrayList<Object> mTotalDatas=new ArrayList<Object>();

	/**
	 * Set false at the start of every initData and back to true in its callback; only the
	 * scroll-to-bottom loaders check it, not pull-to-refresh or the tab.
	 */
	private boolean mCanRefresh=true;
	private String mDesc;
	private String mTitle;
	/**
	 * Taken from the reply's "starRank" and shown before the star's name in the header.
	 */
	private int mStarRank;
	private ProgressDialog mDialog;
	/**
	 * Non-null once the weekly footer was added, so it is added only once.
	 */
	private View mWeekFooterView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.hall_fame_detail_activity);

		mCategory=getIntent().getIntExtra(ARG_TITLE, 0);
		mIsMain=getIntent().getBooleanExtra("ismain",false);
		// The main list is always weekly only; other categories look up their rank type in
		// Constants.fameRanks and fall back to 0 (weekly only) when the category has no entry.
		Set<Integer> integers=Constants.fameRanks.keySet();
		if (mIsMain) {
			mRankType=0;
		}else {
			if (integers.contains(mCategory)) {
				mRankType=Constants.fameRanks.get(mCategory);
			}else {
				mRankType=0;
			}
		}
		if (mCategory>0) {
			mMode=MODE_USER;	
		}else {
			mMode=MODE_START;
		}
		// A non-main star list caps the weekly list at 30, which is exactly one page, so scrolling
		// to the bottom loads no more after the first reply. The total cap keeps its default of
		// 100 in star mode.
		if (mMode==MODE_START) {
			if (mIsMain) {
				mWeekMaxSize=100;
			}else {
				mWeekMaxSize=30;
			}

		}else if (mMode==MODE_USER) {
			mWeekMaxSize=100;
			mTotalMaxSize=100;
		}
		// Must run after mode, category and rank type are set, since initUrlByTitle and the
		// adapter choice read them.
		init();
	}

	private void init(){
		mExpandableListView=(PullToRefreshSwipeMenuListView) findViewById(R.id.ptrslv_weeks);
		mTotalExpandableListView=(PullToRefreshSwipeMenuListView)findViewById(R.id.ptrslv_totals);
		mWeeksView=(SwipeMenuUnifyListView) mExpandableListView.getRefreshableView();
		mTotalsView=(SwipeMenuUnifyListView)mTotalExpandableListView.getRefreshableView();
		mTitleView=(TextView) findViewById(R.id.tv_title);
		// Two separate headers from the same layout: initData and setData tell the lists apart by
		// comparing the header reference, so they must be distinct instances.
		mWeekHeaderView=getLayoutInflater().inflate(R.layout.hall_fame_detail_header, null);
		mTotalHeaderView=getLayoutInflater().inflate(R.layout.hall_fame_detail_header, null);
		mWeekFameTab=(TextView) findViewById(R.id.tv_week_fame);
		mTotalFameTab=(TextView) findViewById(R.id.tv_total_fame);
		mTabsView=findViewById(R.id.ll_tabs);
		// Needs the total header, tab bar and both wrappers already found, because it shows or
		// hides them.
		initUrlByTitle();

		// In star mode only the weekly list gets a header, so the total list's header count is 0
		// there.
		if (mMode==MODE_USER) {
			mWeeksView.addHeaderView(mWeekHeaderView);
			mTotalsView.addHeaderView(mTotalHeaderView);
		}else if (mMode==MODE_START) {
			mWeeksView.addHeaderView(mWeekHeaderView);
			mWeeksView.findViewById(R.id.icons).setVisibility(View.GONE);
		}

		// The explanation link lives in the weekly header only and shows only for categories 0 and
		// 1.
		mPopularExplain=(TextView)mWeekHeaderView.findViewById(R.id.hall_fame_explain);
		mPopularExplain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		if (mCategory==1 || mCategory==0) {
			mPopularExplain.setVisibility(View.VISIBLE);
		}
		else {
			mPopularExplain.setVisibility(View.GONE);
		}

		if (mCategory==0) {
			mWeekAdapter=new HallOfFameDetailAdapter(this, mWeekDatas, 10,mCategory);
			mTotalAdapter=new HallOfFameDetailAdapter(this, mTotalDatas, 10,mCategory);
		}else {
			mWeekAdapter=new HallOfFameDetailAdapter(this, mWeekDatas, 0,mCategory);
			mTotalAdapter=new HallOfFameDetailAdapter(this, mTotalDatas, 0,mCategory);
		}
		mWeeksView.setAdapter(mWeekAdapter);
		mTotalsView.setAdapter(mTotalAdapter);
		// Only restyles the tabs and swaps which list shows; the weekly list was loaded during
		// init, so no request is made here.
		mWeekFameTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeekFameTab.setBackgroundResource(R.drawable.shap_corner_rectangular_left_bg);
				mWeekFameTab.setTextColor(getResources().getColor(R.color.white));
				mTotalFameTab.setBackgroundResource(R.color.translucent_background);
				mTotalFameTab.setTextColor(getResources().getColor(R.color.app_black_font));
				mExpandableListView.setVisibility(View.VISIBLE);
				mTotalExpandableListView.setVisibility(View.GONE);
			}
		});
		
		mPopularExplain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HallOfFameDetailActivity.this,RecommendActivity.class);
				intent.putExtra("url", "http://apiv3.fanclub.example/fanclub/about/integralrule.html");
				startActivity(intent);
			}
		});
		// The total list is fetched lazily on the first switch to it, and again on later switches
		// for as long as it has no rows.
		mTotalFameTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeekFameTab.setBackgroundResource(R.color.translucent_background);
				mWeekFameTab.setTextColor(getResources().getColor(R.color.app_black_font));
				mTotalFameTab.setBackgroundResource(R.drawable.shap_corner_rectangular_right_bg);
				mTotalFameTab.setTextColor(getResources().getColor(R.color.white));
				mExpandableListView.setVisibility(View.GONE);
				mTotalExpandableListView.setVisibility(View.VISIBLE);
				if (mTotalDatas.size()==0) {
					initData(mTotalHeaderView,true,false);
				}
			}
		});

		// Listeners are attached before the first load so the first reply already lands in wired
		// lists.
		setListView();
		// Rank type 1 loads only the total list; every other rank type starts with the weekly
		// list.
		if (mRankType==1) {
			initData(mTotalHeaderView, true,false);
			mWeeksView.setVisibility(View.GONE);
		}else {
			initData(mWeekHeaderView, true,false);
		}
	}

	private void setListView(){
							
		// Pull-to-refresh resets the offset and asks initData to replace the rows (isClear)
		// without the progress dialog (isRefresh), since the pull indicator already shows.
		mExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mWeekStart=0;
				initData(mWeekHeaderView,true,true);
			}
		});
		
		mTotalExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mTotalStart=0;
				initData(mTotalHeaderView,true,true);
			}
		});

		// One menu item, "关注" (follow), shared by both lists; it is index 0 in the menu click
		// handlers below.
		com.solralix.swipemenumainlistview.SwipeMenuCreator creator = new com.solralix.swipemenumainlistview.SwipeMenuCreator() {

		    @Override
		    public void create(com.solralix.swipemenumainlistview.SwipeMenu menu) {
		        com.solralix.swipemenumainlistview.SwipeMenuItem openItem = new com.solralix.swipemenumainlistview.SwipeMenuItem(
		                HallOfFameDetailActivity.this);
		        openItem.setBackground(R.drawable.user_btn_follow);
		        openItem.setWidth(Utils.dp2px(90));
		        openItem.setTitle("关注");
		        openItem.setTitleSize(18);
		        openItem.setTitleColor(Color.WHITE);
		        menu.addMenuItem(openItem);

		    }
		};
		
		mWeeksView.setMenuCreator(creator);
		// The follow action runs only inside LoginHelper.login's callback; position is used
		// directly as the index into mWeekDatas.
		mWeeksView.setOnMenuItemClickListener(new SwipeMenuUnifyListView.OnMenuItemClickListener(){

			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,final int index) {
				LoginHelper.login(HallOfFameDetailActivity.this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mCategory==0) {
							StarInfo item=(StarInfo) mWeekDatas.get(position);
							switch (index) {
							case 0:
								handleStarFollow(position, item);
								break;

							default:
								break;
							}
						}else {
							final UserInfo item=(UserInfo) mWeekDatas.get(position);
							switch (index) {
							case 0:
								handleUserFollow(item);
								break;

							default:
								break;
							}
						}
					}
				});
			}
		});

		// Subtracts the header count to get the row index, e.g. one header and item position 3
		// give row 2; header taps give a negative index and are ignored. Star rows act only on the
		// main list, switching to the star's app; user rows open that user's homepage.
		mWeeksView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long id) {
				int headersCount=mWeeksView.getHeaderViewsCount();
				int position=itemPosition-headersCount;
				if (position>=0&&position<mWeekDatas.size()) {
					if (mCategory==0) {
						StarInfo item=(StarInfo) mWeekDatas.get(position);
						if(mIsMain){
							SolraLixDragonApp.switchApp(HallOfFameDetailActivity.this, item.getAppId());
						}
					}else {
						UserInfo item=(UserInfo) mWeekDatas.get(position);
						Intent intent=new Intent(HallOfFameDetailActivity.this , StubActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("guid", item.getId());
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragmentclass", HomepageFragment.class);
						startActivity(intent);
					}
				}
			}
		});
		
		mTotalsView.setMenuCreator(creator);
		mTotalsView.setOnMenuItemClickListener(new SwipeMenuUnifyListView.OnMenuItemClickListener(){
			
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,final int index) {
				LoginHelper.login(HallOfFameDetailActivity.this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mCategory==0) {
							StarInfo item=(StarInfo) mTotalDatas.get(position);
							switch (index) {
							case 0:
								handleStarFollow(position, item);
								break;
								
							default:
								break;
							}
						}else {
							final UserInfo item=(UserInfo) mTotalDatas.get(position);
							switch (index) {
							case 0:
								handleUserFollow(item);
								break;
								
							default:
								break;
							}
						}
					}
				});
			}
		});

		
		// Star rows do nothing here; user rows open the homepage as in the weekly list.
		mTotalsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long id) {
				int headersCount=mTotalsView.getHeaderViewsCount();
				int position=itemPosition-headersCount;
				if (mCategory==0) {
					
				}else if (position>=0&&position<mTotalDatas.size()) {
					UserInfo item=(UserInfo) mTotalDatas.get(position);
					Intent intent=new Intent(HallOfFameDetailActivity.this , StubActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("guid", item.getId());
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragmentclass", HomepageFragment.class);
					startActivity(intent);
				}
			}
		});
		
		// Loads the next page (appending, with the dialog) when the scroll is not a fling, the
		// last adapter item is visible, the list is under its cap and no request is pending. With
		// cap 100, 90 rows still load more; at 100 they stop.
		mWeeksView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (// 不处于惯性滑动时 
				scrollState != SCROLL_STATE_FLING 
				// 判断滚动到底部 
				&& (view.getCount() - 1) == view.getLastVisiblePosition() 
				&& (view.getCount() - 1) >= (view.getLastVisiblePosition() - view.getFirstVisiblePosition())
				&&mWeekDatas.size()<mWeekMaxSize&&mCanRefresh) {
					initData(mWeekHeaderView,false,false);	
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
		
		
		// Same next-page rule as the weekly list, using the total rows and cap.
		mTotalsView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (// 不处于惯性滑动时 
				scrollState != SCROLL_STATE_FLING 
				// 判断滚动到底部 
				&& (view.getCount() - 1) == view.getLastVisiblePosition() 
				&& (view.getCount() - 1) >= (view.getLastVisiblePosition() - view.getFirstVisiblePosition())
				&&mTotalDatas.size()<mTotalMaxSize&&mCanRefresh) {
					initData(mTotalHeaderView,false,false);	
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
	}

	/**
	 * view selects the list by comparing header references; isClear lets setData replace the rows
	 * on success, and isRefresh skips the progress dialog. The dialog is created once and reused.
	 */
	private void initData(final View view,final boolean isClear,final boolean isRefresh){
		mCanRefresh=false;
		if (!isRefresh) {
			if (mDialog==null) {
				mDialog=new ProgressDialog(this);
			}
			mDialog.setTitle("请稍候");
			mDialog.setMessage("数据正在加载中......");
			mDialog.show();
		}
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("token", SolraLixDragonApp.token);
		params.put("uid", SolraLixDragonApp.user.getId());
		if (view==mWeekHeaderView) {
			params.put("start", String.valueOf(mWeekStart));
			// Shrinks the page so the cap is not passed: cap 100 with 90 rows asks for 10; cap 30
			// with 0 rows asks for the full 30.
			if ((mWeekDatas.size()+mWeekSize)>mWeekMaxSize) {
				params.put("size", String.valueOf(mWeekMaxSize-mWeekDatas.size()));
			}else {
				params.put("size", String.valueOf(mWeekSize));
			}
		}else if (view==mTotalHeaderView) {
			params.put("start", String.valueOf(mTotalStart));
			if ((mTotalDatas.size()+mTotalSize)>mTotalMaxSize) {
				params.put("size", String.valueOf(mTotalMaxSize-mTotalDatas.size()));
			}else {
				params.put("size", String.valueOf(mTotalSize));
			}
		}
		// Both URLs share the same query, but only the one for the requested list is sent below.
		mWeekUrl=ServerStub.buildURL(params, mOriginalWeekUrl);
		mTotalUrl=ServerStub.buildURL(params, mOriginalTotalUrl);
		// Each list has its own request; its callback ends that list's pull-to-refresh, closes the
		// dialog only when this call opened it, and then allows scroll loading again.
		if (view==mWeekHeaderView) {
			new HallOfFameDetailTask(new HallOfFameDetailTask.HallOfFameListener() {

				@Override
				public void resultLocal(HashMap<String, Object> data) {

				}

				@Override
				public void resultData(boolean isOk, HashMap<String, Object> data) {
					setData(view, isOk, data, isClear);
					mExpandableListView.onRefreshComplete();
					if (!isRefresh) {
						if (null!=mDialog && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog.cancel();
						}
					}
					mCanRefresh=true;
				}

			},mCategory).execute(mWeekUrl);
		}else if (view==mTotalHeaderView) {
			new HallOfFameDetailTask(new HallOfFameDetailTask.HallOfFameListener() {

				@Override
				public void resultLocal(HashMap<String, Object> data) {

				}

				@Override
				public void resultData(boolean isOk, HashMap<String, Object> data) {
					setData(view, isOk, data, isClear);
					mTotalExpandableListView.onRefreshComplete();
					if (!isRefresh) {
						if (null!=mDialog && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog.cancel();
						}
					}
					mCanRefresh=true;
				}

			},mCategory).execute(mTotalUrl);
		}
	}

	/**
	 * Only on success does it read the reply: subtitle, header object, title, desc and date range,
	 * then the rows. On failure it only shows a toast, leaving the rows and offsets unchanged.
	 */
	private void setData(View view,boolean isOk,HashMap<String, Object> data,boolean isClear){
		if (isOk) {
			mStarRank=(Integer)data.get("starRank");
			if (data==null||"".equals(data)||data.size()==0) {
				return;
			}
			// Must be set before initHeader, which uses mSubtitle in the header text.
			if (data.get("subtitle")!=null) {
				mSubtitle=(String) data.get("subtitle");
				mWeekAdapter.setSubTitle(mSubtitle);
			}
			// The header object is under "start" for the star category and under "me" for user
			// categories.
			Object object = null;
			if (mCategory==0) {
				object=data.get("start");	
			}else {
				object=data.get("me");
			}
			if (object!=null) {
				initHeader(view,object);
			}
			if (data.get("title")!=null) {
				mTitle=(String) data.get("title");
				mTitleView.setText(mTitle);	
			}

			if (data.get("desc")!=null) {
				mDesc=(String) data.get("desc");
			}

			// Builds the header line as startDate, a dash, endDate, then desc; mDesc keeps the
			// previous reply's value when this reply has no "desc".
			if (data.get("startDate")!=null&&data.get("endDate")!=null) {
				String disc=data.get("startDate")+"-"+data.get("endDate")+mDesc;
				((TextView)view.findViewById(R.id.tv_disc)).setText(disc);
			}

			// Clearing happens only after a successful reply, so a failed refresh keeps the old
			// rows.
			if (isClear) {
				if (view==mWeekHeaderView) {
					mWeekDatas.clear();	
				}else if (view==mTotalHeaderView) {
					mTotalDatas.clear();
				}	
			}
			
			// A non-empty "stars" list wins; otherwise "users" is used if present. Empty "stars"
			// with no "users" adds nothing.
			if ((ArrayList<Object>)data.get("stars")!=null&&
					((ArrayList<Object>)data.get("stars")).size()>0) {
				if (view==mWeekHeaderView) {
					mWeekDatas.addAll((ArrayList<Object>)data.get("stars"));
				}else if (view==mTotalHeaderView) {
					mTotalDatas.addAll((ArrayList<Object>)data.get("stars"));
				}
			}else if ((ArrayList<Object>)data.get("users")!=null) {
				if (view==mWeekHeaderView) {
					mWeekDatas.addAll((ArrayList<Object>)data.get("users"));	
				}else if (view==mTotalHeaderView) {
					mTotalDatas.addAll((ArrayList<Object>)data.get("users"));
				}
			}
			// The next offset is the row count, e.g. 30 rows after the first page make the next
			// request start at 30.
			if (view==mWeekHeaderView) {
				mWeekAdapter.notifyDataSetChanged();
				mWeekStart=mWeekDatas.size();
			}else if (view==mTotalHeaderView) {
				mTotalAdapter.notifyDataSetChanged();
				mTotalStart=mTotalDatas.size();
			}
			if (mWeekDatas.size()<6) {
			}
			// Adds the footer once the weekly star list reaches its cap, e.g. 100 rows on the main
			// list or 30 on another star list.
			if (mWeekDatas.size()>=mWeekMaxSize&&mCategory==0&&mWeekFooterView==null) {
				mWeekFooterView=addFooter();
				mWeeksView.addFooterView(mWeekFooterView);
			}
		}else {
			Toast.makeText(this, SolraLixDragonApp.app.getString(R.string.loading_no_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Star mode: the main list hides the whole header block; otherwise the header shows the star's
	 * rounded icon, "rank.name" (rank 3, name N gives "3.N") and "subtitle:popularity". User mode
	 * fills it from the UserInfo.
	 */
	private void initHeader(final View view,Object object){

		if (mMode==MODE_START) {
			if (mIsMain) {
				view.findViewById(R.id.hall_fame_datail_head).setVisibility(View.GONE);
			}else {
				StarInfo info=(StarInfo) object;
				view.findViewById(R.id.icons).setVisibility(View.GONE);
				ImageView image=(ImageView)view.findViewById(R.id.iv_icon);
				TextView nick=(TextView)view.findViewById(R.id.tv_name);
				TextView underText=(TextView)view.findViewById(R.id.tv_info);
				Picasso.with(this)
				.load(info.getUrl())
				.transform(new Transformation() {
					
					@Override
					public Bitmap transform(Bitmap source) {
						// Builds the rounded copy first, then recycles the source and returns the
						// copy.
						final Bitmap res=SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
						if (source!=null) {
							source.recycle();
						}
						return res;
					}
					
					@Override
					public String key() {
						return getClass().getName();
					}
				})
				.into(image);
				nick.setText(mStarRank+"."+info.getName());
				underText.setText(mSubtitle+":"+info.getStarpopularity());
			}
		}else if (mMode==MODE_USER) {
			final UserInfo user=(UserInfo) object;
			// An unregistered user gets a placeholder header; tapping it runs the login flow and
			// then redraws this header with the app's current user.
			if (SolraLixDragonApp.user.getHasRegist()==0) {
				view.findViewById(R.id.icons).setVisibility(View.GONE);
				((TextView)view.findViewById(R.id.tv_name)).setText(SolraLixDragonApp.app.getString(R.string.not_login));
				((TextView)view.findViewById(R.id.tv_info)).setText("");
				view.findViewById(R.id.hall_fame_datail_head).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LoginHelper.login(HallOfFameDetailActivity.this, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								initHeader(view, SolraLixDragonApp.user);
							}
						});
					}
				});
			}else {
				ImageView iv_icon=(ImageView) view.findViewById(R.id.iv_icon);
				TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
				TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
				ImageView user_gender=(ImageView) view.findViewById(R.id.user_gender);
				ImageView user_vip=(ImageView) view.findViewById(R.id.user_vip);
				TextView user_level=(TextView) view.findViewById(R.id.user_level);
				ImageView user_position=(ImageView)view.findViewById(R.id.user_position);
				Picasso.with(this)
				.load(user.getHeadimage())
				.transform(new Transformation() {
					
					@Override
					public Bitmap transform(Bitmap source) {
						final Bitmap result=SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
						if (source!=null) {
							source.recycle();
						}
						return result;
					}
					
					@Override
					public String key() {
						return "";
					}
				})
				.into(iv_icon);
				tv_name.setText(user.getNickname());
				tv_info.setText(getInfoByTitle(user));
				// Gender 1 and 2 pick the male and female icons; other values leave the image from
				// the layout.
				if (user.getGender()==0) {
				}
				if (user.getGender()==1) {
					user_gender.setImageResource(R.drawable.male_icon);
				}if (user.getGender()==2) {
					user_gender.setImageResource(R.drawable.female_icon);
				}
				if (user.getVip()==1) {
					user_vip.setVisibility(View.VISIBLE);
					tv_name.setTextColor(Color.RED);
				}else {
					user_vip.setVisibility(View.GONE);
					tv_name.setTextColor(0xff313131);
				}
				user_level.setText("LV"+user.getUser_level());
				WidgetUtils.setUserRcode(user_position, user.getRcode());
				// Tapping the header goes through the login check and then opens the current
				// user's homepage.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LoginHelper.login(HallOfFameDetailActivity.this, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(HallOfFameDetailActivity.this , StubActivity.class);
								Bundle bundle=new Bundle();
								bundle.putString("guid", SolraLixDragonApp.user.getId());
								intent.putExtra("bundle", bundle);
								intent.putExtra("fragmentclass", HomepageFragment.class);
								startActivity(intent);
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Sets the base URLs and visibility from the rank type; if the category has no URLs it only
	 * logs, leaving both bases empty.
	 */
	private void initUrlByTitle(){
		HashMap<String, String> urlMap=Constants.fameRankUrls.get(mCategory);
		if (urlMap!=null) {
			if (mRankType==0) {
				mOriginalWeekUrl=urlMap.get("weekUrl");
				mOriginalTotalUrl="";
				mTotalHeaderView.setVisibility(View.GONE);
				mTabsView.setVisibility(View.GONE);
			}else if (mRankType==2) {
				mOriginalWeekUrl=urlMap.get("weekUrl");
				mOriginalTotalUrl=urlMap.get("totalUrl");
				mTotalHeaderView.setVisibility(View.VISIBLE);
				mTabsView.setVisibility(View.VISIBLE);
	
			}else if (mRankType==1) {
				mOriginalWeekUrl="";
				mOriginalTotalUrl=urlMap.get("totalUrl");
				mExpandableListView.setVisibility(View.GONE);
				mTotalExpandableListView.setVisibility(View.VISIBLE);
				mTabsView.setVisibility(View.GONE);
			}
		}else {
			dLog.e("HallOfFameDetailActivity", "Constants.fameRankUrls has no urls of category "+mCategory+", no data");	
		}
	}

	/**
	 * Builds "subtitle：value  ,排名：rank". The value depends on the category: 4 flowers, 1
	 * popularity, 3 score, 2 sum; other categories return null. Ranks from 1 to 1000 show as
	 * numbers; 0 or above 1000 show the more_than_thousand string. Example: category 1, popularity
	 * 500, rank 12 gives "S：500  ,排名：12" for subtitle S.
	 */
	private CharSequence getInfoByTitle(UserInfo user){
		String context=null;
		// Unregistered users get an empty line.
		if (SolraLixDragonApp.user.getHasRegist()==0) {
			return "";
		}
		if (user.getRank()<=1000&&user.getRank()!=0) {
			if (4==mCategory) {
				context=mSubtitle+"："+user.getUserflower()+"  "+",排名："+user.getRank();
			}else if (1==mCategory) {
				context=mSubtitle+"："+user.getUserpopularity()+"  ,排名："+user.getRank();
			}else if (3==mCategory) {
				context=mSubtitle+"："+user.getUserscore()+"  ,排名："+user.getRank();
			}else if (2==mCategory) {
				context=mSubtitle+"："+user.getSum()+"  ,排名："+user.getRank();
			}
		}else {
			if (4==mCategory) {
				context=mSubtitle+"："+user.getUserflower()+"  "+",排名："+SolraLixDragonApp.app.getString(R.string.more_than_thousand);
			}else if (1==mCategory) {
				context=mSubtitle+"："+user.getUserpopularity()+"  ,排名："+SolraLixDragonApp.app.getString(R.string.more_than_thousand);
			}else if (3==mCategory) {
				context=mSubtitle+"："+user.getUserscore()+"  ,排名："+SolraLixDragonApp.app.getString(R.string.more_than_thousand);
			}else if (2==mCategory) {
				context=mSubtitle+"："+user.getSum()+"  ,排名："+SolraLixDragonApp.app.getString(R.string.more_than_thousand);
			}
		}
		return context;
	}
	
	/**
	 * Passes type 1 when the user is already followed and 0 otherwise, with the user id; the toast
	 * shows the server message plus the nickname, or a parse-failure text when the result is null.
	 */
	private void handleUserFollow(final UserInfo item){
		int type=0;
		if (item.isHasFollowed()) {
			type=1;
		}
		new FollowedTask(type,new FollowedTask.FollowCallback() {
			
			@Override
			public void postCallbackMsg(SampleFollowed result,int type) {
				if (result!=null) {
					Toast.makeText(SolraLixDragonApp.app, result.getMsg()+","+item.getNickname(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.parse_fail), Toast.LENGTH_SHORT).show();
				}
			}
		},String.valueOf(item.getId())).executeA();
	}

	/**
	 * Passes position minus 2 and the star's app id; only a non-null group gives a success toast,
	 * and the un-follow callback does nothing.
	 */
	private void handleStarFollow(final int position, StarInfo item){
		new AttentionTask(0, position-2, item.getAppId(), new AttentionTask.AttentionCallback() {
			
			@Override
			public void onPostUnAttention(int type) {
				
			}
			
			@Override
			public void onPostAttention(MyGroup group,int type) {
				if (group!=null) {
					Toast.makeText(HallOfFameDetailActivity.this, "关注"+group.getName()+"团成功", Toast.LENGTH_SHORT).show();
				}
			}
		}).executeA(new Void[]{null, null});
	}

	/**
	 * The footer text depends on mIsMain; a tap opens RecommendActivity with
	 * Constants.MAIN_FANTUAN_URL unless the "pid" meta-data matches the one value that makes it
	 * not clickable.
	 */
	private View addFooter(){
		LayoutInflater inflater=getLayoutInflater();
		View view=inflater.inflate(R.layout.text_footer, null);
		TextView tv=(TextView) view.findViewById(R.id.foot_text);
		if (mIsMain) {
			tv.setText(R.string.strive_for_star);
		}else {
			tv.setText(R.string.download_main);
		}
		String pid="";
		// If the package lookup fails, pid stays empty and the footer is clickable.
		try {
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			pid=applicationInfo.metaData.getString("pid");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if ("a133".equals(pid)) {
			view.setOnClickListener(null);
		}else {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HallOfFameDetailActivity.this,RecommendActivity.class);
					intent.putExtra("url", Constants.MAIN_FANTUAN_URL);
					startActivity(intent);
				}
			});
		}
		return view;
	}
}
