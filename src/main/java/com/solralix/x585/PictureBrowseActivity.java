package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.data.AlbumsData;
import com.solralix.x585.entity.RPicture;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.DataCarryer;
import com.solralix.x585.utils.PictureActionUtil;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * The pictures of a post ("files", else DataCarryer.picFiles) one by one, from "index"; with
 * "showlike" the current picture can be liked (for the post "starpoint").
 */
public class PictureBrowseActivity extends AnalyticBaseFragmentActivity {

	private List<XFile> files;
	private int current;
	private TextView like;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.picture_detail);
		files = (List<XFile>) getIntent().getSerializableExtra("files");
		if (files == null) {
			files = DataCarryer.picFiles;
		}
		Object index = getIntent().getExtras() == null ? null : getIntent().getExtras().get("index");
		try {
			current = index == null ? 0 : Integer.parseInt(String.valueOf(index));
		} catch (NumberFormatException e) {
			current = 0;
		}
		if (current < 0 || current >= files.size()) {
			current = 0;
		}
		List<String> urls = new ArrayList<String>();
		for (XFile file : files) {
			String url = null;
			for (RPicture picture : file.getMediaInfoHashMap().values()) {
				url = picture.getUrl();
				break;
			}
			urls.add(url);
		}
		final TextView tip = (TextView) findViewById(R.id.tip);
		GalleryViewPager pager = (GalleryViewPager) findViewById(R.id.vPager);
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new UrlPagerAdapter(this, urls));
		pager.setCurrentItem(current);
		tip.setText((current + 1) + "/" + urls.size());
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				current = position;
				tip.setText((position + 1) + "/" + files.size());
				showLikes();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		like = (TextView) findViewById(R.id.user_like_pic);
		final StarPoint starPoint = (StarPoint) getIntent().getSerializableExtra("starpoint");
		like.setVisibility(getIntent().getBooleanExtra("showlike", false) && files.size() > 0 ? View.VISIBLE : View.GONE);
		final PictureActionUtil action = new PictureActionUtil(this, new PictureActionUtil.PictureActionUIInterface() {
			public void likeAction(int likeCount, boolean isLike) {
				files.get(current).setLikeCount(likeCount);
				showLikes();
			}

			public void deleteAction(AlbumsData data) {
			}
		});
		like.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				action.like(files.get(current), true, starPoint == null ? "" : starPoint.getId());
			}
		});
		showLikes();
	}

	private void showLikes() {
		if (files.size() > 0) {
			like.setText("♥ " + files.get(current).getLikeCount());
		}
	}
}
