/*
 * Shows a title, an HTML-rendered body and an optional gallery of pictures. onCreateView inflates
 * star_file, sets the font sizes and attaches an empty PhotoAdapter. setContent later fills these
 * views and hands the picture list to that adapter. It uses the views found in onCreateView, so it
 * must be called after the view is created.
 */
package com.solralix.x585.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.FontSizeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StarFileFragment extends Fragment {

	public static Fragment getInstance() {
		StarFileFragment fragment = new StarFileFragment();
		return fragment;
	}

	private TextView titleView;
	private TextView contentView;
	private Gallery photosGallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.star_file, null);
		titleView = (TextView) view.findViewById(R.id.star_file_title);
		contentView = (TextView) view.findViewById(R.id.star_file_content);
		photosGallery = (Gallery) view.findViewById(R.id.star_file_gallery);
		PhotoAdapter adapter = new PhotoAdapter(null);
		photosGallery.setAdapter(adapter);
		
		FontSizeUtil.setFontSize(titleView, 20, 25);
		FontSizeUtil.setFontSize(contentView, 13, 20);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setContent(String title, String content) {
		setContent(title, content, null);
	}

	public void setContent(String title, String content, List<XFile> imageUrls) {
		titleView.setText(title);
		contentView.setText(Html.fromHtml(content));
		// A null or empty list hides the gallery and leaves the adapter's previous list in place.
		if (imageUrls == null || imageUrls.size() == 0) {
			photosGallery.setVisibility(View.GONE);
		} else {
			// The adapter keeps the caller's list itself, so the caller's later changes appear
			// after the next notifyDataSetChanged.
			photosGallery.setVisibility(View.VISIBLE);
			((PhotoAdapter) photosGallery.getAdapter()).setUrls(imageUrls);
			((PhotoAdapter) photosGallery.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * A null list counts as zero items, so the gallery starts empty.
	 */
	class PhotoAdapter extends BaseAdapter {

		private List<XFile> urls;

		public List<XFile> getUrls() {
			return urls;
		}

		public void setUrls(List<XFile> urls) {
			this.urls = urls;
		}

		PhotoAdapter(List<XFile> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			// Recycled views are reused; each time, the placeholder background is reset before the
			// picture loads.
			if (convertView == null) {
				image = new ImageView(getActivity());
				image.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				image = (ImageView) convertView;
			}
			image.setBackgroundResource(R.drawable.loadingimage);
			// Without a URL for the 300-550 key, the view shows only the loadingimage background.
			if (urls.get(position).getPicUrl("300-550") != null) {
				Picasso.with(SolraLixDragonApp.app)
						.load(urls.get(position).getPicUrl("300-550"))
						.into(image);
			}
			return image;
		}
	}
}
