/*
 * Hosts a WebView that opens a URL passed in the starting intent, shows a title bar and a progress
 * bar, and lets pages call a JavaScript bridge object. The sequence is onCreate reading the
 * extras, then initView, initWebView and loadUrl. Links are then routed through the WebViewClient,
 * which attaches the bridge only for pages on the start URL's host. Three local broadcast
 * receivers registered in onCreate end the screen with a result and are unregistered in onDestroy.
 */
package com.solralix.onesdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.onesdk.entity.AndroidInteractionEntity;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.sdk.androidquery.AQuery;

public class SnatchVirtualActivity extends AnalyticBaseActivity{
	
	/**
	 * Keys for the starting intent's extras; ORDER_ID is also the key of the result extra set in
	 * finishActivity.
	 */
	public static String GOTOURL = "goToUrl";
	public static String TITLE = "title";
	public static String ORDER_ID="order_id";
	
	/**
	 * Kept as a StringBuilder so loadUrl can prepend a scheme in place; shouldOverrideUrlLoading
	 * compares hosts against this value.
	 */
	private StringBuilder goToUrl;
	private String title;
	/**
	 * Zero when the extra is absent.
	 */
	private int orderId;
	
	private WebView webView;
	private AQuery aQuery;
	private ProgressBar progress;
	
	
	private int backSign;
	/**
	 * On "snatch_virtual_rechange_success", ends the screen through finishActivity, returning the
	 * order id.
	 */
	private BroadcastReceiver rechageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				finishActivity();
			}
		}
	};
	
	/**
	 * On "snatch_rechange_zfb", returns the broadcast intent itself as the result; finish runs
	 * even when the intent is null.
	 */
	private BroadcastReceiver rechangeZfbReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				SnatchVirtualActivity.this.setResult(RESULT_OK, intent);
			}
			finish();
		}
	};
	
	/**
	 * Registered for the same action as rechangeZfbReceiver, so each "snatch_rechange_zfb"
	 * broadcast reaches both receivers.
	 */
	private BroadcastReceiver rechangeZfbFailReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				SnatchVirtualActivity.this.setResult(RESULT_OK, intent);
			}
			finish();
		}
	};
	
	private WebViewClient webclient = new WebViewClient(){
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// the bridge answers only pages from the host of the page this screen opened
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(goToUrl.toString()).getHost())) {
				view.addJavascriptInterface(new AndroidInteractionEntity(SnatchVirtualActivity.this), "JavaScriptInterface");
			} else {
				view.removeJavascriptInterface("JavaScriptInterface");
			}
			// The client loads the URL itself and returns true, so the WebView does not load it a
			// second time.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown for each page start and hidden again in onPageFinished.
			progress.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Replaces JavaScript alerts with a native dialog whose OK and Cancel buttons answer the
	 * JsResult; returning true tells the WebView the alert was handled here.
	 */
	private WebChromeClient chromeClient = new WebChromeClient(){
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SnatchVirtualActivity.this);
			builder.setTitle(view.getTitle());
			builder.setMessage(message);
			builder.setPositiveButton(OneBabyApplication.app.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_ok", "string")), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			builder.setNegativeButton(OneBabyApplication.app.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel", "string")), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			// Not cancelable, so the dialog closes only through a button and the JsResult is
			// always confirmed or cancelled.
			builder.setCancelable(false);
			builder.create().show();
			return true;
		}
	};
	
	/**
	 * Nothing is downloaded here; the URL goes to whichever app handles ACTION_VIEW for it.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	};
	
	
	/**
	 * Back steps through web history first. It returns false at the start of history, so the
	 * activity's own back handling runs.
	 */
	private  View.OnKeyListener keyListener = new View.OnKeyListener(){
		 public boolean onKey(View v, int keyCode, KeyEvent event){
			 boolean returnSign = false;
			 // Only key-down is handled, so one press does not go back twice (on down and up).
			 if(event.getAction() == KeyEvent.ACTION_DOWN){
				 if(keyCode ==KeyEvent.KEYCODE_BACK){
					if(webView.canGoBack()){
						webView.goBack();
						returnSign=true;
					}
				 }
			 }        
			return returnSign;
		 }
	}; 
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Later resource lookups and the broadcast manager use OneBabyApplication.app, so it is
		// set up here if still null.
		if(OneBabyApplication.app == null){
			OneBabyApplication.onCreate(getApplication(), null);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_virtual_activity", "layout"));
		Intent intent = getIntent();
		if(intent!=null){
			goToUrl = new StringBuilder(intent.getStringExtra(GOTOURL));
			title = intent.getStringExtra(TITLE);
			orderId = intent.getIntExtra(ORDER_ID, 0);
		}else{
			// Fallback start page and app-name title.
			goToUrl=new StringBuilder("http://www.shop.example/");
			title = OneBabyApplication.app.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_name", "string"));
			orderId=0;
		}
		aQuery = new AQuery(this);
		initView();
		// Registered on the application context's manager; onDestroy must unregister these same
		// three objects.
		LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(rechageReceiver, new IntentFilter("snatch_virtual_rechange_success"));
		LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(rechangeZfbReceiver, new IntentFilter("snatch_rechange_zfb"));
		LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(rechangeZfbFailReceiver, new IntentFilter("snatch_rechange_zfb"));
		
	}
	private void initView() {
		webView = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_web", "id")).getWebView();
		aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).text(title);
		// A title equal to the sun_header string hides the whole title bar.
		if(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_header", "string")).equals(title)){
			aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title_layout", "id")).getView().setVisibility(View.GONE);
		}
		progress = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_progress", "id")).getProgressBar();
		initWebView();
	}

	private void initWebView() {
		// Shared setup comes first, so the client, listeners and settings below take precedence.
		Utils.initWebView(webView, this);
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
		webView.setOnKeyListener(keyListener);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The first page needs the bridge up front, because shouldOverrideUrlLoading only runs for
		// later navigations.
		webView.addJavascriptInterface(new AndroidInteractionEntity(this), "JavaScriptInterface");
		loadUrl();
	}
	
	public void loadUrl() {
		if(NetUtil.getInstance(getApplicationContext()).checkNetwork()){
			if(goToUrl!=null&&goToUrl.length()>0){
				if(!goToUrl.toString().startsWith("http")){
					goToUrl.insert(0, "http://");
				}
				webView.loadUrl(goToUrl.toString());
			}
		}else{
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();;
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.stopLoading();
		LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(rechageReceiver);
		LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(rechangeZfbReceiver);
		LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(rechangeZfbFailReceiver);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Returns the order id from the intent, e.g. extra 42 gives a result with order_id 42.
	 */
	public void finishActivity(){
		Intent resultIntent = new Intent();
		resultIntent.putExtra(ORDER_ID, orderId);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
