package com.solralix.x585;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.Sticker;
import com.solralix.x585.http.task.BuyEmojiTask;

/**
 * A sticker pack ("aid", version "aid_version"): owned, for VIPs only ("vip_sticker"), or to buy
 * with coins (BuyEmojiTask; the server refuses when the coins are too few).
 */
public class StickerDetailActivity extends AnalyticBaseActivity {

	private String aid;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sticker_detail);
		aid = getIntent().getStringExtra("aid");
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("表情");
		((TextView) findViewById(R.id.sticker_name)).setText(aid);
		status = (TextView) findViewById(R.id.sticker_buy_status);
		status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuyEmojiTask(StickerDetailActivity.this, aid) {
					@Override
					protected void onPostExecute(org.json.JSONObject result) {
						super.onPostExecute(result);
						showStatus();
					}
				}.executeA(null, null);
			}
		});
		showStatus();
	}

	private void showStatus() {
		boolean vipOnly = getIntent().getBooleanExtra("vip_sticker", false) && SolraLixDragonApp.user.getVip() != 1;
		if (Sticker.isItemAvailable(aid)) {
			status.setText("已拥有");
			status.setEnabled(false);
		} else if (vipOnly) {
			status.setText(R.string.vip_sticker);
			status.setEnabled(false);
		} else {
			status.setText("购买");
			status.setEnabled(true);
		}
	}
}
