package com.solralix.x585.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.widget.HorizontalListView;
import com.solralix.x585.R;
import com.solralix.x585.entity.RPicture;
import com.solralix.x585.entity.XFile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The pictures of a post in a sideways strip: each is as high as the strip and as wide as its
 * own proportions give (square when the size is not known).
 */
public class ContentPicAdapter extends BaseAdapter {
	private static final String FORMAT = "300-150";
	private ArrayList<XFile> pics;
	private HorizontalListView listView;

	public ContentPicAdapter(ArrayList<XFile> pics, HorizontalListView listView) {
		this.pics = pics;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_pic_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.img_item);
		XFile file = pics.get(position);
		int height = listView.getLayoutParams().height > 0 ? listView.getLayoutParams().height : listView.getHeight();
		int width = height;
		RPicture picture = file.getRPicture(FORMAT);
		if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {
			width = height * picture.getWidth() / picture.getHeight();
		}
		convertView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		Picasso.with(parent.getContext()).load(file.getPicUrl(FORMAT)).placeholder(R.drawable.loadingimage).into(image);
		return convertView;
	}
}
