/*
 * Shows an update prompt over a blank activity for the Version passed in the "version" extra. On
 * status 2, OK opens the version URL with an ACTION_VIEW intent and then finishes, and Cancel only
 * finishes. On status 3 the only button opens the URL, finishes and sends
 * FINISH_ALL_ACTIVITY_INTENT_FILTER on the LocalBroadcastManager. Any other status shows no dialog
 * and leaves the blank activity open.
 */
package com.solralix.sdk.moneytree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.Version;

public class IGDialogDownloadNoBackground extends AnalyticBaseActivity {
	/**
	 * Action of the local broadcast sent after a mandatory update is accepted.
	 */
	public static final String FINISH_ALL_ACTIVITY_INTENT_FILTER = "finish_all_activity_intent_filter";
	// 确定按钮
	Button bn_dialog_yes, bn_dialog_no;
	SharedPreferences share;

	private Version version;
	String SHARE_TAG = "MY_SHARE";
	String KEY_ORDER = "ORDER_CONTENT";
	String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView view = new TextView(this);
		// 0xffffff has a zero alpha byte, so this background is fully transparent rather than
		// white.
		view.setBackgroundColor(0xffffff);
		setContentView(view);

		// The caller must put a Version under "version"; without one, version is null and the next
		// line throws.
		version = (Version) getIntent().getSerializableExtra("version");
		url = version.getUrl();

		_do_Request();

	}

	private void _do_Request() {
		// status 2: optional update, status 3: mandatory update
		if (version.getStatus() == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.solralix_sdk_upVerson))
					.setMessage(version.getDesc())
					.setPositiveButton(
							getString(R.string.solralix_sdk_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									// NEW_TASK lets the viewer for the URL start in its own task.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(version.getUrl());
									intent.setData(content_url);
									startActivity(intent);
									finish();
								}
							})
					// 设置否定选项
					.setNegativeButton(
							getString(R.string.solralix_sdk_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).setCancelable(false);
			Dialog dialog = builder.create();
			dialog.show();

		} else if (version.getStatus() == 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.solralix_sdk_upVerson))
					.setMessage(version.getDesc())
					.setPositiveButton(
							getString(R.string.solralix_sdk_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(version.getUrl());
									intent.setData(content_url);
									startActivity(intent);
									// Besides closing this activity, this broadcasts so that other
									// registered receivers can close too.
									finishAllActivity();
								}
							}).setCancelable(false);
			Dialog dialog = builder.create();
			dialog.show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * finish only schedules the close, so the broadcast still goes out;
	 * LocalBroadcastManager.getInstance resolves this context to the application-wide instance.
	 */
	public void finishAllActivity() {
		finish();
		Intent intent = new Intent(FINISH_ALL_ACTIVITY_INTENT_FILTER);
		LocalBroadcastManager.getInstance(IGDialogDownloadNoBackground.this)
				.sendBroadcast(intent);
	}

}
