/*
 * Renders a list of integers as time-axis rows, where each value becomes the pixel height of the
 * row's point_par image. On pads the img_item image is also resized by auto_fit_scale, starting
 * from the layout height captured the first time a row is bound, so rebinding a recycled row never
 * scales an already scaled size.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;

import java.util.List;

public class TimeAxisAdapter extends BaseAdapter {
	private List<Integer> pointDatas;
	private Context mContext;
	/**
	 * Base size for the pad icon in pixels, taken from the first bound row's layout height; it
	 * stays 0 until then.
	 */
	private int pointwidth;
	public TimeAxisAdapter(Context context,List<Integer> pointDatas){
		this.pointDatas = pointDatas;
		mContext = context;
	}
	@Override
	public int getCount() {
		return pointDatas == null ? 0 : pointDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return pointDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout pointLayout;
		if(convertView == null){
			pointLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.time_point, null);
		}else{
			pointLayout = (LinearLayout) convertView;
		}
		ImageView iv = (ImageView) pointLayout.findViewById(R.id.point_par);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) iv.getLayoutParams();
		// The list value is used directly as a pixel height.
		flp.height = pointDatas.get(position);
		iv.setLayoutParams(flp);
		if(SolraLixDragonApp.ispad){
			ImageView ivp = (ImageView) pointLayout.findViewById(R.id.img_item);
			FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) ivp.getLayoutParams();
			// Capturing the height only once keeps the size stable; for example, 40 with a scale
			// of 1.5 gives 60 on every bind instead of 90 on the second bind of a reused row.
			if (pointwidth == 0) {
				pointwidth = fl.height;
			}
			fl.height = (int) (pointwidth * SolraLixDragonApp.auto_fit_scale);
			fl.width = (int) (pointwidth * SolraLixDragonApp.auto_fit_scale);
			ivp.setLayoutParams(fl);
		}
		return pointLayout;
	}

}
