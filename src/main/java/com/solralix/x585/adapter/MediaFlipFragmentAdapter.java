package com.solralix.x585.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralix.x585.R;
import com.solralix.x585.entity.XFile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A carousel of pictures, one page each. The caller fills getFiles() and calls
 * notifyDataSetChanged; every page is then built anew. The pages are plain views, so the fragment
 * manager, the media type and the title given are not needed for them.
 */
public class MediaFlipFragmentAdapter extends PagerAdapter {
	private static final String FORMAT = "300-250";
	private Context mContext;
	private ArrayList<XFile> files = new ArrayList<XFile>();

	public MediaFlipFragmentAdapter(FragmentManager fm, Context context, int type, String title) {
		this.mContext = context;
	}

	public ArrayList<XFile> getFiles() {
		return files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		XFile file = files.get(position);
		String url = file.getPicUrl(FORMAT) != null ? file.getPicUrl(FORMAT) : file.getPicUrl("300-150");
		Picasso.with(mContext).load(url).placeholder(R.drawable.loadingimage).into(image);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
