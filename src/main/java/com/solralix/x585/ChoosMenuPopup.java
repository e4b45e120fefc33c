/*
 * Shows a popup menu at the bottom of the screen whose buttons pick a photo from the album, take a
 * photo or publish news, and each choice closes the popup. In feed mode the two photo buttons hand
 * off to the shared camera helper in FeedbackActivity. Otherwise they, and the news button in
 * every mode, go through LoginHelper.login with a callback that opens the publishing screen. show
 * and dismiss set the slide animation before acting and keep the isShow flag in step.
 */
package com.solralix.x585;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

public class ChoosMenuPopup {

	private PopupWindow mPopup;
	private View btnAlbum;
	private View btnTakePic;
	private View btnCancel;
	private Activity mActivity;
	private View btnPublishNews;
	/**
	 * Set once in the constructor; true sends the album and camera buttons to the feedback camera
	 * helper instead of the publish screen that needs a login.
	 */
	private boolean isFeed;
	private boolean isShow;

	public ChoosMenuPopup(final Activity mActivity, boolean isfeed) {
		this.mActivity = mActivity;
		View view = mActivity.getLayoutInflater().inflate(R.layout.choose_menu,
				null);
		mPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		mPopup.setOutsideTouchable(true);
		btnAlbum = (Button) view.findViewById(R.id.my_album);
		btnTakePic = (Button) view.findViewById(R.id.take_photo);
		btnCancel = (Button) view.findViewById(R.id.cancel);
		btnPublishNews=(Button) view.findViewById(R.id.publish_news);
		isFeed=isfeed;

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFeed) {
					FeedbackActivity.cameraUtil.albumPic(mActivity, 300);
				}else {
					LoginHelper.login(mActivity, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent published=new Intent(mActivity,PublishPhotoActivity.class);
							// The from extra tells PublishPhotoActivity where the picture comes
							// from: 1 here for the album, 0 in the camera handler below.
							published.putExtra("from", 1);
							mActivity.startActivity(published);
						}
					});
				}
				// Runs straight after login is requested, so the popup closes without waiting for
				// the login callback.
				dismiss();
			}
		});

		btnTakePic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFeed) {
					FeedbackActivity.cameraUtil.startShoot(mActivity, 300);
				}else {
					LoginHelper.login(mActivity, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent published=new Intent(mActivity,PublishPhotoActivity.class);
							published.putExtra("from", 0);
							mActivity.startActivity(published);
						}
					});
				}
				dismiss();
			}
		});
		btnPublishNews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginHelper.login(mActivity, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mActivity, PublishNewsActivity.class);
						mActivity.startActivity(intent);
					}
				});
				dismiss();
			}
		});

		// A background drawable is set so the window gets outside touches, which the interceptor
		// below turns into a dismissal.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setTouchable(true);
		mPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// Calls the window's own dismiss rather than this class's, so no slide-down
					// style is set on this path.
					mPopup.dismiss();
					flag = true;
				}
				return flag;
			}
		});
	}

	public void show() {
		// The style is set before showAtLocation so it applies to this appearance; the window sits
		// at the bottom of the decor view with no offset.
		mPopup.setAnimationStyle(R.anim.slide_up);
		mPopup.showAtLocation(mActivity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		setShow(true);
	}

	public void dismiss() {
		mPopup.setAnimationStyle(R.anim.slide_down);
		mPopup.dismiss();
		setShow(false);
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isShow() {
		return isShow;
	}
}
