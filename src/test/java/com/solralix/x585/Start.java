package com.solralix.x585;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the local server (stubs/com/solralix/server), launches the manifest's launcher activity under Robolectric, follows the screens it opens, prints the
 * texts on its screen and writes a picture of it to target/screen.png. Not a test: plain `mvn test`
 * does not pick it up; run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** Before Robolectric creates the Application: the local server, and the app pointed at it. */
	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("solralix.server", LocalServer.start(0));
		System.out.println("Local server: " + System.getProperty("solralix.server"));
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (launch == null) {
			System.out.println("The manifest declares no launcher activity yet.");
			return;
		}
		ServerRule.wifi();
		ServerRule.awaitAccount();
		System.out.println("Device account: uid " + SolraLixDragonApp.myuserid);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper();
		for (Intent next; (next = Shadows.shadowOf(shown).getNextStartedActivity()) != null; ShadowLooper.idleMainLooper()) {
			Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(started, next).setup().get();
		}
		for (int i = 0; i < 30; i++) { // lets the screen's requests to the server come back
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		View screen = shown.getWindow().getDecorView();
		System.out.println("Screen of " + shown.getClass().getName() + ":");
		printTexts(screen);
		int width = Math.max(screen.getWidth(), 1), height = Math.max(screen.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
