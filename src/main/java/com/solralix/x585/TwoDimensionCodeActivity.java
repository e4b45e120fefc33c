/*
 * Shows an about and contact page in portrait with no title bar. It displays the app name joined
 * to its version name, a support email, a group number that is hidden in the international
 * version, and a QR image. Picasso loads the QR image from one of two app-wide URLs, chosen by the
 * "isMain" intent extra.
 */
package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.squareup.picasso.Picasso;

public class TwoDimensionCodeActivity extends AnalyticBaseActivity {

	TextView appName;
	TextView qqEmail;
	TextView qqNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.qr_code);
		
		// Defaults to false, so callers that omit the extra get the ordinary qrcode image.
		boolean isMain = getIntent().getBooleanExtra("isMain", false);
		
		appName = (TextView) findViewById(R.id.app_name);
		// String concatenation turns a null version into the text "null", giving for example
		// "AppName-null".
		appName.setText(SolraLixDragonApp.app.getString(R.string.app_name)+"-"+ getVersionName());

		qqEmail = (TextView) findViewById(R.id.qq_email);
		qqEmail.setText(getString(R.string.custom_email)
				+ getString(R.string.custom_email_address));

		TextView qqnum = (TextView) findViewById(R.id.qq_num);
		if(SolraLixDragonApp.internationalVersion){
			qqnum.setVisibility(View.GONE);
		}else {
			qqnum.setText(getString(R.string.custom_Qqun)
					+ getString(R.string.custom_QQ));
		}
		
		ImageView qrCode = (ImageView) findViewById(R.id.qrcode);
		// Both branches set the same tag; only the loaded URL differs between mainQrocde and
		// qrcode.
		if(isMain){
			qrCode.setTag(SolraLixDragonApp.qrcode);
			Picasso.with(SolraLixDragonApp.app).load(SolraLixDragonApp.mainQrocde).into(qrCode);
		}else {
			qrCode.setTag(SolraLixDragonApp.qrcode);
			Picasso.with(SolraLixDragonApp.app).load(SolraLixDragonApp.qrcode).into(qrCode);
		}
	}

	/**
	 * Returns the installed package's versionName, or null if the package manager cannot find this
	 * package.
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String version = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
