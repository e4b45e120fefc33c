package com.solralix.sdk.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.request.impl.InitRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * MoneyTree's helpers: request and picture addresses (through the server setting), screen units,
 * times as the screens show them, the SDK's folders and local pictures and files, and the device
 * facts the login sends (ids, MACs, emulator checks).
 */
public class Utils {

	public static final String BASE_DIR = "moneytree";
	public static final String PICTURE_DIR = "tmp";
	public static final String BASE_PICTURE_URL = "http://img.sdkhost.example/";
	public static final String IMAGE_QULITY = "80q";

	/** url?k=v&... of every param, values URL-encoded (null as empty), on the server setting. */
	public static String buildURL(Map<String, String> params, String url) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			sb.append(url.indexOf('?') < 0 ? '?' : '&');
			boolean first = true;
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (!first) {
					sb.append('&');
				}
				first = false;
				sb.append(urlEncode(e.getKey())).append('=').append(urlEncode(e.getValue()));
			}
		}
		return AbstractAjaxCallback.serverUrl(sb.toString());
	}

	private static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** url with every character that a URL cannot hold (spaces, Chinese) percent-encoded as UTF-8. */
	public static String encode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > 0x20 && c < 0x7f) {
				sb.append(c);
			} else {
				sb.append(urlEncode(String.valueOf(c)).replace("+", "%20"));
			}
		}
		return sb.toString();
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * Picture mid at w x h in the given fit mode (1 crop, 2 fit width, 3 fit height, 4 circle, 5
	 * rounded corners); a mid that already is an address is kept.
	 */
	private static String picture(String mid, int w, int h, int mode, String quality, String suffix) {
		if (mid != null && (mid.startsWith("http://") || mid.startsWith("https://"))) {
			return AbstractAjaxCallback.serverUrl(mid);
		}
		if (suffix == null || suffix.length() == 0) {
			suffix = ".jpg";
		} else if (!suffix.startsWith(".")) {
			suffix = "." + suffix;
		}
		return AbstractAjaxCallback.serverUrl(BASE_PICTURE_URL + mid + "/" + w + "-" + h + "-" + mode + "-" + quality
				+ suffix);
	}

	public static String getRectWidthPicture(String mid, int width, String suffix) {
		return picture(mid, width, 0, 2, IMAGE_QULITY, suffix);
	}

	public static String getRectHeightPicture(String mid, int height, String suffix) {
		return picture(mid, 0, height, 3, IMAGE_QULITY, suffix);
	}

	public static String getRectHeightPicture(String mid, int width, int height, int mode, String suffix) {
		return picture(mid, width, height, mode, IMAGE_QULITY, suffix);
	}

	public static String getCirclePicture(String mid, int width, int height, String suffix) {
		return picture(mid, width, height, 4, IMAGE_QULITY, suffix);
	}

	/** A width x width square of picture mid with corners of the given radius. */
	public static String getRonudAnglePicture(String mid, int width, int radius, String suffix) {
		return picture(mid, width, width, 5, radius + "r", suffix);
	}

	public static Drawable getPlaceDrawable(int resId, Context context) {
		return context.getResources().getDrawable(resId);
	}

	/** A round copy of source, cut from its centre. */
	public static Bitmap getRoundedCornerBitmap(Bitmap source) {
		if (source == null) {
			return null;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** A notice with one OK button; it carries title when hasTitle is set. */
	public static void showPromoteDialog(Context context, String msg, boolean hasTitle, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(R.string.solralix_sdk_ok, null);
		if (hasTitle && title != null) {
			builder.setTitle(title);
		}
		builder.show();
	}

	/** How long ago time was: 刚刚, n分钟前, n小时前, n天前, then the date. */
	public static String getBeforeTimeChinese(long time) {
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400 * 30) {
			return diff / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static String makeFilenameByTime(long time) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(time));
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The SDK's folder on the SD card, or in the app's own files when there is no card. */
	public static String getEnviroFilePath(Context context) {
		File root = checkSDCard() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return new File(root, BASE_DIR).getPath();
	}

	/** Photos taken and pictures saved by the SDK. */
	public static String getMediaPath(Context context) {
		return getEnviroFilePath(context) + File.separator + PICTURE_DIR;
	}

	/** The text of the file at path, or "" when it cannot be read. */
	public static String fileRead(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** Replaces the file at path with content. */
	public static void writeContextToFile(String path, String content) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(String.valueOf(content).getBytes("UTF-8"));
		} catch (Exception e) {
			dLog.e("Utils", "write " + path + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The picture's size only (outWidth, outHeight), or null when path is no picture. */
	public static BitmapFactory.Options validatePictureSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		return opts;
	}

	/** Decodes path at the smallest power-of-two step that still covers width x height. */
	public static Bitmap loadLocalBitmapBySize(String path, int width, int height, BitmapFactory.Options opts) {
		if (opts == null) {
			opts = validatePictureSize(path);
			if (opts == null) {
				return null;
			}
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, decode);
	}

	/** A copy of the picture at path scaled down to the screen, as a jpg in the media folder. */
	public static String saveBitmap(String path) {
		Bitmap bitmap = loadLocalBitmapBySize(path, solraLixAgent.screenwidth, solraLixAgent.screenheight, null);
		if (bitmap == null) {
			return path;
		}
		String saved = saveBitmap(bitmap, 80);
		return saved == null ? path : saved;
	}

	/** Writes bitmap as a jpg of the given quality into the media folder; its path, or null. */
	public static String saveBitmap(Bitmap bitmap, int quality) {
		File dir = new File(getMediaPath(solraLixAgent.app));
		dir.mkdirs();
		File file = new File(dir, makeFilenameByTime(System.currentTimeMillis()) + "_" + System.nanoTime() % 1000
				+ ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return file.getPath();
		} catch (Exception e) {
			dLog.e("Utils", "save bitmap: " + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** Drops the pictures and listeners of every view below group, then the views themselves; a list's rows stay with its adapter, as an AdapterView can't remove them. */
	public static void clearViews(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			}
			if (child instanceof ViewGroup && !(child instanceof AdapterView)) {
				clearViews((ViewGroup) child);
			}
			if (!(child instanceof AdapterView)) {
				child.setOnClickListener(null);
			}
		}
		group.removeAllViews();
	}

	/** Scripts and storage on; links open in the same view, on the server setting. */
	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(WebView webView, Context context) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(AbstractAjaxCallback.serverUrl(url));
				return true;
			}
		});
	}

	// ------------------------------------------------------------------ device facts for the login

	/** The phone's IMEI, or "" when the system does not give it. */
	@SuppressLint("MissingPermission")
	public static String getMobileMei() {
		try {
			TelephonyManager tm = (TelephonyManager) solraLixAgent.app.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's IMSI, or "" when there is none or the system does not give it. */
	@SuppressLint("MissingPermission")
	public static String getMobileMsi() {
		try {
			TelephonyManager tm = (TelephonyManager) solraLixAgent.app.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("MissingPermission")
	public static String getMobileWifiMacAddress() {
		try {
			WifiManager wm = (WifiManager) solraLixAgent.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("MissingPermission")
	public static String getBluetoothMac() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			String mac = adapter == null ? null : adapter.getAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** True on an emulator: its build marks (generic, sdk, goldfish/ranchu, Genymotion) or an all-zero IMEI. */
	public static boolean isEmulator(Context context) {
		if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
				|| "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
			return true;
		}
		return getMobileMei().matches("0+");
	}

	/** True when the phone's model is one of the emulator models the server named (InitRequest). */
	public static boolean checkModels() {
		String model = Build.MODEL == null ? "" : Build.MODEL;
		for (String known : InitRequest.known_emulator_models) {
			if (known != null && known.length() > 0 && model.contains(known)) {
				return true;
			}
		}
		return false;
	}
}
