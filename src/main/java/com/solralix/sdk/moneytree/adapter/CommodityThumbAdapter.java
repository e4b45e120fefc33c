/*
 * A ViewPager adapter that turns a list of placards into an endless banner carousel. It reports
 * Integer.MAX_VALUE pages and maps each page onto the list by position modulo its size. Each page
 * is a centre-cropped ImageView whose height is 19/50 of the screen width, loaded by Picasso from
 * a URL built from the placard's pid. A tap passes the wrapped list index to
 * onClickPlacardListener.
 */
package com.solralix.sdk.moneytree.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.sdk.R;
import com.solralix.x585.moneytree.entity.Placard;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

public class CommodityThumbAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<Placard> mGiftImgs = new ArrayList<Placard>();

	public CommodityThumbAdapter(Context context,ArrayList<Placard> arrayList,onClickPlacardListener onclickListener) {
		mGiftImgs = arrayList;
		this.mContext = context;
		this.clickPlacardListener = onclickListener;
	}

	@Override
	public int getCount() {
		// The huge count lets the user keep swiping in either direction while pages repeat through
		// the modulo below.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		//将要显示的图片
		if(mGiftImgs.size()!=0){
			// Example: with 3 placards, page 7 shows index 7 % 3 = 1.
			final Placard imgPlacard = mGiftImgs.get(position % mGiftImgs.size());
			//声明一个ImageView
			ImageView imageView=new ImageView(solraLixAgent.app);
			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
			//设置图片长宽度适应屏幕大小
			int height = solraLixAgent.screenwidth * 19 / 50;
			params.height = height;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			//设置图片
			//指定显示图片大小
			String placardUrl = Utils.getRectWidthPicture(String.valueOf(imgPlacard.getPid()), solraLixAgent.screenwidth,".jpg");
			Picasso.with(solraLixAgent.app).load(placardUrl).placeholder(R.drawable.solralix_sdk_viewpager_img_shape).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reports the wrapped index, not the raw page number, so the receiver can
					// index the placard list directly.
					clickPlacardListener.clickPlacard(position % mGiftImgs.size());
				}
			});
			container.addView(imageView);
			
			return imageView;
		
		}else return container;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	/**
	 * Assigned in the constructor; a tap calls it without a null check.
	 */
	private onClickPlacardListener clickPlacardListener;
	
	public interface onClickPlacardListener{
		void clickPlacard(int position);
	}

}
