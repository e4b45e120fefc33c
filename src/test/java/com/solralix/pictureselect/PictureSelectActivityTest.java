package com.solralix.pictureselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.solralix.x585.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectActivityTest {

	/** The picker as SetPictureActivity opens it (single mode): adding with nothing picked keeps it open. */
	@Test
	public void nothingTickedKeepsThePickerOpen() {
		PictureSelectActivity activity = Robolectric.buildActivity(PictureSelectActivity.class).setup().get();
		activity.findViewById(R.id.send_pic).performClick();
		assertEquals("还没有选择图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
