/*
 * Shows a thumbnail for an XFile in a GIF view once the image is in the local cache, and otherwise
 * shows the ImageView and ProgressBar while a background task fetches it. An http URL is first
 * mapped to its cache file path, and any other non-null URL is used as a file path as it is. The
 * two overloads differ only in the GIF view type they drive. After a fetch, the task's callback
 * calls the same overload again with downloaded set, so the cache file is checked a second time
 * and no further request is made, whatever the fetch result.
 */
package com.solralix.x585.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solralix.gifview.GifView;
import com.solralix.widget.GIFView;
import com.solralix.widget.ZoomState;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.task.loadBmpFromNetTask;
import com.solralix.x585.http.task.loadBmpFromNetTask.FromNetListener;

import java.io.File;

public class LoadGifThumbFromNet {


	public static void loadThumbFromNet(final Context context,final boolean downloaded,final GIFView gifView,final ImageView imageView,
			final XFile mediaData,final  ProgressBar progressBar,final  OnClickListener listener){
		String imgUrl=mediaData.getPicUrl("300-0");
		// A null URL leaves f null, which takes the not-local branch and starts a fetch.
		if(imgUrl!=null&&imgUrl.startsWith("http")) {
			imgUrl=OfflineUtil.makeCacheBitmapPath(mediaData.getPicUrl("300-0"));
		}
		boolean isFromLocal=false;
		File f =imgUrl!=null?new File(imgUrl):null;
		if(f!=null&&f.exists()){
			gifView.setVisibility(View.VISIBLE);
			gifView.setFilePath(imgUrl);
			// The click listener is attached only when the cached file is shown; the placeholder
			// branch sets none.
			if(listener!=null) gifView.setOnClickListener(listener);
			isFromLocal=true;
		}
		if(!isFromLocal){
			// downloaded is true on re-entry after a fetch, so a second request is
			// not started.
			if(!downloaded){
				loadBmpFromNetTask loadtask=new loadBmpFromNetTask(context, new FromNetListener() {

					@Override
					public void fromNet(Movie movie, Bitmap bitmap, boolean success,
							String path) {
						// Re-entering with downloaded set re-checks the cache file, so the
						// view switches once the image is written.
						LoadGifThumbFromNet.loadThumbFromNet(context,true, gifView, imageView, mediaData, progressBar, listener);
					}
				});
				
				loadtask.execute(new String[] {mediaData.getPicUrl("300-0"),null});
			}
			// Both placeholder views are optional, and a null one is skipped.
			if(imageView!=null) imageView.setVisibility(View.VISIBLE);
			if(progressBar!=null) progressBar.setVisibility(View.VISIBLE);
			gifView.setVisibility(View.GONE);
		}else{
			if(imageView!=null) imageView.setVisibility(View.GONE);
			if(progressBar!=null) progressBar.setVisibility(View.GONE);
		}
	}
	public static void loadThumbFromNet(final Context context,final boolean downloaded,final GifView gifView,final ImageView imageView,
			final XFile mediaData,final  ProgressBar progressBar,final  OnClickListener listener){
		String imgUrl=mediaData.getPicUrl("300-0");
		if(imgUrl!=null&&imgUrl.startsWith("http")) {
			imgUrl=OfflineUtil.makeCacheBitmapPath(mediaData.getPicUrl("300-0"));
		}
		boolean isFromLocal=false;
		// A new ZoomState is created and set on every call, including the re-entry after a fetch,
		// and before the file check.
		ZoomState mZoomState = new ZoomState();
		File f =imgUrl!=null?new File(imgUrl):null;
		gifView.setZoomState(mZoomState);
		if(f!=null&&f.exists()){
			gifView.setVisibility(View.VISIBLE);
			gifView.setGifFile(imgUrl);
			// Decoding starts only after setGifFile has given the view its path.
			gifView.startDecodeAndShow();
			if(listener!=null) gifView.setOnClickListener(listener);
			isFromLocal=true;
		}
		if(!isFromLocal){
			if(!downloaded){
				loadBmpFromNetTask loadtask=new loadBmpFromNetTask(context, new FromNetListener() {

					@Override
					public void fromNet(Movie movie, Bitmap bitmap, boolean success,
							String path) {
						LoadGifThumbFromNet.loadThumbFromNet(context,true, gifView, imageView, mediaData, progressBar, listener);
					}
				});
				
				loadtask.execute(new String[] {mediaData.getPicUrl("300-0"),null});
			}
			if(imageView!=null) imageView.setVisibility(View.VISIBLE);
			if(progressBar!=null) progressBar.setVisibility(View.VISIBLE);
			gifView.setVisibility(View.GONE);
		}else{
			if(imageView!=null) imageView.setVisibility(View.GONE);
			if(progressBar!=null) progressBar.setVisibility(View.GONE);
		}
	}
}
