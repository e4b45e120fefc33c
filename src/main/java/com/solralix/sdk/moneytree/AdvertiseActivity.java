/*
 * Shows an advertising task, either a web page in a WebView or a picture loaded with Picasso, and
 * counts down the task's time limit on a progress bar. Once the page finishes loading or the
 * picture arrives, a Handler runnable ticks once a second, decrementing time and widening the bar.
 * At zero it calls requestServer, and a 200 response marks the task complete. Pausing removes the
 * pending tick, and resuming reposts it, so the remaining time survives trips to the background.
 * Leaving early asks for confirmation and then reports the result to TaskDetailFragment through a
 * local broadcast.
 */
package com.solralix.sdk.moneytree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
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

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.sdk.moneytree.entity.TaskInfo;
import com.solralix.sdk.moneytree.fragment.TaskDetailFragment;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.x585.utils.DialogMag;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

@SuppressLint("NewApi")
public class AdvertiseActivity extends AnalyticBaseActivity {

	public static final String TASK_INFO="task_info";
	public static final String TASK_GOODS_ID = "goods_id";

	private WebView webView;
	private ImageView adviceImg;
	private ProgressBar progress;
	private ProgressBar timeProgress;
	private AQuery aQuery;
	/**
	 * Kept as a StringBuilder so loadUrl can insert a missing scheme in place; it stays null if
	 * the advertise type is neither "1" nor "2".
	 */
	private StringBuilder goToUrl;
	private TaskInfo taskInfo;
	/**
	 * Seconds left on the countdown. It starts at the task's limit time and goes down by one per
	 * tick.
	 */
	private long time;
	private String goodsId;
	/**
	 * Set only by a 200 response in requestServer. The back key and onResume read it to decide
	 * between closing and resuming the timer.
	 */
	private boolean isCommpleteTask=false;
	/**
	 * True once the page or picture is shown. onResume only restarts the timer after this, so the
	 * countdown never runs over a blank screen.
	 */
	private boolean isLoadFinished=false;
	private int taskType;
	public static final int TASK_TYPE_ADVERTISE=1;
	public static final int TASK_TYPE_PICTURE=2;
	private Handler handler=new Handler();
	/**
	 * One tick of the countdown. It reposts itself with a one-second delay until time reaches
	 * zero.
	 */
	private Runnable runnable=new Runnable() {

		@Override
		public void run() {
			// Removes any queued copy first so that a tick posted from elsewhere does not run
			// twice.
			if(handler!=null)
				handler.removeCallbacks(runnable);
			time--;
			// At zero, the bar is filled and the task is submitted. Without network the tick is
			// not reposted, so onResume's zero branch retries the submission later.
			if(time==0){
				timeProgress.setProgress(solraLixAgent.screenwidth);
				if(NetUtil.getInstance(solraLixAgent.app).checkNetwork()){
					requestServer();
					if(handler!=null)
						handler.removeCallbacks(runnable);
				}else{
					Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_network_error_submit_task), Toast.LENGTH_SHORT).show();
				}
			}else{
				// Fraction of the limit already used. For example, with a limit of 30 and 20
				// seconds left, this gives 10/30, about 0.333; on a 1080-pixel-wide screen the bar
				// is set to 360.
				final BigDecimal bg = new BigDecimal((float)(taskInfo.getLimitTime()-time)/taskInfo.getLimitTime());
				bg.setScale(1, BigDecimal.ROUND_HALF_UP);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						timeProgress.setProgress( (int)(solraLixAgent.screenwidth * Float.parseFloat(bg.toString()) ));
						
					}
				});
				// Schedules the next tick only while time is not zero.
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solralix_sdk_activity_advertise);
		Log.i("WHW", "AdvertiseActivity onCreate");
		taskInfo=(TaskInfo) getIntent().getSerializableExtra(TASK_INFO);
		goodsId=getIntent().getStringExtra(TASK_GOODS_ID);
		// The advertise type arrives as a string and is compared with the two type constants in
		// text form.
		if(taskInfo.getAdvertiseType().equals(String.valueOf(TASK_TYPE_ADVERTISE))){
			goToUrl=new StringBuilder(taskInfo.getAdvertiseUrl());
			taskType=TASK_TYPE_ADVERTISE;
		}else if(taskInfo.getAdvertiseType().equals(String.valueOf(TASK_TYPE_PICTURE))){
			// For a picture task, the URL is built from the mid picture sized to the screen width.
			String pisctureUrl=Utils.getRectWidthPicture(taskInfo.getPictureMid(),solraLixAgent.screenwidth,".jpg");
			goToUrl=new StringBuilder(pisctureUrl);
			taskType=TASK_TYPE_PICTURE;
		}
		time=taskInfo.getLimitTime();
		aQuery=new AQuery(this);
		webView=aQuery.id(R.id.web).getWebView();
		progress=aQuery.id(R.id.progress).getProgressBar();
		adviceImg=aQuery.id(R.id.advice_img).getImageView();
		// Places the image a quarter of the way down the screen, less 20 pixels; for a height of
		// 1920 that is 460, using integer division.
		adviceImg.setY(solraLixAgent.screenheight/4-20);
		timeProgress=aQuery.id(R.id.time_progress).getProgressBar();
		// The bar's maximum is the screen width in pixels, so progress values are widths rather
		// than percentages.
		timeProgress.setMax(solraLixAgent.screenwidth);
		// In task states 20 and 40 no countdown is shown. The same check in onPageFinished,
		// onResume and onKeyDown skips the timer and any confirmation.
		if(taskInfo.getTaskState()==20||taskInfo.getTaskState()==40){
			timeProgress.setVisibility(View.GONE);
		}
		if(taskType==TASK_TYPE_ADVERTISE){
			webView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			adviceImg.setVisibility(View.GONE);
			initWebView();
		}else if(taskType==TASK_TYPE_PICTURE){
			webView.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			adviceImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only advertise tasks get a WebView. Picture tasks are loaded later in onResume.
	 */
	@SuppressLint("NewApi")
	private void initWebView() {
		Utils.initWebView(webView, this);
		loadUrl();

		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
		webView.setOnKeyListener(keyListener);
	}

	public void loadUrl() {
		if (NetUtil.getInstance(getApplicationContext()).checkNetwork()) {
			if (goToUrl != null&&goToUrl.length()>0) {
				if(!goToUrl.toString().startsWith("http")){
					goToUrl.insert(0, "http://");
				}
				webView.loadUrl(goToUrl.toString());
			}
		} else {
			Toast.makeText(solraLixAgent.app,
					solraLixAgent.resources.getString(R.string.solralix_sdk_no_network), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private WebViewClient webclient = new WebViewClient() {

		// Loads every link in this same WebView instead of handing it to an external browser.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
			// Each finished page posts a tick and marks loading done, unless the task is in state
			// 20 or 40.
			if(!(taskInfo.getTaskState()==20||taskInfo.getTaskState()==40)){
				timeProgress.setVisibility(View.VISIBLE);
				isLoadFinished=true;
				handler.postDelayed(runnable, 1000);
			}
		}
	};
	private WebChromeClient chromeClient = new WebChromeClient() {

		// Shows the page's alert as a dialog that cannot be dismissed without a button. That way
		// the JsResult is always confirmed or cancelled, and returning true tells the WebView the
		// alert has been handled.
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AdvertiseActivity.this);
			builder.setTitle(view.getTitle());
			builder.setMessage(message);
			builder.setPositiveButton(solraLixAgent.app.getString(R.string.solralix_sdk_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			builder.setNegativeButton(solraLixAgent.app.getString(R.string.solralix_sdk_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
			return true;
		}

	};
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Passes download links to whichever app handles ACTION_VIEW for that URL.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	};
	/**
	 * The back key steps through the WebView's history first. Only when there is no history left
	 * does it reach onKeyDown.
	 */
	private View.OnKeyListener keyListener=new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					result = true;
				}
			}
			return result;
		}
	};
	public void requestServer(){
		String url;
		// Type 12 uses the start endpoint and type 17 the submit endpoint. Any other type returns
		// without a request, so the task is never marked complete.
		if(taskInfo.getTypeId()==12){
			url="http://api.taskserver.example/v/task/start.json";
		}else if(taskInfo.getTypeId()==17){
			url="http://api.taskserver.example/v/task/submit.json";
		}else{
			return;			
		}
		
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(solraLixAgent.user.getUid()));
		params.put("token", String.valueOf(solraLixAgent.user.getToken()));
		params.put("taskid", String.valueOf(taskInfo.getId()));
		params.put("goodsid", goodsId);
		// The user, token, task and goods values travel as query parameters added to the URL.
		url=Utils.buildURL(params, url);
		aQuery.ajax(url, BaseJsonRequest.class, -1, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// Only an HTTP 200 marks completion. Other codes do nothing, and time stays at
				// zero, so a later resume submits again.
				if(200==status.getCode()){
					isCommpleteTask=true;
					Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_submit_task_success), Toast.LENGTH_SHORT).show();
					// Only the submit type tells the detail screen the task is finished. The start
					// type just records completion locally.
					if(taskInfo.getTypeId()==17){
						closeTaskDetail(true);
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
	 * Broadcasts, inside this app only, the task's app signature and whether it finished.
	 * Receivers registered for the finish action can then update.
	 */
	private void closeTaskDetail(boolean isFinished){
		Intent intent=new Intent(TaskDetailFragment.ACTION_MONEYTREE_FINISH_TASK);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra(TaskDetailFragment.RECIVER_ARG_PKG, taskInfo.getAppSignature());
		intent.putExtra(TaskDetailFragment.RECIVER_ARG_ISFINISH, isFinished);
		LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if(taskInfo.getTaskState()==20||taskInfo.getTaskState()==40){
			if(taskType==TASK_TYPE_PICTURE){
				Picasso.with(solraLixAgent.app).load(goToUrl.toString()).placeholder(R.drawable.solralix_sdk_default_bg).into(adviceImg);
			}
		}else if(!isCommpleteTask&&isLoadFinished){//恢复计时器
			if(time==0){
				if(NetUtil.getInstance(AdvertiseActivity.this).checkNetwork()){
					requestServer();
					if(handler!=null)
						handler.removeCallbacks(runnable);
				}else{
					Toast.makeText(solraLixAgent.app, solraLixAgent.resources.getString(R.string.solralix_sdk_network_error_submit_task), Toast.LENGTH_SHORT).show();
				}
			}else{
				if(handler==null)
					handler=new Handler();
				handler.postDelayed(runnable, 1000);
			}
		}else if(taskType==TASK_TYPE_PICTURE&&!isLoadFinished){//等待加载图片完成后，控件的显示，重新执行计算器
			// The timer starts only after the image loads successfully. On an error,
			// isLoadFinished stays false, so the next resume tries the image again.
			Picasso.with(solraLixAgent.app).load(goToUrl.toString()).placeholder(R.drawable.solralix_sdk_default_bg).into(adviceImg, new Callback() {
				
				@Override
				public void onSuccess() {
					isLoadFinished=true;
					timeProgress.setVisibility(View.VISIBLE);
					if(handler==null)
						handler=new Handler();
					handler.postDelayed(runnable, 1000);
				}
				
				@Override
				public void onError() {
					
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops ticks while the activity is not visible. time keeps its value for onResume.
		if(handler!=null)
			handler.removeCallbacks(runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null)
			handler.removeCallbacks(runnable);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so the activity closes only through the finish calls below.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(taskInfo.getTaskState()==20||taskInfo.getTaskState()==40){
				LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(new Intent(TaskDetailFragment.ACTION_MONEYTREE_FINISH_TASK));
				finish();
			}else{
				if(isCommpleteTask){
					LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(new Intent(TaskDetailFragment.ACTION_MONEYTREE_FINISH_TASK));
					finish();
				}else{
					String msg;
					// Picks a different message when the time ran out but the submission did not
					// succeed.
					if(time==0){
						msg=solraLixAgent.resources.getString(R.string.solralix_sdk_give_up_task_uncommplete);
					}else{
						msg=solraLixAgent.resources.getString(R.string.solralix_sdk_give_up_task_promit);
					}

					DialogMag.buildEnsureDialog(this, solraLixAgent.resources.getString(R.string.solralix_sdk_prompt), msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Giving up resets the time, stops the countdown and reports the task
							// as not finished before closing.
							time=taskInfo.getLimitTime();
							if(handler!=null)
								handler.removeCallbacks(runnable);
							closeTaskDetail(false);
							finish();
							
						}
					}).show();
				}
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
