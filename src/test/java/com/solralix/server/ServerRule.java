package com.solralix.server;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.solralix.x585.SolraLixDragonApp;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the local server on a free port and points the app at it (system property
 * solralix.server); afterwards stops it and puts the property back. As {@code @Rule} each test gets
 * a fresh server; as a static {@code @ClassRule} it is up before Robolectric creates the
 * Application, so the app's own start reaches it too.
 */
public class ServerRule extends ExternalResource {

	private String previous;

	@Override
	protected void before() throws Throwable {
		previous = System.getProperty("solralix.server");
		System.setProperty("solralix.server", LocalServer.start(0));
	}

	@Override
	protected void after() {
		LocalServer.stop();
		if (previous == null) {
			System.clearProperty("solralix.server");
		} else {
			System.setProperty("solralix.server", previous);
		}
	}

	/** Robolectric's default network has no type name, which the app's NetUtil reads: make it Wi-Fi. */
	public static void wifi() {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** The app pkg installed on the device with one of its processes running, as a watchdog checks. */
	public static void runningApp(String pkg) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
		ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
		running.processName = pkg;
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(running));
	}

	/** Idles the main looper until done (30 s at most, as CI runs slow), and fails if it is not. */
	public static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Runs the main looper's clock on in 1 s steps until done (300 s at most) and gives the ms it
	 * ran; Robolectric's frames move the clock on too, so a timed page is measured, not idled to a mark.
	 */
	public static long runClockUntil(BooleanSupplier done) throws Exception {
		long from = SystemClock.uptimeMillis();
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(50);
		}
		return SystemClock.uptimeMillis() - from;
	}

	/** The next activity of that class that activity started (the others it started are passed over). */
	public static Intent nextActivity(Activity activity, Class<?> opened) {
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		while (next.getComponent() == null || !opened.getName().equals(next.getComponent().getClassName())) {
			next = Shadows.shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Waits (30 s at most) until the app has registered its device account at its first start. */
	public static void awaitAccount() throws InterruptedException {
		for (int i = 0; i < 300 && SolraLixDragonApp.user.getActive() != 1; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	public State state() {
		return LocalServer.state();
	}
}
