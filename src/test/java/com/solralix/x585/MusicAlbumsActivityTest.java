package com.solralix.x585;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.server.ServerRule;
import com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView;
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

	/** The owner's album of three photos, opened from the profile that counts them: save one, set it as wallpaper, delete it. */
	@Test
	public void theOwnerSavesSetsAsWallpaperAndDeletes() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		String uid = SolraLixDragonApp.user.getId();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] bytes = png.toByteArray();
		Map<String, JSONObject> albums = server.state().table("albums", java.util.HashMap::new);
		// nothing in the app uploads into an album: its three photos are put there on the server
		albums.put(uid, new JSONObject().put("version", 1).put("mids", new JSONArray().put(server.state().saveFile(bytes))
				.put(server.state().saveFile(bytes)).put(server.state().saveFile(bytes))));

		Bundle bundle = new Bundle();
		bundle.putString("guid", uid);
		StubActivity home = PeopleScreens.homepage(bundle);
		ExpandableListView list = ((PullToRefreshExpandableListView) home.findViewById(R.id.homepage_list)).getRefreshableView();
		View header = PeopleScreens.row(list, 0);
		assertEquals("3", ((TextView) header.findViewById(R.id.user_photo_num)).getText().toString());
		header.findViewById(R.id.user_photo_albumy_layout).performClick();
		MusicAlbumsActivity album = Robolectric.buildActivity(MusicAlbumsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("1/3", ((TextView) album.findViewById(R.id.tip)).getText().toString());
		assertEquals(View.VISIBLE, album.findViewById(R.id.del).getVisibility());

		// saving needs a signed-in account: the device account is sent to log in
		album.findViewById(R.id.download).performClick();
		assertEquals(FirstActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
		SolraLixDragonApp.user.setHasRegist(1);
		album.findViewById(R.id.download).performClick();
		String url = MiLaUtil.getImageUrl(1, 0, uid);
		File saved = new File(new File(Utils.getBaseFilePath(album), "images"), Math.abs(url.hashCode()) + ".jpg");
		for (int i = 0; i < 300 && saved.length() < bytes.length; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

		GalleryViewPager pager = (GalleryViewPager) album.findViewById(R.id.vPager);
		for (int i = 0; i < 300 && (pager.mCurrentView == null || pager.mCurrentView.getImageBitmap() == null); i++) {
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
		for (int i = 0; i < 300 && pager.getAdapter().getCount() == 3; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, albums.get(uid).getInt("version"));
		assertEquals(2, albums.get(uid).getJSONArray("mids").length());
		assertNotNull(server.state().files.get(albums.get(uid).getJSONArray("mids").getInt(0)));
	}
}
