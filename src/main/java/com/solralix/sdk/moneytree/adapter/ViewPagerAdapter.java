package com.solralix.sdk.moneytree.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The pictures of a show-off post, one page each at the screen's width; a tap on a page tells the
 * listener (the detail closes).
 */
public class ViewPagerAdapter extends PagerAdapter {

	public interface ViewPagerOnClickLinstener {
		void onItemClick();
	}

	private final ArrayList<String> mids;
	private final FragmentActivity activity;
	private final ViewPagerOnClickLinstener listener;

	public ViewPagerAdapter(ArrayList<String> mids, FragmentActivity activity, ViewPagerOnClickLinstener listener) {
		this.mids = mids;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Picasso.with(solraLixAgent.app).load(Utils.getRectWidthPicture(mids.get(position), solraLixAgent.screenwidth, ".jpg"))
				.placeholder(R.drawable.solralix_sdk_viewpager_img_shape).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick();
				}
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
