package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.x585.R;
import com.solralix.x585.entity.BaseClassify;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A grid of shop categories, each its icon over its name. (The flag given by the caller changes
 * nothing in the cells.)
 */
public class SystemClassifyAdapter extends BaseAdapter {
	private ArrayList<BaseClassify> classifies;
	private Context mContext;

	public SystemClassifyAdapter(ArrayList<BaseClassify> classifies, Context context, boolean flag) {
		this.classifies = classifies;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return classifies.size();
	}

	@Override
	public Object getItem(int position) {
		return classifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_hotcommodity_item, parent, false);
		}
		BaseClassify classify = classifies.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.classify_hotcommodity_item_image);
		((TextView) convertView.findViewById(R.id.classify_hotcommodity_item_text)).setText(classify.getName());
		int size = (int) (60 * mContext.getResources().getDisplayMetrics().density);
		if (classify.getIcon() > 0) {
			Picasso.with(mContext).load(MiLaUtil.getPictureUrl(classify.getIcon(), size, size, 2, 80, "png"))
					.placeholder(R.drawable.loadingimage).into(icon);
		} else {
			icon.setImageResource(R.drawable.loadingimage);
		}
		return convertView;
	}
}
