/*
 * Shows a membership information page in a WebView and sends the user to a purchase screen.
 * Building the view loads the page URL with the user's id and token appended. If the network check
 * fails, a toast is shown instead of loading. Two paths start StubActivity with BuyVipFragment as
 * the "fragmentclass" extra and an empty "bundle" extra: the become_vip button, and any page link
 * whose URL ends with Constants.forwardUrl.
 */
package com.solralix.x585.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.Utils;

public class AboutVipFragment extends Fragment{

	WebView webView;
	
	public AboutVipFragment (Bundle paramsBundle){
	}

	public AboutVipFragment (){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_vip_fragment, null);
		view.findViewById(R.id.become_vip).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", BuyVipFragment.class);
				startActivity(intent);
			}
		});
		webView = (WebView)view.findViewById(R.id.about_vipfragment);
		// The client is set before the first load so that every link the page follows passes
		// through shouldOverrideUrlLoading.
		webView.setWebViewClient(wbClient);
		Utils.initWebView(webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The query pairs go right after aboutUrl with no separator added here, giving aboutUrl
		// followed by "uid=<id>&token=<token>".
		StringBuffer paramssb = new StringBuffer(Constants.aboutUrl);
		paramssb.append("uid=").append(SolraLixDragonApp.user.getId()).append("&token=").append(SolraLixDragonApp.token);
		// Any exception thrown while loading is swallowed, so the fragment still returns its view
		// and the page is simply left unloaded.
		try {
			loadUrl(webView, paramssb.toString());
		} catch (Exception e) {
		}
		return view;
	}

	private void loadUrl(WebView v, String param) {
		// With no network, only a long toast is shown and nothing is loaded; nothing here retries
		// later.
		if (!NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
			Toast.makeText(SolraLixDragonApp.app,
					SolraLixDragonApp.app.getString(R.string.no_network),
					Toast.LENGTH_LONG).show();
			return;
		}
		webView.loadUrl(param);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.clearView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	WebViewClient wbClient = new WebViewClient(){
		
		// Returning true stops the WebView from loading the forward URL, because the purchase
		// screen opens instead. Other URLs go to the default handling, which lets the WebView load
		// them itself.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean loaded = false;
			if(url.endsWith(Constants.forwardUrl)){
				Intent intent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", BuyVipFragment.class);
				startActivity(intent);
				loaded = true;
			}else {
				loaded = super.shouldOverrideUrlLoading(view, url);
			}
			return loaded;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	};
}
