/*
 * Shows a portrait, title-less popup that pages through the ads held in the static mList, which
 * must be filled before the activity starts. onCreate builds one dot indicator per ad through
 * setPoint and attaches DialogAdapter. It then schedules two timers: one finishes the screen after
 * ten seconds, and the other advances the pager every three seconds until the activity is
 * finishing. The adapter maps its large page index back onto the list with a modulo, so paging
 * wraps around. Tapping an image reports the click on a background thread through clickReturn,
 * then opens a page based on the ad's type.
 */
package com.solralix.x585;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.solralix.x585.entity.StartAd;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ADDialogActivity extends Activity {

	private ViewPager mViewPager;
	private ImageView mImageView;
	private LinearLayout mLinear;
	private ImageView mClose;
	private DialogAdapter mAdapter;

	/**
	 * Static and shared by every instance; it is read on each onCreate, page selection and
	 * instantiateItem, so changing it while the screen is open changes the page count and the
	 * indicators.
	 */
	public static ArrayList<StartAd> mList = new ArrayList<StartAd>();

	/**
	 * Dot indicators in the same order as mList; setPoint fills it only when there are two or more
	 * ads.
	 */
	private ArrayList<TextView> mTextList = new ArrayList<TextView>();

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_addialog);
		mViewPager = (ViewPager) this
				.findViewById(R.id.activity_addialog_viewpager);
		mLinear = (LinearLayout) this
				.findViewById(R.id.activity_addialog_linear);
		mClose = (ImageView) this.findViewById(R.id.activity_addialog_close);
		setPoint();
		mAdapter = new DialogAdapter();
		mViewPager.setAdapter(mAdapter);

		mClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager positions run far past the list length, so the modulo picks the dot:
				// position 7 with three ads lights dot 1.
				int current = position % mList.size();
				for (int i = 0; i < mList.size(); i++) {
					if (current == i) {
						mTextList.get(i).setBackgroundResource(
								R.drawable.addialog_dark_gray_circle);
					} else {
						mTextList.get(i).setBackgroundResource(
								R.drawable.addialog_gray_circle);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// close the dialog automatically after ten seconds
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Skips the finish when the close button has already ended the activity.
				if (!ADDialogActivity.this.isFinishing()) {
					ADDialogActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ADDialogActivity.this.finish();
							
						}
					});
					

				}
			}
		}, 10000);

		// advance to the next page every three seconds
		mViewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The runnable reposts itself, forming a loop that stops once the activity is
				// finishing; starting on page 0, page 1 shows at 3 s and page 2 at 6 s.
				if (!ADDialogActivity.this.isFinishing()) {
					int current = mViewPager.getCurrentItem();
					mViewPager.setCurrentItem(current + 1);
					mViewPager.postDelayed(this, 3000);
				}
			}
		}, 3000);

	}

	private void setPoint() {
		// With zero or one ad no dots are created and mTextList stays empty.
		if (mList.size() > 1) {
			for (int i = 0; i < mList.size(); i++) {
				TextView textView = new TextView(this);
				// Each dot is a 5 dp square, converted to pixels by Utils.dp2px.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						Utils.dp2px(5), Utils.dp2px(5));
				textView.setLayoutParams(lp);
				if (i == 0) {
					textView.setBackgroundResource(R.drawable.addialog_dark_gray_circle);
				} else {
					textView.setBackgroundResource(R.drawable.addialog_gray_circle);
				}
				mLinear.addView(textView);
				mTextList.add(textView);
			}
		}
	}

	class DialogAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// An empty list gets no pages and a single ad gets one fixed page; any other size
			// reports Integer.MAX_VALUE so paging forward never reaches an end.
			if (mList.size() <= 1) {
				return mList.size();
			} else {
				return Integer.MAX_VALUE;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// mImageView holds only the most recently built page; each page's click listener
			// captures its own sa, so earlier pages keep working.
			mImageView = new ImageView(SolraLixDragonApp.app);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// Height is three quarters of the screen width and overrides MATCH_PARENT: a 1080 px
			// wide screen gives 810 px.
			params.height = SolraLixDragonApp.screenwidth * 3 / 4;
			mImageView.setLayoutParams(params);
			mImageView.setScaleType(ScaleType.CENTER_CROP);
			// The modulo turns the unbounded position into a list index: with two ads, position 5
			// shows ad 1.
			final StartAd sa = mList.get(position % mList.size());
			String imageUrl = Utils.getPic(sa.getPic(), 0, 0, 3, 80, "png");
			Picasso.with(SolraLixDragonApp.app).load(imageUrl).into(mImageView);

			mImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					clickReturn();

					// Ads of any type other than "web" or "apk" only report the click and open
					// nothing.
					if (sa.getType().equals("web")) {
						Intent intent = new Intent(ADDialogActivity.this,RecommendActivity.class);
						intent.putExtra("url", sa.getUrl());
						startActivity(intent);
					} else if (sa.getType().equals("apk")) {
						// For "apk" ads a generic VIEW intent carries the ad URL, and the system
						// chooses the app that handles it.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(sa.getUrl());
						intent.setData(content_url);
						startActivity(intent);
					}
				}
			});
			container.addView(mImageView);
			return mImageView;
		}

	}

	/**
	 * Sends the CLICK_RETURN request on a new thread so the network call stays off the UI thread;
	 * the response is not used.
	 */
	private void clickReturn() {

		final String url = Constants.CLICK_RETURN;

		new Thread(new Runnable() {

			@Override
			public void run() {
				ServerStub.JSONRequest(url);
			}
		}).start();

	}

}
