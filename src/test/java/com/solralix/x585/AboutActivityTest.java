package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solralix.server.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The About screen of the settings (apart from SettingActivityTest: the app's square opens once per test class). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** About tells whether a newer version is out, and opens the QR code, whose picture loads. */
	@Test
	public void aboutShowsTheUpdateStateAndTheQrCode() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		server.state().seed.getJSONObject("update").put("version", "2.0");
		SolraLixDragonApp.version = null;
		SolraLixDragonApp.getUpdate(null);
		for (int i = 0; i < 300 && SolraLixDragonApp.version == null; i++) {
			UploadImageActivityTest.idle(1);
		}
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_latestversion),
				((TextView) about.findViewById(R.id.about)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.newversion_icon).getVisibility());

		server.state().seed.getJSONObject("update").put("version", "1.0");
		SolraLixDragonApp.version = null;
		SolraLixDragonApp.getUpdate(null);
		for (int i = 0; i < 300 && SolraLixDragonApp.version == null; i++) {
			UploadImageActivityTest.idle(1);
		}
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.latest_version),
				((TextView) about.findViewById(R.id.about)).getText().toString());

		// the QR code's picture comes with the square
		Robolectric.buildActivity(SquareActivity.class).setup();
		for (int i = 0; i < 300 && SolraLixDragonApp.qrcode.isEmpty(); i++) {
			UploadImageActivityTest.idle(1);
		}
		about.findViewById(R.id.setting_announce).performClick();
		Intent qr = shadowOf(about).getNextStartedActivity();
		assertEquals(TwoDimensionCodeActivity.class.getName(), qr.getComponent().getClassName());
		TwoDimensionCodeActivity code = Robolectric.buildActivity(TwoDimensionCodeActivity.class, qr).setup().get();
		assertEquals("http://img.service.example/qrcode/585.png", code.findViewById(R.id.qrcode).getTag());
		android.widget.ImageView picture = (android.widget.ImageView) code.findViewById(R.id.qrcode);
		for (int i = 0; i < 300 && picture.getDrawable() == null; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertTrue(picture.getDrawable() != null);
	}
}
