package com.solralix.sdk.moneytree;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.sdk.moneytree.interaction.AndroidInteractionEntity;
import com.solralix.sdk.util.Configs;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;

import java.io.File;

public class MoneyTreeActivity extends AnalyticBaseActivity {
	public static final int REQUEST_CODE_SELECTPICTURE = 100;
	
	WebView mWeb;
	private ValueCallback<Uri> mUploadMessage;
	
	public static final String INSTALL_TASK_APP_ACTION = "com.solralix.installtask_app_action";
	
	public static final String TAG = "MoneyTreeActivity";
	
	private DownloadManager downloadManager;
	
	public static final int MSG_DOWNLOAD = 110;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// SETTING THE LAYOUT OF THE ACTIVITY
		setContentView(R.layout.solralix_sdk_activity_money_tree);
		
		mWeb = (WebView)findViewById(R.id.money_webview);
		
		findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWeb.reload();
			}
		});
		
		findViewById(R.id.clear_cache).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearCache();
			}
		});
		
		mWeb.setWebViewClient(wbClient);
		mWeb.setWebChromeClient(new MyChromeWebClient());
		mWeb.getSettings().setSupportZoom(true);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setDefaultTextEncodingName("UTF-8");
		mWeb.loadUrl("http://www.site.example");
		mWeb.addJavascriptInterface(new AndroidInteractionEntity(this, mHandler), "JavaScriptInterface");
		
		registerReceiver(receiver,new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
		registerReceiver(installReceiver, new IntentFilter(INSTALL_TASK_APP_ACTION));
		
		if (solraLixAgent.user.isLogin==1) {
			solraLixAgent.postApps();
		}
		solraLixAgent.getUpdateInfo(Configs.PACKAGE_NAME);;
		
		// remote debug this webview.
		if (Build.VERSION.SDK_INT >= 19){
			if(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)){
				WebView.setWebContentsDebuggingEnabled(true);
	        }
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(installReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String url = mWeb.getUrl();
			dLog.i("url", "url:"+url);
			if (mWeb.canGoBack()&&!url.equals("http://www.site.example/")) {
				mWeb.goBack();
			}else{
				finish();
			}
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	private void clearCache() {
		if (mWeb!=null) {
			mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWeb.clearCache(true);;
			mWeb.clearHistory();
			mWeb.clearFormData();
		}
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
		solraLixAgent.mLogin = 0;
	}
	
	WebViewClient wbClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// the bridge answers only the pages of the site this screen opens
			if ("www.site.example".equals(Uri.parse(url).getHost())) {
				view.addJavascriptInterface(new AndroidInteractionEntity(MoneyTreeActivity.this, mHandler), "JavaScriptInterface");
			} else {
				view.removeJavascriptInterface("JavaScriptInterface");
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("page start:"+url);
			if (url.contains("user/tologin")&&solraLixAgent.mLogin==1) {
				mWeb.clearHistory();
				mWeb.loadUrl("http://www.site.example/");
			}
			super.onPageStarted(view, url, favicon);
		}
	};
	
	class MyChromeWebClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgress(newProgress*100);
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
		// Called by the WebView for file inputs; not part of the public API
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {

			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i,"open selector"), REQUEST_CODE_SELECTPICTURE);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "open selector"), REQUEST_CODE_SELECTPICTURE);

		}
		
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD:
				Bundle bundle  = msg.getData();
				String url = bundle.getString("url");
				pn = bundle.getString("pn");
				download(url);
				break;
			}
				
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				dLog.i("intent", ""+intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
				queryDownloadStatus(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			} catch (Exception e) {
			}
			
		}
	};
	
	private BroadcastReceiver installReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			File dir = Environment.getExternalStoragePublicDirectory("/download/");
			dLog.i("name", "filename:"+apkName+" dirName:"+dir.getPath());
			if (!dir.exists()) {
				dir.mkdir();
			}
			
			File file = new File(dir.getPath()+"/"+apkName);
			dLog.i("name", "filename:"+file.getPath());
			if (file.exists()) {
				file.delete();
			}
			
			startApp(pn);
		}
	};
	
	private void download(String url){
		downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(Utils.encode(url));
		Request request = new Request(uri);  
		request.setAllowedNetworkTypes(Request.NETWORK_MOBILE|Request.NETWORK_WIFI);
		
		request.setAllowedOverRoaming(false);
		//设置文件类型
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		//在通知栏中显示
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		//sdcard的目录下的下载路径
		apkName = pn+System.currentTimeMillis()+".apk";
		request.setDestinationInExternalPublicDir("/download/", apkName);
		request.setTitle("正在下载任务app");
		downloadManager.enqueue(request);
	}
	
	String pn = "";
	String apkName = "";
	private void queryDownloadStatus(long downloadId){  
	    DownloadManager.Query query = new DownloadManager.Query();  
	    query.setFilterById(downloadId);  
	    Cursor c = downloadManager.query(query);  
	    if(c.moveToFirst()){  
	        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));  
	        switch(status){
	        case DownloadManager.STATUS_PAUSED:
	        	dLog.i("down", "STATUS_PAUSED");
	        case DownloadManager.STATUS_PENDING:
	        	dLog.i("down", "STATUS_PENDING");
	        case DownloadManager.STATUS_RUNNING:
	        	dLog.i("down", "STATUS_RUNNING");
	        	break;
	        case DownloadManager.STATUS_SUCCESSFUL:
	        	File file = Environment.getExternalStoragePublicDirectory("/download/"+apkName);
	        	solraLixAgent.installApp(file.getPath());
	                               //下载完成
	            break;
	        case DownloadManager.STATUS_FAILED:
	        	dLog.i("down", "STATUS_FAILED");
	            Toast.makeText(solraLixAgent.app, "下载失败", Toast.LENGTH_SHORT).show();
	            downloadManager.remove(downloadId);
	            //清除已下载的内容
	            break;  
	        }
	    }
	}
	
	public String startApp(String pack){
		try {
			Intent intent = getPackageManager().getLaunchIntentForPackage(pack);
			if (null != intent) {
				startActivity(intent);
				return "103";
			}
		} catch (Exception e) {
			return "102";
		}
		return "102";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		dLog.i(TAG, "activity result:"+requestCode);
		switch(requestCode) {
		case REQUEST_CODE_SELECTPICTURE:
			try {
				if (resultCode == RESULT_OK) {
					dLog.i("open", "open:activity result:1");
					if(null == intent) {
						dLog.i(TAG, "open:intent is null");
						break;
					}
					if (mUploadMessage == null) {
						dLog.i(TAG, "open:mUploadMessage is null");
						break;
					}
					dLog.i(TAG, "open:activity result:3");
					Uri result = intent.getData();
					mUploadMessage.onReceiveValue(result);
				} else if (resultCode == RESULT_CANCELED) {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
						Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_cancle_select_picture, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
					}
					Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_cancle_select_picture, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_cancle_select_picture, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
