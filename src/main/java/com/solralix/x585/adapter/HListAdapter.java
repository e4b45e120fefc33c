package com.solralix.x585.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.XFile;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A post's pictures in a sideways strip, perScreen of them across the screen's width.
 */
public class HListAdapter extends BaseAdapter {
	private List<XFile> files;
	private float perScreen;

	public HListAdapter(List<XFile> files, float perScreen) {
		this.files = files;
		this.perScreen = perScreen;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_multipic_item, parent, false);
		}
		int width = (int) (SolraLixDragonApp.screenwidth / perScreen);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView image = (ImageView) convertView.findViewById(R.id.hlist_pic_item);
		Picasso.with(parent.getContext()).load(files.get(position).getPicUrl("300-150"))
				.placeholder(R.drawable.loadingimage).into(image);
		return convertView;
	}
}
