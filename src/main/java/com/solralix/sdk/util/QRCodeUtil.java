package com.solralix.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code (ZXing) into an image view.
 */
public class QRCodeUtil {

	/**
	 * Shows content as a black-on-white QR code of width x height in imageView, with logo (when
	 * not null) over its centre at a fifth of its size.
	 */
	public static void createQRImage(String content, int width, int height, Bitmap logo, ImageView imageView) {
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				int w = width / 5;
				int h = height / 5;
				new Canvas(bitmap).drawBitmap(logo, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2,
						(height + h) / 2), null);
			}
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			dLog.e("QRCodeUtil", "qr of " + content + ": " + e);
		}
	}
}
