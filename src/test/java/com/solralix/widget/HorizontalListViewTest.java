package com.solralix.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void rowsGoSidewaysAndATapGoesToTheRowOrWhenDisabledToTheView() {
		HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[] { "a", "b", "c", "d", "e" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = convertView == null ? new TextView(getContext()) : (TextView) convertView;
				text.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
				text.setText(getItem(position));
				return text;
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 250, 80);

		// only the rows in sight are made: 0..99, 100..199, 200..299
		assertEquals(3, list.getChildCount());
		assertEquals(100, list.getChildAt(1).getLeft());
		assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());

		final int[] clicked = { -1, 0 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked[1]++;
			}
		});
		tap(list, 150, 40);
		assertEquals(1, clicked[0]);
		assertEquals(0, clicked[1]);

		list.setEnabled(false);
		tap(list, 150, 40);
		assertEquals(1, clicked[1]);
	}
}
