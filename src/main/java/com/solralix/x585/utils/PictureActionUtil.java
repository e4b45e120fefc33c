/*
 * Runs picture actions for an Activity screen: delete, like or unlike, set as splash, report,
 * save, and preview-then-set as system wallpaper. Delete and like run as background tasks whose
 * results go back through the PictureActionUIInterface passed to the constructor, while splash
 * results are shown only as toasts. The wallpaper preview binds views found in a caller-supplied
 * layout, scales the bitmap into an ImageView and fills a grid with up to 16 launcher apps; its
 * Set button then writes the bitmap as the system wallpaper. showDown cancels a running delete
 * task.
 */
package com.solralix.x585.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.data.AlbumsData;
import com.solralix.x585.entity.RPicture;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.DeleteImageTask;
import com.solralix.x585.http.task.GetAlbumsInfoTask;
import com.solralix.x585.http.task.SplashTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 图片操作的工具类：删除、喜欢、设置启动图、保存、举报、设置墙纸
 *
 */
public class PictureActionUtil {
	/**
	 * Host activity, passed to the delete task and the report dialog; toasts use the application
	 * context instead.
	 */
	Activity mContext;
	/**
	 * Holds the last splash task started; each setSplash call replaces it without cancelling the
	 * previous one.
	 */
	SplashTask.SetSplashTask setSplashTask;
	/**
	 * Kept so showDown can cancel it; reassigned on every delete call.
	 */
	DeleteImageTask deleteTask;
	
	/**
	 * Preview views, looked up again from the view passed to each setScreenWall call.
	 */
	GridView wrapperGrid; 
	FrameLayout wallpaperContainer;
	Button cancle ,setWrapper; //取消，设置墙纸
	ImageView wallpaperImage;// 墙纸
	/**
	 * Created on the first preview and reused afterwards.
	 */
	AppIconAdapter appAdapter;
	/**
	 * Launcher entries shown in the grid; loadApps fills it once and reuses it while it is
	 * non-empty.
	 */
	List<ResolveInfo>mApps;
	
	PictureActionUIInterface pictureUiCallBack;
	
	 
	
	 
	public PictureActionUtil(Activity acti,PictureActionUIInterface uiCallBack){
		mContext=acti;
		this.pictureUiCallBack=uiCallBack;
	}
	/**
	 * Starts a DeleteImageTask for the given index and version; the albums data it returns is
	 * handed to deleteAction on the UI callback.
	 */
	public void delete(int index,int version){
		deleteTask=new DeleteImageTask(mContext, index, version, new GetAlbumsInfoTask.GetAlbumsInfoResult() {
			
			@Override
			public void onAlbumsInfoResult(AlbumsData albumsInfo) {
				
				pictureUiCallBack.deleteAction(albumsInfo);
			}
		});
		deleteTask.executeA(null,null);
	}
	/**
	 * islike is the current state: true sends an unlike request, false a like request; spid is
	 * sent only when non-empty.
	 */
	public void like(XFile file,boolean islike,String spid){
		new DoactionTask(file, islike, spid).executeA(null,null);
	}
	public void setSplash(XFile file){
		// Judges the picture by the size of its "300-0" rendition; when there is none, nothing
		// happens and no toast is shown.
		RPicture rpic = file.getRPicture("300-0");
		if (rpic!=null) {
			// Height over width as a float; e.g. 480x720 gives 1.5 and passes, while 480x480 gives
			// 1.0 and is rejected.
			Float scale = Float.valueOf(rpic.getHeight()) / rpic.getWidth();
			// Rejects pictures narrower than 400 or less than 1.2 times as tall as they are wide.
			if(rpic.getWidth() < 400 || scale < 1.2) {
				Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
				return;
			}
			// Success and failure are reported only by toast; the picture's mid is passed as both
			// trailing task arguments.
			setSplashTask=new SplashTask.SetSplashTask(new SplashTask.setSplashCallBack() {
				
				@Override
				public void onResult(boolean success) {
				if (success) {
						Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
		                
					} else {
						
						Toast.makeText(SolraLixDragonApp.app,  SolraLixDragonApp.app.getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
					}
				}
			},file.getMid(),file.getMid());
			setSplashTask.execute(null,null);
		}

	}
	
	/**
	 * Same checks and task as the XFile overload, but with the size supplied by the caller; e.g.
	 * width 500 and height 550 give 1.1, so the picture is rejected.
	 */
	public void setSplash(String mid,int width , int height){
			if(width < 400 || ((float)height / (float)width < 1.2)) {
				Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
				return;
			}
			setSplashTask=new SplashTask.SetSplashTask(new SplashTask.setSplashCallBack() {
				
				@Override
				public void onResult(boolean success) {
				if (success) {
						Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
		                
					} else {
						
						Toast.makeText(SolraLixDragonApp.app,  SolraLixDragonApp.app.getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
					}
				}
			},mid,mid);
			setSplashTask.execute(null,null);

	}
	/**
	 * Opens the report choice dialog for this item id and type on the host activity.
	 */
	public void report(String id,int type){
		DialogMag.showSingleChioceDlg(id, type, mContext,false);
	}
	/**
	 * Saves the image at url into the local image folder with a jpg extension.
	 */
	public void save(String url){
		Utils.saveImageToLocalDir(SolraLixDragonApp.app,url.toString(), "jpg");
	}
	/**
	 * 设置屏幕墙纸
	 */
	public void setScreenWall(View view,final Bitmap bmp){
		// A null bitmap stops here with a load-failed toast, before any view is touched.
		if(bmp == null){
			Toast.makeText(SolraLixDragonApp.app, R.string.loadfail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The view must contain all five ids; if one is missing, its field stays null and the
		// listener setup below throws.
		wrapperGrid = (GridView) view.findViewById(R.id.wrapper_icon_view);
		wallpaperContainer = (FrameLayout) view.findViewById(R.id.wallpaper_container);
		cancle = (Button) view.findViewById(R.id.cancle_wrapper);
		setWrapper = (Button) view.findViewById(R.id.set_wrapper);
		wallpaperImage = (ImageView) view.findViewById(R.id.wallpaper_img);
		
		// The listeners capture this call's bmp, so a later call replaces them with listeners for
		// the new bitmap.
		setWrapper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setWallImage(bmp);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only hides the preview and leaves the wallpaper unchanged.
				if(wallpaperContainer.getVisibility() == View.VISIBLE){
					wallpaperContainer.setVisibility(View.GONE);
				}
			}
		});
		 Analytic.onAnalyticEvent("Image_Screen_Preview");
		 wallpaperContainer.setVisibility(View.VISIBLE);
			// Scaling errors, including OutOfMemoryError, are caught so the app grid is still
			// filled and shown.
			try {
				setImageScale(bmp);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			loadApps();
		  if(appAdapter == null){
			appAdapter = new AppIconAdapter();
		  }
		// The adapter is attached after loadApps, so getCount sees the loaded list.
		wrapperGrid.setAdapter(appAdapter);

	}
	
	
	/**
	 * Cancels and drops the pending delete task; does nothing when no delete was started.
	 */
	public void showDown(){
		if(deleteTask!=null){
			deleteTask.cancel(true);
			deleteTask=null;
		}
	}

	/**
	 * 设置系统墙纸
	 */
	private void setWallImage(Bitmap bmp) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(SolraLixDragonApp.app);
		try {
			// The preview is hidden only when setBitmap returns normally; if it throws, the
			// preview stays open.
			wallpaperManager.setBitmap(bmp);
			wallpaperContainer.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getResources().getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT)
		.show();
	}
	/**
	 * 设置显示图片的缩放比例
	 */
	private void setImageScale(Bitmap bmp) {
		if (bmp == null) {
			return;
		}

		float scale;

		// Portrait bitmaps are scaled to 1.3 times the screen height, others to exactly the screen
		// height; e.g. a bitmap 1000 tall on a 1920-high screen gets 1920/1000*1.3 = 2.496.
		if (bmp.getHeight() > bmp.getWidth()) {
			scale = ((float) SolraLixDragonApp.screenheight) / bmp.getHeight() * 1.3f;
		} else {
			scale = ((float) SolraLixDragonApp.screenheight) / bmp.getHeight();
		}

		wallpaperImage.setImageBitmap(bmp);
		Matrix martix = new Matrix();
		// The same factor on both axes keeps the aspect ratio; the matrix takes effect only when
		// the ImageView uses the matrix scale type.
		martix.postScale(scale, scale);
		wallpaperImage.setImageMatrix(martix);

		wallpaperImage.invalidate();
	}
	/**
	 * 给墙纸框加载app（最多16个）
	 */
	 
	private void loadApps() {
		// Queries only when the list is empty, so later previews reuse the first result even if
		// installed apps change.
		if (mApps == null || mApps.size() == 0) {
			mApps = new ArrayList<ResolveInfo>();

			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Every activity that can appear in the launcher, in the order the package manager
			// returns them.
			List<ResolveInfo> apps = SolraLixDragonApp.app.getPackageManager().queryIntentActivities(mainIntent, 0);

			int count = 0;
			// Takes at most the first 16 entries; e.g. 40 apps give 16 and 9 apps give 9.
			if (apps.size() >= 16) {
				count = 16;
			} else {
				count = apps.size();
			}

			for (int i = 0; i < count; i++) {
				mApps.add(apps.get(i));
			}
		}
	}
	
	/**
	 * 喜欢/取消喜欢图片
	 *
	 */
	public class DoactionTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * isliked is the state before the request and is flipped in onPostExecute when the request
		 * succeeds.
		 */
		private XFile file;
		private boolean isliked;
		private String spid;
		
		public DoactionTask(XFile file, boolean isliked, String spid) {
			this.file = file;
			this.isliked = isliked;
			this.spid = spid;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// -1 means no usable reply; any other value is the server's collectCount.
			if(result != -1){
				Analytic.onAnalyticEvent("Image_like");
				if(isliked){
					isliked=false;
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.cancel_fav_success), Toast.LENGTH_SHORT).show();
					
					// After an unlike, a local broadcast with the update action tells in-app
					// listeners to refresh.
					Intent broadIntent = new Intent();
					broadIntent.setAction("com.solralix.update.action");
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance(SolraLixDragonApp.app);
					manager.sendBroadcast(broadIntent);
				}else{
					isliked=true;
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.fav_success), Toast.LENGTH_SHORT).show();
				}
				// System-wide broadcast carrying the mid and the like count still stored in the
				// XFile, not the count the server returned.
				Intent intent=new Intent("photo_like_success_string");
				intent.putExtra("mid", file.getMid());
				intent.putExtra("collectCount", file.getLikeCount());
				 SolraLixDragonApp.app.sendBroadcast(intent);
				// Passes the server count and the new liked state to the screen.
				pictureUiCallBack.likeAction(result, isliked); 
			}else{
				Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.publish_fail), Toast.LENGTH_SHORT).show();
 
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			String url;
			// The endpoint follows the state before the request: liked means unlike.
			if (isliked) {
				url = Constants.UNLIKE;
			} else {
				url = Constants.LIKEACT;
			}

			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("mid", file.getMid() + "");
			paras.put("appid", Constants.PID);
			if (spid != null && !spid.equals("")) {
				paras.put("spid", spid);
			}

			// The count is read from attachment.collectCount; a null reply or a missing attachment
			// yields -1, while a missing collectCount yields 0.
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), false);
			if (json != null) {
				json = json.optJSONObject("attachment");
			}
			if (json != null) {
				return json.optInt("collectCount");
			}
			return -1;

		}
	}	
	

    /**
     * View holder for one grid cell, stored as the cell view's tag.
     */
    class Holder{
		ImageView appIcon;
		TextView appName;
	}
	
	class AppIconAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Reads mApps directly, so loadApps must run before the adapter is attached.
			return mApps.size();
		}

		@Override
		public Object getItem(int position) {
			return mApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates only when no recycled view is given; recycled views reuse their tagged
			// holder.
			if(convertView == null){
				convertView = LayoutInflater.from(SolraLixDragonApp.app).inflate(R.layout.wrapper_icon, null);
				holder = new Holder();
				holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon_img);
				holder.appName = (TextView) convertView.findViewById(R.id.app_name_txt);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// Icon and label are loaded from the package manager on every bind.
			holder.appIcon.setImageDrawable(mApps.get(position).loadIcon(SolraLixDragonApp.app.getPackageManager()));
			holder.appName.setText(mApps.get(position).loadLabel(SolraLixDragonApp.app.getPackageManager()));
			return convertView;
		}
		
	}
	
	/**
	 * Callbacks into the screen: likeAction receives the server count and the new liked state, and
	 * deleteAction receives the albums data from the delete task.
	 */
	public interface PictureActionUIInterface{
		public void likeAction(int likeCount,boolean isLike);// 喜欢
		public void deleteAction(AlbumsData data);//删除图片
	}

}
