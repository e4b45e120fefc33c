package com.solralix.x585.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.Locale;

/**
 * Emoji in message texts. On the way to the server each emoji character (a code point outside the
 * basic plane) is written as "[e]hex[/e]", e.g. "[e]1f600[/e]"; shown texts turn both forms back
 * into the character, drawn with the app's picture emoji_&lt;hex&gt; where the app has one.
 */
public class ParseMsgUtil {

	private static final String OPEN = "[e]";
	private static final String CLOSE = "[/e]";

	/** The text as it is sent: emoji characters written as "[e]hex[/e]". */
	public static String convertToString(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			if (Character.isSupplementaryCodePoint(cp)) {
				sb.append(OPEN).append(Integer.toHexString(cp)).append(CLOSE);
			} else {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/** The text for display: emoji codes become characters with their picture over them. */
	public static SpannableStringBuilder convetToHtml(String text, Context context) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (text == null) {
			return sb;
		}
		int i = 0;
		while (i < text.length()) {
			int cp = -1;
			int next = i;
			if (text.startsWith(OPEN, i)) {
				int end = text.indexOf(CLOSE, i + OPEN.length());
				if (end > 0) {
					try {
						cp = Integer.parseInt(text.substring(i + OPEN.length(), end), 16);
						next = end + CLOSE.length();
					} catch (NumberFormatException e) {
						cp = -1;
					}
				}
			}
			if (cp < 0 || !Character.isValidCodePoint(cp)) {
				cp = text.codePointAt(i);
				next = i + Character.charCount(cp);
			}
			int start = sb.length();
			sb.append(new String(Character.toChars(cp)));
			Drawable d = emojiDrawable(context, cp);
			if (d != null) {
				sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i = next;
		}
		return sb;
	}

	private static Drawable emojiDrawable(Context context, int cp) {
		if (context == null || !Character.isSupplementaryCodePoint(cp)) {
			return null;
		}
		String name = "emoji_" + Integer.toHexString(cp).toLowerCase(Locale.US);
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0) {
			return null;
		}
		Drawable d = context.getResources().getDrawable(id);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		d.setBounds(0, 0, size, size);
		return d;
	}
}
