/*
 * Shows one reward task's details and drives its start, submit and give-up actions against a
 * remote task API. The fragment is built from a Bundle holding a TaskInfo, a CommodityDetial and a
 * commodity id, and it saves those same keys and reads them back when it is recreated.
 * onCreateView registers two local broadcast receivers, binds the views in initView and fills them
 * in fillData. Click handlers send start or submit requests, and the success paths start a
 * watchdog service, launch or download the target app, or open a web page. Per-package start times
 * in SharePreferenceUtils and the isCommonUseFinished flag, which the receivers set, decide
 * whether a manual submit is allowed.
 */
package com.solralix.sdk.moneytree.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.AdvertiseActivity;
import com.solralix.sdk.moneytree.ClipPictureActivity;
import com.solralix.sdk.moneytree.SharePreferenceUtils;
import com.solralix.sdk.moneytree.UploadCallable;
import com.solralix.sdk.moneytree.analytics.Analytic;
import com.solralix.sdk.moneytree.entity.CommodityDetial;
import com.solralix.sdk.moneytree.entity.TaskInfo;
import com.solralix.onesdk.entity.UploadFile;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.moneytree.service.WatchDogService;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.onesdk.utils.CameraUtil;
import com.solralix.x585.utils.DialogMag;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;
import com.solralix.sdk.util.pickerview.lib.DensityUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import com.squareup.picasso.Picasso;

/**
 * The lint suppression covers the Bundle constructor below. The system recreates fragments with
 * the no-argument constructor, so the fields that constructor sets survive only through
 * onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class TaskDetailFragment extends Fragment {

	/**
	 * Local broadcast action that only sets isCommonUseFinished, which lets the examine button
	 * submit without the elapsed-time check.
	 */
	public static String ACTION_CAN_COMMIT_TASK = "action.solralix.moneytree.can.commit.task";
	/**
	 * Local broadcast action that marks a task done for one package. This fragment sends it itself
	 * for a type 11 task at step 1 and handles it in mFinishedTaskReciver.
	 */
	public static String ACTION_MONEYTREE_FINISH_TASK = "com.solralix.moneytree.finished.task";
	/**
	 * Extra key carrying the package name. mFinishedTaskReciver compares it with the task's app
	 * signature.
	 */
	public static String RECIVER_ARG_PKG = "pkgname";
	/**
	 * Boolean extra read only for type 17 tasks. When it is absent or false, the task is given up.
	 */
	public static String RECIVER_ARG_ISFINISH = "isfinish";
	public static String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";

	private TextView mTaskName, mTaskDegree,mTaskDisc, mTaskStep, mFinishSum,mTaskStore;
	private TextView mStartView, mExamineView, mGiveUpView;
	//提示图片
	private LinearLayout helpImages;

	private ImageView mTaskIcon;

	private View mTaskLine;

	private AQuery mAquery;

	/**
	 * One intent is shared by every start of the watchdog service. Each start overwrites its
	 * taskInfo and commodity id extras, and stopWatchDog stops the service with the same intent.
	 */
	private Intent serviceIntent = new Intent(solraLixAgent.app,WatchDogService.class);
	private CommodityDetial mCommodityDetial;
	private TaskInfo mTaskInfo;
	private String Tag = "TaskDetail";
	private int iconWidth = 0;
	//是否正在邀请好友
	private boolean isInviting = false;
	private LinearLayout mTaskShow;

	/**
	 * Loaded lazily on the first start click from the "config" preferences file.
	 */
	private SharedPreferences sp;
	//是否标记为完成 注册，试用
	private boolean isCommonUseFinished = false;
	/**
	 * Sent as the goodsid parameter on start and submit requests, and passed to the watchdog
	 * service and to AdvertiseActivity.
	 */
	private String mCommodityID;
	private File mydir;
	private Uri photoUri;
	/**
	 * Relative path, so deleteFile(null) resolves it against the process working directory rather
	 * than external storage.
	 */
	private String savePath = "/moneyTreeDownLoad/";

	public TaskDetailFragment() {
		super();
	}
	/**
	 * Reads the "task", "commodity" and commodity id keys. onSaveInstanceState writes the same
	 * keys, so a recreated instance gets the same fields back.
	 */
	public TaskDetailFragment(Bundle bundle){
		super();
		mCommodityDetial = (CommodityDetial) bundle.getSerializable("commodity");
		mTaskInfo = (TaskInfo) bundle.getSerializable("task");
		mCommodityID = bundle.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
	}

	/**
	 * Writes the three fields under the keys the Bundle constructor reads. Without this, a
	 * fragment recreated through the no-argument constructor would have a null mTaskInfo.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("task", mTaskInfo);
		outState.putSerializable("commodity", mCommodityDetial);
		outState.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, mCommodityID);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreateView and reloads the same three fields. fillData has already used the
	 * copies that onCreateView restored.
	 */
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		assert savedInstanceState != null;
		if (savedInstanceState != null) {
			mCommodityDetial = (CommodityDetial) savedInstanceState.getSerializable("commodity");
			mTaskInfo = (TaskInfo) savedInstanceState.getSerializable("task");
			mCommodityID = savedInstanceState.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
		}
	}

	/**
	 * Deletes a file, or a directory tree depth first, and returns the absolute path it started
	 * from. It returns null when the target does not exist. A null argument falls back to
	 * savePath.
	 */
	public String deleteFile(File f){
		String fPath=null;
		if(f==null){
			f=new File(savePath);
		}
		if (f.exists()) {
			fPath=f.getAbsolutePath();
			if (f.isFile()) {
				f.delete();
			}else if(f.isDirectory()){
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// A directory can only be removed once its children are gone, so this final delete
			// runs after the recursive loop for directories. For plain files it repeats the
			// delete.
			f.delete();
		}
		return fPath;
	}

	/**
	 * Inflates the layout, restores the fields when there is saved state, registers both receivers
	 * and then runs initView before fillData. fillData relies on the views and iconWidth that
	 * initView sets.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.solralix_sdk_task_detail_fragment, null);
		if (savedInstanceState != null) {
			mCommodityDetial = (CommodityDetial) savedInstanceState.getSerializable("commodity");
			mTaskInfo = (TaskInfo) savedInstanceState.getSerializable("task");
			mCommodityID = savedInstanceState.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
		}
		helpImages = (LinearLayout) view.findViewById(R.id.ll_helpImages);
		mTaskShow = (LinearLayout) view.findViewById(R.id.ll_task_show);
		mAquery = new AQuery(view);
		IntentFilter filter = new IntentFilter(ACTION_MONEYTREE_FINISH_TASK);
		LocalBroadcastManager.getInstance(solraLixAgent.app).registerReceiver(mFinishedTaskReciver, filter);
		//监听任务可以提交
		IntentFilter ccFilter = new IntentFilter(ACTION_CAN_COMMIT_TASK);
	        // Both registrations are undone in onDestroyView. Each view creation registers them
	        // again, so the register and unregister calls stay paired.
	        LocalBroadcastManager.getInstance(solraLixAgent.app).registerReceiver(
	                mCanCommitTaskReciver, ccFilter);
		initView();
			fillData();
		return view;
	}

	/**
	 * Does nothing when mTaskInfo is null. Otherwise it loads the round-cornered icon at iconWidth
	 * pixels, sets the text fields, and adds one ImageView per help image listed in the
	 * comma-separated getHelpImages string.
	 */
	private void fillData() {
		if(mTaskInfo!=null){
			Log.e("WHW", "mTaskInfo:"+mTaskInfo.getLimitTime());
			String iconUrl = Utils.getRonudAnglePicture(String.valueOf(mTaskInfo.getPid()), iconWidth, 12, ".jpg");
			Picasso.with(solraLixAgent.app).load(iconUrl).into(mTaskIcon);
			mTaskName.setText(mTaskInfo.getName());
			double pf_text = mTaskInfo.getPercentageDouble();
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			String deGreeText;
			if(mTaskInfo.getTypeId() == 8){
				deGreeText =  solraLixAgent.resources.getString(R.string.solralix_sdk_contribution_schedule) + "+" + (pf_text<10?pf_text:decimalFormat.format(pf_text))
						+ "%";
			}else{
				deGreeText =  solraLixAgent.resources.getString(R.string.solralix_sdk_contribution_pre_schedult) + "+" + (pf_text<10?pf_text:decimalFormat.format(pf_text))
						+ "%";
			}

			SpannableString spannableString = new SpannableString(deGreeText);
			spannableString.setSpan(new AbsoluteSizeSpan(Utils.sp2px(getActivity(), 18)), 7, deGreeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The degree view shows the raw percentage. For example, 12.5 becomes "+12.5%".
			mTaskDegree.setText("+"  + pf_text + "%");
			mFinishSum.setText(mTaskInfo.getFinishSum()+"人已完成");
			mTaskDisc.setText(mTaskInfo.getDescrp());
			mTaskStep.setText(mTaskInfo.getSteps());
			mTaskStore.setText("库存: " + mTaskInfo.getStock()+"个");
			// Split on commas. For example, "a,b" gives two entries and "" gives one empty entry,
			// which adds no image.
			String helpImages2 = mTaskInfo.getHelpImages();
			String[] split = helpImages2.split(",");
			// The help section replaces the divider line only when the first entry is a real id,
			// meaning neither empty nor the literal text "null".
			if(split != null && split.length > 0 && !"null".equals(split[0]) && !"".equals(split[0])){
				mTaskLine.setVisibility(View.GONE);
				mTaskShow.setVisibility(View.VISIBLE);
			}
			// Each non-empty entry gets a 280 by 440 dp ImageView with a placeholder drawable
			// until Picasso finishes loading.
			for(int i=0;i<split.length;i++){
				if(!split[i].equals("")){
					ImageView imageView = new ImageView(getActivity());
					int iWidth = DensityUtil.dip2px(getActivity(), 280);
					int iHeight = DensityUtil.dip2px(getActivity(), 440);
					int iPaddingValue = DensityUtil.dip2px(getActivity(), 12);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, iHeight);
					// Every image except the last gets a 12 dp bottom margin, so there is spacing
					// between images but none after the final one.
					if(i < split.length -1 )params.bottomMargin = iPaddingValue;
					imageView.setLayoutParams(params);
					// Requests the picture at 60 percent of the screen width. For example, a 1080
					// px screen asks for 648 px.
					String pisctureUrl = Utils.getRectWidthPicture(split[i],solraLixAgent.screenwidth * 6/10, ".jpg");
					dLog.d(Tag,pisctureUrl);
					Picasso.with(solraLixAgent.app).load(pisctureUrl).placeholder(R.drawable.solralix_sdk_helpimage).into(imageView);
					helpImages.addView(imageView);
				}
			}
		}
	}

	/**
	 * Binds the views, sets labels according to the task type and state, then attaches the start,
	 * examine and give-up click handlers. The null check on mTaskInfo comes after the listeners
	 * are attached, so they are always set, but they read mTaskInfo when clicked.
	 */
	private void initView() {
		mAquery.id(R.id.title).getTextView().setText(solraLixAgent.resources.getString(R.string.solralix_sdk_task_detail));
		// The icon side is a fixed fraction of the screen width. fillData passes the same value to
		// the icon URL builder.
		iconWidth = (int) (0.15297906F * solraLixAgent.screenwidth);
		mTaskIcon = mAquery.id(R.id.iv_task_icon).getImageView();
		mTaskStore = mAquery.id(R.id.tv_task_store).getTextView();
		mTaskIcon.getLayoutParams().width = iconWidth;
		mTaskIcon.getLayoutParams().height = iconWidth;
		mTaskLine = mAquery.id(R.id.task_detail_line).getView();
		mTaskName = mAquery.id(R.id.tv_task_name).getTextView();
		mTaskDegree = mAquery.id(R.id.tv_task_degree).getTextView();
		mTaskDisc = mAquery.id(R.id.tv_task_detail_name).getTextView();
		mTaskStep = mAquery.id(R.id.tv_task_step).getTextView();
		mFinishSum = mAquery.id(R.id.tv_task_finishPerson).getTextView();
		mStartView = mAquery.id(R.id.tv_start).getTextView();
		mExamineView = mAquery.id(R.id.tv_examine).getTextView();
		mGiveUpView = mAquery.id(R.id.action_view).getTextView();
		// The action view in the title bar serves as the give-up button for every task type except
		// 8, 12 and 14, where it is hidden later.
		mGiveUpView.setVisibility(View.VISIBLE);
		mGiveUpView.setText("放弃");
		if (mTaskInfo != null) {
			if(mTaskInfo.getTypeId() == 8 || mTaskInfo.getTypeId() == 14){
				mExamineView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_auto_examine_task));
				mExamineView.setClickable(false);
				// State 10 is the value the start request sets on success. For types 8 and 14 it
				// switches the start label to a continue text.
				if(mTaskInfo.getTaskState() == 10){
					if(mTaskInfo.getTypeId() == 8){
						mStartView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_cotinue_invite));
						mExamineView.setText(String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_has_sucessed_invite), mTaskInfo.getShareInviteNum()));
					}else if(mTaskInfo.getTypeId() == 14){
						mStartView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_cotinue_sun));
					}
				}
			}else if(mTaskInfo.getTypeId() == 11){
				// For type 11, the current step picks one of the five start-button looks in
				// initStartView.
				initStartView(mTaskInfo.getStep());
			}else if(mTaskInfo.getTypeId() == 12){
				mExamineView.setVisibility(View.GONE);
				mGiveUpView.setVisibility(View.GONE);
			}else{
				mExamineView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_examine_task));
			}
		}
		
		// Dispatches on the task type. Most types go through commitStartTaskToServer. Type 11
		// branches on its step, and type 12 opens AdvertiseActivity directly without a server
		// call. Unknown types show an illegal-task toast.
		mStartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(),"点击开始任务", Toast.LENGTH_SHORT).show();
				// The "notification" flag defaults to true. The first start click schedules the
				// daily reminder and then stores false, so the alarm is scheduled only once per
				// install of the preferences.
				if (null == sp)
					sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
				if (sp.getBoolean("notification", true)) {
					Log.e("notification",sp.getBoolean("notification", false)+"");
					notificationRemind();
					sp.edit().putBoolean("notification", false).commit();
				}

				switch (mTaskInfo.getTypeId()) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 16:
					case 17:
						mStartView.setClickable(false);
						commitStartTaskToServer(false);
						break;
					// Type 11 runs in steps. Step 0 sends a start request, step 2 asks the user to
					// return tomorrow, step 3 starts the timed trial, and step 4 is already
					// finished. Step 1 does nothing here, because initStartView leaves the button
					// unclickable in that step.
					case 11:
						switch (mTaskInfo.getStep()) {
							case 0:
								mStartView.setClickable(false);
								commitStartTaskToServer(false);
								break;
							case 2:
								Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_please_come_tomorrow_again), Toast.LENGTH_SHORT).show();
								break;
							case 3:// 开始计时并打开应用
								// startTestApp(true) records the start time and starts the
								// watchdog service before launching the app, so the elapsed-time
								// check in the examine handler has a starting point.
								mStartView.setText("请试用" + mTaskInfo.getPlayTime() + "分钟");
								mStartView.setClickable(false);
								Analytic.onAnalyticEvent("start_app_task");
								startTestApp(true);
								break;
							case 4:// 完成试用所有动作
								Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString( R.string.solralix_sdk_task_has_finished), Toast.LENGTH_SHORT).show();
								break;
						}
						break;
					case 13:
						commitStartTaskToServer(false);
						break;
					case 15:
						commitStartTaskToServer(false);
						break;
					case 14: //晒单
						// State 0 sends the start request. On success, the request handler opens
						// the order manager for type 14. State 10 opens the order manager
						// directly, and any other state only shows a toast.
						if(mTaskInfo.getTaskState() == 0){
							mStartView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_cotinue_sun));//继续晒
							mExamineView.setText(String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_auto_examine_task), mTaskInfo.getSunOkNum()));
							mExamineView.setClickable(false);
							commitStartTaskToServer(false);
						}else if(mTaskInfo.getTaskState() == 10){
							Toast.makeText(getActivity(), "晒单已开始，继续晒去吧！", Toast.LENGTH_LONG).show();
							startOrderManager();
						}else{
							Toast.makeText(getActivity(), "您已晒光了哦，继续加油吧！", Toast.LENGTH_LONG).show();
						}
						break;
					case 8: //邀请
						// isInviting is set by commitStartTaskToServer(true) and cleared in
						// inviteFriends or on a failed response. Repeated taps while a request is
						// pending therefore send no second request.
						if(!isInviting)commitStartTaskToServer(true);
						mStartView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_cotinue_invite));
						mExamineView.setText(String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_has_sucessed_invite), mTaskInfo.getShareInviteNum()));
						break;
					case 12:
						Intent picIntent = new Intent(getActivity(), AdvertiseActivity.class);
						picIntent.putExtra("task_info", mTaskInfo);
						picIntent.putExtra("goods_id", mCommodityID);
						getActivity().startActivity(picIntent);
						break;
					default:
						Toast.makeText(getActivity(), solraLixAgent.resources.getString(R.string.solralix_sdk_illegal_task), Toast.LENGTH_LONG).show();
						break;
				}
			}
		});
		// The examine listener is attached only when the examine text does not equal the
		// auto-examine string, as decided by String.equals against the view's current text.
		if(!solraLixAgent.resources.getString(R.string.solralix_sdk_auto_examine_task).equals(mExamineView.getText()))
			mExamineView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 8 only shows a toast. Types 13 and 15 submit straight away. Other types
					// with a positive play time need either the finished flag, or both an expired
					// trial window and an installed app.
					if (mTaskInfo.getTypeId() == 8) {
						Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_has_not_yes_invite), Toast.LENGTH_SHORT).show();
					} else if (mTaskInfo.getTypeId() == 13 || mTaskInfo.getTypeId() == 15) {
						commitExamineTastToServer();
					} else {
						if (mTaskInfo.getPlayTime() > 0) {
							// isTimeTo15 needs more than (playTime + 2) minutes since the stored
							// start time. For example, a play time of 5 needs more than 420
							// seconds.
							if (isCommonUseFinished || (isTimeTo15(mTaskInfo.getAppSignature()) && solraLixAgent.checkAPP(mTaskInfo.getAppSignature()))) {
								if (mTaskInfo.getTypeId() == 11 && mTaskInfo.getStep() == 2) {
									Toast.makeText(solraLixAgent.app,"明天才可以提交哦", Toast.LENGTH_SHORT).show();
								} else {
									if (isCommonUseFinished) {
										dLog.writeToSdLog("###########试用任务手动提交111111111");
										Analytic.onAnalyticEvent("task_hand_has_finish");
									} else {
										dLog.writeToSdLog("############试用任务手动提交222222222222222222");
										Analytic.onAnalyticEvent("task_hand_no_finish");
									}
									// For type 11 at step 1, the manual submit is a second start
									// request carrying otheruid "1", not a submit request.
									if (mTaskInfo.getTypeId() == 11 && mTaskInfo.getStep() == 1) {
										commitStartTaskToServer(false);
									} else {
										commitExamineTastToServer();
									}
								}
							} else {
								Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_commit_time_remain), Toast.LENGTH_SHORT).show();
							}
						} else {
							// Tasks without a play time only require the target package to be
							// installed before submitting.
							if (solraLixAgent.checkAPP(mTaskInfo.getAppSignature())) {
								commitExamineTastToServer();
							} else {
								Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_has_not_finish_task), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		mGiveUpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a task in state 10 is cancelled on the server, after confirmation. In any
				// other state the button just closes the activity.
				if (mTaskInfo.getTaskState() == 10) {
					DialogMag.buildChioceDialog(getActivity(), null,
							solraLixAgent.resources.getString(R.string.solralix_sdk_confirm_give_up_task),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									giveUpTask();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, solraLixAgent.resources.getString(R.string.solralix_sdk_cancel), solraLixAgent.resources.getString(R.string.solralix_sdk_ok)).show();
				} else {
					getActivity().finish();
				}
			}
		});
		// Everything below needs task data. The listeners above are already attached, so they
		// still run but dereference mTaskInfo when clicked.
		if (null == mTaskInfo) return;
		// A started task of a type other than 8, 14 or 11 shows the remaining-limit label and
		// locks the start button. Type 11 gets its look from initStartView instead.
		if ((mTaskInfo.getTaskState() == 10) && mTaskInfo.getTypeId() != 8
				&& mTaskInfo.getTypeId() != 14 && mTaskInfo.getTypeId() != 11) {
			// The label value is getLimitTime() / 60 / 2. For example, 1800 gives 15.
			mStartView.setText(String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_limit_15_minutes), (mTaskInfo.getLimitTime() / 60 /2)));
			mStartView.setClickable(false);
		}
		// Types 8 and 14 hide the give-up button and restyle the examine view with the green text
		// and the white selector background.
		if(mTaskInfo.getTypeId() == 8 || mTaskInfo.getTypeId() == 14){
			mGiveUpView.setVisibility(View.GONE);
			mExamineView.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_task_list_green));
			mExamineView.setBackgroundResource(R.drawable.solralix_sdk_btn_white_selector);
		}
	}

	/**
	 * Schedules a repeating wake-up broadcast with action "CONTINUE_TASK". It fires first one day
	 * from now (86400000 ms is 24 hours) and then daily. Using request code 0 with no flags reuses
	 * a matching PendingIntent, so a new call replaces the earlier alarm.
	 */
	private void notificationRemind() {
		Intent intent = new Intent("CONTINUE_TASK");
		PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
		AlarmManager am = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ 86400000L, 86400000L, pi);
	}

	/**
	 * Opens the task's app URL in whatever handles ACTION_VIEW. Any exception, including a bad URL
	 * or no handler, ends in a failure toast.
	 */
	private void openWeb(){
		try {
			Uri uri = Uri.parse(mTaskInfo.getAppUrl());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			Toast.makeText(solraLixAgent.app, "打开浏览器失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With isStartService, it stores the start time and starts the watchdog with the current task
	 * extras. It then tries to launch the target package. If launching throws and the package is
	 * not installed, it offers a download dialog.
	 */
	private void startTestApp(boolean isStartService) {
		if (isStartService) {
			safeStartTime(mTaskInfo.getAppSignature(), System.currentTimeMillis());
			serviceIntent.putExtra("taskInfo", mTaskInfo);
			serviceIntent.putExtra(CommodityDetialFragment.COMMODITY_DETIAL_ID, mCommodityID);
			getActivity().startService(serviceIntent);
		}
		try {
			Intent intent1 = getActivity().getPackageManager().getLaunchIntentForPackage(mTaskInfo.getAppSignature());
			getActivity().startActivity(intent1);
		} catch (Exception e) {
			// The dialog appears only when checkAPP reports the package missing. Other launch
			// failures pass silently.
			if (!solraLixAgent.checkAPP(mTaskInfo.getAppSignature())) {
				DialogMag.buildChioceDialog(getActivity(),
						solraLixAgent.resources.getString(R.string.solralix_sdk_prompt),
						solraLixAgent.resources.getString(R.string.solralix_sdk_app_fail_please_down_or_not),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								downLoadApp();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Declining the download resets the start button to the step 1
								// look: red, showing the limit, and unclickable.
								initStartView(1);
							}
						}, solraLixAgent.resources.getString(R.string.solralix_sdk_cancel), solraLixAgent.resources.getString(R.string.solralix_sdk_ok)).show();
			}
		}
	}

	/**
	 * The argument is a type 11 step from 0 to 4, not a task type. Other values change nothing.
	 */
	private void initStartView(int typeId) {
		switch (typeId) {
			case 0:
				mStartView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_start_task));
				break;
			case 1:
				mStartView.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_theme_red));
				mStartView.setBackgroundResource(R.drawable.solralix_sdk_stroke_round_red_bg);
				mStartView.setText(String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_limit_15_minutes), mTaskInfo.getLimitTime() / 60 / 2));
				mStartView.setClickable(false);
				break;
			case 2:
				mStartView.setClickable(false);
				mStartView.setBackgroundResource(R.drawable.solralix_sdk_stroke_round_gray_bg);
				mStartView.setTextColor(solraLixAgent.resources.getColor(R.color.solralix_sdk_app_gray_font));
				mStartView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_please_tomorrow_come));
				break;
			case 3:
				mStartView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_click_start_again));
				// Step 3 replaces the start listener set in initView. After this, a tap starts the
				// timed trial directly and skips the type dispatch.
				mStartView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mStartView.setText(String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_please_trial_few_minutes), mTaskInfo.getPlayTime()));
						mStartView.setClickable(false);
						startTestApp(true);
					}
				});
				break;
			case 4:
				mStartView.setText(solraLixAgent.resources.getString(R.string.solralix_sdk_task_finished));
				break;
		}

	}


	/**
	 * Sends the cancel request with uid, token and task id. On status 200 it stops the watchdog
	 * and stores -1 as the start time. In every case, including non-200 replies, it closes the
	 * host activity if the fragment is still attached.
	 */
	private void giveUpTask() {
		String url = "http://api.rewardtask.example/v/task/canceltaskv2.json";
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("uid", solraLixAgent.user.getUid());
		parmas.put("token", solraLixAgent.user.getToken());
		parmas.put("taskid", String.valueOf(mTaskInfo.getId()));
		String giveUpUrl = Utils.buildURL(parmas, url);
		// Only the part before '?' is logged, so the uid and token query parameters stay out of
		// the log.
		dLog.d(Tag, giveUpUrl.split("\\?")[0]);
		mAquery.ajax(giveUpUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {

			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				if (object != null) {
					if (object.getStatus() == 200) {
						Toast.makeText(solraLixAgent.app, object.getMessage(), Toast.LENGTH_SHORT).show();
						stopWatchDog();
						safeStartTime(mTaskInfo.getAppSignature(), -1);
					}
				} else {
					Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_net_wrong), Toast.LENGTH_SHORT).show();
				}
				if (getActivity() != null)
					getActivity().finish();
			}
		}, new BaseJsonRequest() {

			// Each request passes a BaseJsonRequest whose parse fills the status and message
			// through parseBaseConstructure. The callbacks read those fields.
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	@SuppressLint("StringFormatMatches")
	private void inviteFriends(final String ugid){
		String title = solraLixAgent.resources.getString(R.string.solralix_sdk_share_desc);
		// When InitRequest reports 100, the text uses the full-support title with the commodity's
		// short name. Otherwise one of three texts is chosen at random.
		if(InitRequest.getPercent() == 100){
			title = String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_share_100_title), mCommodityDetial.getShortName());
		}else{
			Random rd = new Random();
			// nextInt(3) returns 0, 1 or 2, matching the three cases.
			int randomDigit = rd.nextInt(3);
			String shareType;
			switch (randomDigit) {
				case 0:
					shareType = solraLixAgent.resources.getString(R.string.solralix_sdk_share_get_part_for_support1) + mCommodityDetial.getShortName()+ solraLixAgent.resources.getString(R.string.solralix_sdk_share_get_part_for_support2)+InitRequest.getPercent()+ solraLixAgent.resources.getString(R.string.solralix_sdk_share_get_part_for_support3);
					break;
				case 1:
					shareType = mCommodityDetial.getShortName() +solraLixAgent.resources.getString(R.string.solralix_sdk_share_free_get) +InitRequest.getPercent() +solraLixAgent.resources.getString(R.string.solralix_sdk_share_get_part_for_support3);
					break;
				case 2:
					shareType = mCommodityDetial.getShortName() + solraLixAgent.resources.getString(R.string.solralix_sdk_share_free_get_for_support4) + InitRequest.getPercent() + "%";
					break;
				default:
					break;
			}
		}
		// Clearing the flag lets the next tap on a type 8 start button send another start request.
		isInviting = false;
	}

	/**
	 * Sends the start request. On status 200 it marks the task started, state 10, and then either
	 * follows the invite path or runs the per-type follow-up: timer service, order manager, advert
	 * screen, web page, download or app launch. Failure codes map to prompt dialogs.
	 */
	private void commitStartTaskToServer(final boolean isInvition) {
		dLog.writeToSdLog("点击开始按钮...");
		// Set before the request so the type 8 start handler can skip a second request while this
		// one is pending.
		isInviting = isInvition;
		String url = "http://api.rewardtask.example/v/task/start.json";
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("uid", solraLixAgent.user.getUid());
		parmas.put("token", solraLixAgent.user.getToken());
		parmas.put("taskid",  String.valueOf(mTaskInfo.getId()));
		parmas.put("goodsid",mCommodityID);
		// Type 11 tells the server which step it is on through otheruid: "0" for the first start
		// and "1" for the follow-up at step 1.
		if (mTaskInfo.getTypeId() == 11) {
			if (mTaskInfo.getStep() == 0) {
				parmas.put("otheruid", "0");
			}else if (mTaskInfo.getStep() == 1){
				parmas.put("otheruid", "1");
			}
		}
		String taskUrl = Utils.buildURL(parmas, url);
		dLog.d(Tag, taskUrl.split("\\?")[0]);
		mAquery.ajax(taskUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest baseJsonRequest, AjaxStatus status) {
				if (baseJsonRequest != null) {
					if (baseJsonRequest.getStatus() == 200) {
						// The local copy is updated so that later clicks in this fragment, such as
						// give-up, see the task as started.
						mTaskInfo.setTaskState(10);
						if (!isInvition) {
							mStartView.setText(String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_limit_15_minutes),
									(mTaskInfo.getLimitTime() / 60 /2)));
							if (mTaskInfo.getTypeId() == 11) {
								// At step 1 the start request acts as the final report. The
								// fragment broadcasts the finish action for its own package, which
								// mFinishedTaskReciver turns into step 2. It then stores 0 as the
								// start time and 0 as the timer status, and stops the watchdog.
								if (mTaskInfo.getStep() == 1) {
									final Intent intent = new Intent(
											ACTION_MONEYTREE_FINISH_TASK);
									intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
									intent.putExtra(RECIVER_ARG_PKG,
											mTaskInfo.getAppSignature());
									LocalBroadcastManager.getInstance(
											solraLixAgent.app)
											.sendBroadcast(intent);
									Toast.makeText(solraLixAgent.app, "提交成功!", Toast.LENGTH_SHORT).show();
									safeStartTime(mTaskInfo.getAppSignature(), 0);
									SharePreferenceUtils.setTimerStatus(
											mTaskInfo.getAppSignature(),
											0);
									stopWatchDog();
									// This return skips the final setClickable(true), so the start
									// button stays as initStartView(2) left it.
									return;
								} else if (mTaskInfo.getStep() == 0) {
									// A first successful start of type 11 moves the local task to
									// step 1, so the examine path then sends the step 1 request.
									mTaskInfo.setStep(1);
								}
							}
							// Types 13, 14, 15 and 17 run without the watchdog service. All other
							// types start it and record the current time as the trial start. They
							// also store -1 as the timer status.
							if(mTaskInfo.getTypeId() != 13 && mTaskInfo.getTypeId() != 14  && mTaskInfo.getTypeId() != 15 && mTaskInfo.getTypeId() != 17){
								dLog.writeToSdLog("开始计时服务前");
								serviceIntent.putExtra("taskInfo", mTaskInfo);
								serviceIntent.putExtra(CommodityDetialFragment.COMMODITY_DETIAL_ID, mCommodityID);
								getActivity().startService(serviceIntent);
								safeStartTime(mTaskInfo.getAppSignature(), System.currentTimeMillis());
								SharePreferenceUtils.setTimerStatus(mTaskInfo.getAppSignature(), -1);
								dLog.writeToSdLog("开始计时服务后");
							}
							if (mTaskInfo.getTypeId() == 14) {// 晒单
								startOrderManager();
							}else if (mTaskInfo.getTypeId() == 17) {
								Intent picIntent = new Intent(getActivity(), AdvertiseActivity.class);
								picIntent.putExtra("task_info", mTaskInfo);
								picIntent.putExtra("goods_id", mCommodityID);
								getActivity().startActivity(picIntent);
							} else {
								if (mTaskInfo.getTypeId() == 11) {
									mStartView.setText(String.format(solraLixAgent.resources.getString(R.string.solralix_sdk_limit_15_minutes),
											(mTaskInfo.getLimitTime() / 60 /2)));
								}
								mStartView.setClickable(false);
								// Type 15 opens the web page. Other types download the app when it
								// is missing, or launch it with false because the service was
								// already started above.
								if (mTaskInfo.getTypeId() == 15) {
									openWeb();
								} else if (!solraLixAgent.checkAPP(mTaskInfo.getAppSignature())) {
									downLoadApp();
								} else {
									// The final setClickable(true) runs after this, so the start
									// button becomes clickable again once the callback ends.
									startTestApp(false);
								}
							}
						}else {
							// Invite requests skip the timer and launch steps and hand the
							// server's "ugid" value to inviteFriends.
							inviteFriends(baseJsonRequest.getAvailableJsonObject().optString(
									"ugid"));
						}
					} else {// 返回失败
						// 403 means the task is cleared. 404, 411 and 412 mean out of stock. 415
						// and 419 give type-specific texts for types 13 and 15 and a generic retry
						// for others. 600 gives a retry, and any other code uses the
						// already-started text.
						switch (baseJsonRequest.getStatus()) {
							case 403:
								Utils.showPromoteDialog(getActivity(), solraLixAgent.resources.getString(R.string.solralix_sdk_task_has_clear), false,null);
								break;
							case 404:
							case 411:
							case 412:
								Utils.showPromoteDialog(getActivity(), "库存不足了，亲！", false,null);
								break;
							case 415:
								if (mTaskInfo.getTypeId() == 13
										|| mTaskInfo.getTypeId() == 15) {
									Utils.showPromoteDialog(getActivity(),
											"请求注册服务器失败!", false,null);
								} else {
									Utils.showPromoteDialog(getActivity(), "请稍后再试！", false,null);
								}
								break;
							case 419: /***重复注册***/
								if (mTaskInfo.getTypeId() == 13
										|| mTaskInfo.getTypeId() == 15) {
									Utils.showPromoteDialog(getActivity(),
											"您已经注册过了!", false,null);
								} else {
									Utils.showPromoteDialog(getActivity(), "请稍后再试！", false,null);
								}
								break;
							case 600:
								Utils.showPromoteDialog(getActivity(), "请稍后再试！", false,null);
								break;
							default:
								Utils.showPromoteDialog(getActivity(), solraLixAgent.resources.getString(R.string.solralix_sdk_task_has_start), false,null);
								break;

						}
						// A failed start clears the invite flag, so a type 8 task can be started
						// again.
						isInviting = false;
					}
				}
				// This runs for success, failure and a null response alike, undoing the
				// setClickable(false) calls made before the request. Only the type 11 step 1
				// return skips it.
				mStartView.setClickable(true);
			}
		}, new BaseJsonRequest() {

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	/**
	 * Opens OrderManagerFragment with request_type 100 in the activity's container and adds it to
	 * the back stack, so Back returns here. commitAllowingStateLoss does not throw if this runs
	 * from a network callback after the state was saved.
	 */
	private void startOrderManager(){
		Bundle bundle = new Bundle();
		bundle.putInt("request_type", 100);
		OrderManagerFragment dAddressesFragment = new OrderManagerFragment(
				bundle);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container, dAddressesFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Sends the submit request with uid, token, task id, goods id and device id. Types 13 and 15
	 * map status codes to toasts. Other types toast the server message and reset the start time to
	 * -1. On status 200 the watchdog is stopped and the activity closes.
	 */
	private void commitExamineTastToServer() {
		String url = "http://api.rewardtask.example/v/task/submit.json";
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("uid", solraLixAgent.user.getUid());
		parmas.put("token", solraLixAgent.user.getToken());
		parmas.put("taskid",  String.valueOf(mTaskInfo.getId()));
		parmas.put("goodsid",mCommodityID);
		parmas.put("device", solraLixAgent.getDeviceId());
		String examineUrl = Utils.buildURL(parmas, url);
		dLog.d(Tag, examineUrl.split("\\?")[0]);
		mAquery.ajax(examineUrl, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String examineUrl, BaseJsonRequest object, AjaxStatus status) {
						if (object != null) {
							dLog.i("TAG", "TestExce:mtid:"+mTaskInfo.getId()+" mCid:"+mCommodityID);
							if (mTaskInfo.getTypeId() == 13 || mTaskInfo.getTypeId() == 15) {
								if (object.getStatus() == 411) {
									Toast.makeText(solraLixAgent.app, "您还没有注册哦！", Toast.LENGTH_SHORT).show();
								} else if (object.getStatus() == 415) {
									Toast.makeText(solraLixAgent.app, "请求注册服务器失败！", Toast.LENGTH_SHORT).show();
								} else if(object.getStatus() == 200){
									Toast.makeText(solraLixAgent.app, "注册成功！", Toast.LENGTH_SHORT).show();
								}else if(object.getStatus() ==  1){
									Toast.makeText(solraLixAgent.app, "未上传截图！", Toast.LENGTH_SHORT).show();
								}else if(object.getStatus() ==  2){
									Toast.makeText(solraLixAgent.app, "截图对比失败！", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(solraLixAgent.app, object.getMessage(), Toast.LENGTH_SHORT).show();
								}
							} else {
								// The null check comes second, but "".equals(null) is false, so a
								// null message still reaches the else branch and its network-error
								// toast.
								if(!"".equals(object.getMessage()) && object.getMessage() != null){
									safeStartTime(mTaskInfo.getAppSignature(), -1);
									Toast.makeText(solraLixAgent.app, object.getMessage(), Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(solraLixAgent.app, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
								}
							}
							if (object.getStatus() == 200) {// 提交成功
								stopWatchDog();
								if (getActivity() != null)
									getActivity().finish();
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
	 * Stops the service only when SharePreferenceUtils reports no timer and the fragment is still
	 * attached to an activity.
	 */
	private void stopWatchDog() {
		if (SharePreferenceUtils.isTimerNull() && serviceIntent != null
				&& getActivity() != null) {
			getActivity().stopService(serviceIntent);
		}

	}

	/**
	 * NEW_TASK lets the view intent open the download URL in a separate task from this SDK's
	 * activity.
	 */
	private void downLoadApp() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(mTaskInfo.getAppUrl()));
		startActivity(intent);
	}

	/**
	 * Unregisters both receivers that onCreateView registered, so a destroyed view no longer
	 * reacts to finish or can-commit broadcasts.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(mFinishedTaskReciver);
	        LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(mCanCommitTaskReciver);
		dLog.writeToSdLog("taskDetail被销毁喽...");
	    }



	/**
	 * Stores the trial start time per package. Callers store the current time on start, 0 after
	 * the type 11 step 1 report, and -1 after give-up or submit.
	 */
	public void safeStartTime(String pkgName, long time) {
		SharePreferenceUtils.setInstallTime(pkgName, time);
	}

	/**
	 * Compares whole elapsed seconds since the stored start time against (play time + 2) minutes.
	 * The comparison is strict, so exactly 420 seconds with a play time of 5 is still false.
	 */
	public boolean isTimeTo15(String pkgName) {
		long iTime = SharePreferenceUtils.getInstallTime(pkgName);
		long detSec = (System.currentTimeMillis() - iTime) / 1000;
		return detSec > (mTaskInfo.getPlayTime()+2) * 60;
	}

	/**
	 * Returns the trial time still remaining as text, or null when the elapsed time is zero or
	 * less.
	 */
	public String getRemainTime(){
		long iTime = SharePreferenceUtils.getInstallTime(mTaskInfo.getAppSignature());
		String strRemain = null;
		int remainTime = (int) ((System.currentTimeMillis() - iTime) / 1000);
		if (remainTime <= 0) {
			return strRemain;
		}
		// The window is (play time + 2) minutes. For example, with a play time of 5 and 100
		// seconds elapsed, 420 - 100 = 320, shown as 320 / 60 = 5 minutes.
		remainTime = ((mTaskInfo.getPlayTime() + 2) * 60) - remainTime;
		dLog.d(Tag,"点击提交时剩余时间："+remainTime);
		// Values of 60 or less, including negative ones once the window has passed, take the
		// seconds form.
		if (remainTime > 60) {
			strRemain = remainTime / 60 + "分钟";
		} else {
			strRemain = remainTime + "秒";
		}
		return strRemain;
	}

	/**
	 * Checks the file extension and shows a toast for other types, then continues either way.
	 * Pictures larger than the screen in either dimension are re-saved through Utils.saveBitmap
	 * before being queued for upload on the shared executor.
	 */
	private void uploadScreen(String path){
		if(!path.endsWith("jpg") && !path.endsWith("png") && !path.endsWith("JPG") && !path.endsWith("PNG") &&!path.endsWith("JPEG") &&!path.endsWith("jpeg")){
			//检查图片是否满足上传类型
			Toast.makeText(solraLixAgent.app, "只支持jpg和png格式的图片", Toast.LENGTH_SHORT).show();
			Toast.makeText(solraLixAgent.app, "只支持jpg和png格式的图片", Toast.LENGTH_SHORT).show();
		}
		BitmapFactory.Options opts = Utils.validatePictureSize(path);
		if(opts != null && (opts.outHeight > solraLixAgent.screenheight || opts.outWidth > solraLixAgent.screenwidth) ){
			path = Utils.saveBitmap(path);
		}
		UploadFile uploadFile = new UploadFile();
		uploadFile.setPath(path);
		uploadFile.setUploadUrl("http://upload.picstore.example/save.json");
		// The upload runs off the main thread. uploadCallback later stores the returned media id
		// in targetPicId.
		solraLixAgent.executorService.submit(new UploadCallable(uploadFile, uploadCallback));
		isUploading = true;
	}

	/**
	 * Opens the cropper with request code 400. onActivityResult takes its "path" result and passes
	 * it to uploadScreen.
	 */
	private void clipPictrue(String path){
		Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
		intent.putExtra("pic_uri", path);
		startActivityForResult(intent, 400);
	}

	private int targetPicId;
	private String filename;
	private long timestamp;

	private String postfix = ".jpg";
	private boolean isUploading = false;//正在上传图片

	/**
	 * Adds a single item. Selecting any item opens the system image picker.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, 1, 0, "您还没有上传截图,请从相册中选择");
	}

	/**
	 * Starts the picker with request code 200, the first step of pick (200), then crop (400), then
	 * upload.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent	intent = new Intent(Intent.ACTION_GET_CONTENT,null);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 200);
		return true;
	}

	/**
	 * Code 200 resolves the picked URI to a file path through CameraUtil and opens the cropper.
	 * Code 400 uploads the cropped file. A canceled result, or RESULT_FIRST_USER, only shows a
	 * cancel toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				String path = CameraUtil.getPath(getActivity(), uri);
				clipPictrue(path);
				
			}else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}else if(resultCode == Activity.RESULT_FIRST_USER){
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == 400) {
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				uploadScreen(path);
			}else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}else if(resultCode == Activity.RESULT_FIRST_USER){
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs when UploadCallable reports a finished upload and keeps the file's media id.
	 */
	private UploadCallable.UploadCallback uploadCallback = new UploadCallable.UploadCallback() {

		@Override
		public void callback(UploadFile uploadFile) {
			targetPicId = uploadFile.getMid();
		}
	};

	/**
	 * Acts only when the broadcast's package matches this task's app. Type 11 at step 1 advances
	 * to step 2 and shows the come-back-tomorrow button. Type 17 without a true finish extra gives
	 * the task up. Any other case marks the task finished and closes the activity.
	 */
	BroadcastReceiver mFinishedTaskReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mTaskInfo.getAppSignature().equals(
				intent.getStringExtra(RECIVER_ARG_PKG))
			&& intent.getAction().equals(ACTION_MONEYTREE_FINISH_TASK)) {// 标记完成
				if (mTaskInfo.getTypeId() == 11
					&& mTaskInfo.getStep() == 1) {
						mTaskInfo.setStep(2);
                    initStartView(2);
                } else if (mTaskInfo.getTypeId() == 17 && !intent.getBooleanExtra(RECIVER_ARG_ISFINISH, false)) {// 广告任务没有浏览完成则放弃任务
                    giveUpTask();
				} else {
                    // The flag is set before the activity closes, so it matters only if this
                    // fragment instance keeps running.
                    isCommonUseFinished = true;
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			}
		}

	};

	/**
	 * Sets isCommonUseFinished, which the examine handler treats as proof that the trial is done,
	 * so it skips the elapsed-time and installed checks.
	 */
	BroadcastReceiver mCanCommitTaskReciver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if (ACTION_CAN_COMMIT_TASK.equals(intent.getAction())) {
	                isCommonUseFinished = true;
	            }
	        }

	    };
	}
