package com.solralix.onesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.solralix.x585.utils.dLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * OneBaby's helpers: request and picture addresses (through the server setting), screen units,
 * times and numbers as the screens show them, the SDK's folders and local pictures.
 */
public class Utils {

	public static final String BASE_DIR = "onebaby";

	/** url?k=v&... of every param, values URL-encoded (null as empty). */
	public static String buildURL(Map<String, String> params, String url) {
		return onlyBuildURL(params, url);
	}

	/** Only the given params, nothing added, so a signed set reaches the server as signed. */
	public static String onlyBuildURL(Map<String, String> params, String url) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			sb.append(url.indexOf('?') < 0 ? '?' : '&');
			boolean first = true;
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (!first) {
					sb.append('&');
				}
				first = false;
				sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
		}
		return AbstractAjaxCallback.serverUrl(sb.toString());
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Picture mid at w x h in the given fit mode (1 crop, 2 fit width, 3 fit height, 4 circle); a mid
	 * that already is an address is kept.
	 */
	private static String picture(String mid, int w, int h, int mode, String suffix) {
		if (mid != null && (mid.startsWith("http://") || mid.startsWith("https://"))) {
			return AbstractAjaxCallback.serverUrl(mid);
		}
		if (suffix == null || suffix.length() == 0) {
			suffix = Configs.IMAGE_SUFFIX_JPG;
		} else if (!suffix.startsWith(".")) {
			suffix = "." + suffix;
		}
		return AbstractAjaxCallback.serverUrl(Configs.BASE_PICTURE_URL + mid + "/" + w + "-" + h + "-" + mode
				+ "-" + Configs.IMAGE_QULITY + suffix);
	}

	public static String getRectWidthPicture(String mid, int width, String suffix) {
		return picture(mid, width, 0, 2, suffix);
	}

	public static String getRectHeightPicture(String mid, int height, String suffix) {
		return picture(mid, 0, height, 3, suffix);
	}

	public static String getRectHeightPicture(String mid, int width, int height, int mode, String suffix) {
		return picture(mid, width, height, mode, suffix);
	}

	public static String getCirclePicture(String mid, int width, int height, String suffix) {
		return picture(mid, width, height, 4, suffix);
	}

	/** An issue number with at least four digits: 7 -> 0007. */
	public static String getDecimaData4(int value) {
		return new DecimalFormat("0000").format(value);
	}

	/** text with the first occurrence of part in color. */
	public static CharSequence getRegionColorString(String text, String part, int color) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		int start = part == null ? -1 : text.indexOf(part);
		if (start >= 0) {
			sb.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	/** The height the view takes at its natural size. */
	public static int getDrawHeight(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/** 13812345678 -> 138****5678; shorter numbers are shown as given. */
	public static String getSpecialMobileNum(String mobile) {
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	public static String getFormatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** With milliseconds, as the buy records list them. */
	public static String getFormatLTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
	}

	public static String getFormatSTime(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/** How long ago time was: 刚刚, n分钟前, n小时前, n天前, then the date. */
	public static String getBeforeTimeByDate(long time) {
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

	/** The SDK's folder on the SD card, or in the app's own files when there is no card. */
	public static String getBaseFilePath(Context context) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return new File(root, BASE_DIR).getPath();
	}

	/** Photos taken and pictures saved by the SDK. */
	public static String getMediaPath(Context context) {
		return getBaseFilePath(context) + File.separator + Configs.EXTERNALPICPATH;
	}

	public static String makeFilenameByTime(long time) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(time));
	}

	public static Drawable getPlaceDrawable(int resId, Context context) {
		return context.getResources().getDrawable(resId);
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
		Bitmap bitmap = loadLocalBitmapBySize(path, OneBabyApplication.screenwidth, OneBabyApplication.screenheight,
				null);
		if (bitmap == null) {
			return path;
		}
		String saved = saveBitmap(bitmap, 80);
		return saved == null ? path : saved;
	}

	/** Writes bitmap as a jpg of the given quality into the media folder; its path, or null. */
	public static String saveBitmap(Bitmap bitmap, int quality) {
		File dir = new File(getMediaPath(OneBabyApplication.app));
		dir.mkdirs();
		File file = new File(dir, makeFilenameByTime(System.currentTimeMillis()) + "_"
				+ System.nanoTime() % 1000 + Configs.IMAGE_SUFFIX_JPG);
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

	/** A small label: text in colour colorId on background drawable bgId. */
	public static TextView createTextView(Activity activity, String text, int colorId, int bgId) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tv.setTextColor(activity.getResources().getColor(colorId));
		tv.setBackgroundResource(bgId);
		tv.setGravity(Gravity.CENTER);
		int pad = dip2px(activity, 3);
		tv.setPadding(pad, 0, pad, 0);
		return tv;
	}

	/** Draws a view that is on no screen into a drawable of its natural size. */
	public static BitmapDrawable convertViewToDrawable(TextView view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDrawable(view.getResources(), bitmap);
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

	/** Scripts, storage and zoom on; links open in the same view. */
	public static void initWebView(WebView webView, Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(AbstractAjaxCallback.serverUrl(url));
				return true;
			}
		});
	}
}
