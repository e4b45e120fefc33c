/*
 * Shows a payment-choice web page for the current user and passes the payment link the user picks
 * to AlipayRechareActivity. onCreateView appends uid, token, appid and sa=0 to
 * Constants.PAY_SELECT_PAGE and loads the result in a WebView whose client sees each navigation.
 * The client sends links that match one of three payment constants to that activity, tagged with
 * pay_mode ALIPAY_CLIENT_PAY or WEB_PAY, and lets other links load in place. A local broadcast on
 * PAY_ACTION, listened for from onCreate to onDestroy, finishes the host activity.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solralix.x585.AlipayRechareActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;

public class PaySelectFragment extends Fragment {
	private ProgressBar progress;
	private WebView wb;

	public static final int ALIPAY_CLIENT_PAY = 1;
	public static final int WEB_PAY = 2;
	public static final String PAY_ACTION = "com.solralix.x585.pay.action";

	public PaySelectFragment(Bundle bundle) {
		super();
	}

	public PaySelectFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_select_fragment, null);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		wb = (WebView) view.findViewById(R.id.my_webview);
		wb.setWebViewClient(wbClient);
		Utils.initWebView(wb);
		wb.getSettings().setSupportZoom(true);
		wb.getSettings().setBuiltInZoomControls(true);
		
		// The parameters go straight after PAY_SELECT_PAGE, beginning with uid= and with no
		// separator added before it.
		StringBuffer paramssb=new StringBuffer(Constants.PAY_SELECT_PAGE);
		paramssb.append("uid=").append(SolraLixDragonApp.user.getId())
		.append("&token=").append(SolraLixDragonApp.token)
		.append("&appid=").append(Constants.PID).append("&sa=0");
		
		try {
			loadUrl(wb, paramssb.toString());
		} catch (Exception e) {
		}
		return view;
	}

	private void loadUrl(WebView view,String url) {
		if (NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
			if (!url.startsWith("http")) {
				url = "http://"+url;
			}
			wb.loadUrl(url);
		} else {
			Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.no_network), Toast.LENGTH_LONG)
					.show();
		}
		// the query carries the user's token, so only the path is logged
		dLog.i("web_url", url.split("\\?")[0]);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	WebViewClient wbClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			dLog.i("web_url", url);
			// The checks run in this order and the first match wins. Returning true stops the
			// WebView from loading the link itself, so that payment page opens only in
			// AlipayRechareActivity.
			if (url.contains(Constants.ALIPAY_CLIENT_RECHARGE)) {
				Intent intent = new Intent(getActivity(), AlipayRechareActivity.class);
				intent.putExtra("pay_mode", ALIPAY_CLIENT_PAY);
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			} else if (url.contains(Constants.ALIPAY_RECHARGE)) {
				Intent intent = new Intent(getActivity(), AlipayRechareActivity.class);
				intent.putExtra("pay_mode", WEB_PAY);
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			} else if (url.contains(Constants.YEE_PAY_RECHARE)) {
				Intent intent = new Intent(getActivity(), AlipayRechareActivity.class);
				intent.putExtra("pay_mode", WEB_PAY);
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			}
			// A link that matches none of the three constants falls through to the default client
			// behaviour and loads in this WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
		}

		// The spinner covers each page load: it is shown when a page starts and hidden when it
		// finishes.
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progress.setVisibility(View.VISIBLE);
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so a PAY_ACTION broadcast closes the screen at
		// any time while the fragment exists, even after its view is gone.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(payReceive,
				new IntentFilter(PAY_ACTION));
	}
	BroadcastReceiver payReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(payReceive);
	}
}
