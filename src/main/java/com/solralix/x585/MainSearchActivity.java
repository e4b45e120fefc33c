package com.solralix.x585;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.fragments.SearchFansFragment;

/**
 * Search of the main app: users (SearchFansFragment) or fan groups (GroupSearchActivity; "index"
 * 2 goes there at once). "open_soft_input" shows the keyboard.
 */
public class MainSearchActivity extends AnalyticBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mainsearch);
		if (getIntent().getBooleanExtra("open_soft_input", false)) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("搜索");
		findViewById(R.id.search_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainSearchActivity.this, GroupSearchActivity.class));
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, SearchFansFragment.newInstance()).commit();
			if (getIntent().getIntExtra("index", 0) == 2) {
				startActivity(new Intent(this, GroupSearchActivity.class));
			}
		}
	}
}
