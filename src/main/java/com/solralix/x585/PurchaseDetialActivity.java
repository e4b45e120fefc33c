package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.fragments.PurchaseDetialFragment;

/**
 * The goods of one shopping class: PurchaseDetialFragment with this screen's extras
 * (purchase_id, purchase_type, purchase_title, purchase_ismiddle) under the class's title.
 */
public class PurchaseDetialActivity extends AnalyticBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.purchase_detial_activity);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(PurchaseDetialFragment.PURCHASE_TITLE));
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.purchase_container, new PurchaseDetialFragment(getIntent().getExtras())).commit();
		}
	}
}
