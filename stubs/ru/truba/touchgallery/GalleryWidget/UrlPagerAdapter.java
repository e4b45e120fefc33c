// Stand-in for TouchGallery's adapter (ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter): one page per image URL or file path, loaded through the app's Picasso.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class UrlPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<String> urls;

	public UrlPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = new TouchImageView(context);
		String url = urls.get(position);
		if (url.contains("://")) {
			Picasso.with(context).load(url).into(view);
		} else {
			Picasso.with(context).load(new File(url)).into(view);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
	}

	/** Pages are made again after a change, since a position may now show another image. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
