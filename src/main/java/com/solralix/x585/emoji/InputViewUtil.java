package com.solralix.x585.emoji;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.db.StickerConfig;
import com.solralix.x585.provider.StickerProvider;
import com.solralix.x585.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sticker chooser under a comment input: a row with one icon per sticker pack stored on the
 * device (StickerProvider) and, once a pack is picked, a pager of that pack's stickers eight to a
 * page (MotionViewPagerAdapter). Picking the same pack again hides the pager.
 */
public class InputViewUtil {

	private static WeakReference<LinearLayout> chooserRef;
	private static WeakReference<ViewPager> pagerRef;
	private static MotionViewPagerAdapter adapter;

	public static void initInputView(Activity activity, View commentLayout, FragmentManager fm) {
		if (!(commentLayout instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) commentLayout;
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		adapter = new MotionViewPagerAdapter(fm, activity);
		pager.setAdapter(adapter);
		pager.setVisibility(View.GONE);
		LinearLayout chooser = new LinearLayout(activity);
		chooser.setOrientation(LinearLayout.HORIZONTAL);
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.addView(chooser);
		parent.addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		parent.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(160)));
		chooserRef = new WeakReference<LinearLayout>(chooser);
		pagerRef = new WeakReference<ViewPager>(pager);
		updateMotionChooserItemIcon();
	}

	/** Rebuilds the pack icons from the stickers now stored (e.g. after the account changed). */
	public static void updateMotionChooserItemIcon() {
		final LinearLayout chooser = chooserRef == null ? null : chooserRef.get();
		if (chooser == null) {
			return;
		}
		chooser.removeAllViews();
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		Map<String, byte[]> icons = new LinkedHashMap<String, byte[]>();
		Cursor c = SolraLixDragonApp.app.getContentResolver().query(StickerProvider.CONTENT_URI, null, null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String aid = c.getString(c.getColumnIndexOrThrow(StickerConfig.KEY_AID));
					Integer n = counts.get(aid);
					counts.put(aid, n == null ? 1 : n + 1);
					if (!icons.containsKey(aid)) {
						icons.put(aid, c.getBlob(c.getColumnIndexOrThrow(StickerConfig.KEY_IMAGE)));
					}
				}
			} finally {
				c.close();
			}
		}
		int size = Utils.dp2px(40);
		for (final String aid : counts.keySet()) {
			ImageView icon = new ImageView(chooser.getContext());
			byte[] bytes = icons.get(aid);
			Bitmap bm = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bm != null) {
				icon.setImageBitmap(bm);
			}
			icon.setContentDescription(aid);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPack(aid, counts.get(aid));
				}
			});
			chooser.addView(icon, new LinearLayout.LayoutParams(size, size));
		}
	}

	private static void showPack(String aid, int count) {
		ViewPager pager = pagerRef == null ? null : pagerRef.get();
		if (pager == null || adapter == null) {
			return;
		}
		if (pager.getVisibility() == View.VISIBLE && aid.equals(adapter.getAid())) {
			pager.setVisibility(View.GONE);
			return;
		}
		adapter.setAid(aid);
		adapter.setTotalCount(count);
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(0);
		pager.setVisibility(View.VISIBLE);
	}
}
