/*
 * Shows a list of cover banners, one per AppInfo, each sized to the full screen width and a
 * quarter of the screen height. When the entry names a cover file, the image is decoded from the
 * app's assets after any pending Picasso request on the view is cancelled. Otherwise Picasso loads
 * the URL that MiLaUtil.getPictureUrl builds from the cover and that size. The constructor keeps
 * the caller's list reference.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.AppInfo;
import com.solralix.x585.entity.ArrayList;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class InternationalStarListAdapter extends BaseAdapter {
	private List<AppInfo> apps = new ArrayList<AppInfo>();
	
	public InternationalStarListAdapter(List<AppInfo> apps,Context mContext) {
		super();
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if(convertView == null){
			convertView = LayoutInflater.from(SolraLixDragonApp.app).inflate(R.layout.internal_star_list_item, null);
			imageView = (ImageView) convertView.findViewById(R.id.staritem_image);
			// The tag holds the ImageView itself rather than a holder object.
			convertView.setTag(imageView);
		}else{
			imageView = (ImageView) convertView.getTag();
		}
		// Example: a 1080 by 1920 screen gives a 1080 by 480 banner.
		imageView.getLayoutParams().width = SolraLixDragonApp.screenwidth ;
		imageView.getLayoutParams().height = SolraLixDragonApp.screenheight /4;
		
		if (!TextUtils.isEmpty(apps.get(position).getAppCoverName())) {
			// Cancelling stops an older network load for a recycled view from finishing later and
			// replacing the asset image.
			Picasso.with(SolraLixDragonApp.app).cancelRequest(imageView);
			loadImage(imageView, apps.get(position).getAppCoverName());
		}else{
			Picasso.with(SolraLixDragonApp.app).load(MiLaUtil.getPictureUrl(apps.get(position).getAppCover(), SolraLixDragonApp.screenwidth, SolraLixDragonApp.screenheight/4, 2, 80, "jpg")).into(imageView);
		}
		
		return convertView;
	}
	
	/**
	 * Decodes the asset on the calling thread. If opening it throws IOException, the view keeps
	 * whatever image it already had.
	 */
	void loadImage(ImageView image , String name){
		AssetManager assetManager = SolraLixDragonApp.app.getAssets();
		try {
			InputStream in = assetManager.open(name);
			
			Drawable d = Drawable.createFromStream(in, null);
			
			image.setImageDrawable(d);
		} catch (IOException e) {

		}
		
	}

}
