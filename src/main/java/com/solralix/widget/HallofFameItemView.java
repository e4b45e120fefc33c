/*
 * Builds one row with a title, a date and a fixed number of square icon slots, filled with either
 * user avatars or star images that Picasso loads and rounds. When the list is shorter than the
 * slot count, the first spare slot shows a "more" image and the later ones turn invisible. Each
 * slot's click listener keeps its index; for user rows it opens that user's page or, on the spare
 * slot, the detail activity, and for star rows it opens the detail activity from any slot. Rank
 * type and category are read at click time, so they must be set before then.
 */
package com.solralix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.x585.HallOfFameDetailActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.entity.StarInfo;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.solralix.x585.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class HallofFameItemView extends LinearLayout {

	private TextView mTitleView;
	private TextView mDateView;
	private LinearLayout mIconViews; 
	private Context mContext;
	private int mIconSize = 0;
	private int iconWidth;
	private String isWeeks;
	private int mRankType, mCategory;
	/**
	 * iconSize fixes how many slots are built; with 0 none are made and both icon setters do
	 * nothing.
	 */
	public HallofFameItemView(Context context, AttributeSet attrs, int defStyle, int iconSize) {
		super(context, attrs, defStyle);
		mContext = context;
		mIconSize = iconSize;
		initView();
	}
	public HallofFameItemView(Context context, AttributeSet attrs, int iconSize) {
		super(context, attrs);
		mContext = context;
		mIconSize = iconSize;
		initView();
	}
	public HallofFameItemView(Context context, int iconSize) {
		super(context);
		mContext = context;
		mIconSize = iconSize;
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView(){
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.hall_fame_itemview, null);
		LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(itemView, iparams);
		// Shares the screen width minus 90dp among six slots; on a 1080px screen where 90dp comes
		// to 270px, each slot is (1080 - 270) / 6 = 135px.
		iconWidth = (SolraLixDragonApp.screenwidth - Utils.dip2px(SolraLixDragonApp.app, 90)) / 6;
		
		mTitleView = (TextView) itemView.findViewById(com.solralix.sdk.R.id.tv_title);
		mDateView = (TextView) itemView.findViewById(R.id.tv_date);
		mIconViews = (LinearLayout) itemView.findViewById(R.id.ll_icons);
		if (mIconSize !=0) {
			for(int i=0;i<mIconSize;i++){
				 
				ImageView iv = new ImageView(mContext);
				// Width and height are both iconWidth, so each slot starts square.
				iv.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconWidth));
				((LinearLayout.LayoutParams)iv.getLayoutParams()).weight=1;
				((LinearLayout.LayoutParams)iv.getLayoutParams()).gravity = Gravity.CENTER;
		       mIconViews.addView(iv);
		        // The listener captures i so a click knows which list entry its slot shows.
		        iv.setOnClickListener(new IconOnItemClickListener(i));
			}
		}
	}
	
	public int getmRankType() {
		return mRankType;
	}
	public void setmRankType(int mRankType) {
		this.mRankType = mRankType;
	}
	public int getmCategory() {
		return mCategory;
	}
	public void setmCategory(int mCategory) {
		this.mCategory = mCategory;
	}
	public void setTitle(String title){
		mTitleView.setText(title);
	}
	
	public String getTitle(){
		return mTitleView.getText().toString();
	}
	
	public void setIsWeeks(String isweek){
		isWeeks = isweek;
		
	}
	
	public String getIsWeeks(){
		return isWeeks;
	}
	
	public void setDate(String date){
		mDateView.setText(date);
	}
	
	/**
	 * Held for the click listener, which checks this list before iconStars.
	 */
	private ArrayList<UserInfo> iconDatas;
	public void setIconDatas(ArrayList<UserInfo> fames){
		this.iconDatas = fames;
		// A null or empty list leaves the slots as they were, including images from an earlier
		// call.
		if(mIconSize != 0 && iconDatas != null && iconDatas.size() != 0){
			boolean isFinish = false;
			for(int i=0;i<mIconSize;i++){
				if(i < iconDatas.size()){
					
					Picasso.with(mContext).load(iconDatas.get(i).getHeadimage()).transform(new Transformation() {
						@Override
						public Bitmap transform(Bitmap source) {
							// The source is recycled only when a new bitmap came back, because the
							// returned bitmap is the one Picasso places in the slot.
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
					}).into((ImageView)mIconViews.getChildAt(i));
					
				}else{
					// Only the first slot past the list gets the "more" image; e.g. with 5 slots
					// and 3 users, slot 3 shows it and slot 4 turns invisible.
					if(!isFinish){
						ImageView ivMore = (ImageView) mIconViews.getChildAt(i);
						ivMore.setScaleType(ScaleType.CENTER);
						((LinearLayout.LayoutParams)ivMore.getLayoutParams()).topMargin = 20;
						Picasso.with(mContext).load(R.drawable.hall_fame_more).into(ivMore);
					}
					if(isFinish)
						mIconViews.getChildAt(i).setVisibility(View.INVISIBLE);
					isFinish = true;
				}
			}
		}
	}
	/**
	 * Same slot filling as setIconDatas, with each image taken from the star's url.
	 */
	public void setIconStars(ArrayList<StarInfo> stars){
		this.iconStars = stars;
		if(mIconSize != 0 && iconStars != null && iconStars.size() != 0){
			boolean isFinish = false;
			for(int i=0;i<mIconSize;i++){
				if(i < iconStars.size()){
					StarInfo star = iconStars.get(i);
					String iconUrl = star.getUrl();
					
					Picasso.with(mContext).load(iconUrl).transform(new Transformation() {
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
					}).into((ImageView)mIconViews.getChildAt(i));


				}else{
					if(!isFinish){
						ImageView ivMore = (ImageView) mIconViews.getChildAt(i);
						ivMore.setScaleType(ScaleType.CENTER);
						((LinearLayout.LayoutParams)ivMore.getLayoutParams()).topMargin = 20;
						Picasso.with(mContext).load(R.drawable.hall_fame_more).into(ivMore);
					}
					if(isFinish)
						mIconViews.getChildAt(i).setVisibility(View.INVISIBLE);
					isFinish = true;
				}
			}
		}
		
	}

	/**
	 * Used by the click listener only when iconDatas is null or empty.
	 */
	private ArrayList<StarInfo> iconStars;
	
	private class IconOnItemClickListener implements OnClickListener{

		private int index;
		public IconOnItemClickListener(int i) {
			this.index =i;
		}
		
		@Override
		public void onClick(View v) {
			if(HallofFameItemView.this.iconDatas!=null && HallofFameItemView.this.iconDatas.size()>0){
				// Both ranktype and category go to the detail activity so it can open the same
				// list.
				if(index>=iconDatas.size()){//点击头像区域“更多”选项

					Intent stubIntent = new Intent(mContext, HallOfFameDetailActivity.class);
					stubIntent.putExtra("ranktype", mRankType);
					stubIntent.putExtra("category", mCategory);
					mContext.startActivity(stubIntent);

				}else{
					Intent stubIntent = new Intent(mContext, StubActivity.class);
					Bundle bundle = new Bundle();
					// The user's id travels as "guid" inside a nested bundle, and StubActivity is
					// told to host HomepageFragment.
					bundle.putString("guid", iconDatas.get(index).getId());
					stubIntent.putExtra("bundle", bundle);
					stubIntent.putExtra("fragmentclass", HomepageFragment.class);
					mContext.startActivity(stubIntent);

				}
			}else if(HallofFameItemView.this.iconStars!=null && HallofFameItemView.this.iconStars.size()>0){
				Intent stubIntent = new Intent(mContext, HallOfFameDetailActivity.class);
				stubIntent.putExtra("category", mCategory);
				stubIntent.putExtra("ranktype", mRankType);
				mContext.startActivity(stubIntent);
			}
		}
		
	}
}
