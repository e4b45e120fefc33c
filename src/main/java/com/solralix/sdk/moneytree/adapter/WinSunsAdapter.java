/*
 * Binds a list of SunWinInfo issues to rows, each showing the issue title, a commodity link and a
 * nested NoSlideListView that PicAdapter fills with that issue's SunInfo pictures. Both adapters
 * reuse row views through holders kept in the view tag. Tapping the commodity name starts
 * StubActivity with a bundle aimed at CommodityDetialFragment. Tapping a picture passes its
 * SunInfo to the ClickCallBack given to the constructor. The list is kept by reference, so changes
 * to it appear once notifyDataSetChanged is called.
 */
package com.solralix.sdk.moneytree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.entity.SunInfo;
import com.solralix.sdk.moneytree.entity.SunWinInfo;
import com.solralix.sdk.moneytree.fragment.CommodityDetialFragment;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;
import com.solralix.widget.NoSlideListView;

import java.util.ArrayList;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class WinSunsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Null is accepted: getCount then returns 0, so the framework never asks getView for a row.
	 */
	private ArrayList<SunWinInfo> infos;
	/**
	 * Called from PicAdapter's image click listener with the SunInfo of the tapped picture.
	 */
	private RecyclerItemAdapter.ClickCallBack mCallBack;

	public WinSunsAdapter(Context context, ArrayList<SunWinInfo> infos, RecyclerItemAdapter.ClickCallBack callBack) {
		mContext = context;
		this.infos = infos;
		mCallBack = callBack;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos == null ? null : infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SunWinInfo info = infos.get(position);
		ViewHolder vh;
		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder from its tag.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.solralix_sdk_fragment_sun_wins_item, null);
			vh = new ViewHolder();
			vh.redLine = convertView.findViewById(R.id.v_item_up_red_line);
			vh.up_bubble = (ImageView) convertView.findViewById(R.id.iv_item_up_bubble);
			vh.up_title = (TextView) convertView.findViewById(R.id.tv_item_up_title);
			vh.up_commodity_name = (TextView) convertView.findViewById(R.id.tv_item_up_commodity_name);
			vh.content = (NoSlideListView) convertView.findViewById(R.id.ll_items);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both branches are needed because a recycled row may carry the other state: the first row
		// clears the connector line's background, and every later row paints it red.
		if (position==0) {
			vh.redLine.setBackgroundDrawable(null);
		}else {
			vh.redLine.setBackgroundResource(R.color.solralix_sdk_app_theme_red);
		}
		// Appends the fixed suffix to the issue number, so issue 12 shows "12期晒单中奖列表".
		vh.up_title.setText(info.getIssue()+"期晒单中奖列表");
		// A new listener is set on every bind so it captures this row's info. It sends the goods
		// id as a string under COMMODITY_DETIAL_ID, with request type COMMODITY_TYPE_PLACARD,
		// inside the "bundle" extra.
		vh.up_commodity_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
				bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(info.getGoogsId()));
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragment", CommodityDetialFragment.class);
				mContext.startActivity(intent);
			}
		});
		// When the issue has no pictures the adapter is cleared, so a recycled row does not
		// show the previous issue's pictures.
		if (null!=info.getSws() && info.getSws().size()>0) {
			vh.content.setAdapter(new PicAdapter(info.getSws()));
		} else {
			vh.content.setAdapter(null);
		}
		// Removes any row-level click listener, so only the commodity name and the pictures
		// respond to taps.
		convertView.setOnClickListener(null);
		return convertView;
	}

	static class ViewHolder {
		View redLine;
		ImageView up_bubble;
		TextView up_title;
		TextView up_commodity_name;
		NoSlideListView content;
	}

	/**
	 * Kept non-static so its image listener can reach the outer mCallBack; a new instance is built
	 * for each issue row bound.
	 */
	class PicAdapter extends BaseAdapter {
		ArrayList<SunInfo> infos;
		/**
		 * Side of the square picture and the width requested in its URL: screen width minus 20dp.
		 * For example, if dip2px turns 20dp into 60px on a 1080px-wide screen, the side is 1020.
		 */
		int width = solraLixAgent.screenwidth -Utils.dip2px(solraLixAgent.app, 20);

		PicAdapter(ArrayList<SunInfo> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos==null?0:infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos==null?null:infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SunInfo info = infos.get(position);
			PicHolder holder;
			if (convertView==null) {
				holder = new PicHolder();
				convertView = View.inflate(solraLixAgent.app, R.layout.solralix_sdk_fragment_sun_wins_item_user, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_item_center_image);
				// The size is set once at inflate time, which is enough because width is the same
				// value for every item.
				holder.image.getLayoutParams().width = width;
				holder.image.getLayoutParams().height = width;
				holder.num = (TextView) convertView.findViewById(R.id.tv_item_center_num);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_down_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_item_down_name);
				holder.address = (TextView) convertView.findViewById(R.id.tv_item_down_address);
				convertView.setTag(holder);
			}else {
				holder = (PicHolder) convertView.getTag();
			}
			// String.valueOf turns a null icon into the text "null" instead of throwing; NO_CACHE
			// makes Picasso skip its memory cache for this large picture.
			String cpicUrl = Utils.getRectHeightPicture(String.valueOf(info.getShaiIcon()), width, ".jpg");
			Picasso.with(solraLixAgent.app).load(cpicUrl).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.image);
			// The count is hidden first and shown only above 1, so a recycled view never keeps an
			// old count. For example, num 3 shows "3张", while num 1 shows nothing.
			holder.num.setVisibility(View.GONE);
			if (info.getNum()>1) {
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(info.getNum()+"张");
			}
			String iconUrl = Utils.getRectHeightPicture(String.valueOf(info.getUserHead()), Utils.dip2px(solraLixAgent.app, 50), ".png");
			// The avatar is requested at 50dp and rounded by Utils.getRoundedCornerBitmap; the
			// source is recycled afterward because only the rounded result goes back to Picasso.
			Picasso.with(solraLixAgent.app).load(iconUrl).transform(new Transformation() {
				
				@Override
				public String key() {
					return "";
				}
				
				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap result = Utils.getRoundedCornerBitmap(source);
					if (null != source&&!source.isRecycled()) {
						source.recycle();
					}
					return result;
				}
			}).placeholder(R.drawable.solralix_sdk_default_icon).into(holder.icon);
			// Falls back to the mobile number when the name is null, empty or the literal text
			// "null".
			if (!(info.getUserName() == null||"".equals(info.getUserName())||"null".equals(info.getUserName()))) {
				holder.name.setText(info.getUserName());
			}else {
				holder.name.setText(info.getMobile());
			}
			holder.address.setText(info.getAddress());
			// Set again on every bind so the callback receives this position's SunInfo, not the
			// item a recycled view held before.
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallBack.onClickItem(info);
				}
			});
			return convertView;
		}
		
	}
	
	static class PicHolder{
		ImageView image;
		TextView num;
		ImageView icon;
		TextView name;
		TextView address;
	}
}
