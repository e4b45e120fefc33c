/*
 * Handles taps on a list of XFile items by opening a screen that depends on the tapped item's
 * type. Type 300 opens PictureBrowseActivity with the shared DataCarryer.picFiles list, the tapped
 * item's index in that list and the star point. Type 200 opens RecommendActivity with the first
 * related video's source when isCopyRight is set, and otherwise opens PlayerActivity with a
 * VideoFile built from the item's first media detail. Other types start nothing. ArrayList here is
 * the entity package's own class.
 */
package com.solralix.x585;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.media.PlayerActivity;
import com.solralix.media.VideoFile;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.MediaEntity;
import com.solralix.x585.entity.RPicture;
import com.solralix.x585.entity.RefMedia;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.DataCarryer;
import com.solralix.x585.utils.MediaUtils;

public class DetailPhotoOnClickListener implements AdapterView.OnItemClickListener {
	private Context context;
	private StarPoint starPoint;
	private ArrayList<XFile> files;

	public DetailPhotoOnClickListener(Context mContext,ArrayList<XFile> files,
			StarPoint starPoint) {
		this.context = mContext;
		this.starPoint = starPoint;
		this.files = files;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The tap position indexes files directly, so files must be in the same order as the
		// adapter's rows.
		XFile mediaData=files.get(position);
		if(mediaData.getmType()==300){
			// The gif and non-gif branches differ only in that non-gif adds "showlike" when the
			// context is an EateryContentActivity.
			if(mediaData.getSuffix().equalsIgnoreCase("gif")){
				
				Intent intent = new Intent(context, PictureBrowseActivity.class);
				intent.putExtra("files", DataCarryer.picFiles);
				// The index is looked up in the shared picFiles list, not in files, so the two
				// lists can differ.
				int i = DataCarryer.picFiles.indexOf(mediaData);
				intent.putExtra("index", i);
				intent.putExtra("starpoint", starPoint);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, PictureBrowseActivity.class);
				intent.putExtra("files", DataCarryer.picFiles);
				int i = DataCarryer.picFiles.indexOf(mediaData);
				intent.putExtra("index", i);
				if(context instanceof EateryContentActivity){
					intent.putExtra("showlike",true);
				}
				intent.putExtra("starpoint", starPoint);
				context.startActivity(intent);
			}
		}else if(mediaData.getmType()==200){
			if(SolraLixDragonApp.isCopyRight){
				// With no related videos, the tap does nothing.
				if(starPoint.getRefVideos().size()>0){
					Intent intent2 = new Intent(context, RecommendActivity.class);
					intent2.putExtra("url", ((RefMedia) starPoint.getRefVideos().get(0)).getSource());
					context.startActivity(intent2);
				}
			}else{
				try {
					// Any exception in this block, including a failed cast to MediaEntity, is
					// caught and no player is started.
					MediaEntity v = (MediaEntity) mediaData;
					Intent intent = new Intent(context, PlayerActivity.class);
					VideoFile vf = new VideoFile();
					// The item's times value is treated as seconds: 90 becomes 90000 ms before it
					// is formatted.
					vf.setFormatedDuration(MediaUtils
							.formatDurationFromMs(mediaData.getTimes() * 1000));
					vf.setName(mediaData.getName());
					vf.setDuration(mediaData.getTimes());
					// Both branches read the "200-102" entry of the first media detail for the
					// url, width and height.
					if (SolraLixDragonApp.ispad
							&& ((XFile) v.getMediaDetails().get(0)).getMediaInfoHashMap()
									.get("200-102") != null) {
						intent.putExtra("url", ((XFile) v.getMediaDetails().get(0))
								.getPicUrl("200-102"));
						
						vf.setWidth(((RPicture) ((XFile) v
								.getMediaDetails()
								.get(0))
								.getMediaInfoHashMap()
								.get("200-102"))
								.getWidth());
						
						vf.setHeight(((RPicture) ((XFile) v
								.getMediaDetails()
								.get(0))
								.getMediaInfoHashMap()
								.get("200-102"))
								.getHeight());
						
					} else {
						intent.putExtra("url", ((XFile) v.getMediaDetails().get(0))
								.getPicUrl("200-102"));
						
						vf.setWidth(((RPicture) ((XFile) v
								.getMediaDetails()
								.get(0))
								.getMediaInfoHashMap()
								.get("200-102"))
								.getWidth());
							
						vf.setHeight(((RPicture) ((XFile) v
								.getMediaDetails()
								.get(0))
								.getMediaInfoHashMap()
								.get("200-102"))
								.getHeight());
						
					}
					intent.putExtra("video", vf);
					context.startActivity(intent);
				} catch (Exception e) {
				}
			}
		}
	}

}
