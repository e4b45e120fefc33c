package com.solralix.x585;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.fragments.PaySelectFragment;
import com.solralix.x585.utils.dLog;

/**
 * A top-up. "pay_mode" WEB_PAY opens the pay page "url"; ALIPAY_CLIENT_PAY would hand the order to
 * the Alipay client, which is not in this build: the order stays unpaid and the screen closes.
 * The screen also closes when the pay page reports the end of the payment (PaySelectFragment.PAY_ACTION).
 */
public class AlipayRechareActivity extends AnalyticBaseActivity {

	private static final String TAG = "AlipayRechareActivity";

	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alipay);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(payReceiver, new IntentFilter(PaySelectFragment.PAY_ACTION));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.userrecharge);
		String url = getIntent().getStringExtra("url");
		if (getIntent().getIntExtra("pay_mode", PaySelectFragment.WEB_PAY) == PaySelectFragment.ALIPAY_CLIENT_PAY) {
			dLog.i(TAG, "no Alipay client: unpaid");
			Toast.makeText(SolraLixDragonApp.app, "支付未完成", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		WebView web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		if (url != null) {
			web.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(payReceiver);
	}
}
