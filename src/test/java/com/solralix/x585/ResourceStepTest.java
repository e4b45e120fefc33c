package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-kept R ids resolve to their resources through the apk that the build's aapt step makes. */
@RunWith(RobolectricTestRunner.class)
public class ResourceStepTest {

	@Test
	public void layoutAndStringResolveThroughHandKeptIds() {
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
		assertEquals("detail", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.layout.detail));
		assertEquals("x585", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
