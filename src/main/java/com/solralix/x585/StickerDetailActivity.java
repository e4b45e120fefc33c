package com.solralix.x585;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.service.DownloadMotion;
import com.solralix.x585.emoji.InputViewUtil;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.Sticker;
import com.solralix.x585.http.task.BuyEmojiTask;

/**
 * A sticker pack ("aid", version "aid_version"): owned (then downloaded into the sticker provider),
 * for VIPs only ("vip_sticker"), or to buy with coins (BuyEmojiTask; the server refuses when the
 * coins are too few).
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
				if (Sticker.isItemAvailable(aid)) {
					download();
					return;
				}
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

	/** Puts the pack's stickers into the sticker provider, where the input panel finds them. */
	private void download() {
		new DownloadMotion(this, aid, null, getIntent().getLongExtra("aid_version", 0), new DownloadMotion.MotionCallback() {
			@Override
			public void onDownload(boolean success) {
				if (success) {
					status.setText("已下载");
					status.setEnabled(false);
					InputViewUtil.updateMotionChooserItemIcon();
				} else {
					Toast.makeText(SolraLixDragonApp.app, R.string.sticker_get_fail, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onUpdate(boolean success) {
			}
		}).download();
	}

	private void showStatus() {
		boolean vipOnly = getIntent().getBooleanExtra("vip_sticker", false) && SolraLixDragonApp.user.getVip() != 1;
		if (vipOnly) {
			status.setText(R.string.vip_sticker);
			status.setEnabled(false);
		} else if (Sticker.isItemAvailable(aid)) {
			status.setText(R.string.download);
			status.setEnabled(true);
		} else {
			status.setText("购买");
			status.setEnabled(true);
		}
	}
}
