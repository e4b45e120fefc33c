package com.solralix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

	@Test
	public void childThatDoesNotFitStartsANewRow() {
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			View child = new View(RuntimeEnvironment.getApplication());
			flow.addView(child, new ViewGroup.LayoutParams(120, 50));
		}
		flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

		View first = flow.getChildAt(0), second = flow.getChildAt(1), third = flow.getChildAt(2);
		assertEquals(0, first.getLeft());
		assertEquals(first.getTop(), second.getTop());
		assertTrue(second.getLeft() >= first.getRight());
		// 120 + spacing + 120 + spacing + 120 is wider than 300: the third child wraps
		assertEquals(0, third.getLeft());
		assertTrue(third.getTop() >= first.getBottom());
		assertEquals(third.getBottom(), flow.getMeasuredHeight());
	}
}
