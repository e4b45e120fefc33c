package com.solralix.x585.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.ServerStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the main app: screen units, the app's folders (base, downloaded resources, cache),
 * picture addresses by size, bitmaps, web views and the one-button prompt.
 */
public class Utils {

	public static final String BASE_DIR = "solralix";

	public static interface OnIntResultListener {
		void OnIntResult(int result);
	}

	public static interface TaskStatusListener {
		void onTaskComplete(boolean success);
	}

	public static int dp2px(float dp) {
		return (int) (dp * SolraLixDragonApp.app.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's folder on the SD card, or in the app's own files when there is no card. */
	public static String getBaseFilePath() {
		return getBaseFilePath(SolraLixDragonApp.app);
	}

	public static String getBaseFilePath(Context context) {
		File root = checkSDCard() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return new File(root, BASE_DIR).getPath();
	}

	/** Skin and splash resources fetched from the server. */
	public static String getResPath() {
		return getBaseFilePath() + File.separator + "res";
	}

	/** Downloads in progress and cached pictures; the settings screen can empty it. */
	public static String getCachePath() {
		return getBaseFilePath() + File.separator + "cache";
	}

	public static void initImageCacheDir() {
		new File(getResPath()).mkdirs();
		new File(getCachePath()).mkdirs();
	}

	public static String getPic(String mid, int w, int h, int mode, int quality, String suffix) {
		return MiLaUtil.getPictureUrl(mid, w, h, mode, quality, suffix);
	}

	public static String getPic(long mid, int w, int h, int mode, int quality, String suffix) {
		return MiLaUtil.getPictureUrl(mid, w, h, mode, quality, suffix);
	}

	/** Picture mid scaled to width, its height following. */
	public static String getRectWidthPicture(String mid, int width, String suffix) {
		return MiLaUtil.getPictureUrl(mid, width, 0, 2, 80, suffix);
	}

	/** Picture mid scaled to height, its width following. */
	public static String getRectHeightPicture(String mid, int height, String suffix) {
		return MiLaUtil.getPictureUrl(mid, 0, height, 3, 80, suffix);
	}

	public static String getRectHeightPicture(String mid, int width, int height, int mode, String suffix) {
		return MiLaUtil.getPictureUrl(mid, width, height, mode, 80, suffix);
	}

	public static String getCirclePicture(String mid, int width, int height, String suffix) {
		return MiLaUtil.getPictureUrl(mid, width, height, 4, 80, suffix);
	}

	public static Drawable getPlaceDrawable(int resId, Context context) {
		return context.getResources().getDrawable(resId);
	}

	public static Bitmap buidlBitmapFromResource(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap source) {
		return SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
	}

	/**
	 * Draws a view that is not on screen into a bitmap at its natural size; a view that measures
	 * empty gets size characters' width of 14dp.
	 */
	public static Bitmap viewToBitmap(View view, int size) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		if (width <= 0) {
			width = Math.max(1, size) * dp2px(14);
		}
		if (height <= 0) {
			height = dp2px(16);
		}
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Writes the bitmap as a JPEG into the cache folder and returns the file, or null on failure. */
	public static File saveBitmapToLocal(Bitmap bitmap) {
		File dir = new File(getCachePath());
		dir.mkdirs();
		File file = new File(dir, "pic_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			return file;
		} catch (IOException e) {
			dLog.e("Utils", "save bitmap", e);
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Fetches the picture at url in the background and keeps it in the pictures folder of the app. */
	public static void saveImageToLocalDir(final Context context, final String url, final String suffix) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = ServerStub.getFromServer(url);
				if (is == null) {
					return;
				}
				File dir = new File(getBaseFilePath(context), "images");
				dir.mkdirs();
				File file = new File(dir, Math.abs(url.hashCode()) + "." + suffix);
				FileOutputStream fos = null;
				try {
					byte[] data = readFully(is);
					fos = new FileOutputStream(file);
					fos.write(data);
					dLog.d("Utils", "saved " + url + " to " + file);
				} catch (IOException e) {
					dLog.e("Utils", "save image", e);
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}).start();
	}

	/** All bytes of the stream, which is closed afterwards; a failed read is thrown. */
	public static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return out.toByteArray();
	}

	/** A count with thousands separators: "1234567" gives "1,234,567"; other text is kept. */
	public static String showNumGroup(String num) {
		if (num == null || !num.matches("-?\\d+")) {
			return num;
		}
		boolean negative = num.startsWith("-");
		String digits = negative ? num.substring(1) : num;
		StringBuilder sb = new StringBuilder();
		int len = digits.length();
		for (int i = 0; i < len; i++) {
			if (i > 0 && (len - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(digits.charAt(i));
		}
		return negative ? "-" + sb : sb.toString();
	}

	/** In debug mode a title is shown with its id in front, e.g. "[123]title". */
	public static String changeText(boolean debug, String id, String text) {
		if (debug) {
			return "[" + id + "]" + text;
		}
		return text;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	public static void initWebView(WebView webView, Context context) {
		initWebView(webView);
		webView.getSettings().setDatabasePath(context.getDir("webdb", Context.MODE_PRIVATE).getPath());
		webView.getSettings().setDatabaseEnabled(true);
	}

	/** A notice with one OK button; it carries title when hasTitle is set. */
	public static void showPromoteDialog(Context context, String msg, boolean hasTitle, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(R.string.ok, null);
		if (hasTitle && title != null) {
			builder.setTitle(title);
		}
		builder.show();
	}
}
