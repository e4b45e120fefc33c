/*
 * Lets the user pan and pinch-zoom a local picture under a square crop frame and returns the
 * framed square as a saved file. onCreate loads the picture from the path extra, scales it so its
 * shorter side equals the screen width, and sets the minimum scale. onTouch edits a Matrix from
 * one-finger drag and two-finger zoom and, on release, clamps scale and offsets so the picture
 * still covers the frame. Saving screenshots the window, cuts out the frame area, writes it
 * through Utils.saveBitmap and returns the path in the "path" extra.
 */
package com.solralix.sdk.moneytree;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.util.dLog;
import com.solralix.views.ClipView;

/**
 * 图片裁剪
 *
 */
public class ClipPictureActivity extends AnalyticBaseActivity implements OnTouchListener, OnClickListener {

    private TextView next;

    private TextView title;

    private ImageView last;

    private static final String TAG = "ClipPictureActivity";
    
    public static final String BROAD_ACTION = "com.solralix.ugcsearch.picture";
    public static final String BUNDLE_EXTRAS = "extras";
    public static final String PIC_URI = "pic_uri";
    public static final String CLIP_MODE = "clip_mode";
    /**
     * Image matrix applied to srcPic; savedMatrix holds its value at gesture start so each move is
     * applied from that base instead of adding up across events.
     */
    Matrix matrix = new Matrix();

    private String picPath;

    ClipView clipview;

    Bitmap mBitmap;

    ImageView srcPic;

    Dialog progressDlg;

    Matrix savedMatrix = new Matrix();

    /**
     * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands far
     * enough away, NONE after release.
     */
    int mode = NONE;

    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance when the zoom began; each move scales by the new distance divided by this
     * one.
     */
    float oldDist = 1f;
    ImageState state;

    BitmapWH bitmapWH;

    /**
     * Lower scale limit used when a release clamps the zoom; set to 1 in onCreate, the size the
     * picture was prescaled to.
     */
    BitmapScale bs;

    View view;
    
    private int clipMode;

    /**
     * Height of the square crop area, equal to the screen width.
     */
    int  mShowHeight  =  solraLixAgent.screenwidth ;

    /**
     * Filled by getBarHeight just before cropping, to locate the frame inside the screenshot.
     */
    int statusBarHeight = 0;
    int titleBarHeight = 0;

    class BitmapScale {
        public float sw;
        public float sh;
    }

    class BitmapWH {
        public float width;
        public float height;
    }

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.solralix_sdk_activity_clip_picture);
        picPath = getIntent().getStringExtra(PIC_URI);

        clipview = (ClipView) findViewById(R.id.clip_picture_clipview);
        clipview.invalidate();
        last = (ImageView) findViewById(R.id.tv_clip_picture_last);
        title = (TextView) findViewById(R.id.tv_clip_picture_title);
        next = (TextView) findViewById(R.id.tv_clip_picture_next);
        
        title.setText("图片裁剪");
        next.setText(R.string.solralix_sdk_save);

        last.setOnClickListener(this);
        next.setOnClickListener(this);

        srcPic = (ImageView) findViewById(R.id.iv_clip_picture_pic);
        srcPic.setOnTouchListener(this);

        BitmapFactory.Options opts = Utils.validatePictureSize(picPath);

        // Loads at a size bounded by the screen width and crop height, using the options from
        // validatePictureSize.
        mBitmap = Utils.loadLocalBitmapBySize(picPath, solraLixAgent.screenwidth, mShowHeight, opts);

        // An unreadable or empty picture ends the screen with a short message, leaving state and
        // bs unset.
        if(mBitmap == null || mBitmap.getWidth() == 0) {
            Toast.makeText(solraLixAgent.app, "非法的图片", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Scales so the shorter side matches the square frame. Example: 2000x1000 on a 1080 px
            // screen is landscape, scale 1080/1000 = 1.08 gives 2160x1080; a 1000x2000 portrait
            // also gives 1080x2160.
            if(mBitmap.getWidth() >= mBitmap.getHeight()) {
                float scale = (float)mShowHeight / (float)mBitmap.getHeight();
                Matrix matrix = new Matrix();
                // 设置缩放比例
                int x =  mBitmap.getWidth();
                int y =  mBitmap.getHeight();
                matrix.postScale(scale,scale);
                // 建立新的bitmap，其内容是对原bitmap的缩放后的图
                mBitmap = Bitmap.createBitmap( mBitmap, 0, 0, x, y, matrix, true);
            } else {
                float scale = (float)solraLixAgent.screenwidth / (float)mBitmap.getWidth();
                Matrix matrix = new Matrix();
                // 设置缩放比例
                int x =  mBitmap.getWidth();
                int y =  mBitmap.getHeight();
                matrix.postScale(scale,scale);
                // 建立新的bitmap，其内容是对原bitmap的缩放后的图
                mBitmap = Bitmap.createBitmap( mBitmap, 0, 0, x, y, matrix, true);
            }
            srcPic.setImageBitmap(mBitmap);
            state = new ImageState();
            bitmapWH = new BitmapWH();
            bs = new BitmapScale();
            // Scale 1 now means the shorter side exactly fills the frame, so the release clamp
            // never lets the picture shrink below the crop area.
            bs.sh = 1;
            bs.sw = 1;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // Touches are ignored until a valid picture has loaded.
        if(mBitmap != null && mBitmap.getWidth() != 0) {

            // Receives the 3x3 matrix row by row: 0 and 4 are the x and y scale, 2 and 5 the x and
            // y translation.
            float values[] = new float[9];

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                // Snapshot the matrix and the touch point; moves are measured from here.
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    Log.d(TAG, "mode=DRAG");
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    Log.d(TAG, "oldDist=" + oldDist);
                    // Zoom starts only if the fingers are more than 10 px apart, which keeps the
                    // ratio newDist/oldDist from blowing up on a tiny divisor.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                        Log.d(TAG, "mode=ZOOM");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mode = NONE;

                    matrix.getValues(values);

                    // A positive offset would leave a gap at the left or top edge, so it is pulled
                    // back to 0.
                    if(values[2] > 0) values[2] = 0;
                    if(values[5] > 0) values[5] = 0;
                    // Caps zoom at 3x; if either scale drops to 1 or below, both are reset to 1 so
                    // the picture fills the frame again.
                    if (values[4] >= 3) {
                        values[0] = values[4] = 3;
                    } else if(values[4] <= bs.sw || values[0] <= bs.sh) {
                        values[0] = bs.sh;
                        values[4] = bs.sw;
                    }

                    // Displayed size uses the x scale for both sides, as scaling is always uniform
                    // here.
                    bitmapWH.width = mBitmap.getWidth() * values[0];
                    bitmapWH.height = mBitmap.getHeight() * values[0];

                    state.left = values[2];
                    state.top = values[5];
                    state.right = state.left + bitmapWH.width;
                    state.bottom = state.top + bitmapWH.height;

                    // If the right or bottom edge has moved inside the frame, shifts the picture
                    // back so that edge lines up. Example: width 2160 with left -1200 gives right
                    // 960 on a 1080 px screen, so x becomes -(2160-1080) = -1080.
                    if (state.right <= solraLixAgent.screenwidth) values[2] = -(bitmapWH.width - solraLixAgent.screenwidth);
                    if (state.bottom <= mShowHeight ) values[5] = -(bitmapWH.height - mShowHeight);


                    //视图滑出太多都拉到最底部
                    matrix.setValues(values);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both gestures restart from savedMatrix so only the offset or ratio since the
                    // gesture began is applied.
                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        float _dx = event.getX() - start.x;
                        float _dy = event.getY() - start.y;
                        matrix.postTranslate(_dx, _dy);
                    } else if (mode == ZOOM) {
                        float newDist = spacing(event);
                        Log.d(TAG, "newDist=" + newDist);
                        //限制最小值
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            // Example: fingers 50 px apart at start and 100 px now give scale 2,
                            // centered on the starting midpoint.
                            float scale = (newDist / oldDist);
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    dLog.d(TAG, "mode=NONE");
                    mode = NONE;
                    break;
            }

            // Applied on every event so the view follows the gesture; release clamping also shows
            // right away.
            view.setImageMatrix(matrix);
        }
        return true; // indicate event was handled
    }

    // 两点之间的距离
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers; for example, offsets of 30 and 40
        // px give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of the first two pointers, written into the given point to avoid a new allocation
     * per event.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clip_picture_last) {
        } else if (v.getId() == R.id.tv_clip_picture_next) {
            // Saves the cropped square at quality 40 on the UI thread and returns the resulting
            // path to the caller.
            String path = Utils.saveBitmap(getBitmap(), 40);
            Intent data = new Intent();
            data.putExtra("path", path);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Saves a bitmap off the calling thread, then returns to the UI thread to check the progress
     * dialog and finish with the saved path; quality defaults to 50.
     */
    class SaveBitmapThread implements Runnable {

        Bitmap bmp;

        int qulity = 50;

        public SaveBitmapThread(Bitmap bmp) {
            this.bmp = bmp;
        }

        public SaveBitmapThread(Bitmap bmp, int qulity) {
            this.bmp = bmp;
            this.qulity = qulity;
        }

        @Override
        public void run() {
            final String path = Utils.saveBitmap(bmp, qulity);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing() && progressDlg != null) {
                        if (!progressDlg.isShowing()) {
                            progressDlg.dismiss();
                        }
                    }
                    Intent data = new Intent();
                    data.putExtra("path", path);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    /**
     * Cuts the crop square out of a window screenshot, then turns the drawing cache back off.
     */
    private Bitmap getBitmap() {
        getBarHeight();
        Bitmap bmp = takeScreenShot();
        int mCropWidth = clipview.getWidth();
        // Skips the status bar, the title bar and a 45 dp header, then insets by a couple of
        // pixels so the frame border is left out; width and height are both based on the clip
        // view's width, giving a square.
        Bitmap bmpCrop = Bitmap.createBitmap(bmp, 2, titleBarHeight + statusBarHeight + Utils.dip2px(this, 45) + 2,mCropWidth - 3, mCropWidth - 1);
        if (view != null) view.setDrawingCacheEnabled(false);
        return bmpCrop;
    }

    /**
     * statusBarHeight is the top of the visible window area; titleBarHeight is whatever lies
     * between that and the top of the content view.
     */
    private void getBarHeight() {
        // 获取状态栏高度
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        // 获取标题栏高度
        int contenttop = this.getWindow().findViewById(android.R.id.content).getTop();
        titleBarHeight = contenttop - statusBarHeight;
        Log.v(TAG, "statusBarHeight = " + statusBarHeight + ", titleBarHeight = " + titleBarHeight);
    }

    /**
     * Returns the decor view's drawing cache, which stays valid only until caching is disabled in
     * getBitmap.
     */
    private Bitmap takeScreenShot() {
        view = this.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        return b1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * Edges of the displayed picture in view coordinates, recomputed on each release to test
     * whether it still covers the frame.
     */
    private class ImageState{
        public float left;
        public float top;
        public float right;
        public float bottom;
    }
}
