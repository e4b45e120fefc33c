// Stand-in for TouchGallery's pager (ru.truba.touchgallery.GalleryWidget.GalleryViewPager): a ViewPager of images that knows its current page's image.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {

	/** The current page's image; set by the adapter as pages change. */
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
