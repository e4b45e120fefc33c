/*
 * Shows the task list and progress for one commodity and lets the user start tasks, claim a
 * finished commodity or give up the current one. onCreateView inflates the layout, and initView
 * wires the header, the footer and the adapter before getDataFromServer runs, because the reply
 * callback writes into those views. Each reply refills mTasks and the commodity header, then picks
 * one of three header states; the started and finished states position the progress label and may
 * open the finished dialog. Adapter callbacks send task-start requests and refresh with
 * getDataFromServer(true). State is shared with other screens through static fields here, in
 * InitRequest and in SolraLixDragonApp.
 */
package com.solralix.x585.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.InitRequest;
import com.solralix.request.impl.MyCommodityTaskRequest;
import com.solralix.widget.Layer2ProgressBar2;
import com.solralix.x585.AdvertiseActivity;
import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.CommodityActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.TaskDetailActivity;
import com.solralix.x585.UserActivity;
import com.solralix.x585.adapter.TaskListAdapter;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.CommodityDetial;
import com.solralix.x585.moneytree.entity.MyCommodityTask;
import com.solralix.x585.moneytree.entity.TaskInfo;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The lint warning is suppressed because of the extra Bundle constructor below; the system
 * recreates fragments only through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class ExchangeTaskFragment extends Fragment implements TaskListAdapter.TaskCallBackListener {
    private String Tag = "ExchangeTaskFragment";
    /**
     * mHeaderView and mFootView are inflated in initView and added to mListView as its header and
     * footer, so the commodity panel and the footer links scroll with the task rows.
     */
    private View mView,mCommodityView,mHeaderView,mNoStartTaskView,mStartingTaskView,mTaskTitle,mFootView;
    private LinearLayout mine_order,goods_address,total_gift;
    private ImageView mCommodityIcon;
    private TextView mTaskDisc1,mTaskDisc2,mTaskDisc3,mTaskDisc4,mCommodityName,mCommodityPrice,mPriceView,mProgressText,mGiveUpView,mJ1p10;
    private LinearLayout mLinearLayout;
    /**
     * The backing list handed to mAdapter. The fragment changes it in place and then calls
     * notifyDataSetChanged. A refresh clears it first; a non-refresh reply appends to it.
     */
    private ArrayList<TaskInfo> mTasks = new ArrayList<>();
    private Layer2ProgressBar2 mProgressBar;
    private TaskListAdapter mAdapter;
    private ListView mListView;
    private AQuery mAquery;
    /**
     * mCommodityID is sent as "goodsid". The value "0" means no commodity and shows emptyView.
     * When it is null, requests fall back to InitRequest.goodId. mGoodTaskid holds the selected
     * commodity's id from the last reply.
     */
    private String mCommodityID,mGoodTaskid;
    /**
     * Integer progress values copied from each reply; mPredict feeds the remaining-task text
     * through getTaskNum.
     */
    private int mPreCompleteProgress,mPredict,mCompleteProgress;
    /**
     * Null until the first reply sets them. The header state is only chosen when
     * mPreCompleteProgressDouble is non-null, and setProgressBarDegree unboxes both of them.
     */
    private Double mCompleteProgressDouble,mPreCompleteProgressDouble;
    private OnFragmentInteractionListener mListener;
    /**
     * A pending commodity id left by SetSetCommodityId. onResume copies it into mCommodityID once
     * and then clears it.
     */
    public static String setCommodityId = null;
    private PopupWindow mPopup;
    /**
     * When another component sets this to true, the next onResume skips its refresh and resets it
     * to false, so it suppresses exactly one reload.
     */
    public static boolean flag = false;
    private View emptyView;
    private PtrFrameLayout mRefreshLayout;
    private Dialog mFinishedDialog;
    /**
     * commodityDetial comes from getmCommodityDetial and fills the header and the finished dialog.
     * commodityDetial2 comes from getmSelectCommodity and decides, in startOrderCommodity, whether
     * to order or to recharge.
     */
    private CommodityDetial commodityDetial,commodityDetial2;
    private String iconMid;
    /**
     * Cleared once progress reaches 100, so later replies stop copying the selected commodity's id
     * back into InitRequest.goodTaskId.
     */
    private boolean isInitgoodTaskId = true;
    /**
     * Commodity ids whose finished dialog has already been shown by this instance, so the dialog
     * opens at most once per id.
     */
    private ArrayList<String> fids = new ArrayList<>();

	@Override
    public void setInitialSavedState(Fragment.SavedState state) {
        super.setInitialSavedState(state);

    }

    /**
     * Used when the system recreates the fragment; mCommodityID then stays null until
     * setCommodityId, onResume or a reply fills it.
     */
    public ExchangeTaskFragment(){

    }

    /**
     * Takes the commodity id from the bundle; the bundle must not be null.
     */
    public ExchangeTaskFragment(Bundle bundle) {
		mCommodityID = bundle.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
		
	}

	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores the id statically for the next onResume and forwards it to SquareActivity.
     */
    public static void SetSetCommodityId(String SetCommodityId){
        setCommodityId = SetCommodityId;
        SquareActivity.setRuturnCommodity(setCommodityId);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mAquery is bound to the root view, so initView can look up views by id through it.
        mView = inflater.inflate(R.layout.fragment_exchange_task, container, false);
        mAquery = new AQuery(mView);
        // initView must run first, because the request callback uses mAdapter, the header views
        // and mGiveUpView.
        initView(inflater);
        getDataFromServer(true);
        return mView;
    }

    /**
     * Can only be called after onCreateView, since it touches emptyView and mRefreshLayout; a null
     * commodityId throws on equals. "0" shows the empty view without a request, and any other id
     * refreshes the list.
     */
    public void setCommodityId(String commodityId){
        if (commodityId.equals("0")){
            mCommodityID = commodityId;
            emptyView.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }else{
            mCommodityID = commodityId;
            getDataFromServer(true);
            emptyView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is decided from the current mCommodityID before the pending static id below
        // is applied, so a newly handed-over id only affects visibility on a later call.
        if ("0".equals(mCommodityID)){
            emptyView.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Takes the id handed over through SetSetCommodityId, before the refresh below sends it as
        // goodsid.
        if (setCommodityId !=null){
            mCommodityID = setCommodityId;
            setCommodityId = null;
        }

        // Hides the give-up action when no commodity task is selected; a reply can show it again.
        if (InitRequest.goodTaskId == 0){
            mGiveUpView.setVisibility(View.GONE);
        }

        // Refreshes on every resume unless flag asked for one resume to be skipped.
        if (!flag){
            getDataFromServer(true);
        } else{
           flag = false;
        }
    }

    /**
     * refresh=true replaces the list from the reply; false appends the reply's tasks and advances
     * the app-wide page cursor. The request is asynchronous, so every view update happens in the
     * callback.
     */
    private void getDataFromServer(final boolean refresh) {
        String tasksUrl = Constants.TASK_LIST_URL;

        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("appid", Constants.PID);
        parmas.put("uid", SolraLixDragonApp.user.getId());
        parmas.put("token", SolraLixDragonApp.token);
        parmas.put("verifypname", Constants.PACKAGENAME);
        // The page window comes from static fields shared across the app. For example, with start
        // 0 and size 10, a non-refresh call sends start=0 and leaves the cursor at 10 for the next
        // page.
        parmas.put("start", "" + SolraLixDragonApp.taskIndex_start);
        parmas.put("size", "" + SolraLixDragonApp.taskIndex_size);
        // Advances the shared paging cursor as soon as the URL is built, before the reply arrives,
        // so every non-refresh call moves it by one page; a failed request still consumes a page.
        if (!refresh) {
            SolraLixDragonApp.taskIndex_start = SolraLixDragonApp.taskIndex_size + SolraLixDragonApp.taskIndex_start;
        }
        // With no commodity id, the last goods id recorded from a reply in InitRequest.goodId is
        // used.
        if (mCommodityID != null)
        parmas.put("goodsid",mCommodityID);
        else{
        	parmas.put("goodsid", String.valueOf(InitRequest.goodId));
		}
        parmas.put("device", SolraLixDragonApp.imsi);
        parmas.put("platform", "1");
        String taskListUrl = ServerStub.buildURL(parmas,
                tasksUrl);
        dLog.d(Tag, tasksUrl);

        // The MyCommodityTaskRequest instance passed last is handed to AQuery along with the
        // callback, and the callback receives the parsed object.
        mAquery.ajax(taskListUrl, MyCommodityTaskRequest.class, new AjaxCallback<MyCommodityTaskRequest>() {
            @Override
            public void callback(String url, MyCommodityTaskRequest object,
                                 AjaxStatus status) {
                // A null parsed object shows a network-error toast and leaves the current list and
                // header unchanged.
                if (object != null) {
                    MyCommodityTask myCommodityTask = object.getMyCommodityTask();
                    if (myCommodityTask != null) {
                        mPredict = myCommodityTask.getPredict();
                        mPreCompleteProgress = myCommodityTask.getPreCompleteProgress();
                        mCompleteProgress = myCommodityTask.getCompleteProgress();
                        mCompleteProgressDouble = myCommodityTask.getCompleteProgressDouble();
                        mPreCompleteProgressDouble = myCommodityTask.getPredictCompleteProgressDouble();
                        // The percent is stored globally; the give-up dialog reads it back through
                        // InitRequest.getPercent.
                        InitRequest.setPercent(myCommodityTask.getCompleteProgressDouble());
                        if (myCommodityTask.getmSelectCommodity() != null){
                        	mGoodTaskid = myCommodityTask.getmSelectCommodity().getId();
                        	// A positive selected id marks an active commodity task and shows the
                        	// give-up action; zero or a negative id clears the global id and hides
                        	// it.
                        	if (Integer.valueOf(mGoodTaskid)>0){
								InitRequest.goodTaskId = Integer.valueOf(mGoodTaskid);
								 mGiveUpView.setVisibility(View.VISIBLE);
							}else {
								InitRequest.goodTaskId = 0;
								 mGiveUpView.setVisibility(View.GONE);
							}
                        }else {
							 InitRequest.goodTaskId = 0;
							 mGiveUpView.setVisibility(View.GONE);
						}
                        // A null or empty task list leaves mTasks untouched, even on refresh, so
                        // the previous rows stay on screen.
                        if (myCommodityTask.getmTasks() != null && myCommodityTask.getmTasks().size() > 0) {

                            if (refresh) {
                                mTasks.clear();
                            }
                            mTasks.addAll(myCommodityTask
                                    .getmTasks());
                            mAdapter.notifyDataSetChanged();
                        }


                        if (myCommodityTask.getmCommodityDetial() != null){
                            commodityDetial = myCommodityTask.getmCommodityDetial();
                            // Records the goods id globally; it becomes the goodsid fallback when
                            // mCommodityID is null.
                            InitRequest.goodId = Integer.valueOf(commodityDetial.getId());
                            iconMid = commodityDetial.getThumb();
                            // Loads the thumbnail as a circle picture at size 600 into the header
                            // icon, showing the default head icon until it arrives.
                            Picasso.with(getActivity())
                                    .load(Utils.getCirclePicture(iconMid, 600, 0, ".png"))
                                    .placeholder(Utils.getPlaceDrawable(R.mipmap.default_head_icon, SolraLixDragonApp.app))
                                    .into(mCommodityIcon);

                            //判断名称改变布局
                            mCommodityName.setText(commodityDetial.getName());

                            // Names longer than 16 characters stack the name and the description
                            // vertically with no left margin. For example, a 20-character name
                            // gives VERTICAL and margin 0; a 10-character one gives HORIZONTAL
                            // with a 7dp margin.
                            if (commodityDetial.getName().length() > 16){
                                mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                                ((LinearLayout.LayoutParams)mJ1p10.getLayoutParams()).leftMargin = 0;
                            }else{
                                mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                ((LinearLayout.LayoutParams)mJ1p10.getLayoutParams()).leftMargin = Utils.dip2px(getActivity(), 7);
                            }

                            // Formats the original price into the string resource, then strikes
                            // through the whole formatted string.
                            String original_price = String.format(SolraLixDragonApp.app.getString(R.string.original_price), commodityDetial.getOfficePrice());

                            SpannableString spannableString = new SpannableString(original_price);
                            spannableString.setSpan(new StrikethroughSpan(), 0, original_price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mCommodityPrice.setText(spannableString);

                            // The listener is set again on every reply. It reads the
                            // commodityDetial field when tapped, so it always opens the latest
                            // commodity, in detail mode with shopping disabled.
                            mCommodityView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), StubActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
                                    bundle.putSerializable(CommodityDetialFragment.COMMODITY_DETIAL, commodityDetial);
                                    bundle.putBoolean(CommodityDetialFragment.COMMODITY_CANNOT_SHOP, true);
                                    intent.putExtra("bundle", bundle);
                                    intent.putExtra("fragmentclass", CommodityDetialFragment.class);
                                    getActivity().startActivity(intent);
                                }
                            });
                        }
                            // These are shown whenever the reply has a task object, even if it had
                            // no commodity detail.
                            mCommodityView.setVisibility(View.VISIBLE);
                            mTaskTitle.setVisibility(View.VISIBLE);

                    	// Copies the selected commodity's id into the global task id only until
                    	// setProgressBarDegree has seen completion.
                    	if (myCommodityTask.getmSelectCommodity() != null) {
                    		commodityDetial2 = myCommodityTask.getmSelectCommodity();
                    		if (isInitgoodTaskId) {
                    			InitRequest.goodTaskId = Integer.valueOf(commodityDetial2.getId());
							}
                    	}


                        // A zero predicted progress is checked first and always means not started.
                        // Otherwise a completion of 100 or more means finished, and anything else
                        // means in progress. For example, predicted 40 with completed 25 calls
                        // showHeaderViewStarting(true).
                        if (mPreCompleteProgressDouble != null){
                            if (mPreCompleteProgressDouble == 0){
                                //未开始
                                showHeaderViewNoStart();
                            }else if (mCompleteProgressDouble >= 100){
                                //已完成
                                showHeaderViewStarted();
                            } else {
                                //进行中
                                showHeaderViewStarting(mPreCompleteProgressDouble>mCompleteProgressDouble);
                            }
                        }
                } else {
                    Toast.makeText(getActivity(), "网络错误",
                            Toast.LENGTH_SHORT).show();
                }
                }
            }
        }, new MyCommodityTaskRequest());

    }

    //设置百分比
    private void setProgressBarDegree() {

        // At 100 or more, the finished dialog opens once per commodity id, and the global task id
        // is cleared and kept from being reassigned.
        if (mCompleteProgressDouble >= 100) {
            if (!fids.contains(mCommodityID)) {
                fids.add(mCommodityID);
                showFinishedDialog();
            }
            InitRequest.goodTaskId = 0;
            isInitgoodTaskId = false;
        }
        // The bar receives the integer parts before the clamp below, so a completion above 100
        // reaches the bar unclamped.
        mProgressBar.setProgress(mCompleteProgressDouble.intValue(), mPreCompleteProgressDouble.intValue());

        // Clamped only for the label text and the margin calculation.
        if (mCompleteProgressDouble > 100) {
            mCompleteProgressDouble = 100.0;
        }

        // Before layout the bar's width is 0, so the fallback is the screen width minus 75dp.
        int width = mProgressBar.getWidth();
        if (width <= 0) {
            width = SolraLixDragonApp.screenwidth - Utils.dip2px(getActivity(), 75);
        }

        // Places the label at the completed fraction of the width, moved 10dp left. For example,
        // width 1000px, density 2 and 50% give 500 - 20 = 480px.
        Double margin = mCompleteProgressDouble * width / 100 - Utils.dip2px(getActivity(), 10);

        // Keeps the label at least 3dp from the left edge.
        if (margin < Utils.dip2px(getActivity(), 3)) {
            margin = Double.valueOf(Utils.dip2px(getActivity(), 3));
        }

        // Keeps the label inside the right edge: at most the width minus half the label's width
        // minus 10dp.
        if (margin > width - mProgressText.getWidth() / 2 - Utils.dip2px(getActivity(), 10)) {
            margin = Double.valueOf(width - mProgressText.getWidth() / 2 - Utils.dip2px(getActivity(), 10));
        }
        ((RelativeLayout.LayoutParams) mProgressText.getLayoutParams()).setMargins(margin.intValue(), 0, 0, dip2px(5));
        // Shows the Double directly, so 50 appears as "50.0%".
        mProgressText.setText(mCompleteProgressDouble +"%");
        mProgressText.setTextColor(getResources().getColor(R.color.app_theme_red));
    }

    private void initView(LayoutInflater inflater) {
        //emptyView
        emptyView = mAquery.id(R.id.empty_view).getView();

        //标题
        mAquery.id(R.id.back).getView().setVisibility(View.GONE);
        mAquery.id(R.id.title).getTextView().setText("领商品");
        // The title bar's action view serves as the give-up trigger. setCompoundDrawables draws
        // using the bounds given, so they are set from the drawable's minimum size first.
        mGiveUpView = mAquery.id(R.id.action_view).getTextView();

        Drawable img = getResources().getDrawable( R.drawable.share_point);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mGiveUpView.setCompoundDrawables(img, null, null, null);
        mGiveUpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveUpPoPup(v);
            }
        });

        //下拉刷新
        mRefreshLayout = (PtrFrameLayout)mAquery.id(R.id.my_refresh_layout).getView();
        // refreshComplete is called as soon as the request is sent, not when the reply arrives, so
        // the pull indicator closes before the data updates.
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getDataFromServer(true);
                frame.refreshComplete();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mListView = mAquery.id(R.id.lv_tasks).getListView();

        //头布局
        mHeaderView = inflater.inflate(R.layout.exchange_task_header, null);
        // Header and footer are added before setAdapter; older ListView versions accept header
        // views only before an adapter is set.
        mFootView = inflater.inflate(R.layout.exchange_task_footer, null);
        mListView.addFooterView(mFootView);

        mine_order = (LinearLayout) mFootView.findViewById(R.id.mine_order);
        goods_address = (LinearLayout) mFootView.findViewById(R.id.goods_address);
        total_gift = (LinearLayout) mFootView.findViewById(R.id.total_gift);
        // A zero cache color hint and a transparent selector stop the list from painting a solid
        // background while scrolling or when a row is pressed.
        mListView.setCacheColorHint(0);
        mListView.setSelector(R.color.app_transparent);
        total_gift.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent mIntent = new Intent(getActivity(),
        				CommodityActivity.class);
        		// Started from the activity with request code 100, so the result goes to the
        		// activity and not to this fragment.
        		getActivity().startActivityForResult(mIntent, 100);

        	}
        });
        goods_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("fragment_name", "address_list_fragment");
                startActivity(intent);
            }
        });
        mine_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("fragment_name", "order_manager_fragment");
                startActivity(intent);
            }
        });
        mHeaderView.setOnClickListener(null);
        mCommodityView = mHeaderView.findViewById(R.id.rl_header_commodity);
        mCommodityIcon = (ImageView) mHeaderView.findViewById(R.id.iv_commodity_icon);
        // The icon is made square, sized as a fixed fraction of the screen width.
        mCommodityIcon.getLayoutParams().width = (int)(SolraLixDragonApp.screenwidth*0.15297906602f);
        mCommodityIcon.getLayoutParams().height = (int)(SolraLixDragonApp.screenwidth*0.15297906602f);
        mLinearLayout = (LinearLayout)mHeaderView.findViewById(R.id.ll_name_disc);
        mCommodityName = (TextView) mHeaderView.findViewById(R.id.tv_commodity_name);
        mJ1p10 = (TextView) mHeaderView.findViewById(R.id.tv_commodity_disc);
        mCommodityPrice = (TextView) mHeaderView.findViewById(R.id.tv_commodity_original_price);
        mPriceView = (TextView) mHeaderView.findViewById(R.id.tv_commodity_price);

        TextView quesHelp = (TextView)mHeaderView.findViewById(R.id.tv_ques_help);
        SpannableString spannableString = new SpannableString("常见问题");
        spannableString.setSpan(new UnderlineSpan(),0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        quesHelp.setText(spannableString);
        // Opens the help page in WebFragment through StubActivity, with the same underlined label
        // as its title.
        quesHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),StubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WebFragment.GOTOURL, "http://api.shop.example/user/faq.html");
                bundle.putString(WebFragment.TITLE, "常见问题");
                intent.putExtra("bundle",bundle);
                intent.putExtra("fragmentclass", WebFragment.class);
                startActivity(intent);
            }
        });

        // The price label always shows a fixed zero price in italics; replies never change it.
        String price = "0元";
        SpannableString spannablePrice = new SpannableString(price);
        spannablePrice.setSpan(new StyleSpan(Typeface.ITALIC), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceView.setText(spannablePrice);

        mTaskTitle = mHeaderView.findViewById(R.id.ll_task_title);

        //没开始
        mNoStartTaskView = mHeaderView.findViewById(R.id.ll_task_disc1);
        //进行中 包括完成
        mStartingTaskView = mHeaderView.findViewById(R.id.ll_task_disc2);
        mProgressText = (TextView)mHeaderView.findViewById(R.id.tv_task_disc2_bar_size);
        mProgressBar = (Layer2ProgressBar2)mHeaderView.findViewById(R.id.pb_task_disc2_bar);
        mTaskDisc1 = (TextView)mHeaderView.findViewById(R.id.tv_task_ing);
        mTaskDisc2 = (TextView)mHeaderView.findViewById(R.id.tv_task_disc2_up);
        mTaskDisc3 = (TextView)mHeaderView.findViewById(R.id.tv_task_disc2_down);
        mTaskDisc4 = (TextView)mHeaderView.findViewById(R.id.tv_task_disc2_dd);

        //默认都隐藏
        mNoStartTaskView.setVisibility(View.GONE);
        mStartingTaskView.setVisibility(View.GONE);

        mListView.addHeaderView(mHeaderView);

        // The adapter gets this fragment as its TaskCallBackListener, so row actions come back to
        // the callback methods at the end of this class.
        mAdapter = new TaskListAdapter(getActivity(), mTasks, this);
        mListView.setAdapter(mAdapter);

        // Any touch on the root dismisses the give-up popup. Returning false lets the touch
        // continue to the views beneath.
        mView.setOnTouchListener(new OnTouchListener() {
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
     * Works as a toggle: a visible popup is dismissed; otherwise a new one-line popup is built,
     * and tapping it opens a confirm dialog for giving up the commodity.
     */
    private void showGiveUpPoPup(View v) {
        if (mPopup != null && mPopup.isShowing()){
            mPopup.dismiss();
        }else {

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setGravity(Gravity.CENTER);
            TextView tv = new TextView(getActivity());
            layout.setBackgroundResource(R.drawable.task_give_up_pop_bg);
            tv.setText(getResources().getString(R.string.give_up_commodity));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setTextColor(getActivity().getResources()
                    .getColor(R.color.app_black_font));
            layout.addView(tv);

            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopup != null){
                        mPopup.dismiss();
                    }

                    // The confirm dialog is pinned to the top of the window with a 130dp offset.
                    View layout = View.inflate(getActivity(), R.layout.dialog, null);
                    final Dialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(null)
                            .setView(layout).show();

                    Window w = dialog.getWindow();
                    WindowManager.LayoutParams lp = w.getAttributes();
                    w.setGravity(Gravity.TOP);
                    lp.y = Utils.dip2px(SolraLixDragonApp.app, 130);
                    w.setAttributes(lp);

                    layout.findViewById(R.id.tv_yes).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Analytic.onAnalyticEvent("give_up_commodity");
                            // A global percent of 100 only shows a toast, and so does a percent of
                            // 0 with no selected task. In those two cases the dialog stays open.
                            // Otherwise the delete request is sent, the dialog closes and a local
                            // broadcast goes out.
                            if (InitRequest.getPercent() == 100) {
                                Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.has_task_commodity_suc), Toast.LENGTH_SHORT).show();
                            } else if (InitRequest.getPercent() == 0 && InitRequest.goodTaskId == 0) {
                                Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.has_not_task_commodity), Toast.LENGTH_SHORT).show();
                            } else {
                                deleteSelectedCommodity();
                                dialog.dismiss();
                                // Sent through LocalBroadcastManager, so only receivers registered
                                // in this app for this action get the "PURCHASE" extra.
                                Intent intent = new Intent("com.solralix.x585.view.changed");
                                intent.putExtra("PURCHASE", "zero_orderList");
                                LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
                            }

                        }
                    });

                    layout.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            });

            // The popup is 100x40dp. Its left edge is half its width left of the anchor's left x,
            // and its top is one popup height below the anchor's top. For example, with an anchor
            // at x=900 and a 200px popup, it starts at x=800.
            mPopup = new PopupWindow(layout, dip2px(100), dip2px(40));
            mPopup.setOutsideTouchable(true);
            mPopup.setAnimationStyle(R.style.popup_anim_style);
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            mPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - mPopup.getWidth() / 2, location[1] + mPopup.getHeight());
            // Outside touches dismiss the popup and are consumed; all other touches go through.
            mPopup.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // This local variable hides the static field of the same name; the static flag
                    // is not touched here.
                    boolean flag = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mPopup.dismiss();
                        flag = true;
                    }
                    return flag;
                }
            });
        }
    }

    /**
     * Sends the global task id as "ugid". Only a status of 200 clears the InitRequest data and the
     * percent, hides the give-up action, resets SquareActivity to mode 0, notifies the listener
     * and shows a success prompt; other replies change nothing. The cast requires the host
     * activity to be a SquareActivity.
     */
    private void deleteSelectedCommodity() {
        String deleteCommodityUrl = Constants.DELETE_SELECT_COMMODITY;
        HashMap<String, String> params = new HashMap<>();
        params.put("ugid",String.valueOf(InitRequest.goodTaskId));
        params.put("uid", SolraLixDragonApp.user.getId());
        params.put("token", SolraLixDragonApp.token);

        deleteCommodityUrl = ServerStub.buildURL(params,deleteCommodityUrl);
        dLog.d(Tag,Constants.DELETE_SELECT_COMMODITY);

        mAquery.ajax(deleteCommodityUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                if (object != null && object.getStatus() == 200) {
                    InitRequest.clearInitData();
                    InitRequest.setPercent(0.0);
                    mGiveUpView.setVisibility(View.GONE);
                    ((SquareActivity) getActivity()).setChange(0);
                    SquareActivity.MODE = 0;
                    onButtonPressed();
                    Utils.showPromoteDialog(getActivity(),SolraLixDragonApp.resources.getString(R.string.give_up_suc),false,null);
                }
            }
        }, new BaseJsonRequest(){
            // The status checked in the callback is filled by parseBaseConstructure.
            @Override
            public void parse(JSONObject json) {
                dLog.d("deleteSelectedCommodity return data", json.toString());
                parseBaseConstructure(json);
            }
        });
    }

    /**
     * The dialog is built once and reused. Its picture, name and click listeners are set again
     * each time it is shown.
     */
    private void showFinishedDialog() {
        if (mFinishedDialog == null){
            View view = View.inflate(getActivity(), R.layout.finished_dialog,null);
            mFinishedDialog = new Dialog(getActivity(), R.style.dialog);
            mFinishedDialog.setContentView(view);
        }

        ImageView icon = (ImageView)mFinishedDialog.findViewById(R.id.iv_icon);

        Picasso.with(getActivity())
                .load(Utils.getRectHeightPicture(iconMid, Utils.dip2px(SolraLixDragonApp.app, 90), ".png"))
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        Bitmap bmp = Utils.getRoundedCornerBitmap(source);
                        if (source != null && !source.isRecycled()) {
                            source.recycle();
                        }
                        return bmp;
                    }
                    @Override
                    public String key() {
                        return "";
                    }
                }).into(icon);

        // Fixes the icon at 90dp square, the same height used when requesting the picture.
        icon.getLayoutParams().width = Utils.dip2px(SolraLixDragonApp.app, 90);
        icon.getLayoutParams().height = Utils.dip2px(SolraLixDragonApp.app, 90);

        LinearLayout others = (LinearLayout)mFinishedDialog.findViewById(R.id.ll_dialogs);
        ((RelativeLayout.LayoutParams)others.getLayoutParams()).topMargin = Utils.dip2px(SolraLixDragonApp.app, 25);

        ((TextView)mFinishedDialog.findViewById(R.id.tv_name)).setText(commodityDetial.getShortName());
        mFinishedDialog.show();


        // Claiming opens the order or recharge screen first and then closes the dialog.
        mFinishedDialog.findViewById(R.id.tv_to_get).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               startOrderCommodity();

                mFinishedDialog.dismiss();
            }
        });

        mFinishedDialog.findViewById(R.id.iv_exit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFinishedDialog.dismiss();
            }
        });
    }


    //未开始
    private void showHeaderViewNoStart() {
        mNoStartTaskView.setVisibility(View.VISIBLE);
        mStartingTaskView.setVisibility(View.GONE);
    }

    //进行中
    private void showHeaderViewStarting(boolean isTasking) {
        mNoStartTaskView.setVisibility(View.GONE);
        mStartingTaskView.setVisibility(View.VISIBLE);
        // Shows the first line with characters 4 to 7 in black. The remaining-count text is
        // written to mTaskDisc2 while that view stays hidden.
        if (isTasking){//有活跃
            mTaskDisc1.setVisibility(View.VISIBLE);
            mTaskDisc2.setVisibility(View.GONE);
            mTaskDisc3.setVisibility(View.GONE);
            mTaskDisc4.setVisibility(View.GONE);

            SpannableString spannableString = new SpannableString(SolraLixDragonApp.app.getString(R.string.task_will_overdue));
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTaskDisc1.setText(spannableString);
            mTaskDisc2.setText(String.format(SolraLixDragonApp.app.getString(R.string.task_will_residue), getTaskNum(mPredict)));
        }else {
            mTaskDisc1.setVisibility(View.GONE);
            mTaskDisc2.setVisibility(View.GONE);
            mTaskDisc3.setVisibility(View.VISIBLE);
            mTaskDisc4.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)mTaskDisc2.getLayoutParams()).topMargin = Utils.dip2px(getActivity(), 15);
            
            // Colors from index 4 through the first "务" in the formatted text. If that character
            // is missing, indexOf gives -1, end becomes 0 and setSpan throws because end is before
            // start.
            SpannableString spannableString = new SpannableString(String.format(SolraLixDragonApp.app.getString(R.string.task_will_residue), getTaskNum(mPredict)));
            
            int start = 4;
            int last = spannableString.toString().indexOf("务")+1;
            
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), start, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTaskDisc2.setText(spannableString);
        }
        setProgressBarDegree();
    }

	/**
	 * Appends the task-count suffix resource to the number; for example, 3 becomes "3" followed by
	 * the suffix.
	 */
	public String getTaskNum(int mPredict2) {
		return mPredict2+SolraLixDragonApp.resources.getString(R.string.task_num);
	}

    //已完成
    private void showHeaderViewStarted() {
        mNoStartTaskView.setVisibility(View.GONE);
        mStartingTaskView.setVisibility(View.VISIBLE);
        mTaskDisc1.setVisibility(View.GONE);
        mTaskDisc2.setVisibility(View.GONE);
        mTaskDisc3.setVisibility(View.GONE);
        mTaskDisc4.setVisibility(View.VISIBLE);

		String tip = SolraLixDragonApp.resources
				.getString(R.string.task_finished_prompt);
		SpannableString span = new SpannableString(tip);
		span.setSpan(new ForegroundColorSpan(Color.RED), tip.length() - 5,
				tip.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new UnderlineSpan(), tip.length() - 5, tip.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTaskDisc4.setText(span);

        // Tapping the finished prompt goes straight to claiming the commodity.
        mTaskDisc4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrderCommodity();
            }
        });

        setProgressBarDegree();
    }

	/**
	 * commodityDetial2 must already be set by a reply. A virtual flag of 0 opens the order screen
	 * with mGoodTaskid; any other value opens the recharge screen with the serialized commodity
	 * and recharge type 1.
	 */
	private void startOrderCommodity() {
	        if (commodityDetial2.getVirtual() == 0) {
	            Intent startOrder = new Intent(getActivity(),StubActivity.class);
	            Bundle bundle = new Bundle();
	            startOrder.putExtra("bundle", bundle);
	            bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,mGoodTaskid);
	            startOrder.putExtra("fragmentclass",OrderCommodityFragment.class);

	            getActivity().startActivity(startOrder);
	        }else{
	            Intent startOrder = new Intent(getActivity(),StubActivity.class);
	            Bundle bundle = new Bundle();
	            startOrder.putExtra("bundle", bundle);
	            bundle.putSerializable("commodity_detial",commodityDetial2);
	            bundle.putInt("rechage_type", 1);
	            startOrder.putExtra("fragmentclass", RechargeFragment.class);

	            getActivity().startActivity(startOrder);
	        }
	        // Once the global percent shows completion, the selected task id is cleared after the
	        // claim screen opens.
	        if (InitRequest.getPercent() >= 100){
	            InitRequest.goodTaskId = 0;
	        }
	}

    /**
     * Hiding the fragment dismisses the popup, so it does not stay over another tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }


    /**
     * Tells the host to show the commodity screen; nothing happens after onDetach has cleared the
     * listener.
     */
    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onFragmentInteraction("show_commodity",null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a message naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPopup != null) {
            mPopup.dismiss();
        }
    }

	/**
	 * Rounds to the nearest pixel. For example, 40dp at density 2.75 gives 110 + 0.5 = 110.5,
	 * which becomes 110. It needs an attached activity.
	 */
	public int dip2px(float dipValue) {
		final float scale = getActivity().getResources()
				.getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

    /**
     * 签到
     */
	@Override
	public void signTaskCallBack(final TaskInfo info) {
		// Sign-in passes a null code, which makes startTaskFromServer use its sign-in result
		// messages.
		Analytic.onAnalyticEvent("task_sign_in");
        startTaskFromServer(info,null);
	}


    @Override
    public void startAppTaskCallBack(final TaskInfo info) {
		Analytic.onAnalyticEvent("start_app_task");
    

        // Any failure to launch the package is caught here. The download dialog appears only when
        // checkAPP reports the app as absent, and the method returns either way without telling
        // the server. The start request below is sent only after a successful launch.
        try {  
            Intent intent = getActivity().getPackageManager()  
                    .getLaunchIntentForPackage(info.getAppSignature());  
            getActivity().startActivity(intent);  
        } catch (Exception e) {  
        	if (!SolraLixDragonApp.checkAPP(info.getAppSignature())) {
        		DialogMag.buildChioceDialog(getActivity(), SolraLixDragonApp.resources.getString(R.string.prompt), SolraLixDragonApp.resources.getString(R.string.app_fail_please_down_or_not), new Dialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();  
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					intent.setAction(Intent.ACTION_VIEW);  
					intent.setData(Uri.parse(info.getAppUrl()));
					ExchangeTaskFragment.this.startActivity(intent);
					
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}, SolraLixDragonApp.resources.getString(R.string.cancel), SolraLixDragonApp.resources.getString(R.string.ok)).show();
        	}
        	return;
        }

        String url = Constants.TASK_START_URL;

                // This request carries no appid, unlike startTaskFromServer. A 200 status shows
                // the task-finished prompt and refreshes the list; any other reply is ignored.
                HashMap<String, String> parmas = new HashMap<>();
                parmas.put("uid", SolraLixDragonApp.user.getId());
                parmas.put("token", SolraLixDragonApp.token);
                parmas.put("taskid", String.valueOf(info.getId()));
                parmas.put("goodsid",mCommodityID);
                String taskUrl = ServerStub.buildURL(parmas, url);
                dLog.d(Tag, url);
                mAquery.ajax(taskUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
                    @Override
                    public void callback(String url,
                                         BaseJsonRequest object, AjaxStatus status) {
                        if(object!=null&&object.getStatus()==200){
                        	Utils.showPromoteDialog(getActivity(),SolraLixDragonApp.resources.getString(R.string.task_finished),false,null);
                            getDataFromServer(true);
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
		// The OK button passes the entered text as a non-null code, even when it is empty, so
		// startTaskFromServer treats the request as an invite-code attempt.
		try {

			final View layout = View.inflate(getActivity(),R.layout.dialog2, null);

			final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
			builder.setView(layout);
			layout.findViewById(R.id.tv_dialog2_ok).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EditText et = (EditText)layout.findViewById(R.id.et_input_code);
					
					ExchangeTaskFragment.this.startTaskFromServer(info,et.getText().toString());
					
					builder.dismiss();
				}
			});

			layout.findViewById(R.id.tv_dialog2_cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					builder.dismiss();
					
				}
			});
			builder.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void commonTaskCallBack(TaskInfo info) {
		// Tasks of type 12 in state 20 or 40 open AdvertiseActivity with the task and goods id;
		// every other task opens TaskDetailActivity with the task, the header commodity and the
		// commodity id.
		if((info.getTaskState() == 20 || info.getTaskState() == 40) && info.getTypeId()==12){
			Intent picIntent = new Intent(getActivity(), AdvertiseActivity.class);
			picIntent.putExtra("task_info", info);
			picIntent.putExtra("goods_id", mCommodityID);

			getActivity().startActivity(picIntent);
		}else{
		Intent startOrder = new Intent(getActivity(),TaskDetailActivity.class);
		startOrder.putExtra("task", info);
		startOrder.putExtra("commodity", commodityDetial);
		startOrder.putExtra(CommodityDetialFragment.COMMODITY_DETIAL_ID,mCommodityID);
		getActivity().startActivity(startOrder);
		}
	}

    /**
     * A non-null code is sent as "otheruid" and selects the invite-code messages; null selects the
     * sign-in messages. Any parsed reply refreshes the list whatever its status, while a null
     * reply does nothing.
     */
    private void startTaskFromServer(final TaskInfo info, final String code) {
        String url = Constants.TASK_START_URL;
           HashMap<String, String> parmas = new HashMap<String, String>();
           if (code!=null) {
        	   parmas.put("otheruid", code);
           }
           parmas.put("appid", Constants.PID);
           parmas.put("uid", SolraLixDragonApp.user.getId());
           parmas.put("token", SolraLixDragonApp.token);
           parmas.put("taskid", String.valueOf(info.getId()));
           parmas.put("goodsid",mCommodityID);
           String taskUrl = ServerStub.buildURL(parmas, url);
           dLog.d(Tag, url);
           mAquery.ajax(taskUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
               @Override 
               public void callback(String url,
                                    BaseJsonRequest object, AjaxStatus status) {
                   if(object!=null){


				   	// A 200 status shows a success prompt built from the task's percentage. A
				   	// different status shows the wrong-invite-code toast or, for sign-in, the
				   	// already-finished prompt.
				   	if(code == null&&object.getStatus()==200){
						Utils.showPromoteDialog(getActivity(), SolraLixDragonApp.resources.getString(R.string.sign_sucessed)+formatDecimal(info.getPercentageDouble())+ SolraLixDragonApp.resources.getString(R.string.sign_sucessed_last),true,SolraLixDragonApp.resources.getString(R.string.sign_sucessed_title));
				   	}
				   	if (code != null && object.getStatus()==200) {
						Utils.showPromoteDialog(getActivity(),SolraLixDragonApp.resources.getString(R.string.new_user_sucessed)+ formatDecimal(info.getPercentageDouble()),false,null);
					}
                       getDataFromServer(true);
                       if(code != null&&object.getStatus()!=200){
                    	   Toast.makeText(getActivity(),SolraLixDragonApp.resources.getString(R.string.invite_code_wrong), Toast.LENGTH_SHORT).show();
                       }
					   if(code == null&&object.getStatus()!=200){
						   Utils.showPromoteDialog(getActivity(),SolraLixDragonApp.resources.getString(R.string.task_has_finished),false,null);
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

	/**
	 * Values below 10 are printed as the raw double, so 5.5 gives "5.5%!". Larger values get one
	 * decimal place, so 12.34 gives "12.3%!" and 100 gives "100.0%!".
	 */
	private String formatDecimal(double d) {
		DecimalFormat fnum = new DecimalFormat("#.0");
		return (d<10?d:fnum.format(d))+"%!";
	}
}
