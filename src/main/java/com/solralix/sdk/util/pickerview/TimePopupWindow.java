package com.solralix.sdk.util.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solralix.sdk.util.pickerview.lib.OnWheelChangedListener;
import com.solralix.sdk.util.pickerview.lib.WheelAdapter;
import com.solralix.sdk.util.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup with year, month and day wheels over "取消" and "确定"; "确定" hands the picked day
 * (at midnight) to the OnTimeSelectListener.
 */
public class TimePopupWindow extends PopupWindow {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private final WheelView mYearView, mMonthView, mDayView;
	private OnTimeSelectListener mOnTimeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		TextView cancel = addButton(bar, "取消");
		View space = new View(context);
		bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
		TextView submit = addButton(bar, "确定");
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		mYearView = addWheel(wheels, new NumberAdapter(START_YEAR, END_YEAR, "年"));
		mMonthView = addWheel(wheels, new NumberAdapter(1, 12, "月"));
		mDayView = addWheel(wheels, new NumberAdapter(1, 31, "日"));
		root.addView(wheels);

		// The day wheel holds as many days as the picked month has.
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		mYearView.addChangingListener(monthChanged);
		mMonthView.addChangingListener(monthChanged);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnTimeSelectListener != null) {
					mOnTimeSelectListener.onTimeSelect(getPickedDate());
				}
				dismiss();
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private static TextView addButton(LinearLayout bar, String text) {
		TextView button = new TextView(bar.getContext());
		int padding = (int) (12 * bar.getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setTextSize(16);
		button.setText(text);
		bar.addView(button);
		return button;
	}

	private static WheelView addWheel(LinearLayout wheels, WheelAdapter adapter) {
		WheelView wheel = new WheelView(wheels.getContext());
		wheel.setAdapter(adapter);
		wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return wheel;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mOnTimeSelectListener = listener;
	}

	/** Shows the popup with the wheels on date. */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) calendar.setTime(date);
		mYearView.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		mMonthView.setCurrentItem(calendar.get(Calendar.MONTH));
		updateDays();
		mDayView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		super.showAtLocation(parent, gravity, x, y);
	}

	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(START_YEAR + mYearView.getCurrentItem(), mMonthView.getCurrentItem(), 1);
		int day = mDayView.getCurrentItem();
		mDayView.setAdapter(new NumberAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
		mDayView.setCurrentItem(day);
	}

	private Date getPickedDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + mYearView.getCurrentItem(), mMonthView.getCurrentItem(),
				mDayView.getCurrentItem() + 1);
		return calendar.getTime();
	}

	/** The numbers from min to max, each followed by its unit. */
	private static class NumberAdapter implements WheelAdapter {
		private final int mMin, mMax;
		private final String mUnit;

		NumberAdapter(int min, int max, String unit) {
			mMin = min;
			mMax = max;
			mUnit = unit;
		}

		@Override
		public int getItemsCount() {
			return mMax - mMin + 1;
		}

		@Override
		public String getItem(int index) {
			return (mMin + index) + mUnit;
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(mMax).length() + mUnit.length();
		}
	}
}
