/*
 * Backs a list of picked local pictures in which each row is drawn at one fixed height taken from
 * the screen height and sizeScale, while its width follows the picture's aspect ratio. Images are
 * loaded with Picasso from each PictureDetail's file path. Tapping a row's delete view removes
 * that entry from the list, refreshes the adapter and sends message 9 to the handler supplied by
 * the caller. The constructor keeps the caller's list reference, so the caller sees every removal.
 */
package com.solralix.x585.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class HListFileAdapter extends BaseAdapter{
	
	public ArrayList<PictureDetail> files = new ArrayList<PictureDetail>();
	private Handler mHandler;
	private float sizeScale;
	
	
	public HListFileAdapter(ArrayList<PictureDetail> files, float sizeScale, Handler handler) {
		this.files = files;
		mHandler = handler;
		this.sizeScale = sizeScale;
	}


	@Override
	public int getCount() {
		return files.size();
	}


	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the PictureDetail, so callers that need the picture read
		// it from files.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(SolraLixDragonApp.app).inflate(R.layout.hlist_editor_item, null);
			holder.multiItemPic 	= (ImageView)convertView.findViewById(R.id.hlist_pic_item);
			holder.deletePic 		= convertView.findViewById(R.id.delete_pic);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Any exception while sizing or loading is swallowed, and the row is still returned.
		try {
		
			PictureDetail pd = files.get(position);
			// Example: screenheight 1920 and sizeScale 8 give vHeight 240. A 3000 wide by 4000
			// high picture gives postScale 4000/240 ≈ 16.67 and vWidth 3000/16.67 = 180. If either
			// stored dimension is 0, the cell stays a 240 by 240 square.
			int vHeight = (int) (SolraLixDragonApp.screenheight / sizeScale);
			int vWidth = vHeight;			
			int pHeight = pd.getHeight();
			int pWidth 	= pd.getWidth();
			if (pHeight != 0 && pWidth != 0) {
				float postScale = pHeight * 1.0f / vHeight;
				vWidth = (int) (pWidth / postScale);
			}
			holder.multiItemPic.getLayoutParams().width 	= vWidth ;
			holder.multiItemPic.getLayoutParams().height 	= vHeight;			
			Picasso.with(SolraLixDragonApp.app).load(new File(files.get(position).getPath())).resize(vWidth, vHeight).centerCrop().into(holder.multiItemPic);
			
		} catch (Exception e) {
		}
		
		// The listener is set again on every bind, so a recycled view deletes the position it is
		// showing now. The removal changes later indices, and notifyDataSetChanged rebinds the
		// rows with fresh positions.
		holder.deletePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				files.remove(position);
				notifyDataSetChanged();
				mHandler.sendEmptyMessage(9);
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Caches the image and delete views of one inflated row, stored as the view's tag so recycling
	 * skips findViewById.
	 */
	class Holder{
		
		ImageView multiItemPic;
		View deletePic;
		
	}

}
