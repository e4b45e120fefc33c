package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job: open a photo post and its picture list; open a picture. */
@RunWith(RobolectricTestRunner.class)
public class PictureDetailListActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	@SuppressWarnings("unchecked")
	public void pictureListOpensAPicture() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		// as RecommendActivity opens a photo post: the post as the server gave it
		StarPoint point = new StarPoint();
		point.fillThis(server.state().seed.getJSONArray("posts").getJSONObject(2));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDetailListActivity.class).putExtra("slm", point);
		PictureDetailListActivity photos = Robolectric.buildActivity(PictureDetailListActivity.class, intent).setup().get();
		ServerRule.waitFor(() -> "新写真三张。".equals(((android.widget.TextView) photos.findViewById(R.id.photo_content)).getText().toString()));
		assertEquals("龙星写真|新写真三张。", ((android.widget.TextView) photos.findViewById(R.id.title_detail)).getText() + "|"
				+ ((android.widget.TextView) photos.findViewById(R.id.photo_content)).getText());

		ListView list = (ListView) photos.findViewById(R.id.photolist);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		ViewGroup cells = (ViewGroup) row.findViewById(R.id.pic_layout);
		assertEquals(View.VISIBLE, cells.getChildAt(2).getVisibility());
		cells.getChildAt(1).performClick();
		Intent browse = Shadows.shadowOf(photos).getNextStartedActivity();
		assertEquals(PictureBrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(1, browse.getIntExtra("index", -1));
		List<XFile> files = (List<XFile>) browse.getSerializableExtra("files");
		assertEquals("302", files.get(1).getMid());
		Robolectric.buildActivity(PictureBrowseActivity.class, browse).setup();
	}
}
