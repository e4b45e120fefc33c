package com.solralix.x585.fragments;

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

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.Utils;

@SuppressLint("ValidFragment")
public class WebFragment extends Fragment {
	private View view;
	private WebView webView;
	/**
	 * Kept as a StringBuilder so the scheme prefix can be inserted in place.
	 */
	private StringBuilder goToUrl;
	private String title;

	public WebFragment(){
		
	}
	/**
	 * Reads the URL and title at once and also stores the bundle as arguments so onCreate can read
	 * them again after the fragment is rebuilt.
	 */
	public WebFragment(Bundle bundle){
		if (bundle != null) {
			goToUrl = new StringBuilder(bundle.getString(GOTOURL));
			title = bundle.getString(TITLE);
		}
		setArguments(bundle);
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment rebuilt through the empty constructor reads its page back from its arguments.
		if (getArguments() != null) {
			goToUrl = new StringBuilder(getArguments().getString(GOTOURL));
			title = getArguments().getString(TITLE);
		}
	}

	/**
	 * view must be set before initView, which finds its widgets through it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_web,null);

		initView();
		
		return view;
	}

	
	/**
	 * Bundle keys for the page URL and the title shown above it.
	 */
	public static String GOTOURL = "goToUrl";
	public static String TITLE = "title";

	private ProgressBar progress;

	private void initView() {
		AQuery aQuery = new AQuery(view);
		webView = aQuery.id(R.id.web).getWebView();
		aQuery.id(R.id.title).text(title);
		aQuery.id(R.id.back).visibility(View.GONE);
		progress = aQuery.id(R.id.progress).getProgressBar();
		initWebView();
		// The back button pops the fragment back stack when it has entries and otherwise finishes
		// the activity.
		aQuery.id(R.id.back).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				if(fManager.getBackStackEntryCount()>0){
					fManager.popBackStack();
				}else{
					getActivity().finish();
				}
				}
		});

		// The button ends up hidden; its click handler stays attached.
		aQuery.id(R.id.back).visibility(View.GONE);
	}


	/**
	 * Shared WebView settings are applied before the first load and before the listeners below are
	 * attached.
	 */
	private void initWebView() {
		Utils.initWebView(webView,getActivity());
		loadUrl();
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
		webView.setOnKeyListener(keyListener);
	}

	/**
	 * Does nothing when the URL is null or empty, and shows a short toast instead when there is no
	 * network.
	 */
	public void loadUrl() {
		if (NetUtil.getInstance(getActivity().getApplicationContext()).checkNetwork()) {
			if (goToUrl != null && goToUrl.length() > 0) {
				if(!goToUrl.toString().startsWith("http://") && !goToUrl.toString().startsWith("https://")){
					goToUrl.insert(0, "http://");
				}
				webView.loadUrl(goToUrl.toString());
			}
		} else {
			Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}

	private WebViewClient webclient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true stops the system from
			// opening it elsewhere.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar is shown while a page loads and hidden when it finishes.
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);

		}

	};
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(view.getTitle());
			builder.setMessage(message);
			// OK confirms and Cancel cancels the JsResult, so the page's alert is always resolved.
			builder.setPositiveButton(SolraLixDragonApp.app.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			builder.setNegativeButton(SolraLixDragonApp.app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});

			// Not cancelable, so the user must choose a button and the alert's result is always
			// given.
			builder.setCancelable(false);
			builder.create().show();
			return true;
		}
	};
	/**
	 * Downloads are not saved here; the URL is handed to whichever app handles ACTION_VIEW for it.
	 */
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	};
	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean hasconsume = false;
			// Only the key-down of Back is consumed, and only when the WebView has history;
			// otherwise false lets the activity handle Back.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				hasconsume = true;
			}
			return hasconsume;
		}
	};
	

	
	/**
	 * Stops any page still loading once the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView.stopLoading();
	}

}
