/*
 * Shows one user's album as a full-screen swipeable gallery, where each photo URL comes from the
 * album version, the photo count and the owner id in the launching intent; the server may fill
 * these in afterwards. Save, delete and set-as-wallpaper requests go through a PictureActionUtil
 * that is created on first use. That helper reports deletions back through pictureUI, which
 * rebuilds the URL list and repositions the pager, or closes the screen when the album is now
 * empty, and in both cases sends a local update broadcast. The callAct touch callback swaps a logo
 * and the download bar with fade animations, and animRunnable fades the bar out five seconds after
 * it appears.
 */
package com.solralix.x585;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.ViewPager.PageTransformer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.data.AlbumsData;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.fragments.AlbumsItemFragment;
import com.solralix.x585.http.task.GetAlbumsInfoTask;
import com.solralix.x585.utils.PictureActionUtil;
import com.solralix.x585.utils.dLog;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class MusicAlbumsActivity extends AnalyticBaseFragmentActivity {
	GalleryViewPager pager;// gallery
	/**
	 * version, length and uid together produce every photo URL through MiLaUtil.getImageUrl; index
	 * starts as the page to open and is overwritten with the viewed page when a delete is
	 * requested.
	 */
	private int version,length,index;//图集信息 index为所点击图片的index
	private String uid;	//图集所属用户
	private UrlPagerAdapter adapter;
	TextView tip;
	View download,del,setScreenWall;
	int currentPos=0;
	GetAlbumsInfoTask mAlbumsInfoTask;
	/**
	 * Backing list of the pager adapter, changed in place, so every change must be followed by
	 * adapter.notifyDataSetChanged().
	 */
	List<String> photos = new ArrayList<String>();
	
	
	private final String TAG = "MusicAlbumsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设定为竖屏
		setContentView(R.layout.picture_);
		Intent mIntent = getIntent();
		version = mIntent.getIntExtra("version", 0);
		length = mIntent.getIntExtra("length", 0);
		index = mIntent.getIntExtra("index", 0);
		uid = mIntent.getStringExtra("uid");
		pager = (GalleryViewPager) findViewById(R.id.vPager);
		// Keeps one page on each side of the current one loaded.
		pager.setOffscreenPageLimit(1);
		tip = (TextView) findViewById(R.id.tip);
		download = findViewById(R.id.download);
		del=findViewById(R.id.del);
		setScreenWall=findViewById(R.id.set_srceen_layout);
		setScreenWall.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The helper is created on first use here, in saveImage or in deleteImage, always
				// with pictureUI, so whichever action comes first creates it.
				if (pictureAction==null) {
					pictureAction=new PictureActionUtil(MusicAlbumsActivity.this, pictureUI);
				}

				// getCurrentBitmap gives null when the current page has no view or no decoded
				// bitmap yet.
				pictureAction.setScreenWall(findViewById(R.id.comment_layout), getCurrentBitmap());
			}
		});
		// The delete button shows only when the album owner is the logged-in user; uid must be
		// present in the intent, because equals on a null uid throws NullPointerException.
		if (uid.equals(SolraLixDragonApp.user.getId())) {
			del.setVisibility(View.VISIBLE);
		}else {
			del.setVisibility(View.GONE);
		}
		download.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// saveImage runs inside the listener handed to LoginHelper.login, so it runs only
				// if that helper calls the listener.
				LoginHelper.login(MusicAlbumsActivity.this, new OnClickListener() {
					public void onClick(View v) {
						dLog.d(TAG,"download.click");
						saveImage();
					}
				});
			}
		});
		del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The confirmation dialog uses the same string for its title and message; deletion
				// starts only from the positive button.
				new AlertDialog.Builder(MusicAlbumsActivity.this).setTitle(R.string.del_sure).setMessage(R.string.del_sure).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteImage();
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
			}
		});
		// Photo URLs are built from version, position and uid, so the page index is also the
		// photo's index in the album.
		for (int i = 0; i < length; i++) {
			photos.add(MiLaUtil.getImageUrl(version, i, uid));
		}
		adapter = new UrlPagerAdapter(this, photos);
		pager.setAdapter(adapter);
		// The counter is 1-based, so opening index 2 of a 5-photo album shows "3/5".
		tip.setText(index+1+"/" + photos.size());
		pager.setCurrentItem(index);
		// A caller without the album's version and length ("has_version") leaves them to the server.
		if (!mIntent.getBooleanExtra("has_version", false)) {
			mAlbumsInfoTask = new GetAlbumsInfoTask(uid, new GetAlbumsInfoTask.GetAlbumsInfoResult() {
				public void onAlbumsInfoResult(AlbumsData albumsInfo) {
					// If the request yields null, the URL list, pager and counter stay as built
					// from the intent.
					if (albumsInfo != null) {
						version = albumsInfo.getVersion();
						length = albumsInfo.getLength();
						for (int i = 0; i < length; i++) {
							photos.add(MiLaUtil.getImageUrl(version, i, uid));
						}
						// The adapter is notified before setCurrentItem so that the page at index
						// exists when the pager moves to it.
						adapter.notifyDataSetChanged();
						pager.setCurrentItem(index);
						tip.setText(index + 1 + "/" + photos.size());
					}
				}
			});
			mAlbumsInfoTask.executeA();
		}
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			// Keeps currentPos and the counter in step with swipes and repeats the owner check for
			// the delete button.
			public void onPageSelected(int position) {
				currentPos = position;
				if (uid.equals(SolraLixDragonApp.user.getId())) {
					del.setVisibility(View.VISIBLE);
				}else {
					del.setVisibility(View.GONE);
				}
				tip.setText((position + 1) + "/" + photos.size());
				tip.setVisibility(View.VISIBLE);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			public void onPageScrollStateChanged(int arg0) {}
		});
		// This starting state, with the logo hidden and the download bar shown, decides which
		// branch callAct.onTouch takes on the first touch.
		musicAlbumsLogo = findViewById(R.id.music_albums_logo);
		musicAlbumsLogo.setVisibility(View.GONE);
		downloadContainer = findViewById(R.id.download_container);
		downloadContainer.setVisibility(View.VISIBLE);
		
		//设置动画
		pager.setPageTransformer(true,new ZoomOutPageTransformer());//设置ViewPager的转场动画
	}
	/**
	 * Reads the pager's mCurrentView and returns its bitmap, or null if either one is missing.
	 */
	private Bitmap getCurrentBitmap(){
		TouchImageView tempView=pager.mCurrentView;
		if (tempView!=null&&tempView.getImageBitmap()!=null) {
			return tempView.getImageBitmap();
		}
		return null;
	}
	/**
	 * Called from deleteImage; only deleteAction's non-empty branch hides the progress again.
	 */
	private void showProgress(String dialogTxt) {// 显示进度动画
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.progresstxt);
		tv.setVisibility(View.VISIBLE);
		tv.setText(dialogTxt);
	}

	private void hideProgress() {// 隐藏进度动画
		findViewById(R.id.progress).setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.progresstxt);
		tv.setVisibility(View.GONE);
	}
	
	private void saveImage() {// 保存图片
		if (pictureAction==null) {
			pictureAction=new PictureActionUtil(this, pictureUI);
		}
		// This local currentPos hides the field of the same name, and the page is read from the
		// pager itself.
		int currentPos = pager.getCurrentItem();
		String imageUrl = MiLaUtil.getImageUrl(version, currentPos, uid);
		pictureAction.save(imageUrl);
	}

	private void deleteImage() {// 删除图片
		if (pictureAction==null) {
			pictureAction=new PictureActionUtil(this, pictureUI);
		}
		// Stores the page being viewed so that deleteAction can return to it once the rebuilt list
		// arrives.
		index = pager.getCurrentItem();
		// The result comes back asynchronously through pictureUI.deleteAction.
		pictureAction.delete(index, version);
		showProgress(SolraLixDragonApp.app.getString(R.string.deleting_pic));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task in RUNNING state is cancelled and cleared.
		if (mAlbumsInfoTask != null
				&& mAlbumsInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			mAlbumsInfoTask.cancel(true);
			mAlbumsInfoTask = null;
		}
		if (pictureAction!=null) {
			pictureAction.showDown();
		}
		
	}

	/**
	 * When the logo is visible, a touch shows the bar with alphaIn and schedules animRunnable;
	 * when the logo is hidden, it fades the bar out with alphaOut at once. Both animations are
	 * loaded the first time the showing branch runs, and alphaOut's end listener hides the bar and
	 * shows the logo.
	 */
	AlbumsItemFragment.CallActivity callAct = new AlbumsItemFragment.CallActivity() {
		@Override
		public void onTouch() {
			if(musicAlbumsLogo.getVisibility() == View.VISIBLE){
				musicAlbumsLogo.setVisibility(View.GONE);
				downloadContainer.setVisibility(View.VISIBLE);
				if(alphaIn == null){
					alphaIn = AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.alpha_in);
				}
				if(alphaOut == null){
					alphaOut = AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.alpha_out);
				}
				alphaOut.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						downloadContainer.setVisibility(View.GONE);
						musicAlbumsLogo.setVisibility(View.VISIBLE);
					}
				});
				downloadContainer.setAnimation(alphaIn);
				downloadContainer.startAnimation(alphaIn);
				
				// Removing the pending runnable first makes each new touch restart the five-second
				// countdown, so timers do not stack.
				downloadContainer.removeCallbacks(animRunnable);
				downloadContainer.postDelayed(animRunnable, 5*1000);
			}else{
				downloadContainer.clearAnimation();
				downloadContainer.setAnimation(alphaOut);
				downloadContainer.startAnimation(alphaOut);
			}
		}
	};
	View musicAlbumsLogo ;

	
	Animation alphaIn = null;
	Animation alphaOut = null;
	View downloadContainer ;


	
	/**
	 * Fades the bar out; the end listener set in callAct then swaps it for the logo.
	 */
	Runnable animRunnable = new Runnable() {
		
		@Override
		public void run() {
			downloadContainer.clearAnimation();
			downloadContainer.setAnimation(alphaOut);
			downloadContainer.startAnimation(alphaOut);
		}
	};

	/**
	 * deleteAction receives the album state after a deletion; a length of 0 closes the screen, and
	 * otherwise the URLs are rebuilt from the returned version and length.
	 */
	PictureActionUtil.PictureActionUIInterface pictureUI=new PictureActionUtil.PictureActionUIInterface() {

		

		public void deleteAction(AlbumsData albumsInfo) {
			if (albumsInfo.getLength() == 0) {
				finish();
				Intent intent = new Intent("com.solralix.update.action");
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(SolraLixDragonApp.app);
				// Receivers registered for "com.solralix.update.action" with the local broadcast
				// manager learn that the album changed.
				localBroadcastManager.sendBroadcast(intent);
			} else {// 图片删除
				version = albumsInfo.getVersion();
				length = albumsInfo.getLength();
				// The adapter is notified once with the emptied list and again after the list is
				// refilled.
				photos.clear();
				adapter.notifyDataSetChanged();

				for (int i = 0; i < albumsInfo.getLength(); i++) {
					photos.add(MiLaUtil.getImageUrl(albumsInfo.getVersion(), i,
							uid));
				}

				adapter.notifyDataSetChanged();
				// If the deleted photo was the last one, index now equals the new size and is out
				// of range, so the pager moves to the new last page. Note that index holds the
				// page that was being viewed when the delete was requested.
				if (index == photos.size()) {
					pager.setCurrentItem(photos.size() - 1);
				} else {
					pager.setCurrentItem(index);
					tip.setText(index + 1 + "/" + photos.size());
				}
				hideProgress();
				Intent intent = new Intent("com.solralix.update.action");
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(SolraLixDragonApp.app);
				localBroadcastManager.sendBroadcast(intent);
			}
		}

		
		public void likeAction(int alumbsId,boolean isLike) {
			
		}

	};
	PictureActionUtil pictureAction;

	
	/**
	 * position is the page's offset from the centre, in page widths. At 0.1 the scale is max(0.85,
	 * 0.9) = 0.9 and the alpha is 0.5 + (0.9 − 0.85) / 0.15 × 0.5 ≈ 0.667. From 0.15 outward both
	 * are clamped to 0.85 and 0.5.
	 */
	public class ZoomOutPageTransformer implements PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
									// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
										// Modify the default slide transition
										// to shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// The margins are half the width or height lost by scaling; shifting by them moves
				// a shrunken page back toward the centre. At scale 0.9 and position > 0,
				// translationX = −0.05·width + 0.025·height.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA
						+ (scaleFactor - MIN_SCALE)
						/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
						// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
	
}
