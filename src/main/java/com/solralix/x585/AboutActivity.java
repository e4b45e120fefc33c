/*
 * Builds the about and settings screen: it shows the app name with the installed version name and
 * an update hint taken from the app-wide version status. One shared click listener dispatches taps
 * on each row by view id. The invite row opens a context menu for that tap only, and its two items
 * share through WeixinShareUtil. The rounded icon passes its touches to a GestureDetector, and a
 * double tap flips the debug and logging flags and shows a dialog of identifiers. onCreate must
 * call initView before clickView, because clickView attaches listeners to the views that initView
 * looks up.
 */
package com.solralix.x585;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.widget.RoundAngleImageView;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.fragments.HelpFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.WeixinShareUtil;
import com.solralix.x585.utils.dLog;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class AboutActivity extends AnalyticBaseActivity {
	private TextView mVersionHint;
	private TextView mSetting_ftuan_name;
	private TextView mSetting_announce;
	private TextView mSetting_help;
	private TextView mSetting_feedback;
	private TextView mSetting_goto_market;
	private RoundAngleImageView mImageView;
	private LinearLayout mSetting_updateremind_layout;
	private TextView mNewVersionIcon;
	private RelativeLayout mInvite_friends;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs before requestWindowFeature here; this still works because the
		// feature request comes before setContentView.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.about);
		initView();
		clickView();
	}

	public void initView() {
		mVersionHint = (TextView) findViewById(R.id.about);
		mNewVersionIcon = (TextView) findViewById(R.id.newversion_icon);
		mImageView = (RoundAngleImageView) findViewById(R.id.setting_ftuan_img);
		mSetting_ftuan_name = (TextView) findViewById(R.id.setting_ftuan_name);
		mSetting_announce = (TextView) findViewById(R.id.setting_announce);
		mInvite_friends = (RelativeLayout) findViewById(R.id.invite_friends);
		mSetting_help = (TextView) findViewById(R.id.setting_help);
		mSetting_feedback = (TextView) findViewById(R.id.setting_feedback);
		mSetting_goto_market = (TextView) findViewById(R.id.setting_goto_market);

		// getVersionName returns null when the package lookup fails, and the concatenation then
		// shows the text "null".
		mSetting_ftuan_name.setText(SolraLixDragonApp.app.getResources().getString(R.string.app_name)
				+ "-" + getVersionName());

		mSetting_updateremind_layout = (LinearLayout) findViewById(R.id.setting_updateremind_layout);

		mImageView.setLongClickable(true);

		// A status of 2 or 3 selects the update text and the new-version badge; any other status,
		// or no version object at all, shows the latest-version text with the badge hidden.
		if (SolraLixDragonApp.version != null) {
			if (SolraLixDragonApp.version.getStatus() == 2
					|| SolraLixDragonApp.version.getStatus() == 3) {
				mVersionHint.setText(R.string.update_latestversion);
				mNewVersionIcon.setVisibility(View.VISIBLE);
			} else {
				mVersionHint.setText(R.string.latest_version);
				mNewVersionIcon.setVisibility(View.GONE);
			}
		} else {
			mVersionHint.setText(R.string.latest_version);
			mNewVersionIcon.setVisibility(View.GONE);
		}

	}

	public void clickView() {
		// The detector is created here because the icon's touch listener below forwards every
		// event to it so that double taps can be recognised.
		mGestureDetector = new GestureDetector(new MySimpleGesture());
		mSetting_announce.setOnClickListener(clickListener);
		mInvite_friends.setOnClickListener(clickListener);
		mSetting_help.setOnClickListener(clickListener);
		mSetting_feedback.setOnClickListener(clickListener);
		mSetting_goto_market.setOnClickListener(clickListener);
		mSetting_updateremind_layout.setOnClickListener(clickListener);
		mImageView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_updateremind_layout:

				// The update check runs only on Wi-Fi; on any other network the tap does nothing.
				if (NetUtil.isWifi(AboutActivity.this)) {
					UmengUpdateAgent.update(AboutActivity.this);
				}

				break;
			case R.id.setting_announce:

				Intent intent2 = new Intent(AboutActivity.this, TwoDimensionCodeActivity.class);
				startActivity(intent2);

				break;
			case R.id.invite_friends:

				// Registering, opening and unregistering in one step shows the menu for this tap
				// only, so a later long press on the row does not open it.
				AboutActivity.this.registerForContextMenu(v);
				AboutActivity.this.openContextMenu(v);
				AboutActivity.this.unregisterForContextMenu(v);

				break;
			case R.id.setting_help:

				Intent intent3 = new Intent(AboutActivity.this, StubActivity.class);
				// StubActivity receives the fragment class and an empty bundle as extras, and from
				// these it hosts HelpFragment.
				Bundle bundle = new Bundle();
				intent3.putExtra("bundle", bundle);
				intent3.putExtra("fragmentclass", HelpFragment.class);
				startActivity(intent3);

				break;
			case R.id.setting_feedback:

				// Calls sync before opening the feedback screen.
				FeedbackAgent fb = new FeedbackAgent(AboutActivity.this);
				fb.sync();
				fb.startFeedbackActivity();

				break;
			case R.id.setting_goto_market:

				showCommentDialog(SolraLixDragonApp.app.getPackageName());

				break;
			default:
				break;
			}
		}
	};

	private void showCommentDialog(String packageName) {
		try {
			// Tries the market scheme first; if no app handles it, it falls back to the web store
			// page for the same package; if that fails too, it shows a toast.
			AboutActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ packageName)));
		} catch (ActivityNotFoundException e) {
			try {
				AboutActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
						+ packageName)));
			} catch (Exception e2) {
				Toast.makeText(SolraLixDragonApp.app, "打开应该市场失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 and 2 are the ids that onContextItemSelected switches on.
		menu.add(1, 1, 0, R.string.sharetoweixin);
		menu.add(1, 2, 0, R.string.sharetoweixinquan);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1:

			// The share link is a fixed page with Constants.PID appended after "X".
			String url = "http://m.appshare.example/m.html?p=X" + Constants.PID;

			WeixinShareUtil.shareUrl(this, SolraLixDragonApp.api, null, url,
					null, 0);

			break;
		case 2:

			// The second item shares text instead of a link, with the "%@" placeholder in
			// sharetxt2 replaced by the app name.
			WeixinShareUtil.sendTextData(SolraLixDragonApp.api, getString(R.string.sharetxt2)
					.replace("%@", getString(R.string.app_name)));

			break;
		}

		// Both handled items still fall through to the superclass instead of returning true.
		return super.onContextItemSelected(item);
	}

	/**
	 * Returns null when the package info lookup fails.
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Reads this package's label through the application context's package manager.
	 */
	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			applicationInfo = null;
			e.printStackTrace();
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	private class MySimpleGesture extends SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("double......");

			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			
			System.out.println("MotionEvent......");

			// double tap on the icon toggles debug mode and logging
			if (e.getAction() == MotionEvent.ACTION_UP) {

				// SolraLixDragonApp.debug and dLog.DEBUG are each inverted on every double tap,
				// independently of each other.
				SolraLixDragonApp.debug = !SolraLixDragonApp.debug;

				// The dialog lists the package name, user id, token and the configured keys.
				DialogMag.buildOKButtonDialog(AboutActivity.this, "debug",
						"pName = " + getPackageName() + " uid = "
								+ SolraLixDragonApp.myuserid + " token = " + SolraLixDragonApp.token
								+ " umengKey:" + Constants.umengKey
								+ " packageName = " + Constants.PACKAGENAME
								+ " qqKey:" + Constants.qqKey);

				dLog.DEBUG = !dLog.DEBUG;
				// The toast reports the new state of dLog.DEBUG.
				if (dLog.DEBUG) {
					Toast.makeText(SolraLixDragonApp.app, R.string.open_log, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(SolraLixDragonApp.app, R.string.close_log, Toast.LENGTH_SHORT)
							.show();
				}

			}

			return true;
		}

	}

}
