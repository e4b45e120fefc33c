package com.solralix.x585.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.x585.DetailPhotoOnClickListener;
import com.solralix.x585.R;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * An album's pictures as a list of rows of `columns` square pictures, each with its like count.
 * A tap on a picture opens it the way DetailPhotoOnClickListener opens a post's pictures.
 */
public class PhotoAdapter extends BaseAdapter {
	private Context mActivity;
	private ArrayList<XFile> files;
	private int columns;
	private StarPoint starPoint;

	public PhotoAdapter(Context activity, ArrayList<XFile> files, int columns, StarPoint starPoint) {
		this.mActivity = activity;
		this.files = files;
		this.columns = columns;
		this.starPoint = starPoint;
	}

	public void resetData(ArrayList<XFile> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (files.size() + columns - 1) / columns;
	}

	@Override
	public Object getItem(int position) {
		return files.get(position * columns);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		int size = SolraLixDragonApp.screenwidth / columns;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.photo_item, parent, false);
			row = (LinearLayout) convertView.findViewById(R.id.pic_layout);
			for (int i = 0; i < columns; i++) {
				FrameLayout cell = new FrameLayout(mActivity);
				cell.setPadding(2, 2, 2, 2);
				ImageView image = new ImageView(mActivity);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(size, size));
				TextView likes = new TextView(mActivity);
				likes.setTextColor(Color.WHITE);
				likes.setShadowLayer(2, 1, 1, Color.BLACK);
				cell.addView(likes, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
				row.addView(cell, new LinearLayout.LayoutParams(size, size));
			}
		} else {
			row = (LinearLayout) convertView.findViewById(R.id.pic_layout);
		}
		for (int i = 0; i < columns; i++) {
			FrameLayout cell = (FrameLayout) row.getChildAt(i);
			final int index = position * columns + i;
			if (index >= files.size()) {
				cell.setVisibility(View.INVISIBLE);
				cell.setOnClickListener(null);
				continue;
			}
			cell.setVisibility(View.VISIBLE);
			XFile file = files.get(index);
			String url = file.getPicUrl("300-150") != null ? file.getPicUrl("300-150") : file.getPicUrl("300-550");
			Picasso.with(mActivity).load(url).placeholder(R.drawable.loadingimage).into((ImageView) cell.getChildAt(0));
			((TextView) cell.getChildAt(1)).setText(String.valueOf(file.getLikeCount()));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.solralix.x585.entity.ArrayList<XFile> shown = new com.solralix.x585.entity.ArrayList<XFile>();
					shown.addAll(files);
					new DetailPhotoOnClickListener(mActivity, shown, starPoint).onItemClick(null, v, index, index);
				}
			});
		}
		return convertView;
	}
}
