/*
 * Shows one task tied to a commodity and drives it from start to submission. onCreate reads the
 * task, commodity and commodity id from the launching intent and registers two receivers; then
 * initView sets up the views and click handlers by task type, and fillData fills in the texts and
 * the icon. Clicks go through commitStartTaskToServer, commitExamineTastToServer or giveUpTask,
 * each an AQuery request whose callback updates the start button, starts WatchDogService,
 * downloads or launches the task's app, or opens a share menu. mTaskInfo (its typeId, taskState
 * and step), serviceIntent, share_url, logoBitmap and downloadId are the state these paths share.
 */
package com.solralix.x585;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.InitRequest;
import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.fragments.CommodityDetialFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.CommodityDetial;
import com.solralix.x585.moneytree.entity.TaskInfo;
import com.solralix.x585.service.WatchDogService;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WeixinShareUtil;
import com.solralix.x585.utils.dLog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TaskDetailActivity extends Activity{

	/**
	 * Task, commodity and commodity id come from the intent extras in onCreate; the click handlers
	 * read mTaskInfo without a null check, so they assume a task was passed.
	 */
	private CommodityDetial mCommodityDetial;
	private String mCommodityID;
	private TaskInfo mTaskInfo;
	private AQuery mAquery;
	private TextView mTaskName;
	private TextView mTaskDegree;
	private TextView mTaskDisc;
	private TextView mTaskStep;
	private TextView mStartView;
	private TextView mExamineView;
	private TextView mGiveUpView;
	private ImageView mTaskIcon;
	
	/**
	 * Built once from the application context and reused: startTestApp and the start-task callback
	 * put the current task and commodity id into it before each startService, and stopWatchDog
	 * stops the same service with it.
	 */
	private Intent serviceIntent = new Intent(SolraLixDragonApp.app, WatchDogService.class);

	public static String ACTION_MONEYTREE_FINISH_TASK = "com.solralix.moneytree.finished.task";
	public static String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
	private String Tag = "TaskDetail";
	/**
	 * Icon side in pixels; it stays 0 until initView computes it, so fillData, which puts it into
	 * the icon URL, has to run after initView.
	 */
	private int iconWidth = 0;
	private boolean isInviting = false;
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the three values under the same keys that onCreate reads from the launching
		// intent.
		outState.putSerializable("task", mTaskInfo);
		outState.putSerializable("commodity", mCommodityDetial);
		outState.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, mCommodityID);
		super.onSaveInstanceState(outState);
	}
	
	

	/**
	 * 是否签到任务已经做完
	 */
	private boolean isCommonUseFinished = false;

	/**
	 * Registered with the app-wide LocalBroadcastManager in onCreate and removed in onDestroy; it
	 * reacts only to ACTION_MONEYTREE_FINISH_TASK.
	 */
	BroadcastReceiver mFinishedTaskReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_MONEYTREE_FINISH_TASK)) {
				
				// A type 11 task whose step is still below 3 stays open and switches the start
				// button to the come-tomorrow state; for example step 1 keeps the screen, while
				// step 3 or any other task type marks the task finished and closes the activity.
				if (mTaskInfo.getTypeId() == 11 && mTaskInfo.getStep() < 3) {
					initStartView(2);
				}else {
					isCommonUseFinished = true;
					if (TaskDetailActivity.this != null) {
						finish();
					}
				}
			}
		}
	};
	
	/**
	 * Only the install of this task's own app counts, matched by comparing the package name with
	 * getAppSignature.
	 */
	BroadcastReceiver mPackageUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getData().getSchemeSpecificPart();
				if (mTaskInfo.getAppSignature().equals(packageName)) {
					// When external storage is mounted, the whole download folder is removed; the
					// DownloadManager entry for downloadId is removed either way.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						deleteFil(null);
					}
					DownloadManager downloadManager;
					downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					downloadManager.remove(downloadId);

				}
			}
		}
	};

	/**
	 * Five title templates; getString picks one of them at random for share titles when the
	 * percent is below 100.
	 */
	private int[] rids = new int[]{R.string.share_string1,R.string.share_string2,R.string.share_string3,
			R.string.share_string4,R.string.share_string5};
	
	/**
	 * Deletes a file or a whole directory tree and returns the absolute path it had, or null if it
	 * did not exist; a null argument means the download folder that downLoadApp writes into.
	 */
	public String deleteFil(File file) {
		if (file == null) {
			file = new File(Environment.getExternalStorageDirectory(),"moneyTreeDownLoad");
		}
		
		String filepath = null;

		if (file.exists()) {
			filepath = file.getAbsolutePath();
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// A directory is emptied recursively first, because File.delete only removes empty
				// directories; the delete below then removes the directory itself.
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFil(files[i]);
				}
			}
			file.delete();

		}
		
		return filepath;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, as Window features must be set
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_task_detail);
		// Creates the share API object from WXAPIFactory and keeps it in SolraLixDragonApp.api,
		// which the share menu items pass to WeixinShareUtil.
		SolraLixDragonApp.api = WXAPIFactory.createWXAPI(TaskDetailActivity.this, Constants.WEIXINKEY, false);
		SolraLixDragonApp.api.registerApp(Constants.WEIXINKEY);
		mAquery = new AQuery(this);
		mCommodityDetial = (CommodityDetial) getIntent().getSerializableExtra("commodity");
		mTaskInfo = (TaskInfo) getIntent().getSerializableExtra("task");
		mCommodityID= getIntent().getStringExtra(CommodityDetialFragment.COMMODITY_DETIAL_ID);			
		
		
		if (mCommodityDetial != null) {
			// A 200 by 200 thumbnail of the commodity is used as the share thumbnail.
			final String iconUrl = Utils.getRectHeightPicture(String.valueOf(mCommodityDetial.getThumb()), 200, 200, 1, "jpg");
			
				// The download runs off the main thread and any exception is dropped, so
				// logoBitmap stays null until, and unless, this thread sets it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							getNetWorkImage(iconUrl);
						} catch (Exception e) {
						}
					}
				}).start();
		}
		
		IntentFilter filter = new IntentFilter(ACTION_MONEYTREE_FINISH_TASK);
		// The finish receiver goes through LocalBroadcastManager on the application context, so
		// only broadcasts sent in-process through that manager reach it.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(mFinishedTaskReciver, filter);
		IntentFilter pFilter = new IntentFilter(ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a "package:" data URI, and without this scheme the filter
		// would not match them; it is also what lets the receiver read the package name with
		// getSchemeSpecificPart.
		pFilter.addDataScheme("package");
		registerReceiver(mPackageUpdateReceiver, pFilter);
		// initView must come first: it looks up the views and sets iconWidth, both of which
		// fillData uses.
		initView();
		fillData();
	}

	private void fillData() {
		if (mTaskInfo != null) {
			// Builds a square icon URL from the task's pid and iconWidth, and Picasso loads it
			// into mTaskIcon.
			String iconUrl = Utils.getRectHeightPicture(String.valueOf(mTaskInfo.getPid()), iconWidth, iconWidth, 1, ".jpg");
			Picasso.with(SolraLixDragonApp.app)
					.load(iconUrl)
					.into(mTaskIcon);
			mTaskName.setText(mTaskInfo.getName());
			// Percentages below 10 are printed as the raw double and the rest through "#.0"; for
			// example 5.25 gives "5.25" and 12.34 gives "12.3".
			double pf_text = mTaskInfo.getPercentageDouble();
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			
			String deGreeText;
			
			// Type 8 tasks use the contribution_schedule label and all other types use
			// contribution_pre_schedult; both are followed by "+", the number and "%".
			if (mTaskInfo.getTypeId() == 8) {
				deGreeText = SolraLixDragonApp.resources.getString(R.string.contribution_schedule)+"+"+((pf_text < 10) ? pf_text : decimalFormat.format(pf_text)) + "%";
				
			}else{
				deGreeText = SolraLixDragonApp.resources.getString(R.string.contribution_pre_schedult)+"+"+((pf_text < 10) ? pf_text : decimalFormat.format(pf_text)) + "%";
			}
			
			SpannableString spannableString = new SpannableString(
					deGreeText);
			// Text from index 7 to the end is drawn at 18sp, converted to pixels by Utils.sp2px;
			// the string must therefore be at least 7 characters long or setSpan throws.
			spannableString.setSpan(new AbsoluteSizeSpan(Utils.sp2px(this,
					18)), 7, deGreeText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTaskDegree.setText(spannableString);
			mTaskDisc.setText(mTaskInfo.getDescrp());
			mTaskStep.setText(mTaskInfo.getSteps());
		}
	}

	private void initView() {
		mAquery.id(R.id.title).getTextView().setText(SolraLixDragonApp.resources.getString(R.string.task_detail));
		mAquery.id(R.id.action_view).getTextView().setBackgroundDrawable(SolraLixDragonApp.app.getResources().getDrawable(R.drawable.umeng_socialize_search_icon));
		// The side is a fixed fraction of SolraLixDragonApp.screenwidth, truncated to int, and the
		// icon's layout params are set to it in both directions.
		iconWidth = (int) (SolraLixDragonApp.screenwidth * 0.15297906F);
		mTaskIcon = mAquery.id(R.id.iv_task_icon).getImageView();
		mTaskIcon.getLayoutParams().width = iconWidth;
		mTaskIcon.getLayoutParams().height = iconWidth;
		mTaskName = mAquery.id(R.id.tv_task_name).getTextView();
		mTaskDegree = mAquery.id(R.id.tv_task_degree).getTextView();
		mTaskDisc = mAquery.id(R.id.tv_task_detail_name).getTextView();
		mTaskStep = mAquery.id(R.id.tv_task_step).getTextView();
		mStartView = mAquery.id(R.id.tv_start).getTextView();
		mExamineView = mAquery.id(R.id.tv_examine).getTextView();
		mGiveUpView = mAquery.id(R.id.tv_give_up).getTextView();

		
		// Type-specific labels: type 8 shows the auto-examine text, or the continue-invite label
		// and invite count once its state is 10; type 11 sets the start button from its step; type
		// 12 hides the examine and give-up buttons; every other type shows the examine text.
		if (mTaskInfo != null) {
			if (mTaskInfo.getTypeId() == 8) {
				mExamineView.setText(SolraLixDragonApp.resources.getString(R.string.auto_examine_task));
				if (mTaskInfo.getTaskState() == 10) {
					mStartView.setText(SolraLixDragonApp.resources.getString(R.string.cotinue_invite));
					mExamineView.setText(String.format(SolraLixDragonApp.resources.getString(R.string.has_sucessed_invite), mTaskInfo.getShareInviteNum()));
				}
			}else if (mTaskInfo.getTypeId() == 11) {
				initStartView(mTaskInfo.getStep());
			}else if (mTaskInfo.getTypeId() == 12) {
				mExamineView.setVisibility(View.GONE);
				mGiveUpView.setVisibility(View.GONE);
			}else {
				mExamineView.setText(SolraLixDragonApp.resources.getString(R.string.examine_task));
			}
		}

		// The start button dispatches on the task type; initStartView(3) later replaces this
		// listener for type 11 tasks.
		mStartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				switch (mTaskInfo.getTypeId()) {
				case 1:
				case 2:
				case 3:
				case 4:
					// Types 1 to 4 start on the server only if the task's app is not installed
					// yet, and the button is disabled so that a second tap cannot send a second
					// request.
					if (!SolraLixDragonApp.checkAPP(mTaskInfo.getAppSignature())) {
						commitStartTaskToServer(false, v);
						mStartView.setClickable(false);
					}else {
						Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.has_install_the_app), Toast.LENGTH_SHORT).show();
					}

					break;
				case 8:
					// The invite path calls the server with isInvition true; that call's callback
					// opens the share menu.
					if (!isInviting) {
						commitStartTaskToServer(true, v);
					}
					mStartView.setText(SolraLixDragonApp.resources.getString(R.string.cotinue_invite));
					mExamineView.setText(String.format(SolraLixDragonApp.resources.getString(R.string.has_sucessed_invite), mTaskInfo.getShareInviteNum())
							);
					break;
					
				case 11:
					// For type 11 the step decides the action: step 0 starts like types 1 to 4,
					// steps 1 and 2 ask the user to come back tomorrow, step 3 launches the app
					// with the watchdog service, and step 4 reports the task as finished.
					switch (mTaskInfo.getStep()) {
					case 0:
						if (!SolraLixDragonApp.checkAPP(mTaskInfo.getAppSignature())) {
							mStartView.setClickable(false);
							commitStartTaskToServer(false, v);
						}else {
							Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.has_install_the_app), Toast.LENGTH_SHORT).show();
						}
						
						break;
					case 1:
					case 2:			
						Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.please_come_tomorrow_again), Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Analytic.onAnalyticEvent("start_app_task");
						startTestApp(true);
						break;
					case 4:
						Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.task_has_finished), Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					break;
				case 12:
					// Type 12 hands the task and commodity id to AdvertiseActivity instead of
					// calling the server here.
					Intent picIntent = new Intent(TaskDetailActivity.this, AdvertiseActivity.class);
					picIntent.putExtra("task_info", mTaskInfo);
					picIntent.putExtra("goods_id", mCommodityID);
					startActivity(picIntent);
					break;
					
				case 13:
					// Type 13 starts on the server with no install check.
					commitStartTaskToServer(false, v);
					break;
				default:
					Toast.makeText(TaskDetailActivity.this, SolraLixDragonApp.resources.getString(R.string.illegal_task), Toast.LENGTH_LONG).show();
					break;
				}
			}
		});

		// Type 8 cannot be examined here. Type 13 is submitted directly, and every other type only
		// after checkAPP finds the task's app installed.
		mExamineView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTaskInfo.getTypeId() != 8) {
					if (mTaskInfo.getTypeId() == 13) {
						commitExamineTastToServer();
					}else {
						if (SolraLixDragonApp.checkAPP(mTaskInfo.getAppSignature())) {
							commitExamineTastToServer();
						}else {
							Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.has_not_finish_task), Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.has_not_yes_invite), Toast.LENGTH_SHORT).show();
				}
			}
		});

		mGiveUpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A task that has not been started (state other than 10) just closes the screen; a
				// started one asks for confirmation first.
				if (mTaskInfo.getTaskState() != 10) {
					finish();
				}else {
					// One dialog listener calls giveUpTask and the other only dismisses the
					// dialog.
					DialogMag.buildChioceDialog(TaskDetailActivity.this, 
							null, 
							SolraLixDragonApp.resources.getString(R.string.confirm_give_up_task), 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									giveUpTask();
								}
							}, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							},
							SolraLixDragonApp.resources.getString(R.string.cancel), 
							SolraLixDragonApp.resources.getString(R.string.ok)	
							).show();
				}
			}
		});

		// Runs after the listeners are set: a started task (state 10) of any type but 8 overrides
		// the start button, with type 11 again going by its step and the others locked on the
		// 15-minute text.
		if (mTaskInfo != null) {
			if (mTaskInfo.getTaskState() == 10) {
				if (mTaskInfo.getTypeId() != 8) {
					if (mTaskInfo.getTypeId() == 11) {
						initStartView(mTaskInfo.getStep());
					}else {
						mStartView.setText(SolraLixDragonApp.resources.getString(R.string.limit_15_minutes));
						mStartView.setClickable(false);
					}
					
				}
			}
		}
		
		// Type 8 tasks cannot be given up, so that button is hidden and the examine button is
		// greyed.
		if (mTaskInfo != null) {
			if (mTaskInfo.getTypeId() == 8) {
				mGiveUpView.setVisibility(View.GONE);
				mExamineView.setTextColor(SolraLixDragonApp.resources.getColor(R.color.app_gray_font));
				mExamineView.setBackgroundResource(R.drawable.stroke_round_gray_bg);
			}
			
		}
	}

	/**
	 * When isStartService is true, the current task and commodity id are written into
	 * serviceIntent and WatchDogService is started before the app is launched.
	 */
	private void startTestApp(boolean isStartService) {
		if (isStartService) {
			serviceIntent.putExtra("taskInfo", mTaskInfo);
			serviceIntent.putExtra(CommodityDetialFragment.COMMODITY_DETIAL_ID, mCommodityID);
			startService(serviceIntent);
		}
		
		try {
			// Opens the app through the launch intent of the package named by getAppSignature.
			Intent intent = getPackageManager().getLaunchIntentForPackage(mTaskInfo.getAppSignature());
			startActivity(intent);
		} catch (Exception e) {
			// If launching throws and the app is not installed, a dialog offers the download;
			// cancelling puts the button back into the locked 15-minute state of step 1.
			if (!SolraLixDragonApp.checkAPP(mTaskInfo.getAppSignature())) {			
				DialogMag.buildChioceDialog(
						TaskDetailActivity.this, 
						SolraLixDragonApp.resources.getString(R.string.prompt), 
						SolraLixDragonApp.resources.getString(R.string.app_fail_please_down_or_not), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								downLoadApp();
								} 
						}, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								initStartView(1);
								}
						},
						SolraLixDragonApp.resources.getString(R.string.cancel), 
						SolraLixDragonApp.resources.getString(R.string.ok)).show();
				
			}
		}	
	}

	/**
	 * Sets the start button's look for a type 11 step; steps 1 and 2 also make it unclickable, and
	 * any value outside 0 to 4 changes nothing.
	 */
	private void initStartView(int step) {
		switch (step) {
		case 0:
			mStartView.setText(SolraLixDragonApp.resources.getString(R.string.start_task));
			break;
		case 1:
			mStartView.setTextColor(SolraLixDragonApp.resources.getColor(R.color.app_theme_red));
			mStartView.setBackgroundResource(R.drawable.stroke_round_red_bg);
			mStartView.setText(SolraLixDragonApp.resources.getString(R.string.limit_15_minutes));
			mStartView.setClickable(false);
			break;
		case 2:
			mStartView.setClickable(false);
			mStartView.setBackgroundResource(R.drawable.stroke_round_gray_bg);
			mStartView.setTextColor(SolraLixDragonApp.resources.getColor(R.color.app_gray_font));
			mStartView.setText(SolraLixDragonApp.resources.getString(R.string.please_tomorrow_come));
			break;
		case 3:
			mStartView.setText(SolraLixDragonApp.resources.getString(R.string.click_start_again));
			// Replaces the type dispatcher set in initView, so from here on a tap shows the
			// play-time text, disables the button and relaunches the app with the watchdog
			// service.
			mStartView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mStartView.setText(String.format(SolraLixDragonApp.resources.getString(R.string.please_trial_few_minutes), mTaskInfo.getPlayTime()));
					mStartView.setClickable(false);
					
					startTestApp(true);
				}
			});
			break;
		case 4:
			mStartView.setText(SolraLixDragonApp.resources.getString(R.string.task_finished));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends uid, token and task id to DELETE_TASK_URL; the callback shows the server message only
	 * for status 200, shows the network-error text when no response was parsed, and closes the
	 * activity in every case.
	 */
	private void giveUpTask() {
		String url = Constants.DELETE_TASK_URL;
		HashMap<String, String> parmas = new HashMap<>();
		parmas.put("uid", SolraLixDragonApp.user.getId());
		parmas.put("token", SolraLixDragonApp.token);
		parmas.put("taskid", String.valueOf(mTaskInfo.getId()));
		String giveUpUrl = ServerStub.buildURL(parmas,url);
		dLog.d(Tag, url);
		// The anonymous BaseJsonRequest parses the response through parseBaseConstructure, which
		// is what fills the status and message read in the callback.
		mAquery.ajax(giveUpUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url,
					BaseJsonRequest object, AjaxStatus status) {
				if (object != null) {
					if (object.getStatus() == 200) {
						Toast.makeText(SolraLixDragonApp.app, object.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
				}else {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.net_wrong), Toast.LENGTH_SHORT).show();
				}
				if (TaskDetailActivity.this != null) {
					
					finish();
				}
				
			}
		},new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	/**
	 * Asks the server to start the task; isInvition selects the share path over the
	 * install-and-launch path, and view is the button the share menu is anchored to.
	 */
	private void commitStartTaskToServer(final boolean isInvition, final View view) {
		final String url = Constants.TASK_START_URL;
		HashMap<String, String> parmas = new HashMap<>();
		parmas.put("appid", Constants.PID);
		parmas.put("uid", SolraLixDragonApp.user.getId());
		parmas.put("token", SolraLixDragonApp.token);
		parmas.put("taskid", String.valueOf(mTaskInfo.getId()));
		parmas.put("goodsid", mCommodityID);
		if (mTaskInfo.getTypeId() == 11) {
			// Type 11 tasks also send otheruid set to "0".
			parmas.put("otheruid", "0");
		}
		String taskUrl = ServerStub.buildURL(parmas, url);
		dLog.d(Tag, url);
		mAquery.ajax(taskUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				// A null response (nothing parsed) leaves the screen unchanged, including a start
				// button that the click handler has already disabled.
				if (object != null) {
					dLog.e("startTask", "response code:"+object.getStatus());
					if (object.getStatus() == 200) {
						// On success the task is marked started locally (state 10), the same value
						// initView and the give-up handler test.
						mTaskInfo.setTaskState(10);
						if (!isInvition) {
							// Type 13 never starts the watchdog service; every other non-invite
							// start does, then the button is locked and the app is either
							// downloaded or launched without restarting the service.
							if (mTaskInfo.getTypeId() != 13) {
								serviceIntent.putExtra("taskInfo", mTaskInfo);
								serviceIntent.putExtra(CommodityDetialFragment.COMMODITY_DETIAL_ID, mCommodityID);
								startService(serviceIntent);
							}		
							mStartView.setText(SolraLixDragonApp.resources.getString(R.string.limit_15_minutes));
							mStartView.setClickable(false);
							if (!SolraLixDragonApp.checkAPP(mTaskInfo.getAppSignature())) {
								downLoadApp();
							}else {
								startTestApp(false);
							}
						}else {
							// The server's ugid goes into the share page URL stored in share_url,
							// which the share menu items then send.
							String ugid = object.getAvailableJsonObject().optString("ugid");
							String url_share = "http://share.example/goods/" + ugid + "/s.html";
							HashMap<String, String> params = new HashMap<>();
							share_url = ServerStub.buildURL(params, url_share);
							// The view is registered only long enough to open the context menu, so
							// a long press on the button does not show the share menu afterwards.
							registerForContextMenu(view);
							openContextMenu(view);
							unregisterForContextMenu(view);
						}
					}else {
						// Status 403 and unknown codes show a dialog and stop. 404 and 411 show
						// "already registered" for type 13, and 415 shows "registration server
						// failed" for type 13. Otherwise 404, 411 and 415 fall through to the
						// break, as does 413. For example an invite answered with 413 still opens
						// the share menu, while one answered with 500 only shows the
						// task-has-started dialog.
						switch (object.getStatus()) {
						case 403:
							Utils.showPromoteDialog(TaskDetailActivity.this, SolraLixDragonApp.resources.getString(R.string.task_has_clear), false, null);
							return;
						case 404:
						case 411:
							if (mTaskInfo.getTypeId() == 13) {
								Utils.showPromoteDialog(TaskDetailActivity.this,"您已经注册过了!" , false, null);
								return;
							}
						case 415:
							if (mTaskInfo.getTypeId() == 13) {
								Utils.showPromoteDialog(TaskDetailActivity.this,"请求注册服务器失败!" , false, null);
								return;
							}
							break;
						case 413:
							break;
						default:
							Utils.showPromoteDialog(TaskDetailActivity.this, SolraLixDragonApp.resources.getString(R.string.task_has_start), false, null);
							return;
						}
						// Reached only through the breaks above, so these non-200 codes still
						// build share_url and open the share menu for invites.
						if (isInvition) {
							String ugid = object.getAvailableJsonObject().optString("ugid");
							String url_share = "http://share.example/goods/" + ugid + "/s.html";
							HashMap<String, String> params = new HashMap<>();
							share_url = ServerStub.buildURL(params, url_share);
							registerForContextMenu(view);
							openContextMenu(view);
							unregisterForContextMenu(view);
						}
					}
				}
			}
		},new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	/**
	 * Submits the task for checking with uid, token, task id, commodity id and
	 * SolraLixDragonApp.imsi as the device.
	 */
	private void commitExamineTastToServer() {
		String url = Constants.TASK_SUBMIT_URL;
		HashMap<String, String> parmas = new HashMap<>();
		parmas.put("uid", SolraLixDragonApp.user.getId());
		parmas.put("token", SolraLixDragonApp.token);		
		parmas.put("taskid", String.valueOf(mTaskInfo.getId()));
		parmas.put("goodsid",mCommodityID);
		parmas.put("device", SolraLixDragonApp.imsi);
		String examineUrl = ServerStub.buildURL(parmas,url);
		dLog.d(Tag, url);
		mAquery.ajax(examineUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String examineUrl,
					BaseJsonRequest object, AjaxStatus status) {


				if(object!=null){
					dLog.i("TAG", "TestExce:mtid:"+mTaskInfo.getId()+" mCid:"+mCommodityID);
					// Type 13 maps 411, 415 and 200 to fixed registration messages and shows the
					// server message for other codes; other types always show the server message.
					if (mTaskInfo.getTypeId() == 13) {
						if (object.getStatus() == 411) {
							Toast.makeText(SolraLixDragonApp.app, "您还没有注册哦！", Toast.LENGTH_SHORT).show();
						}else if (object.getStatus() == 415) {
							Toast.makeText(SolraLixDragonApp.app, "请求注册服务器失败！", Toast.LENGTH_SHORT).show();
						}else if (object.getStatus() == 200) {
							Toast.makeText(SolraLixDragonApp.app, "注册成功！", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(SolraLixDragonApp.app, object.getMessage(), Toast.LENGTH_SHORT).show();
						}
						
					}else {
						Toast.makeText(SolraLixDragonApp.app, object.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
					// Only status 200 closes the screen, so a failed check leaves it open for
					// another try.
					if(object.getStatus()==200){
						finish();
					}
				}
			}

		},new BaseJsonRequest() {

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});			

	}
	
	// 分享时使用的缩略图
	private Bitmap logoBitmap;
	
	/**
	 * 根据网络图片地址下载图片，作为分享缩略图
	 * @param path
	 * @throws Exception
	 */
	public void getNetWorkImage(String path) throws Exception{
		//0.定义网络连接
		HttpURLConnection conn = null;
		//1.定义输入流
		InputStream iStream = null;
		//2.定义文件输出
		FileOutputStream fos = null;
		//3.定义缓冲流
		BufferedOutputStream bos = null;
		
		// The bitmap is set only on a 200 response; on any other code or an exception logoBitmap
		// is left unchanged, and an exception thrown by a close in the finally block goes up to
		// the caller.
		try {
			//1.1定义路径
			URL url = new URL(AbstractAjaxCallback.serverUrl(path));
			//2.得到连接，打开连接
			conn = (HttpURLConnection) url.openConnection();
			//3.设置连接超时时间
			conn.setConnectTimeout(5000);
			//4.设置请求方式
			conn.setRequestMethod("GET");
			//5.判断是否连接成功
			if (conn.getResponseCode() == 200) {
				//6.返回输入流  conn.getInputStream();
				iStream = conn.getInputStream();
				//7.没有SD卡时直接解码
				if (!Utils.checkSDCard()) {
					// Without an SD card, the stream is decoded straight into memory and nothing
					// is written to disk.
					logoBitmap = BitmapFactory.decodeStream(iStream);
					return;
				}
				File dirFile = new File(Utils.getBaseFilePath(this)+File.separator+"QRImage"+File.separator);
				if (!dirFile.exists()) {
					dirFile.mkdir();
				}
				// The file name is the directory's absolute path with "qr.jpg" appended.
				File myCaptureFile = new File(dirFile.getAbsolutePath()+"qr.jpg");
               //8.得到文件输出流
				fos = new FileOutputStream(myCaptureFile);
				bos = new BufferedOutputStream(fos);
				//9.循环读取并写入文件
				byte[] buffer = new byte[1024];
					int len = -1;
					while((len = iStream.read(buffer))!=-1) {
						bos.write(buffer, 0, len);
					}
					//10.刷新缓冲流
					bos.flush();
					
					//11.关流
					iStream.close();
					fos.close();
				
					// Decoded from the file only after flush and close, so the whole image is on
					// disk when it is read.
					logoBitmap = BitmapFactory.decodeFile(myCaptureFile.getAbsolutePath());
			}else {
				dLog.i("QRdownload", "二维码图片下载失败");
			}
		} catch (Exception e) {
			dLog.i("QRImg", e.toString());
			
		}finally {
			//12.关流
			if (bos!=null) {
				bos.close();
			}
			if (iStream!=null) {
				iStream.close();
			}
			if (fos!=null) {
				fos.close();
			}
			//13.清除连接
			if (conn!=null) {
				conn.disconnect();
			}
		}
		
	}
	
	/**
	 * Stops the watchdog service started through the shared serviceIntent.
	 */
	private void stopWatchDog() {
		if (serviceIntent != null && TaskDetailActivity.this != null) {
			stopService(serviceIntent);
		}
	}



	// 当前下载任务的 id
	private long downloadId;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void downLoadApp() {
		// Enqueues the task's APK URL with DownloadManager; downloadId is kept so the
		// package-added receiver can remove this download once the app is installed.
		DownloadManager downloadManager = (DownloadManager) (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		String apkUrl = mTaskInfo.getAppUrl();
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(apkUrl));
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			try {
				// The file is named after the task in the public moneyTreeDownLoad folder, the
				// same folder deleteFil(null) later removes; if the first attempt throws, the
				// folder is created and the call retried.
				request.setDestinationInExternalPublicDir(
						"moneyTreeDownLoad", mTaskInfo.getName());
			} catch (Exception e) {
				new File(Environment.getExternalStorageDirectory(),
						"moneyTreeDownLoad").mkdirs();
				try {
					request.setDestinationInExternalPublicDir("moneyTreeDownLoad",
							mTaskInfo.getName());
				} catch (Exception e2) {
					// no public folder: the download keeps DownloadManager's default place
				}
			}

		}
		// Shows the system notification while downloading and after completion.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadId = downloadManager.enqueue(request);
		// A positive id means the request was queued, and only then is the "download started"
		// toast shown.
		if (downloadId > 0) {
			Toast.makeText(SolraLixDragonApp.app,
					mTaskInfo.getName() + "开始下载...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is removed from the same manager it was registered with in onCreate: the
		// local one from the app-wide LocalBroadcastManager and the package one from this
		// activity.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(mFinishedTaskReciver);
		unregisterReceiver(mPackageUpdateReceiver);
	}
	
	/**
	 * Set by the start-task callback just before the share menu opens; all three share items read
	 * it, so it is null until a start-task response has arrived.
	 */
	private String share_url;
	@Override  
    public void onCreateContextMenu(ContextMenu menu, View v,  
            ContextMenu.ContextMenuInfo menuInfo) {  //设置menu 的子项  
		// Item ids 4, 6 and 8 are the values onContextItemSelected switches on.
		menu.add(0, 4,0,R.string.sharetoweixin);
		menu.add(0, 6,0,R.string.sharetoweixinquan);
		menu.add(0, 8,0,R.string.sys_share);
        super.onCreateContextMenu(menu, v, menuInfo);  
    }  
	@Override  
    public boolean onContextItemSelected(MenuItem item) {  
          //点击事件  
		try {
			
			// Any Throwable raised while building or sending a share is caught and dropped, and
			// the superclass result is still returned.
			switch (item.getItemId()) {
			case 4:
				SolraLixDragonApp.resources.getString(R.string.share_desc);
				String t;
				// A percent of exactly 100 uses the fixed share_100_title. Otherwise a random
				// template has $var replaced by the commodity's short name and $vbr by the
				// percent, for example 42.5 becomes "42.5".
				if (InitRequest.getPercent() == 100) {
					t = String.format(SolraLixDragonApp.resources.getString(R.string.share_100_title), mCommodityDetial.getShortName());
				}else {
					t = getString();
					t = t.replace("$var",mCommodityDetial.getShortName());
					t = t.replace("$vbr", Double.toString(InitRequest.getPercent()));
					dLog.e("title", t);
				}
				
				StarPoint starPoint = new StarPoint();
				starPoint.setTitle(t);
				
				// Item 4 sends a share with only a title to WeixinShareUtil.shareUrl, with
				// share_url and the downloaded thumbnail, which may still be null.
				WeixinShareUtil.shareUrl(this, SolraLixDragonApp.api, starPoint, share_url,logoBitmap, 0);
				
				Analytic.onAnalyticEvent("share_with_weixin");
				
				break;
			case 6:
				String desc2 = SolraLixDragonApp.resources.getString(R.string.share_desc);
				String t2 = null;
				if (InitRequest.getPercent() == 100) {
					 t2 =String.format(SolraLixDragonApp.resources.getString(R.string.share_100_title), mCommodityDetial.getShortName());
				}else {
					t2 = getString();
					t2 = t2.replace("$var",mCommodityDetial.getShortName());
					t2 = t2.replace("$vbr", Double.toString(InitRequest.getPercent()));
					dLog.e("title", t2);
				}
				
				StarPoint starPoint2 = new StarPoint();
				starPoint2.setTitle(t2);
				starPoint2.setContent(desc2);
				//转发到微信朋友圈
				WeixinShareUtil.shareUrlToCircle(this, SolraLixDragonApp.api, starPoint2, share_url,logoBitmap, 1);
				
				Analytic.onAnalyticEvent("share_with_weixinpengyou");
				
				break;
			case 7:
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

				break;
			case 8:
				
				// Item 8 uses the platform chooser with plain text made of the recommend text, ":"
				// and share_url.
				Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareText = SolraLixDragonApp.app.getString(R.string.news_recommend);
                
                String weburl = shareText+":"+share_url;
                intent.putExtra(Intent.EXTRA_TEXT, weburl);
                startActivity(Intent.createChooser(intent, SolraLixDragonApp.app.getString(R.string.select_share)));
				break;
			default:
				break;
			}
		} catch (Throwable e) {
		}
		
   
        
        return super.onContextItemSelected(item);  
  
    }


	private String getString() {
		// Math.random is below 1, so the truncated index is always 0 to 4, which fits the five
		// entries of rids.
		int i = (int) (Math.random() * 5);
		String s = SolraLixDragonApp.app.getString(rids[i]);
		return s;
	}
}
