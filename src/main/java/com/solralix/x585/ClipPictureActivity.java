/*
 * Lets the user pan and pinch a picture behind a fixed clip frame, then crops the framed area,
 * uploads it and reports it to a server action. After the first layout, the crop size from
 * PictureChange is shrunk to fit the screen width and the frame height, and the gaps around it are
 * worked out; onTouch uses those gaps to keep the image covering the crop. Tapping OK crops the
 * frame's drawing cache, saves the result and starts FileUploadService. The upload-finished
 * broadcast then makes the receiver call the action URL through UpPictureTask, which sets the
 * result and finishes the activity.
 */
package com.solralix.x585;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.service.FileUploadService;
import com.solralix.widget.ClipView;
import com.solralix.x585.entity.PictureChange;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ClipPictureActivity extends Activity implements OnTouchListener {

	private ClipView mClipView;
	private ImageView mBackImage;
	private Bitmap mBitmap;
	private View mFrameView;
	private TextView mOkText;

	/**
	 * Left and top offsets of the crop rectangle inside the frame view; they are set once the
	 * frame is measured and are used both for cropping and for bounding the image position.
	 */
	private int mGapWidth;
	private int mGapHeigh;
	private String mPath;
	private PictureChange change;
	/**
	 * Crop size in frame pixels, first read from PictureChange and possibly shrunk in
	 * onGlobalLayout.
	 */
	private int mWidth;
	private int mHeigh;

	private int mBitWidth;
	private int mBitHeigh;
	private int mFrameHeight;
	public static final String PIC_URI="pic_uri";
	private static final String TAG = "ClipPictureActivity";
	private ProgressDialog mDialog;
	private XFile xFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_picture);
		// Registered here and unregistered in onDestroy; it delivers the list of uploaded files.
		registerReceiver(broadcastReceiver, new IntentFilter("com.solralix.xingji.alluploaded"));
		change=(PictureChange) getIntent().getSerializableExtra("picchange");
		mWidth=change.getWidth();
		mHeigh=change.getHeight();
		mPath=getIntent().getStringExtra("path");
		mClipView = (ClipView) this.findViewById(R.id.clip_view);
		mBackImage = (ImageView) this.findViewById(R.id.clip_activity_back_image);
		mOkText = (TextView) this.findViewById(R.id.ok);
		
		mFrameView=(View) findViewById(R.id.picture_frame);
		
		BitmapFactory.Options opts=new BitmapFactory.Options();
		// The first decode reads only the bounds and returns no bitmap, which gives the pixel
		// size; the next call decodes the whole image.
		opts.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(mPath,opts);
		mBitWidth=opts.outWidth;
		mBitHeigh=opts.outHeight;
		mBitmap = BitmapFactory.decodeFile(mPath);
		mBackImage.setImageBitmap(mBitmap);

		
		mBackImage.setOnTouchListener(this);

		mClipView.setRange(mWidth,mHeigh);
		mClipView.invalidate();

		state = new ImageState();
		bitmapWH = new BitmapWH();
		bs = new BitmapScale();
		bs.sh = 1.0f;
		bs.sw = 1.0f;

		mOkText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = getBitmap();
				// Cuts the crop rectangle out of the frame snapshot, so it relies on
				// onGlobalLayout having set the gaps and the size already.
				Bitmap des = Bitmap.createBitmap(bitmap, mGapWidth, mGapHeigh,
						mWidth, mHeigh);  
				File bitmap2File = Utils.saveBitmapToLocal(des);
				
				xFile = new XFile();
				// The saved file is tagged with type 300 and its byte size, then handed to the
				// upload service in a one-element list.
				xFile.setType(300);
				xFile.setFullPath(bitmap2File.getPath());
				xFile.setSize(getFileSize(bitmap2File));
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ArrayList<XFile> fs = new ArrayList<XFile>();
						fs.add(xFile);
						Intent it = new Intent(
								ClipPictureActivity.this, FileUploadService.class);
						it.putExtra("files", fs);

						startService(it);
					}
				}).start();
				
				mDialog = DialogMag.buildDialog2(ClipPictureActivity.this, getString(R.string.prompt), getString(R.string.waiting));
				mDialog.show();
			}
		});
		
		ViewTreeObserver vto = mFrameView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removed at once so the sizing below runs only on the first layout pass.
				mFrameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				mFrameHeight=mFrameView.getHeight();
				
				// shrink the clip range to fit the screen width and frame height
				if(mWidth>SolraLixDragonApp.screenwidth){
					int	hh=mWidth;
					mWidth=SolraLixDragonApp.screenwidth;
					// Example: a 1440 by 720 request on a 1080-wide screen becomes 1080 by 540;
					// with a 400-pixel frame the next step makes it 800 by 400, which gives gaps
					// of 140 and 0. Integer division cuts off each result.
					mHeigh=(mHeigh*SolraLixDragonApp.screenwidth)/hh;
				}
				
				if (mHeigh > mFrameHeight) {
					int hh=mHeigh;
					mHeigh=mFrameHeight;
					mWidth=(mWidth*mFrameHeight)/hh;
				}
				// Gaps are computed from the shrunk size, so the crop stays inside the frame.
				mGapWidth = (SolraLixDragonApp.screenwidth - mWidth) / 2;
				mGapHeigh =(mFrameHeight - mHeigh) / 2; 
				
				mClipView.setRange(mWidth, mHeigh);
				mClipView.invalidate();

				// center the image inside the frame
				float[] values = new float[9];
				Matrix matr=new Matrix();
				matr.getValues(values);
				// Slots 2 and 5 of the 3x3 value array are the x and y translations; halving the
				// spare space gives a negative shift when the bitmap is bigger than the screen or
				// the frame.
				values[2] = (SolraLixDragonApp.screenwidth - mBitWidth)/2;
				values[5] = (mFrameHeight - mBitHeigh)/2;
				matr.setValues(values);
				mBackImage.setImageMatrix(matr);
			}
		});
	}

	private Bitmap getBitmap() {
		// Returns the frame view's cached rendering, so the crop is taken from what is on screen
		// at the current pan and zoom.
		mFrameView.setDrawingCacheEnabled(true);
		Bitmap bitmap = mFrameView.getDrawingCache();

		return bitmap;
	}

	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger distance when a pinch began; the zoom factor is the current distance divided by this.
	 */
	float oldDist = 1f;
	private ImageState state;

	class BitmapWH {
		public float height;
		public float width;
	}

	class BitmapScale {
		public float sh;
		public float sw;
	}

	private BitmapWH bitmapWH;
	private BitmapScale bs;

	private class ImageState {
		public float top;
		public float bottom;
		public float left;
		public float right;
	}

	Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken when a gesture starts. Each move restarts from it, so a translation or
	 * scale covers the whole change since the start and does not add up event by event.
	 */
	Matrix savedMatrix = new Matrix();

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Touches are consumed but ignored until a bitmap with a width has been decoded.
		if (mBitmap == null || mBitmap.getWidth() == 0) {
			return true;
		}
		float[] values = new float[9];
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			Log.d(TAG, "oldDist=" + oldDist);
			// Fingers closer than 10 pixels start no zoom, which keeps oldDist from being a tiny
			// divisor.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				Log.d(TAG, "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger of a pinch ends the gesture, so the finger left down does not
			// drag until a fresh ACTION_DOWN.
			mode = NONE;
			dLog.d(TAG, "mode=NONE");
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			// clamp the scale and keep the image covering the clip area
			matrix.getValues(values);
			// values[0] and values[4] are the x and y scale. Above 3 both become 3, and if either
			// is at or below the minimum of 1 held in bs, both become that minimum.
			if (values[4] > 3f) {
				values[4] = 3f;
				values[0] = 3f;
			} else if (values[4] <= bs.sw || values[0] <= bs.sh) {
				values[4] = bs.sw;
				values[0] = bs.sh;
			}
			bitmapWH.width = mBitmap.getWidth() * values[0];
			bitmapWH.height = mBitmap.getHeight() * values[0];
			state.left = values[2];
			state.top = values[5];
			state.right = state.left + bitmapWH.width;
			state.bottom = state.top + bitmapWH.height;

			// Each edge is checked against the crop rectangle. Example: a 1080-wide screen with a
			// gap of 240 puts the crop's right edge at 840; an image 600 wide at left 100 ends at
			// 700, so it is moved to left 240.
			if (state.right < SolraLixDragonApp.screenwidth - mGapWidth) {
				values[2] = SolraLixDragonApp.screenwidth - mGapWidth
						- bitmapWH.width;
			}

			if (state.bottom < mFrameHeight - mGapHeigh) {
				values[5] = mFrameHeight - mGapHeigh
						- bitmapWH.height;
			}
			if (state.left > mGapWidth) {
				values[2] = mGapWidth;
			}
			if (state.top > mGapHeigh) {
				values[5] = mGapHeigh;
			}
			matrix.setValues(values);

			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				matrix.postTranslate(dx, dy);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				Log.d(TAG, "newDist=" + newDist);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers 200 pixels apart at the start and 300 apart now give a
					// scale of 1.5 around the starting midpoint.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<XFile> xFile = (ArrayList<XFile>) intent.getSerializableExtra("files");
			// Only the first file's mid is used, matching the single file the OK handler sends.
			if (xFile != null && xFile.size()>0) {
				XFile file = xFile.get(0);
				String mid = file.getMid();
				String url = change.getActionUrl();
				// Query parameters for the action URL: sid and appid both carry Constants.PID, and
				// uid and token come from the signed-in user held by the app class.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("said", Integer.toString(change.getId()));
				map.put("mid", mid);
				map.put("appid", Constants.PID);
				map.put("sid", Constants.PID);
				map.put("uid", SolraLixDragonApp.user.getId());
				map.put("token", SolraLixDragonApp.token);
				
				url = ServerStub.buildURL(map,url);
				
				new UpPictureTask().execute(new String[]{url});
				
			}
		}

	};
	
	class UpPictureTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPostExecute(JSONObject result) {
			// A status of 200 counts as success and sets RESULT_OK; in both cases the dialog is
			// dismissed and the activity finishes.
			if (result.optInt("status") == 200) {
				Toast.makeText(ClipPictureActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
			} else {
				Toast.makeText(ClipPictureActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			finish();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject;
			jsonObject = ServerStub.JSONRequest(params[0]);
			
			return jsonObject;
		}
		
	}
	
	
	/**
	 * Returns the count from available() on a fresh stream, or 0 if the file is missing or opening
	 * or reading it fails.
	 */
	private long getFileSize(File f) {
		long size = 0;
		if (f.exists()) {
			FileInputStream fi;
			try {
				fi = new FileInputStream(f);
				size = fi.available();
				fi.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}
}
