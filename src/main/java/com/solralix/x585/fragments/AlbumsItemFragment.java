package com.solralix.x585.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralix.x585.R;
import com.squareup.picasso.Picasso;

/**
 * One picture of an album (argument "url"), full size; a tap tells the album screen (CallActivity),
 * which shows or hides its tools.
 */
public class AlbumsItemFragment extends Fragment {

	public interface CallActivity {
		void onTouch();
	}

	private CallActivity callActivity;

	public static AlbumsItemFragment newInstance(String url, CallActivity callActivity) {
		AlbumsItemFragment fragment = new AlbumsItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		fragment.callActivity = callActivity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView image = (ImageView) inflater.inflate(R.layout.albums_item, container, false);
		Picasso.with(getActivity()).load(getArguments().getString("url")).into(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callActivity != null) {
					callActivity.onTouch();
				}
			}
		});
		return image;
	}
}
