package com.solralix.x585;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.server.ServerRule;
import com.solralix.x585.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MusicAlbumsActivityTest.Wallpaper.class)
public class MusicAlbumsActivityTest {

	/** Robolectric's own wallpaper shadow needs a class that SDK 35 lacks: this one keeps the bitmap set. */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		static Bitmap set;

		@Implementation
		protected void setBitmap(Bitmap bitmap) {
			set = bitmap;
		}
	}

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The owner's album of two photos: save one, set it as wallpaper, delete it. */
	@Test
	public void theOwnerSavesSetsAsWallpaperAndDeletes() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String uid = SolraLixDragonApp.user.getId();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] bytes = png.toByteArray();
		Map<String, JSONObject> albums = server.state().table("albums", java.util.HashMap::new);
		albums.put(uid, new JSONObject().put("version", 1).put("mids",
				new JSONArray().put(server.state().saveFile(bytes)).put(server.state().saveFile(bytes))));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicAlbumsActivity.class)
				.putExtra("version", 1).putExtra("length", 2).putExtra("uid", uid).putExtra("has_version", true);
		MusicAlbumsActivity album = Robolectric.buildActivity(MusicAlbumsActivity.class, intent).setup().get();
		assertEquals("1/2", ((TextView) album.findViewById(R.id.tip)).getText().toString());
		assertEquals(View.VISIBLE, album.findViewById(R.id.del).getVisibility());

		// saving needs a signed-in account: the device account is sent to log in
		album.findViewById(R.id.download).performClick();
		assertEquals(FirstActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
		SolraLixDragonApp.user.setHasRegist(1);
		album.findViewById(R.id.download).performClick();
		String url = MiLaUtil.getImageUrl(1, 0, uid);
		File saved = new File(new File(Utils.getBaseFilePath(album), "images"), Math.abs(url.hashCode()) + ".jpg");
		for (int i = 0; i < 50 && saved.length() < bytes.length; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

		GalleryViewPager pager = (GalleryViewPager) album.findViewById(R.id.vPager);
		for (int i = 0; i < 50 && (pager.mCurrentView == null || pager.mCurrentView.getImageBitmap() == null); i++) {
			UploadImageActivityTest.idle(1);
		}
		album.findViewById(R.id.set_srceen_layout).performClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.wallpaper_container).getVisibility());
		album.findViewById(R.id.set_wrapper).performClick();
		assertEquals(View.GONE, album.findViewById(R.id.wallpaper_container).getVisibility());
		assertEquals(40, Wallpaper.set.getWidth());
		assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());

		album.findViewById(R.id.del).performClick();
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 50 && pager.getAdapter().getCount() == 2; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(2, albums.get(uid).getInt("version"));
		assertEquals(1, albums.get(uid).getJSONArray("mids").length());
		assertNotNull(server.state().files.get(albums.get(uid).getJSONArray("mids").getInt(0)));
	}
}
