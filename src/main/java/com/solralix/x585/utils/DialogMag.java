package com.solralix.x585.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.ServerStub;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app's dialogs: waiting dialogs, one-button notices, confirmations and the report chooser.
 * The build* methods return the dialog unshown, except buildOKButtonDialog, which shows itself.
 */
public class DialogMag {

	/** Where a report of a post, picture or comment is sent. */
	public static String REPORT_URL_PATH = "v/report/add.json";

	public static ProgressDialog buildDialog2(Context context, String title, String msg) {
		return buildDialog2(context, title, msg, true);
	}

	public static ProgressDialog buildDialog2(Context context, String title, String msg, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static Dialog buildOKButtonDialog(Context context, String title, String msg) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.ok, null).create();
		dialog.show();
		return dialog;
	}

	/** One OK button that runs listener. */
	public static Dialog buildEnsureDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.ok, listener).create();
	}

	/** OK runs listener, cancel only closes. */
	public static Dialog build2ButtonDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return build2ButtonDialog(context, title, msg, context.getString(R.string.ok), listener);
	}

	public static Dialog build2ButtonDialog(Context context, String title, String msg, String okText,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, listener).setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * Two buttons with their own texts: okText runs okListener, cancelText runs cancelListener.
	 * A null title leaves the dialog without one.
	 */
	public static Dialog buildChioceDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
			String cancelText, String okText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener);
		if (title != null) {
			builder.setTitle(title);
		}
		return builder.create();
	}

	/** The same two buttons, their texts given first: okText runs okListener, cancelText cancelListener. */
	public static Dialog buildChooseDialog(Context context, String title, String msg, String okText,
			String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		return buildChioceDialog(context, title, msg, okListener, cancelListener, cancelText, okText);
	}

	public static void showThemeToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * Lets the user pick a reason (R.array.report_items) for reporting item id of the given type and
	 * sends it to the server; a toast tells how it went.
	 */
	public static void showSingleChioceDlg(final String id, final int type, final Activity activity,
			boolean cancelable) {
		final String[] reasons = activity.getResources().getStringArray(R.array.report_items);
		new AlertDialog.Builder(activity).setTitle(R.string.prompt).setCancelable(cancelable)
				.setSingleChoiceItems(reasons, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendReport(id, type, which, reasons[which]);
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	private static void sendReport(final String id, final int type, final int reason, final String text) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("uid", SolraLixDragonApp.myuserid);
				paras.put("token", SolraLixDragonApp.token);
				paras.put("id", id);
				paras.put("type", String.valueOf(type));
				paras.put("reason", String.valueOf(reason));
				paras.put("content", text);
				JSONObject json = ServerStub.JSONRequest(
						ServerStub.buildURL(paras, SolraLixDragonApp.BASE_URL + REPORT_URL_PATH), false);
				final boolean ok = json != null && json.optInt("status") == 200;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SolraLixDragonApp.app, ok ? "举报成功" : "举报失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
