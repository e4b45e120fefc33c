/*
 * Activity that shows an advertising task as a web page or a full-width picture and counts down
 * the task's limit time before reporting completion to the server. onCreate picks the type from
 * taskInfo and builds goToUrl. The countdown runnable starts once the page finishes or the picture
 * loads. It ticks every second on handler, advances timeProgress, and at zero calls requestServer,
 * whose HTTP 200 response sets isCommpleteTask. Task states 20 and 40 skip the countdown. The back
 * key steps back in the page, finishes with a broadcast, or asks before giving up.
 */
package com.solralix.x585;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.TaskInfo;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class AdvertiseActivity extends AnalyticBaseActivity{

	public static final String TASK_INFO = "task_info";
	public static final String TASK_GOODS_ID = "goods_id";
	public static final int TASK_TYPE_ADVERTISE = 1;
	public static final int TASK_TYPE_PICTURE = 2;
	private WebView webView;
	private ProgressBar progress;
	private ImageView adviceImg;
	private ProgressBar timeProgress;
	private AQuery aQuery;
	private TaskInfo taskInfo;
	private int taskType;
	private long time;
	private StringBuilder goToUrl;
	private boolean isCommpleteTask = false;
	private String goodsId;
	private boolean isLoadFinished = false;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise);
		taskInfo = (TaskInfo)getIntent().getSerializableExtra(TASK_INFO);
		goodsId = getIntent().getStringExtra(TASK_GOODS_ID);
		// The type string is compared with "1" and "2"; any other value leaves goToUrl null and
		// taskType at 0, so neither layout branch below runs.
		if (taskInfo.getAdvertiseType().equals(String.valueOf(TASK_TYPE_ADVERTISE))) {
			goToUrl = new StringBuilder(taskInfo.getAdvertiseUrl());
			taskType = TASK_TYPE_ADVERTISE;
		}else if (taskInfo.getAdvertiseType().equals(String.valueOf(TASK_TYPE_PICTURE))) {
			String pisctureUrl = Utils.getRectWidthPicture(taskInfo.getPictureMid(), SolraLixDragonApp.screenwidth, ".jpg");
			goToUrl = new StringBuilder(pisctureUrl);
			taskType = TASK_TYPE_PICTURE;
		}
		// Decremented by one per runnable tick, and a tick is posted every 1000 ms, so this counts
		// seconds left.
		time = taskInfo.getLimitTime();
		aQuery = new AQuery(this);
		webView = aQuery.id(R.id.web).getWebView();
		progress = aQuery.id(R.id.progress).getProgressBar();
		adviceImg = aQuery.id(R.id.advice_img).getImageView();
		// Places the image a quarter down the screen, minus 20; for a 1280-pixel-high screen that
		// is y = 300.
		adviceImg.setY(SolraLixDragonApp.screenheight/4-20);
		timeProgress = aQuery.id(R.id.time_progress).getProgressBar();
		// The maximum equals the screen width, so progress is the elapsed fraction times that
		// width.
		timeProgress.setMax(SolraLixDragonApp.screenwidth);
		// States 20 and 40 show the content without a countdown or submission.
		if (taskInfo.getTaskState() == 20 || taskInfo.getTaskState() == 40) {
			timeProgress.setVisibility(View.GONE);
		}
		if (taskType == TASK_TYPE_ADVERTISE) {
			webView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			adviceImg.setVisibility(View.GONE);
			initWebView();
		}else if (taskType == TASK_TYPE_PICTURE) {
			webView.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			adviceImg.setVisibility(View.VISIBLE);
		}
	}
	private void initWebView(){
		Utils.initWebView(webView, this);
		loadUrl();
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
		webView.setOnKeyListener(keyListener);
	}
	public void loadUrl(){
		if (NetUtil.getInstance(getApplicationContext()).checkNetwork()) {
			if (goToUrl !=null && goToUrl.length() > 0) {
				if (!goToUrl.toString().startsWith("http://") && !goToUrl.toString().startsWith("https://")) {
					goToUrl.insert(0,"http://");	
				}
				webView.loadUrl(goToUrl.toString());
			}
		}else {
			Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	private WebViewClient webclient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads inside this WebView instead of leaving the app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progress.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
			// onPageFinished can fire more than once; each tick first removes pending copies of
			// runnable, so extra posts collapse into a single chain.
			if (taskInfo.getTaskState() == 20 || taskInfo.getTaskState() == 40) {
				
			}else {
				timeProgress.setVisibility(View.VISIBLE);
				isLoadFinished = true;
				handler.postDelayed(runnable, 1000);
			}
			
		}
	};
	private WebChromeClient chromeClient = new WebChromeClient(){

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// JavaScript alerts appear as a native dialog that cannot be cancelled by touch, so
			// the script is always confirmed or cancelled; returning true tells the WebView the
			// alert is handled.
			AlertDialog.Builder builder = new AlertDialog.Builder(AdvertiseActivity.this);
			builder.setTitle(view.getTitle());
			builder.setMessage(message);
			builder.setPositiveButton(SolraLixDragonApp.app.getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();

						}
					});
			builder.setNegativeButton(
					SolraLixDragonApp.app.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
			return true;
		}

		
	};
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (handler!=null) {
				handler.removeCallbacks(runnable);
			}
			time -- ;
			// Only the exact zero submits; on success the chain stops because nothing is reposted.
			if (time ==0) {
				timeProgress.setProgress(SolraLixDragonApp.screenwidth);
				if (NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
					requestServer();
					if (handler != null) {
						handler.removeCallbacks(runnable);
					}
				}else {
					// Without a network the chain also stops; onResume retries the submission
					// while time stays at 0.
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.network_error_submit_task), Toast.LENGTH_SHORT).show();
				}
			}else {
				// Elapsed fraction: with a limit of 10 and time now 7 it is (10-7)/10 = 0.3, so a
				// 1080-pixel-wide screen gets progress 324.
				BigDecimal bg = new BigDecimal((float)(taskInfo.getLimitTime()-time)/(float)taskInfo.getLimitTime());
				bg.setScale(1,BigDecimal.ROUND_HALF_UP);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						timeProgress.setProgress((int)(SolraLixDragonApp.screenwidth*Float.parseFloat(bg.toString())));
					}
				});
				handler.postDelayed(runnable, 1000);
			}
		}
		
	};
	public void requestServer(){
		// The request carries uid, token, taskid and goodsid, joined into the URL by
		// ServerStub.buildURL.
		String url = Constants.TASK_START_URL;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolraLixDragonApp.user.getId());
		params.put("token", SolraLixDragonApp.token);
		params.put("taskid", String.valueOf(taskInfo.getId()));
		params.put("goodsid", goodsId);
		url = ServerStub.buildURL(params, url);
		aQuery.ajax(url, BaseJsonRequest.class, -1,new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// Only HTTP 200 marks the task complete; any other status leaves it incomplete
				// with no message.
				if (status.getCode()==200) {
					isCommpleteTask = true;
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.submit_task_success), Toast.LENGTH_SHORT).show();
				}
			}
			
		}, new BaseJsonRequest(){
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}
	private DownloadListener downloadListener = new DownloadListener() {
		
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to another app through ACTION_VIEW instead of being saved here.
			Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
		}
	};
	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			// A back press with page history goes back in the WebView; otherwise the key falls
			// through to onKeyDown.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK
					&& webView.canGoBack()) {
				webView.goBack();
				handled = true;
			}
			return handled;
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		if (taskInfo.getTaskState() == 20 || taskInfo.getTaskState() == 40) {
			if (taskType == this.TASK_TYPE_PICTURE) {
				Picasso.with(SolraLixDragonApp.app).load(goToUrl.toString()).placeholder(R.mipmap.default_bg).into(adviceImg);
			}
		}else {
			// An unfinished load or a completed task waits; a picture that is not yet loaded is
			// fetched, and its success callback starts the countdown. Web pages start it in
			// onPageFinished.
			if (isCommpleteTask || !isLoadFinished) {
				if (taskType ==this.TASK_TYPE_PICTURE && !isLoadFinished) {
					Picasso.with(SolraLixDragonApp.app).load(goToUrl.toString()).placeholder(R.mipmap.default_bg).into(adviceImg,new Callback(){

						@Override
						public void onSuccess() {
							isLoadFinished = true;
							timeProgress.setVisibility(View.VISIBLE);
							if (handler==null) {
								handler = new Handler();
							}
							handler.postDelayed(runnable, 1000);
						}

						@Override
						public void onError() {
						}
						
					});
				}
			}else {
				// Returning with the countdown already at zero retries the submission; otherwise
				// ticking resumes, since onPause removed the runnable.
				if (time == 0) {
					if (NetUtil.getInstance(this).checkNetwork()) {
						requestServer();
						if (handler != null) {
							handler.removeCallbacks(runnable);
						}
					}else {
						Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.network_error_submit_task), Toast.LENGTH_SHORT).show();
					}
				}else {
					if (handler==null) {
						handler = new Handler();
					}
					handler.postDelayed(runnable, 1000);
				}
			}
		}
	}
	/**
	 * Stopping ticks here pauses the countdown while the screen is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// States 20 and 40, or a completed task, finish at once and broadcast so the task
			// screen can update.
			if (taskInfo.getTaskState() == 20 || taskInfo.getTaskState() == 40) {
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent(TaskDetailActivity.ACTION_MONEYTREE_FINISH_TASK));
				finish();
			}else {
				if (isCommpleteTask) {
					LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent(TaskDetailActivity.ACTION_MONEYTREE_FINISH_TASK));
					finish();
				}else {
					String dialogMessage;
					// The prompt differs between an expired countdown whose submission failed and
					// one still running.
					if (time == 0) {
						dialogMessage = SolraLixDragonApp.resources.getString(R.string.give_up_task_uncommplete);
					}else {
						dialogMessage = SolraLixDragonApp.resources.getString(R.string.give_up_task_promit);
					}
					DialogMag.buildEnsureDialog(this, SolraLixDragonApp.resources.getString(R.string.prompt), dialogMessage, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// The countdown is reset and stopped before finishing, so no tick runs
							// after the user gives up.
							time = taskInfo.getLimitTime();
							if (handler != null) {
								handler.removeCallbacks(runnable);
							}
							LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent(TaskDetailActivity.ACTION_MONEYTREE_FINISH_TASK));
							finish();
						}
					}).show();
				}
			}
			
		}
		// Back is always consumed here, so the default finish never runs; other keys go to the
		// superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
