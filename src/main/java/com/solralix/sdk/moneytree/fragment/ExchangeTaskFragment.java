/*
 * Runs the zero-price exchange screen, which is in one of two states: a grid of commodities to
 * pick from, or the task list and progress header for a commodity already picked. onResume,
 * setCommodityId, the refresh handlers and the clear-tasks broadcast choose the state by toggling
 * emptyView, headview and mRefreshLayout. getDataFromServer fills the task state, and
 * requestCommodityData fills the grid. Static fields in InitRequest (goodId, goodTaskId, percent)
 * and the static setCommodityId carry the selection between this fragment and other screens.
 * Adapter callbacks either start tasks with server requests or open other screens by passing a
 * fragment class and a bundle as intent extras.
 */
package com.solralix.sdk.moneytree.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.AdvertiseActivity;
import com.solralix.sdk.moneytree.ForwardActivity;
import com.solralix.sdk.moneytree.HomeActivity;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.adapter.GdAdapter;
import com.solralix.sdk.moneytree.adapter.TaskListAdapter;
import com.solralix.sdk.moneytree.analytics.Analytic;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.entity.MyCommodityTask;
import com.solralix.sdk.moneytree.entity.TaskInfo;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.moneytree.widget.Layer2ProgressBar2;
import com.solralix.sdk.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.solralix.sdk.ptr.PtrHandler;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.CommodityListRequest;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.sdk.request.impl.MyCommodityTaskRequest;
import com.solralix.sdk.util.Configs;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * The lint warning is suppressed because of the Bundle constructor. The framework recreates
 * fragments only through the no-argument constructor, so an ID given to the Bundle constructor is
 * not restored after recreation, and onResume then depends on setCommodityId and InitRequest.
 */
@SuppressLint("ValidFragment")
public class ExchangeTaskFragment extends Fragment implements TaskListAdapter.TaskCallBackListener
, GdAdapter.OnFreePurchaseListener{

    /**
     * Passed to the host activity's startActivityForResult in freePurchaseClick, so the result
     * comes back to the activity with this code.
     */
    public static final int REQUEST_COMMODITYDETIAL_CODE = 100;

	/**
	 * Set to the host activity in onAttach and cleared in onDetach, so onButtonPressed does
	 * nothing while the fragment is detached.
	 */
	private OnFragmentInteractionListener mListener;

    /**
     * Pull-to-refresh layout shown in the task state. The grid request also stops its indicator.
     */
    private PtrFrameLayout mRefreshLayout;
    /**
     * Second refresh layout. Its handler reruns the init request, or reloads the grid when
     * offline.
     */
    private PtrFrameLayout mEmptyRefreshLayout;

    private GridView gvExchangeTask;

    private GdAdapter gdAdapter;
    
    /**
     * The adapter is built over this list, so requestCommodityData must change it in place and
     * then notify the adapter, not replace it.
     */
    private ArrayList<CommodityDetial> commodities = new ArrayList<CommodityDetial>();
    /**
     * Sent as pageno. Nothing here changes it, so every grid request asks for page 1 with a page
     * size of 3.
     */
    private int pagerNum = 1;

    private String Tag = "ExchangeTaskFragment";

	/**
	 * The list behind mAdapter, changed in place. It holds real tasks and also the synthetic
	 * heading entries (isTab) that getDataFromServer inserts before each group.
	 */
	private ArrayList<TaskInfo> mTasks = new ArrayList<TaskInfo>();
	
	/**
	 * The value "0" selects the grid state. A null value, set by the clear broadcast, makes
	 * getDataFromServer fall back to InitRequest.goodId.
	 */
	private String mCommodityID = "";

	private View mNoStartTaskView;
	private View mStartingTaskView;
	private TextView mTaskDisc1;
	private TextView mTaskDisc2;
	private TextView mTaskDisc3;
	private TextView mTaskDisc4;
	private TextView mTaskDisc5;

	private ListView mListView;
	private TaskListAdapter mAdapter;

	private View mView;
	private View mHeaderView;
	private TextView mCancelTask;
	private ImageView mCommodityIcon;
	private TextView mCommodityName;
	private TextView mCommodityPrice;
	private AQuery mAquery;
	private TextView mPriceView;
	private LinearLayout headview;
	/**
	 * Predicted task count, shown through getTaskNum in the starting header.
	 */
	private int mPredict;
	private int mPreCompleteProgress;
	/**
	 * Whole-number progress from the server. In setProgressBarDegree it decides when to cancel the
	 * alarm and set the notification flag.
	 */
	private int mCompleteProgress;
	/**
	 * A pending selection written by SetSetCommodityId. onResume reads it once and then sets it
	 * back to null, so it applies to a single resume.
	 */
	public static String setCommodityId = null;

	/**
	 * Any local broadcast with this action, sent between onCreate and onDestroy, runs
	 * mClearTasksReceiver.
	 */
	public static String ACTION_CLEAR_TASKS_DATA = "clear_tasks_data";

	private PopupWindow mPopup;
	private TextView mUserInfo;
	private TextView mAllProducts;

	private View mCommodityView;
	private RelativeLayout mLinearLayout;
	private View emptyView;

	/**
	 * The commodity shown in the header. It also supplies the finished dialog's name and the
	 * commodity passed to task details.
	 */
	private CommodityDetial commodityDetial;
	/**
	 * Thumbnail path, reused by showFinishedDialog for the larger icon.
	 */
	private String iconMid;
	/**
	 * The selected commodity from the last response. startOrderCommodity reads its virtual flag to
	 * choose between ordering and recharge.
	 */
	private CommodityDetial commodityDetial2;
	/**
	 * The selected commodity's ID as a string. It is parsed to set InitRequest.goodTaskId and
	 * passed on when ordering.
	 */
	private String mGoodTaskid;

	private TextView mJ1p10;

	private Layer2ProgressBar2 mProgressBar;
	private TextView mProgressText;
	/**
	 * Both values stay null until the first task response; setProgressBarDegree unboxes them.
	 */
	private Double mPreCompleteProgressDouble;
	private Double mCompleteProgressDouble;
	/**
	 * Per-category buckets, rebuilt on every task response before being merged into mTasks.
	 */
	private ArrayList<TaskInfo> mTasks5;
	private ArrayList<TaskInfo> mTasks4;
	private ArrayList<TaskInfo> mTasks3;
	private ArrayList<TaskInfo> mTasks2;
	private ArrayList<TaskInfo> mTasks1;


	/**
	 * Built on the first showFinishedDialog call and reused afterwards.
	 */
	private Dialog mFinishedDialog;
	/**
	 * Loaded lazily from the "config" preferences the first time progress or a cancellation needs
	 * to be saved.
	 */
	private SharedPreferences sp;
	/**
	 * Set to false once progress reaches 100. After that, later responses stop copying the
	 * selected commodity's ID into InitRequest.goodTaskId in the second assignment near the end of
	 * the callback.
	 */
	private boolean isInitgoodTaskId=true;
	/**
	 * timecount adds up the task times of every group on each response; time keeps the total that
	 * is displayed in minutes.
	 */
	private int timecount;
	private int time;
	/**
	 * Commodity IDs for which the finished dialog has already been shown by this instance, so
	 * repeated refreshes at 100% do not show it again.
	 */
	private ArrayList<String> fids=new ArrayList<String>();

    public ExchangeTaskFragment() {
        super();
    }
    
    public ExchangeTaskFragment(Bundle bundle) {
		// The bundle must be non-null and is read with the commodity detail ID key.
		mCommodityID=bundle.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// A host that does not implement the listener fails here with a ClassCastException
        	// naming the activity, rather than failing later at onButtonPressed.
        	mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Registered on the app-wide LocalBroadcastManager, and unregistered in onDestroy so the
		// receiver is not kept after the fragment is destroyed.
		LocalBroadcastManager.getInstance(solraLixAgent.app).registerReceiver(mClearTasksReceiver, new IntentFilter(ACTION_CLEAR_TASKS_DATA));
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.solralix_sdk_fragment_exchange_task,
				container, false);
		// mAquery is created only here. setCommodityId checks it as its sign that the views exist.
		mAquery = new AQuery(mView);
		initView(inflater);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending selection overrides the current ID. For example, "37" sets mCommodityID to
		// "37" and leads to the task state below.
		if (setCommodityId != null) {
			mCommodityID =setCommodityId;
		}
		// The grid state is chosen when the ID is "0", or when there is no pending selection and
		// InitRequest.goodId is 0, whatever mCommodityID holds.
		if ("0".equals(mCommodityID) || (setCommodityId==null&&InitRequest.goodId==0)) {
			emptyView.setVisibility(View.VISIBLE);
			headview.setVisibility(View.VISIBLE);
			requestCommodityData(-1, true);
			mRefreshLayout.setVisibility(View.GONE);
		}else {
			emptyView.setVisibility(View.GONE);
			headview.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.VISIBLE);
		}
		
		setCommodityId = null;
		// Hides the cancel button when no task ID is known. The task response shows it again once
		// the selected ID is positive.
		if (InitRequest.goodTaskId == 0) {
			mCancelTask.setVisibility(View.GONE);
		}
		// The visibility of emptyView acts as the state flag, so tasks are fetched only when the
		// task state was chosen above.
		if (emptyView.getVisibility()==View.GONE) {
			getDataFromServer(-1, true);
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPopup != null) {
			mPopup.dismiss();
		}
		LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(mClearTasksReceiver);
	}

    /**
     * Asks the host to show the commodity list. deleteSelectedCommodity calls it after a
     * successful cancellation.
     */
    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onFragmentInteraction("show_commodity", null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
        	mListener = null;
        }
    }

	@Override
	public void setInitialSavedState(SavedState state) {
		super.setInitialSavedState(state);
	}

	/**
	 * Stores the selection for the next onResume and also passes it to HomeActivity.
	 */
	public static void SetSetCommodityId(String sid) {
		setCommodityId = sid;
		HomeActivity.setRuturnCommodity(sid);
	}

	/**
	 * Does nothing until onCreateView has run (mAquery is null before then); cid must be non-null.
	 * A non-zero ID fetches with expire 0, which causes a second fetch with -1 in the callback.
	 */
	public void setCommodityId(String cid) {
		if (mAquery != null) {
			if (cid.equals("0")) {
				mCommodityID =cid;
				emptyView.setVisibility(View.VISIBLE);
				headview.setVisibility(View.VISIBLE);
				requestCommodityData(-1, true);
				mRefreshLayout.setVisibility(View.GONE);
			}else {
				mCommodityID =cid;
				getDataFromServer(0, true);
				emptyView.setVisibility(View.GONE);
				headview.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.VISIBLE);
			}

		}
	}

    /**
     * expire is passed to the AQuery request; refresh decides whether mTasks is cleared before new
     * tasks are added.
     */
    private void getDataFromServer(final int expire, final boolean refresh) {
		String tasksUrl = "http://api.shop-service.example/usergoods/index.json";
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("uid", solraLixAgent.user.getUid());
		parmas.put("token", solraLixAgent.user.getToken());
		if (mCommodityID!=null) {
			parmas.put("goodsid", mCommodityID);
		}else {
			parmas.put("goodsid", String.valueOf(InitRequest.goodId));
		}
		// No request is made for commodity "0", so the refresh indicator is not stopped on this
		// path.
		if (parmas.get("goodsid").equals("0")) {
			return;
		}
		parmas.put("device", solraLixAgent.imsi);
		parmas.put("platform", "1");
		String taskListUrl = Utils.buildURL(parmas, tasksUrl);
		// Every value in the response is copied into fields, static InitRequest state and views on
		// the UI thread that AQuery calls back on.
		mAquery.ajax(taskListUrl, MyCommodityTaskRequest.class, expire,
				new AjaxCallback<MyCommodityTaskRequest>() {

					@Override
					public void callback(String url,
							MyCommodityTaskRequest object, AjaxStatus status) {
						if (object != null) {
							MyCommodityTask myCommodityTask = object
									.getMyCommodityTask();
							if (myCommodityTask != null) {
								// A response that carries tasks switches the grid state over to
								// the task state.
								if (emptyView!=null&&emptyView.getVisibility()==View.VISIBLE&&myCommodityTask.getmTasks()!=null&&myCommodityTask.getmTasks().size()>0) {
									emptyView.setVisibility(View.GONE);
									headview.setVisibility(View.GONE);
									mRefreshLayout.setVisibility(View.VISIBLE);
								}

								mPredict = myCommodityTask.getPredict();
								mPreCompleteProgress = myCommodityTask
										.getPreCompleteProgress();
								mCompleteProgress = myCommodityTask
										.getCompleteProgress();

								mCompleteProgressDouble = myCommodityTask.getCompleteProgressDouble();
								mPreCompleteProgressDouble = myCommodityTask.getPredictCompleteProgressDouble();
								// Stores the percentage so that the cancel dialogs can check it
								// for 0 and 100.
								InitRequest.setPercent(mCompleteProgressDouble);
								solraLixAgent.user.setTelphoneNum(myCommodityTask
										.getReceiverMobile());

								if (myCommodityTask.getmSelectCommodity()!=null) {
									mGoodTaskid = myCommodityTask.getmSelectCommodity().getId();
									// A positive ID is stored as the current task ID and shows the
									// cancel button. A zero or negative ID, or no selected
									// commodity, resets it to 0 and hides the button.
									if (Integer.valueOf(mGoodTaskid)>0) {
										InitRequest.goodTaskId=Integer.valueOf(mGoodTaskid);
										mCancelTask.setVisibility(View.VISIBLE);
									}else {
										InitRequest.goodTaskId=0;
										mCancelTask.setVisibility(View.GONE);
									}
								}else {
									InitRequest.goodTaskId=0;
									mCancelTask.setVisibility(View.GONE);
								}


								if ((myCommodityTask.getmTasks() != null && myCommodityTask
										.getmTasks().size() > 0)) {
					            	// Every call in this file passes true. A false value would add
					            	// a second set of headings and tasks after the existing ones.
					            	if (refresh) {
										mTasks.clear();											
									}
									ArrayList<TaskInfo> tasks = myCommodityTask
											.getmTasks();

									mTasks1=new ArrayList<TaskInfo>();
									mTasks2=new ArrayList<TaskInfo>();
									mTasks3=new ArrayList<TaskInfo>();
									mTasks4=new ArrayList<TaskInfo>();
									mTasks5=new ArrayList<TaskInfo>();
									// Sorts tasks into groups by type ID. For example, 7, 8, 9 and
									// 21 go to group 1; 1 to 4, 10, 11, 16 and 18 to 20 go to
									// group 2; 12 and 17 go to group 3; 13 and 15 go to group 4;
									// any other ID, such as 5, 6, 14 or 22, goes to group 5.
									for (int i = 0; i < tasks.size(); i++) {
										TaskInfo taskInfo = tasks.get(i);
										int tabId=taskInfo.getTypeId();
										if ((tabId<=9 && tabId>=7)|| tabId==21) {
											mTasks1.add(taskInfo);									 
										}else if ((tabId>=1 && tabId<=4)|| tabId==10 || tabId==11 || tabId==16 || tabId>=18 && tabId<=20) {
											mTasks2.add(taskInfo);
										}else if (tabId==12 || tabId==17) {
											mTasks3.add(taskInfo);
										}else if (tabId==13 || tabId==15) {
											mTasks4.add(taskInfo);
										}else {
											mTasks5.add(taskInfo);
										}
									}
									// Each group gets a synthetic heading entry with its task
									// count, taken before the heading is inserted, and the sum of
									// its tasks' percentages. For example, two tasks worth 2.5 and
									// 1.5 give a heading with a count of 2 and a percent of 4.0. A
									// group whose percentages add up to 0 keeps its tasks but gets
									// no heading.
									timecount= 0;
									TaskInfo ti1=new TaskInfo();
									ti1.isTab=true;
									ti1.count=mTasks1.size();
									for(TaskInfo taskInfo:mTasks1){
										ti1.percent+=taskInfo.getPercentageDouble();
										// The time total includes every group, including those
										// left without a heading.
										timecount+=taskInfo.getTaskTime();
									}
									if (ti1.percent!=0) {
										ti1.tabName="推荐任务";									
										mTasks1.add(0, ti1);
									}
									
									TaskInfo ti2=new TaskInfo();
									ti2.isTab=true;
									ti2.count=mTasks2.size();
									for(TaskInfo taskInfo:mTasks2){
										ti2.percent+=taskInfo.getPercentageDouble();
										timecount+=taskInfo.getTaskTime();
									}
									if (ti2.percent!=0) {
										ti2.tabName="安装试用";
										mTasks2.add(0, ti2);
									}
									
									TaskInfo ti3=new TaskInfo();
									ti3.isTab=true;
									ti3.count=mTasks3.size();
									for(TaskInfo taskInfo:mTasks3){
										ti3.percent+=taskInfo.getPercentageDouble();
										timecount+=taskInfo.getTaskTime();
									}
									if (ti3.percent!=0) {
										ti3.tabName="广告任务";
										mTasks3.add(0, ti3);
									}
									
									TaskInfo ti4=new TaskInfo();
									ti4.isTab=true;
									ti4.count=mTasks4.size();
									for(TaskInfo taskInfo:mTasks4){
										ti4.percent+=taskInfo.getPercentageDouble();
										timecount+=taskInfo.getTaskTime();
									}
									if (ti4.percent!=0) {
										ti4.tabName="账号注册";
										mTasks4.add(0, ti4);
									}
									
									TaskInfo ti5=new TaskInfo();
									ti5.isTab=true;
									ti5.count=mTasks5.size();
									for(TaskInfo taskInfo:mTasks5){
										ti5.percent+=taskInfo.getPercentageDouble();
										timecount+=taskInfo.getTaskTime();
									}									
									if (ti5.percent!=0) {
										ti5.tabName="其他任务";
										mTasks5.add(0, ti5);
									}
									time = timecount;
									// Reuses the response's own list, refilled in group order, and
									// then appends it to mTasks for the adapter.
									tasks.clear();
									tasks.addAll(mTasks1);
									tasks.addAll(mTasks2);
									tasks.addAll(mTasks3);
									tasks.addAll(mTasks4);
									tasks.addAll(mTasks5);
									
									mTasks.addAll(tasks);
									mTaskDisc5.setText("最快只需要花费");
									// Html.fromHtml is used so that only the minute count appears
									// in red.
									mTaskDisc5.append(Html.fromHtml("<font color=#ff0000>"+time+"分钟</font>"));
									mTaskDisc5.append("就可得到奖励商品");
									mAdapter.notifyDataSetChanged();
								}

								if (myCommodityTask.getmCommodityDetial() != null) {
									commodityDetial = myCommodityTask
											.getmCommodityDetial();
									// The header commodity's ID becomes the global goodId.
									// Integer.valueOf throws if the ID is not numeric.
									InitRequest.goodId=Integer.valueOf(commodityDetial.getId());
									iconMid = commodityDetial.getThumb();
									// Loads the thumbnail at size 200 through two transformations.
									// Each one rounds the corners into a new bitmap and recycles
									// its input, because Picasso expects the source to be recycled
									// whenever a different bitmap is returned.
									Picasso.with(solraLixAgent.app)
											.load(Utils.getRectHeightPicture(
													iconMid, 200,
													".png")).transform(new Transformation() {
													@Override
													public Bitmap transform(Bitmap bitmap) {
														Bitmap bmp = Utils.getRoundedCornerBitmap(bitmap);
														if (bitmap != null) {
															bitmap.recycle();
														}
														return bmp;
													}

													@Override
													public String key() {
														return "";
													}
												})
											.placeholder(
													Utils.getPlaceDrawable(
															R.drawable.solralix_sdk_default_head_icon,
															solraLixAgent.app))
											.transform(new Transformation() {

												@Override
												public Bitmap transform(
														Bitmap source) {
													Bitmap bmp = Utils.getRoundedCornerBitmap(source);
													if (source != null && !source.isRecycled()
															) {
														source.recycle();
													}
													return bmp;
												}

												@Override
												public String key() {
													return "";
												}
											}).fit()
											.into(mCommodityIcon);
									mCommodityName.setText(commodityDetial
											.getName());
									// 设置原价
									String officePrice = String
											.valueOf("¥"
													+ commodityDetial
															.getOfficePrice());
									// Strikes through and colours the whole price string,
									// including the currency sign, to show it as the original
									// price.
									SpannableString officeSpanStr = new SpannableString(
											officePrice);
									StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
									ForegroundColorSpan forColorSpan = new ForegroundColorSpan(
											solraLixAgent.resources
													.getColor(R.color.solralix_sdk_office_price_color));
									officeSpanStr.setSpan(strikethroughSpan, 0,
											officePrice.length(),
											SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
									officeSpanStr.setSpan(forColorSpan, 0,
											officePrice.length(),
											SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
									mCommodityPrice.setText(officeSpanStr);
									// Tapping the header opens the commodity detail with shopping
									// disabled, passing the fragment class and its bundle as
									// extras.
									mCommodityView
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															ExchangeTaskFragment.this
																	.getActivity(),
															StubActivity.class);
													Bundle bundle = new Bundle();
													bundle.putInt(
															CommodityDetialFragment.COMMODITY_REQUEST_TYPE,
															CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
													bundle.putSerializable(
															CommodityDetialFragment.COMMODITY_DETIAL,
															commodityDetial);
													bundle.putBoolean(
															CommodityDetialFragment.COMMODITY_CANNOT_SHOP,
															true);
													intent.putExtra("bundle",
															bundle);
													intent.putExtra(
															"fragment",
															CommodityDetialFragment.class);
													ExchangeTaskFragment.this
															.getActivity()
															.startActivity(
																	intent);
												}
											});

								}
								// Shown for every response that carries a task object, even when
								// it has no commodity detail.
								mCommodityView.setVisibility(View.VISIBLE);

								if (myCommodityTask.getmSelectCommodity()!=null) {
									commodityDetial2=myCommodityTask.getmSelectCommodity();
									if (isInitgoodTaskId) {
										InitRequest.goodTaskId=Integer.valueOf(commodityDetial2.getId());
									}
								}
								
								// Chooses the header state. A predicted progress of 0 shows the
								// not-started view. A completed progress of 100 or more shows the
								// finished view. Anything else shows the starting view, marked as
								// in progress when predicted is ahead of completed; for example,
								// 60 against 40 gives true. A null prediction leaves the header as
								// it was.
								if (mPreCompleteProgressDouble!=null) {
									if (mPreCompleteProgressDouble==0) {

										showHeaderViewNoStart();

									}else {
										if (mCompleteProgressDouble >= 100) {
										
											showHeaderViewStarted();
										}else {
											boolean isTasking=(mPreCompleteProgressDouble>mCompleteProgressDouble);
											showHeaderViewStarting(isTasking);
										}
									}
								}
							} else {
								// A duration of 0 is the value of Toast.LENGTH_SHORT.
								Toast.makeText(getActivity(), "网络错误", 0).
								show();
							}
						}
						// Runs after any response, including a null one. The follow-up passes -1,
						// so the chain stops after one extra fetch.
						if (expire == 0) {
							getDataFromServer(-1, true);
						}
						mRefreshLayout.refreshComplete();
					}
				}, new MyCommodityTaskRequest());

	}

    /**
     * requestValue is the expire argument for AQuery. The request asks for page pagerNum with 3
     * items and sort order 1.
     */
    private void requestCommodityData(int requestValue, final boolean isrefresh) {
        String url = "http://api.shop-service.example/goods/list.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", solraLixAgent.user.getUid());
        params.put("token", solraLixAgent.user.getToken());
        params.put("pageno", String.valueOf(pagerNum));
        params.put("pagesize", "3");
        params.put("sort", "1");
        url = Utils.buildURL(params, url);
        mAquery.ajax(url,CommodityListRequest.class,requestValue,new AjaxCallback<CommodityListRequest>(){
            @Override
            public void callback(String url, CommodityListRequest request, AjaxStatus status) {
                super.callback(url, request, status);
                // Stops the task-list layout's indicator, not the empty layout's.
                mRefreshLayout.refreshComplete();
                // An empty or failed response keeps the current grid; the list is cleared only
                // when new items arrived.
                if (request!=null&&request.getCommodities().size()>0) {
                    if (isrefresh) {
                    commodities.clear();
                }
                    commodities.addAll( request.getCommodities());
                    if (gdAdapter!=null) {
                        gdAdapter.notifyDataSetChanged();
                    }
                }
            }
        },new CommodityListRequest());
    }

	private void setProgressBarDegree() {
		// The first time a commodity reaches 100, the finished dialog opens. Each time, the task
		// ID is reset and later responses are stopped from setting it again.
		if (mCompleteProgressDouble>=100) {
			if (!fids.contains(mCommodityID)) {
				fids.add(mCommodityID);
				showFinishedDialog();
			}
			InitRequest.goodTaskId=0;
			isInitgoodTaskId=false;
		}
		// The bar receives truncated values, for example 66.7 becomes 66, and receives them before
		// the label value is capped at 100 below.
		mProgressBar.setProgress(mCompleteProgressDouble.intValue(),mPreCompleteProgressDouble.intValue());
		if (mCompleteProgressDouble > 100){
			mCompleteProgressDouble = 100.00;
		}
		// Before layout the bar's width is 0, so the screen width minus 20dp is used in its place.
		int width = mProgressBar.getWidth();
		if (width <= 0) {
			width = solraLixAgent.screenwidth - Utils.dip2px(solraLixAgent.app, 20);
		}
		Double left;
		// Places the label near the fill edge. For example, with a width of 1000px at density 2,
		// 50% gives 500 − 88 = 412px, and 5% gives 50 − 20 = 30px. 1% would give −10px and is
		// raised to the 8dp minimum, which is 16px. The upper limit keeps the label 20dp plus half
		// its width away from the right end.
		if (mCompleteProgressDouble <= 20) {
			left = mCompleteProgressDouble * width / 100 - Utils.dip2px(solraLixAgent.app, 10);
		}else {
			left = mCompleteProgressDouble * width / 100 - Utils.dip2px(solraLixAgent.app, 44);
		}
		if (left < Utils.dip2px(solraLixAgent.app, 8)) {
			left = (double)(Utils.dip2px(solraLixAgent.app, 8));
		}
		if (left > width - mProgressText.getWidth()/2 - Utils.dip2px(solraLixAgent.app, 20)) {
			left = (double)(width - mProgressText.getWidth()/2 - Utils.dip2px(solraLixAgent.app, 20));
		}
		((RelativeLayout.LayoutParams) mProgressText.getLayoutParams()).setMargins(left.intValue(), 0, 0, dip2px(5));
		// Mode 0 is Context.MODE_PRIVATE.
		if (sp==null) {
			sp = solraLixAgent.app
					.getSharedPreferences("config", 0);
		}
		// Uses the server's whole-number progress, not the Double, to decide to cancel the
		// reminder alarm and set the notification flag.
		if (mCompleteProgress>=100) {
			notificationCancel();
			sp.edit()
			.putBoolean(
					"notification", true)
					.commit();
		}
		mProgressText.setText(mCompleteProgressDouble+"%");
		// Saved as display text, for example "66.5%". commit writes synchronously.
		sp.edit().putString("CompleteProgress", mCompleteProgressDouble+"%").commit();
	}
	
	private void initView(LayoutInflater inflater) {
        headview = (LinearLayout) mAquery.id(R.id.head_view).getView();
        gvExchangeTask = mAquery.id(R.id.gv_exchange_task).getGridView();
        gdAdapter = new GdAdapter(getActivity(),commodities,this);
        gvExchangeTask.setAdapter(gdAdapter);
        emptyView = mAquery.id(R.id.empty_view).getView();
		// The same back view is made visible again just below, so in the end it is shown and works
		// as the quit button.
		mAquery.id(R.id.back).getView().setVisibility(View.GONE);
		mAquery.id(R.id.title).getTextView().setText("0元购");
		TextView backTextView = mAquery.id(R.id.back).getTextView();
		backTextView.setVisibility(View.VISIBLE);
		backTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Clears the activity stack down to ForwardActivity with a quit flag, then
                // finishes the home activity.
                Intent intent = new Intent(getActivity(), ForwardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("quit", true);
                startActivity(intent);
				HomeActivity.getHomeActivity().finish();
			}
		});
		mAllProducts = mAquery.id(R.id.action_view).getTextView();
		mAllProducts.setText("全部商品");
		mAllProducts.setTextColor(Color.parseColor("#FF2E38"));
		mAllProducts.setTextSize(15);
		mAllProducts.setVisibility(View.VISIBLE);
		mAllProducts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.getHomeActivity().showCommodityListTab();
			}
		});
		// This is the same view that was titled just above. Its text ends up empty, and it works
		// as the user-info button with an icon on the left.
		mUserInfo = mAquery.id(R.id.title).getTextView();
		mUserInfo.setText("");
		mUserInfo.setVisibility(View.VISIBLE);
		Drawable addIcon = solraLixAgent.resources.getDrawable(R.drawable.solralix_sdk_icon_user_h);
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
		// the icon has zero size.
		addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());
		mUserInfo.setCompoundDrawables(addIcon, null, null, null);
		mUserInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeActivity.getHomeActivity().showUserInfoTab();
			}
		});

		mRefreshLayout = (PtrFrameLayout) mAquery.id(R.id.my_refresh_layout)
				.getView();

		mRefreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Online refreshes fetch with expire -1. Offline refreshes fetch with expire 0,
				// which then chains a -1 fetch, and show a no-network toast. In both cases the
				// indicator is stopped at once, before the callback stops it again.
				if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
					getDataFromServer(-1, true);
					mRefreshLayout.refreshComplete();
				}else{
					getDataFromServer(0, true);
					Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), 0).show();
					mRefreshLayout.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Allows a pull only when the content is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		mEmptyRefreshLayout = (PtrFrameLayout) mAquery.id(R.id.my_refresh_layout_empty)
				.getView();

		mEmptyRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (NetUtil.getInstance(solraLixAgent.app).checkNetwork()) {
					// Reruns the init request. When it finishes, the refreshed InitRequest.goodId
					// becomes the current ID. A non-zero ID fetches tasks, and the task response
					// switches the screen to the task state if it contains tasks.
					solraLixAgent.initRequest(new solraLixAgent.InitCallback() {

						@Override
						public void callback() {
							//重新去获取是否有更新消息
							solraLixAgent.getUpdateInfo(Configs.PACKAGE_NAME);

							mCommodityID = String.valueOf(InitRequest.goodId);
							if (!mCommodityID.equals("0")) {
								getDataFromServer(-1, true);
							}
							mEmptyRefreshLayout.refreshComplete();
						}
					});
				}else {
					Toast.makeText(solraLixAgent.app, solraLixAgent.app.getResources().getString(R.string.solralix_sdk_no_network), 0).show();
					requestCommodityData(-1, true);
					mEmptyRefreshLayout.refreshComplete();
				}
			}
		});

		mListView = mAquery.id(R.id.lv_tasks).getListView();
		mHeaderView = inflater.inflate(R.layout.solralix_sdk_exchange_task_header,
				null);
		// Setting even a null listener makes the view clickable, so taps on blank parts of the
		// header are handled by the header itself.
		mHeaderView.setOnClickListener(null);
		mCommodityView = mHeaderView.findViewById(R.id.rl_header_commodity);
		mCancelTask = (TextView) mHeaderView.findViewById(R.id.tv_cancel_task);
		// Opens a confirmation dialog 130dp from the top. A completed task (100%) or no task at
		// all (0% and no ID) only shows a toast and leaves the dialog open. Otherwise the cancel
		// request is sent, the reminder alarm is cancelled and the notification flag is saved.
		mCancelTask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopup != null) {
					mPopup.dismiss();
				}
				View layout1 = View.inflate(getActivity(), R.layout.solralix_sdk_dialog, null);
				final Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(null).setView(layout1).show();
				Window w = dialog.getWindow();
				WindowManager.LayoutParams lp = w.getAttributes();
				
				w.setGravity(Gravity.TOP);
				lp.y = Utils.dip2px(solraLixAgent.app, 130);

				w.setAttributes(lp);
				layout1.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Analytic.onAnalyticEvent("give_up_commodity");
						if (InitRequest.getPercent()==100) {
							Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_has_task_commodity_suc), Toast.LENGTH_SHORT).show();
						}else
							if (InitRequest.getPercent()==0 && InitRequest.goodTaskId==0) {
							Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_has_not_task_commodity), Toast.LENGTH_SHORT).show();
						}else {
							deleteSelectedCommodity();
							notificationCancel();
							if (sp==null) {
								sp = getActivity()
									.getSharedPreferences("config", 0);
							}
							sp.edit()
							.putBoolean(
									"notification", true)
									.commit();
							dialog.dismiss();
						}
					}
				});
				layout1.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		mCommodityIcon = (ImageView) mHeaderView
				.findViewById(R.id.iv_commodity_icon);
		// A square icon 2/9 of the screen width; for example, 1080px gives 240px.
		mCommodityIcon.getLayoutParams().width = solraLixAgent.screenwidth * 2 / 9;
		mCommodityIcon.getLayoutParams().height = solraLixAgent.screenwidth * 2 / 9;
		mLinearLayout = (RelativeLayout) mHeaderView
				.findViewById(R.id.ll_name_disc);
		mCommodityName = (TextView) mHeaderView
				.findViewById(R.id.tv_commodity_name);
		mCommodityPrice = (TextView) mHeaderView.findViewById(R.id.tv_commodity_original_price);
		mPriceView = (TextView) mHeaderView
				.findViewById(R.id.tv_commodity_price);
		TextView quesHelp = (TextView) mHeaderView.findViewById(R.id.tv_ques_help);
		quesHelp.setText("常见问题");
		quesHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(WebFragment.GOTOURL, "http://www.help-site.example/user/faq.html");
				bundle.putString(WebFragment.TITLE, "常见问题");
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", WebFragment.class);
				startActivity(intent);
			}
		});
		// Shows a price of 0 in italics next to the struck-through original price.
		String priceText = "¥ 0";
		SpannableString priceSpannable = new SpannableString(priceText);
		priceSpannable.setSpan(new StyleSpan(Typeface.ITALIC), 0,
				priceText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPriceView.setText(priceSpannable);
		mNoStartTaskView = mHeaderView.findViewById(R.id.ll_task_disc1);
		mStartingTaskView = mHeaderView.findViewById(R.id.ll_task_disc2);
		
		mProgressText = (TextView) mHeaderView.findViewById(R.id.tv_task_disc2_bar_size);
		mProgressBar = (Layer2ProgressBar2) mHeaderView.findViewById(R.id.pb_task_disc2_bar);
		
		mTaskDisc1 = (TextView) mHeaderView.findViewById(R.id.tv_task_ing);
		mTaskDisc2 = (TextView) mHeaderView.findViewById(R.id.tv_task_disc2_up);
		mTaskDisc3 = (TextView) mHeaderView.findViewById(R.id.tv_task_disc2_down);
		mTaskDisc4 = (TextView) mHeaderView.findViewById(R.id.tv_task_disc2_dd);
		mTaskDisc5 = (TextView) mHeaderView.findViewById(R.id.tv_task_disc2_time);
		
		// Both header states stay hidden until the first task response picks one.
		mNoStartTaskView.setVisibility(View.GONE);
		mStartingTaskView.setVisibility(View.GONE);

		// Added before setAdapter because older Android versions require header views to be added
		// before the adapter is set.
		mListView.addHeaderView(mHeaderView);
		mAdapter = new TaskListAdapter(getActivity(), mTasks,this);
		mListView.setAdapter(mAdapter);
		// Returns false so that the touch still reaches the views below after the popup is
		// dismissed.
		mView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopup != null) {
					mPopup.dismiss();
				}
				return false;
			}
		});
	}


    /**
     * A second call while the popup is showing just closes it. Unlike the header's cancel button,
     * its confirm path does not cancel the alarm or save the notification flag.
     */
    private void showGiveUpPoPup(View v) {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}else {
			LinearLayout layout = new LinearLayout(getActivity());  
		    layout.setGravity(Gravity.CENTER); 
		    TextView tv = new TextView(getActivity());
		    layout.setBackgroundResource(R.drawable.solralix_sdk_task_give_up_pop_bg);
		    tv.setText(getResources().getString(R.string.solralix_sdk_give_up_commodity));
		    tv.setGravity(Gravity.CENTER);
		    tv.setTextSize(16);
		    tv.setTextColor(getActivity().getResources().getColor(R.color.solralix_sdk_app_black_font));
		    layout.addView(tv);
		    layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPopup != null) {
						mPopup.dismiss();
					}
					View layout1 = View.inflate(getActivity(), R.layout.solralix_sdk_dialog, null);
					final Dialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(null).setView(layout1).show();
					Window w = dialog.getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();
					
					w.setGravity(Gravity.TOP);
					lp.y = Utils.dip2px(solraLixAgent.app, 130);

					w.setAttributes(lp);
					layout1.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Analytic.onAnalyticEvent("give_up_commodity");
							if (InitRequest.getPercent()==100) {
								Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_has_task_commodity_suc), Toast.LENGTH_SHORT).show();
							}else
								if (InitRequest.getPercent()==0 && InitRequest.goodTaskId==0) {
								Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_has_not_task_commodity), Toast.LENGTH_SHORT).show();
							}else {
								deleteSelectedCommodity();
								dialog.dismiss();
							}
						}
					});
					layout1.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		    mPopup= new PopupWindow(layout, dip2px(100),
				     dip2px(40));
		    mPopup.setOutsideTouchable(true);
		    mPopup.setAnimationStyle(R.style.solralix_sdk_popup_anim_style);
			int[] location = new int[2];  
			v.getLocationOnScreen(location);
			// Centres the popup horizontally on the anchor's left edge and places it one popup
			// height below the anchor's top.
			mPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mPopup.getWidth()/2, location[1] + mPopup.getHeight());
		    mPopup.setTouchInterceptor(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		            // setOutsideTouchable makes the popup receive ACTION_OUTSIDE, which closes it
		            // here.
		            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
		            	mPopup.dismiss();
		                return true;
		            }
		            return false;
		        }
		    });
		}
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
		if (mPopup != null) {
			mPopup.dismiss();
		}
    }

    /**
     * Rounds half up. For example, 5dp at a density of 2.75 gives 13.75 + 0.5, which becomes 14px.
     */
    public int dip2px(float dipValue) {
        final float scale = solraLixAgent.resources.getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

	// Drops the query part (uid, token) so it never reaches the log.
	private static String withoutQuery(String url) {
		int query = url.indexOf('?');
		return query < 0 ? url : url.substring(0, query);
	}

	private void deleteSelectedCommodity() {
		// ugid is the current InitRequest.goodTaskId.
		String deleteCommodityUrl = "http://api.shop-service.example/v/usergoods/cancel.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ugid", String.valueOf(InitRequest.goodTaskId));
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());
		deleteCommodityUrl = Utils.buildURL(params, deleteCommodityUrl);
		dLog.d(Tag, withoutQuery(deleteCommodityUrl));
		mAquery.ajax(deleteCommodityUrl, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {

					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						// Only status 200 clears the selection state, hides the cancel button and
						// returns to the commodity list. Other responses do nothing.
						if (object != null && object.getStatus() == 200) {
							InitRequest.clearInitData();
							InitRequest.setPercent(0.0);
							mCancelTask.setVisibility(View.GONE);
							onButtonPressed();
							Utils.showPromoteDialog(
									getActivity(),solraLixAgent.resources.getString(R.string.solralix_sdk_give_up_suc),false,null);
						}
					}
				}, new BaseJsonRequest() {

					@Override
					public void parse(JSONObject json) {
						dLog.d("deleteSelectedCommodity return data",
								json.toString());
						parseBaseConstructure(json);

					}
				});
	}

	private void showFinishedDialog() {
		// Built once. Each call after that reloads the icon and name and sets its listeners again.
		if (mFinishedDialog == null) {
			View view = View.inflate(getActivity(), R.layout.solralix_sdk_finished_dialog, null);
			mFinishedDialog = new Dialog(getActivity(), R.style.solralix_sdk_dialog);
			mFinishedDialog.setContentView(view);
		}
		ImageView icon = (ImageView) mFinishedDialog.findViewById(R.id.iv_icon);
		Picasso.with(solraLixAgent.app)
				.load(Utils.getRectHeightPicture(
						iconMid, Utils.dip2px(solraLixAgent.app, 90),
						".png")).transform(new Transformation() {
						@Override
						public Bitmap transform(Bitmap source) {
							Bitmap bmp = Utils.getRoundedCornerBitmap(source);
							if (source != null && !source.isRecycled()
									) {
								source.recycle();
							}
							return bmp;
						}

						@Override
						public String key() {
							return "";
						}
					}).into(icon);
		icon.getLayoutParams().width = Utils.dip2px(solraLixAgent.app, 90);
		icon.getLayoutParams().height = Utils.dip2px(solraLixAgent.app, 90);
		LinearLayout others = (LinearLayout) mFinishedDialog.findViewById(R.id.ll_dialogs);
		((RelativeLayout.LayoutParams)others.getLayoutParams()).topMargin = Utils.dip2px(solraLixAgent.app, 25);
		((TextView) mFinishedDialog.findViewById(R.id.tv_name)).setText(commodityDetial.getShortName());

		mFinishedDialog.show();
		mFinishedDialog.findViewById(R.id.tv_to_get).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startOrderCommodity();
				mFinishedDialog.dismiss();
			}
		});
		mFinishedDialog.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFinishedDialog.dismiss();
			}
		});
	
	}

	private void showHeaderViewNoStart() {
		mNoStartTaskView.setVisibility(View.VISIBLE);
		mStartingTaskView.setVisibility(View.GONE);
	}

	private void showHeaderViewStarting(boolean isTasking) {
		mNoStartTaskView.setVisibility(View.GONE);
		mStartingTaskView.setVisibility(View.VISIBLE);
		// When in progress, only the first line is shown. The second line's text is set but stays
		// hidden.
		if (isTasking) {
			mTaskDisc1.setVisibility(View.VISIBLE);
			mTaskDisc2.setVisibility(View.GONE);
			mTaskDisc3.setVisibility(View.GONE);
			mTaskDisc4.setVisibility(View.GONE);
			mTaskDisc5.setVisibility(View.GONE);
			mTaskDisc2.setText(String.format(solraLixAgent.app.getString(R.string.solralix_sdk_task_will_residue), getTaskNum(mPredict)));
		}else {
			mTaskDisc1.setVisibility(View.GONE);
			mTaskDisc2.setVisibility(View.GONE);
			mTaskDisc3.setVisibility(View.GONE);
			mTaskDisc4.setVisibility(View.GONE);
			mTaskDisc5.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams)mTaskDisc2.getLayoutParams()).topMargin = Utils.dip2px(solraLixAgent.app, 15);
			SpannableString spannableString = new SpannableString(String.format(solraLixAgent.app.getString(R.string.solralix_sdk_task_will_residue), getTaskNum(mPredict)));
			int last = spannableString.toString().indexOf("务")+1;
			spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 4, last, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTaskDisc2.setText(spannableString);
		}
		// Both non-finished branches end by updating the progress bar and label.
		setProgressBarDegree();
	}

	/**
	 * The count followed by a suffix from resources; for example, 3 becomes "3" followed by the
	 * suffix.
	 */
	public String getTaskNum(int mPredict) {
		return mPredict +solraLixAgent.resources.getString(R.string.solralix_sdk_task_num);
	}

	private void showHeaderViewStarted() {
		mNoStartTaskView.setVisibility(View.GONE);
		mStartingTaskView.setVisibility(View.VISIBLE);
		mTaskDisc1.setVisibility(View.GONE);
		mTaskDisc2.setVisibility(View.GONE);
		mTaskDisc3.setVisibility(View.GONE);
		mTaskDisc4.setVisibility(View.VISIBLE);
		mTaskDisc5.setVisibility(View.GONE);

		String text4 = solraLixAgent.resources.getString(R.string.solralix_sdk_task_finished_prompt);
		SpannableString spannableString = new SpannableString(text4);
		// Colours and underlines the four characters that end one character before the end; for a
		// 20-character prompt, that is indices 15 to 18.
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), text4.length()-5 , text4.length()-1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new UnderlineSpan(), text4.length()-5 , text4.length()-1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
	
		mTaskDisc4.setText(spannableString);
		mTaskDisc4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startOrderCommodity();
			}
		});
		setProgressBarDegree();
	}

	private void startOrderCommodity() {
		// A virtual flag of 0 opens ordering with the selected ID. Any other value opens recharge
		// with the selected commodity and type 1.
		if (commodityDetial2.getVirtual()== 0) {
			Intent startOrder = new Intent(getActivity(),  StubActivity.class);
			Bundle bundle = new Bundle();
			startOrder.putExtra("bundle", bundle);
			bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,  mGoodTaskid);
			startOrder.putExtra("fragment", OrderCommodityFragment.class);
			getActivity().startActivity(startOrder);
		} else {
			Intent startOrder = new Intent(getActivity(), StubActivity.class);
			Bundle bundle = new Bundle();
			startOrder.putExtra("bundle", bundle);
			bundle.putSerializable("commodity_detial", commodityDetial2);
			bundle.putInt("rechage_type", 1);
			startOrder.putExtra("fragment", RechargeFragment.class);
			getActivity().startActivity(startOrder);
		}
		// Once progress is at 100 or more, the task ID is dropped after ordering starts, so it can
		// no longer be cancelled.
		if (InitRequest.getPercent()>=100) {
			InitRequest.goodTaskId=0;
		}
	}

	/**
	 * Resets the screen to the grid state. mCommodityID becomes null, so a later task fetch uses
	 * InitRequest.goodId.
	 */
	public BroadcastReceiver mClearTasksReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter is not notified here; the task list is hidden just below anyway.
			mTasks.clear();
			setCommodityId = null;
			mCommodityID	= null;
			InitRequest.setPercent(0.0);
			InitRequest.clearInitData();
			mRefreshLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			headview.setVisibility(View.VISIBLE);
			requestCommodityData(-1, true);
		}
	};

	/**
	 * A sign-in task is started on the server with no invite code.
	 */
	@Override
	public void signTaskCallBack(TaskInfo info) {
		Analytic.onAnalyticEvent("task_sign_in");
		startTaskFromServer(info, null);
	}

	@Override
	public void startAppTaskCallBack(final TaskInfo info) {
		Analytic.onAnalyticEvent("start_app_task");
		// Launches the installed app by its package name. If anything throws, for example because
		// the app is missing, a download prompt may be shown, and the method returns without
		// telling the server.
		try {
			PackageManager packageManager = getActivity().getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(info.getAppSignature());
			getActivity().startActivity(intent);
		} catch (Exception e) {
			// The download prompt appears only when the agent reports that the app is not
			// installed. Its positive action opens the task's app URL in a viewer.
			if (!solraLixAgent.checkAPP(info.getAppSignature())) {
				DialogMag.buildChioceDialog(getActivity(),
						solraLixAgent.resources.getString(R.string.solralix_sdk_prompt),
						solraLixAgent.resources.getString(R.string.solralix_sdk_app_fail_please_down_or_not),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(info.getAppUrl());
								intent.setData(content_url);
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, solraLixAgent.resources.getString(R.string.solralix_sdk_cancel), solraLixAgent.resources.getString(R.string.solralix_sdk_ok))
				.show();
			}
			return;
		}
		// Reached only after the app launched. Tells the server the task started and shows the
		// finished prompt on status 200.
		String url = "http://api.shop-service.example/v/task/start.json";
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("uid", solraLixAgent.user.getUid());
		parmas.put("token", solraLixAgent.user.getToken());
		parmas.put("taskid", String.valueOf(info.getId()));
		parmas.put("goodsid", mCommodityID);
		String taskUrl = Utils.buildURL(parmas, url);
		dLog.d(Tag, withoutQuery(taskUrl));
		mAquery.ajax(taskUrl, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {

					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						if (object != null && object.getStatus() == 200) {
							Utils.showPromoteDialog(getActivity(),solraLixAgent.resources.getString(R.string.solralix_sdk_task_finished),false,null);
						}
					}
				}, new BaseJsonRequest() {

					@Override
					public void parse(JSONObject json) {
						parseBaseConstructure(json);
					}
				});
	}

	@Override
	public void newUserTaskCallBack(final TaskInfo info) {
		try {
			View layout1 = View.inflate(getActivity(), R.layout.solralix_sdk_dialog2, null);
			final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
			builder.setView(layout1);
			final EditText inputCode = (EditText) layout1.findViewById(R.id.et_input_code);
			layout1.findViewById(R.id.tv_dialog2_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty code keeps the dialog open with a toast. Any other text is sent as
					// the inviter's ID.
					if ((inputCode.getText()==null)||"".equals(inputCode.getText().toString())) {
						Toast.makeText(solraLixAgent.app, "邀请码不能为空", Toast.LENGTH_SHORT).show();
					}else {
						startTaskFromServer(info, inputCode.getText().toString());
						builder.dismiss();
					}
				}

			});
			layout1.findViewById(R.id.tv_dialog2_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			builder.show();
			inputCode.requestFocus();
			// Delayed so that the keyboard is requested after the dialog window has focus.
			showInput(inputCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void commonTaskCallBack(TaskInfo info) {
		// Type 12 tasks in state 20 or 40 open the advert screen directly. Every other task opens
		// the task detail with the task, the header commodity and the current ID.
		if (info.getTaskState() == 20 || info.getTaskState() == 40) {
			if (info.getTypeId() == 12) {
				Intent picIntent = new Intent(getActivity(), AdvertiseActivity.class);
				picIntent.putExtra("task_info", info);
				picIntent.putExtra("goods_id", mCommodityID);
				getActivity().startActivity(picIntent);
				return;
			}
		}
		Intent startOrder = new Intent(getActivity(), StubActivity.class);
		Bundle bundle = new Bundle();
		startOrder.putExtra("bundle", bundle);
		bundle.putSerializable("task", info);
		bundle.putSerializable("commodity", commodityDetial);
		bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,  mCommodityID);
		startOrder.putExtra("fragment", TaskDetailFragment.class);
		getActivity().startActivity(startOrder);
	}

	private void startTaskFromServer(final TaskInfo info, final String code) {
		String url = "http://api.shop-service.example/v/task/start.json";
		HashMap<String, String> parmas = new HashMap<String, String>();
		// otheruid is sent only for invite-code tasks.
		if (code != null) {
			parmas.put("otheruid", code);
		}
		parmas.put("uid", solraLixAgent.user.getUid());
		parmas.put("token", solraLixAgent.user.getToken());
		parmas.put("taskid", String.valueOf(info.getId()));
		parmas.put("goodsid", mCommodityID);
		String taskUrl = Utils.buildURL(parmas, url);
		dLog.d(Tag, withoutQuery(taskUrl)); 
		mAquery.ajax(taskUrl, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {

					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						// Sign-in success shows the gained percentage and refreshes. Invite
						// success does the same with a different message. An invite failure shows
						// a wrong-code toast. A sign-in failure does nothing.
						if (object != null ) {
							
							if (code == null && object.getStatus() == 200){
								Utils.showPromoteDialog(getActivity(),solraLixAgent.resources.getString(R.string.solralix_sdk_sign_sucessed)+formatDecimal(info.getPercentageDouble())+solraLixAgent.resources.getString(R.string.solralix_sdk_sign_sucessed_last),true,solraLixAgent.resources.getString(R.string.solralix_sdk_sign_sucessed_title));
								getDataFromServer(-1, true);
							}
							if (code != null && object.getStatus() == 200){
								Utils.showPromoteDialog(getActivity(),solraLixAgent.resources.getString(R.string.solralix_sdk_new_user_sucessed)+formatDecimal(info.getPercentageDouble()),false,null);
								getDataFromServer(-1, true);
							}
							if (code != null && object.getStatus() != 200) {
								Toast.makeText(getActivity(), solraLixAgent.resources.getString(R.string.solralix_sdk_invite_code_wrong), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new BaseJsonRequest() {

					@Override
					public void parse(JSONObject json) {
						parseBaseConstructure(json);
					}
				});
	}

	private String formatDecimal(double percnt) {
		DecimalFormat decimalFormat = new DecimalFormat("#.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
		String p = decimalFormat.format(percnt);//format 返回的是字符串
		// Values below 10 use the raw double, so 2.5 gives "2.5%!" and 0.05 gives "0.05%!". Larger
		// values use the pattern, which rounds half-even by default, so 12.345 gives "12.3%!".
		return (percnt<10?percnt:p)+"%!";
	}
	
	private void showInput(final View contentView){
    	contentView.postDelayed(new Runnable() {
			public void run() {
				contentView.requestFocus();
				// Runs 150ms later; getActivity() must still be non-null by then.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(contentView, 0);
			}
		},150);
    }

	@Override
	public void freePurchaseClick(CommodityDetial commodity) {
        Intent intent = new Intent(getActivity(), StubActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE,
                CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
        bundle.putSerializable(CommodityDetialFragment.COMMODITY_DETIAL,
                commodity);
        intent.putExtra("bundle", bundle);
        intent.putExtra("fragment", CommodityDetialFragment.class);
        // Started through the activity rather than the fragment, so code 100 is delivered to the
        // host activity's onActivityResult.
        getActivity().startActivityForResult(intent,REQUEST_COMMODITYDETIAL_CODE);
	}

	private void notificationCancel() {
		Intent intent = new Intent("CONTINUE_TASK");    
    	// AlarmManager.cancel matches intents with filterEquals, so this cancels any alarm set
    	// with an equal CONTINUE_TASK broadcast intent and request code 0.
    	PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);    
    	AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);    
    	am.cancel(pi);    
	}
}
