/*
 * Shows one web page in a WebView. The Bundle constructor stores the target URL and title.
 * onCreateView inflates the layout, and initView sets up the title bar. initWebView then applies
 * the shared settings from Utils, requests the URL and attaches the listeners. The WebViewClient
 * keeps every link inside this WebView and shows the progress bar while a page loads. The
 * WebChromeClient turns JavaScript alerts into a blocking two-button dialog. Downloads go to
 * another app through an ACTION_VIEW intent, and the back key walks the page history before the
 * event is released.
 */
package com.solralix.sdk.moneytree.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.sdk.util.Utils;

/**
 * Lint's ValidFragment check is silenced for the Bundle constructor. Its values live only in
 * fields, so a copy the system recreates through the no-argument constructor has a null goToUrl
 * and title, and loadUrl then loads nothing.
 */
@SuppressLint("ValidFragment")
public class WebFragment extends Fragment {
	/**
	 * These Bundle keys are read by the Bundle constructor.
	 */
	public static String GOTOURL="goToUrl";
	public static  String TITLE="title";
	private View view;
	private WebView webView;
	/**
	 * goToUrl is held as a StringBuilder so that loadUrl can add a scheme in place. The result
	 * then starts with "http", so the prefix is added only once across repeated loadUrl calls.
	 */
	private StringBuilder goToUrl;
	private String title;
	private ProgressBar progress;

	public WebFragment(){}

	public WebFragment(Bundle bundle) {
		if (bundle!=null) {
			// The bundle must carry GOTOURL: getString returns null for a missing key, and the
			// StringBuilder constructor throws NullPointerException on null.
			this.goToUrl = new StringBuilder(bundle.getString(GOTOURL));
			this.title = bundle.getString(TITLE);
		}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// It is inflated without a parent, so the root's layout_* attributes are not resolved
		// against the container.
		view = inflater.inflate(R.layout.solralix_sdk_fragment_web, null);
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Halts any page load still in flight once the view hierarchy is torn down.
		webView.stopLoading();
	}

	private void initView(){
		AQuery aQuery = new AQuery(view);
		webView = aQuery.id(R.id.web).getWebView();
		aQuery.id(R.id.title).text(title);
		aQuery.id(R.id.back).visibility(View.GONE);
		// When the title equals this literal, the whole title bar is hidden, not just its text.
		if ("晒单头部".equals(title)){
			aQuery.id(R.id.title_layout).getView().setVisibility(View.GONE);
		}
		progress = aQuery.id(R.id.progress).getProgressBar();
		initWebView();
		// The handler pops the fragment back stack, or finishes the activity when the stack is
		// empty. The following line hides the button again, so this handler fires only if the
		// button is made visible later.
		aQuery.id(R.id.back).visibility(View.VISIBLE).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fManager=getActivity().getSupportFragmentManager();
				if ( fManager.getBackStackEntryCount()>0) {
					fManager.popBackStack();
				}else {
					getActivity().finish();
				}
				
			}
		});
		aQuery.id(R.id.back).visibility(View.GONE);
	}

	private void initWebView(){
		// The URL is requested before the listeners below are attached. WebView.loadUrl is
		// asynchronous, so its page callbacks arrive after this method returns.
		Utils.initWebView(webView, getActivity());
		loadUrl();

		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(chromeClient);
		
		webView.setDownloadListener(downloadListener);
		webView.setOnKeyListener(keyListener);
	}

	public void loadUrl(){
		if (NetUtil.getInstance(getActivity().getApplicationContext()).checkNetwork()) {
			if (goToUrl!=null && goToUrl.length()>0) {
				if (!goToUrl.toString().startsWith("http") ) {			
					goToUrl.insert(0, "http://");
				}
				webView.loadUrl(goToUrl.toString());
			}
		} else {
			// A duration of 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(solraLixAgent.app,
					solraLixAgent.resources.getString(R.string.solralix_sdk_no_network), 0).show();
		}
	}

	/**
	 * Consumes the back key's ACTION_DOWN only while the WebView has history to go back to.
	 * Otherwise it returns false, so the activity handles back normally.
	 */
	private View.OnKeyListener keyListener=new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean back=false;
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				back=true;
				}
			return back;
		}
	};

	private WebViewClient webclient=new WebViewClient(){
		@Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) {	
       	view.loadUrl(url);
               return true;
       }
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar is visible from each page start until the matching finish callback.
			progress.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient(){
		// Returning true tells the WebView that the alert is handled here. setCancelable(false)
		// forces a button press, so the JsResult always gets confirm or cancel, which the page's
		// script waits on.
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(view.getTitle());
			builder.setMessage(message);
			builder.setPositiveButton(solraLixAgent.app.getString(R.string.solralix_sdk_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm(); 
				}
			});
			builder.setNegativeButton(solraLixAgent.app.getString(R.string.solralix_sdk_cancel), new DialogInterface.OnClickListener() {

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

	private DownloadListener downloadListener=new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The download is not performed here; the URL is handed to whichever app handles
			// ACTION_VIEW for it.
			Intent intent = new Intent(Intent.ACTION_VIEW);    
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	};
}
