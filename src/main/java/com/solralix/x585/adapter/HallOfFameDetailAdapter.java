/*
 * Shows a ranked list of either users or stars in one row layout, and the type given to the
 * constructor decides how each Object in the list is cast. Every row gets a rounded avatar, a
 * first-place icon on position 0 only, and a name numbered from 1. The line under the name is
 * built from the title set by setSubTitle and a score. For users, category picks the score, and
 * gender, VIP state and level are set again on each bind. For stars, the popularity follows the
 * title and the icon row is hidden. mTitle is static, so setSubTitle on any instance changes the
 * subtitle for every instance.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.data.UserListHolder;
import com.solralix.x585.entity.StarInfo;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.WidgetUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class HallOfFameDetailAdapter extends BaseAdapter {

	/**
	 * Any type value other than TYPE_DATA_STAR, this one included, takes the default branch, so
	 * the list must then hold UserInfo objects or the cast throws ClassCastException.
	 */
	public static final int TYPE_DATA_USER = 0;
	public static final int TYPE_DATA_STAR = 10;
	
	
	private int TYPE_DATA = -1;

	/**
	 * Static, so it is shared by all adapters of this class, and the last setSubTitle call wins.
	 */
	private static String mTitle;
	private ArrayList<Object> mUsers;
	private Context mContext;
	private int category;

	public HallOfFameDetailAdapter(Context context, ArrayList<Object> os, int type, int category) {
		mUsers = os;
		mContext = context;
		TYPE_DATA = type;
		this.category = category;
	}

	public void setSubTitle(String title) {
		mTitle = title;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserListHolder holder;

		if (null == convertView) {
			holder = new UserListHolder();
			convertView = View.inflate(mContext, R.layout.vistor_item, null);
			holder = new UserListHolder();

			holder.headface 	= (ImageView) convertView.findViewById(R.id.head_image);
			holder.firstIcon 	= (ImageView) convertView.findViewById(R.id.iv_first);
			holder.nick 		= (TextView) convertView.findViewById(R.id.nickname);
			holder.icons 		= (View) convertView.findViewById(R.id.icons);
			holder.underName 	= (TextView) convertView.findViewById(R.id.underName);
			holder.vipIcon 		= (ImageView) convertView.findViewById(R.id.user_vip);
			holder.level 		= (TextView) convertView.findViewById(R.id.user_level);
			holder.userGender 	= (ImageView) convertView.findViewById(R.id.user_gender);
			holder.userPosition = (ImageView) convertView.findViewById(R.id.user_position);
			holder.line 		= (View) convertView.findViewById(R.id.item_line);
			// The divider is made visible once, at inflation, and later binds never hide it.
			holder.line.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (UserListHolder) convertView.getTag();
		}
		
		// The default label is listed first, but a switch still matches case 10 exactly, so only
		// TYPE_DATA_STAR reaches the star branch.
		switch (TYPE_DATA) {
		default:
			UserInfo info = (UserInfo)mUsers.get(position);
			
			// Turns the avatar into a rounded-corner bitmap. Picasso needs a transformation to
			// recycle its input when it returns a different bitmap, so the source is recycled only
			// when bmp is a new object.
			Picasso.with(mContext).load(info.getHeadimage()).transform(new Transformation(){

				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
					
					if(bmp != source){
						source.recycle();
					}
					
					return bmp;
				}

				@Override
				public String key() {
					return "";
				}
				
			}).into(holder.headface);
			// Both visibilities are set, so a recycled row that once showed first place does not
			// keep the icon.
			if (position == 0) {
				holder.firstIcon.setVisibility(View.VISIBLE);
			} else {
				holder.firstIcon.setVisibility(View.GONE);
			}
			
			// Position 0 shows as "1." followed by the nickname.
			holder.nick.setText((position+1)+"." + info.getNickname());
			
			
			fillDiscData(holder.underName, info);
			
			// Gender 0 clears the icon, so a recycled row does not show the previous row's icon.
			if (info.getGender() == 0) { // 保密
				holder.userGender.setImageDrawable(null);
			}
			if (info.getGender() == 1) { // 男
				holder.userGender.setImageResource(R.drawable.male_icon);
			}
			if (info.getGender() == 2) { // 女
				holder.userGender.setImageResource(R.drawable.female_icon);
			}

			// A non-VIP row gets the fixed dark grey text color back, undoing the red a recycled
			// VIP row may carry.
			if (info.getVip() == 1) {
				holder.vipIcon.setVisibility(View.VISIBLE);
				holder.nick.setTextColor(Color.RED);
			} else {
				holder.vipIcon.setVisibility(View.GONE);
				holder.nick.setTextColor(0xff313131);
			}
			holder.level.setText("LV" + info.getUser_level());
			WidgetUtils.setUserRcode(holder.userPosition, info.getRcode());
			break;
		case TYPE_DATA_STAR:
			StarInfo star = (StarInfo)mUsers.get(position);
			Picasso.with(mContext).load(star.getUrl()).transform(new Transformation(){

				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap bmp = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
					
					if(bmp != source){
						source.recycle();
					}
					
					return bmp;
				}

				@Override
				public String key() {
					return "";
				}
				
			}).into(holder.headface);
			if (position == 0) {
				holder.firstIcon.setVisibility(View.VISIBLE);
			} else {
				holder.firstIcon.setVisibility(View.GONE);
			}
			
			holder.nick.setText((position+1)+"." + star.getName());
			// Uses an ASCII colon here, while fillDiscData uses the full-width one. If setSubTitle
			// was never called, string concatenation prints the word null before the colon.
			holder.underName.setText(mTitle + ":" + star.getStarpopularity());
			
			// Star rows hide the container that holds the gender, VIP, level and position icons.
			holder.icons.setVisibility(View.GONE);
			break;			
			
		}
	
		
		return convertView;
	}
	
	/**
	 * Category 1 shows user popularity, 2 the sum, 3 the score and 4 the flower count. Any other
	 * category leaves the text from the row's earlier binding unchanged.
	 */
	private void fillDiscData(TextView discView, UserInfo info){
		if(1 == category){
			discView.setText(mTitle + "：" + info.getUserpopularity());
		}else if(2 == category){
			discView.setText(mTitle + "：" + info.getSum());
		}else if(4 == category){
			discView.setText(mTitle + "："+ info.getUserflower());
		}else if(3 == category){
			discView.setText(mTitle + "：" + info.getUserscore());
		}
	}
}
