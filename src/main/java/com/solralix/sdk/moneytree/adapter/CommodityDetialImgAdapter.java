/*
 * A ListView-style adapter that shows one full-screen-width image per entry in a list of picture
 * strings. Each bind turns the entry into a URL through Utils.getRectWidthPicture at screen width
 * with a ".jpg" suffix. Picasso then loads it behind a placeholder, skipping its memory cache and
 * tagging the request with the context.
 */
package com.solralix.sdk.moneytree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;

import java.util.ArrayList;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class CommodityDetialImgAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mPictureList = new ArrayList<String>();
	private LayoutInflater inflater;

	public CommodityDetialImgAdapter(Context context,
			ArrayList<String> imgIdList) {
		mContext = context;
		mPictureList = imgIdList;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mPictureList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the picture string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.solralix_sdk_commodity_viewpager_item, null);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.commodity_viewpager_image);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
			
		// Set on every bind, recycled or new, so each image spans the screen width.
		viewHolder.mImg.getLayoutParams().width = solraLixAgent.screenwidth;
		String commodityExplanUrl=Utils.getRectWidthPicture(mPictureList.get(position),solraLixAgent.screenwidth,".jpg");
		Picasso
		.with(mContext)
		.load(commodityExplanUrl)
		.placeholder(R.drawable.solralix_sdk_default_bg)
		.memoryPolicy(MemoryPolicy.NO_CACHE)
		.tag(mContext)
		.into(viewHolder.mImg);
		return convertView;
	}

	class ViewHolder {
		ImageView mImg;
	}

}
