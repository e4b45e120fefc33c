package com.solralix.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.solralix.sdk.R;

/**
 * The MoneyTree dialog that x585's DialogMag lacks (its other dialogs are x585's).
 */
public class DialogMag {

	/** OK runs listener, cancel only closes. */
	public static Dialog buildEnsureDialog2(Activity activity, String title, String msg,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.solralix_sdk_ok, listener)
				.setNegativeButton(R.string.solralix_sdk_cancel, null).create();
	}
}
