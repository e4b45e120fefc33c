/*
 * Lets the user pan and pinch-zoom a picture inside a centred square frame, then saves that square
 * as a new image and returns its path to the caller. onCreate loads the picture from the path in
 * the launching intent, and a global-layout listener calls fillImage, which pre-scales the picture
 * so that it covers the square. onTouch edits the shared matrix during a gesture and clamps scale
 * and position when the finger lifts. On save, onClick crops the square from the image view's
 * drawing cache, optionally adds a watermark, writes the file and finishes with RESULT_OK and a
 * "path" extra.
 */
package com.solralix.onesdk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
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

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.onesdk.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.solralix.views.ClipView;

public class ClipPictureActivity extends AnalyticBaseActivity implements
        OnTouchListener, OnClickListener {
    private final static String TAG = "ClipPictureActivity";
    /**
     * Intent extra read as a file path and passed to the Utils loading methods.
     */
    public static final String PIC_URI = "pic_uri";
    /**
     * Intent extra that sets the static showToolsbar flag, which decides whether addWaterMark
     * draws anything.
     */
    public static final String SHOW_TOOLSBAR = "show_toolsbar";
    public static boolean showToolsbar = false;
    private String picPath;
    ImageView srcPic;
    ClipView clipview;
    Bitmap mBitmap;
    Bitmap mSrcBitmap;// 为了保存原始的图片，以便裁剪；
    /**
     * Live image matrix applied to srcPic; onTouch changes it and fillImage resets its scale and
     * translation.
     */
    Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts, so each move is applied to that copy and not
     * stacked on the previous move.
     */
    Matrix savedMatrix = new Matrix();
    // 不同状态的表示：
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    // 定义第一个按下的点，两只接触点的重点，以及出事的距离：
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    /**
     * Vertical offset of the centred square inside the clip view; zero when the view is wider than
     * it is tall.
     */
    private int bottom;
    /**
     * Horizontal offset of the centred square inside the clip view; zero when the view is taller
     * than it is wide.
     */
    private int right;
    private int clipMode = 1;
    /**
     * Clip view width cached from layout; zero means the view has not been measured yet.
     */
    private int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be initialised before its screen width, resources and
        // resource-id lookups are used below.
        if(OneBabyApplication.app == null){
        	OneBabyApplication.onCreate(getApplication(), null);
        }
        mShowHeight = OneBabyApplication.screenwidth;
        unit = Utils.dip2px(OneBabyApplication.app, 1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = getLayoutInflater().inflate(
                OneBabyApplication
                        .getResIdScript("com_solralix_onesdk_activity_clip_picture",
                                "layout"), null);
        setContentView(view);

        picPath = getIntent().getStringExtra(PIC_URI);
        showToolsbar = getIntent().getBooleanExtra(SHOW_TOOLSBAR, false);
        clipview = (ClipView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_clip_picture_clipview",
                        "id"));
        clipview.invalidate();
        last = (ImageView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_tv_clip_picture_last",
                        "id"));
        title = (TextView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_tv_clip_picture_title",
                        "id"));
        next = (TextView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_tv_clip_picture_next",
                        "id"));
        title.setText(OneBabyApplication.resources.getString(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_pic_clip", "string")));
        next.setText(OneBabyApplication.getResIdScript(
                "com_solralix_onesdk_save", "string"));
        last.setOnClickListener(this);
        next.setOnClickListener(this);

        srcPic = (ImageView) findViewById(OneBabyApplication
                .getResIdScript("com_solralix_onesdk_iv_clip_picture_pic",
                        "id"));
        srcPic.setOnTouchListener(this);
        // Loading is bounded by the screen width in both directions, because mShowHeight is also
        // set to the screen width.
        Options opts = Utils.validatePictureSize(picPath);
        mSrcBitmap = Utils.loadLocalBitmapBySize(picPath,
                OneBabyApplication.screenwidth, mShowHeight, opts);
        // An empty or unreadable picture ends the activity before any touch or layout code can use
        // a null bitmap.
        if (mSrcBitmap == null || mSrcBitmap.getWidth() == 0) {
            Toast.makeText(
                    OneBabyApplication.app,
                    OneBabyApplication.resources.getString(OneBabyApplication
                            .getResIdScript("com_solralix_onesdk_invalid_pic",
                                    "string")), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        state = new ImageState();
        bitmapWH = new BitmapWH();
        bs = new BitmapScale();
        // A display scale of 1 is both the starting scale and the lower limit in onTouch, because
        // fillImage has already baked the cover scale into mBitmap.
        bs.sh = 1.0f;
        bs.sw = 1.0f;
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener stays registered, so fillImage can run again on later layout passes.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                fillImage();
            }
        });
    }

    private void fillImage() {
        width = clipview.getWidth();
        height = clipview.getHeight();
        int length;
        // The square side is the smaller clip view dimension, centred along the longer one.
        if (width < height) {
            length = width;
            right = 0;
            bottom = (height - length) / 2;
        } else {
            length = height;
            right = (width - length) / 2;
            bottom = 0;
        }
        int mBitmapWidth = mSrcBitmap.getWidth();
        int mBitmapHeight = mSrcBitmap.getHeight();
        float clipScaleX = length / (float) mBitmapWidth;
        float clipScaleY = length / (float) mBitmapHeight;
        // Taking the larger ratio makes the shorter side of the picture equal the square side, so
        // the picture covers the square. Example: an 800x600 picture with a side of 1080 gives
        // ratios 1.35 and 1.8; 1.8 wins, giving 1440x1080.
        float clipScale = clipScaleX;
        if (clipScaleX < clipScaleY) {
            clipScale = clipScaleY;
        }
        matrix.postScale(clipScale, clipScale);
        float[] src = new float[9];
        matrix.getValues(src);
        src[Matrix.MSCALE_Y] = clipScale;
        src[Matrix.MSCALE_X] = clipScale;
        matrix.setValues(src);
        mBitmap = Bitmap.createBitmap(mSrcBitmap, 0, 0, mBitmapWidth,
                mBitmapHeight, matrix, true);
        srcPic.setImageBitmap(mBitmap);
        // With the scale now in mBitmap, the view matrix is reset to scale 1 and moved so the
        // top-left corner of the picture meets the top-left corner of the square.
        matrix.getValues(src);
        src[Matrix.MTRANS_X] = right;
        src[Matrix.MTRANS_Y] = bottom;
        src[Matrix.MSCALE_Y] = bs.sw;
        src[Matrix.MSCALE_X] = bs.sh;
        matrix.setValues(src);
        srcPic.setImageMatrix(matrix);
    }

    ImageState state;
    BitmapWH bitmapWH;

    /**
     * 拖动、缩放图片，抬起时限制缩放比例和图片边界
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        if (mBitmap == null || mBitmap.getWidth() == 0) {
            return true;
        }
        // Computes the square offsets here when touch comes before the layout pass has set the
        // clip view size.
        if (width == 0 || height == 0) {
            width = clipview.getWidth();
            height = clipview.getHeight();
            if (width < height) {
                right = 0;
                bottom = (height - width) / 2;
            } else {
                right = (width - height) / 2;
                bottom = 0;
            }

        }
        float[] src = new float[9];
        // Masking the action is needed so that second-finger ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP events reach their cases.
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
                // Fingers closer than 10 pixels are ignored, since a tiny starting distance would
                // make the ratio in ACTION_MOVE jump sharply.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float xx = event.getX() - start.x;
                    float yy = event.getY() - start.y;
                    matrix.postTranslate(xx, yy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The scale is measured against the distance at gesture start and applied
                        // to savedMatrix around the finger midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;

                matrix.getValues(src);
                // When the finger lifts, scale is held between 1, where the picture just covers
                // the square, and 3.
                if (src[Matrix.MSCALE_Y] >= 3) {
                    src[Matrix.MSCALE_Y] = 3;
                    src[Matrix.MSCALE_X] = 3;
                } else if (src[Matrix.MSCALE_Y] <= bs.sw
                        || src[Matrix.MSCALE_X] <= bs.sh) {
                    src[Matrix.MSCALE_Y] = bs.sw;
                    src[Matrix.MSCALE_X] = bs.sh;
                }
                bitmapWH.width = mBitmap.getWidth() * src[Matrix.MSCALE_X];
                // Height also uses the X scale; X and Y scales stay equal because zooming always
                // scales both axes together.
                bitmapWH.height = mBitmap.getHeight() * src[Matrix.MSCALE_X];
                state.left = src[Matrix.MTRANS_X];
                state.top = src[Matrix.MTRANS_Y];
                state.right = state.left + bitmapWH.width;
                state.bottom = state.top + bitmapWH.height;

                // Each check pulls one edge back to the square, so no gap shows inside the frame.
                // Example: view 1080x1600 gives bottom 260; a 1200x1200 picture at (-50, 300) has
                // top 300 at or below 260 failing, so y becomes 260 and x stays -50.
                if (state.top >= bottom) {
                    src[Matrix.MTRANS_Y] = bottom;
                }
                if (state.bottom <= height - bottom) {
                    // Places the lower edge of the picture exactly on the lower edge of the square
                    // at height minus bottom.
                    src[Matrix.MTRANS_Y] = -(bitmapWH.height - height) - bottom;
                }
                if (state.right <= width - right) {
                    src[Matrix.MTRANS_X] = -(bitmapWH.width - width) - right;
                }
                // The left check runs after the right one, so a picture narrower than the square
                // ends up aligned to its left edge.
                if (state.left >= right) {
                    src[Matrix.MTRANS_X] = right;
                }
                matrix.setValues(src);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                dLog.d(TAG, "mode=NONE");
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Saves a bitmap off the UI thread, then on the UI thread closes the progress dialog if it is
     * showing and returns the saved path as the result.
     */
    class SaveBitmapThread implements Runnable {
        Bitmap bmp;

        public SaveBitmapThread(Bitmap bmp) {
            this.bmp = bmp;
        }

        /**
         * JPEG-style quality handed to Utils.saveBitmap; 50 when the one-argument constructor is
         * used.
         */
        int qulity = 50;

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
                    // The dialog is closed only while the activity is live and the dialog is
                    // showing, so dismissing a detached window is avoided.
                    if (!isFinishing() && progressDlg != null
                            && progressDlg.isShowing()) {
                        progressDlg.dismiss();
                    }
                    Intent data = new Intent();
                    data.putExtra("path", path);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }

    }

    Dialog progressDlg;
    BitmapScale bs;
    private ImageView last;
    private TextView title;
    private TextView next;

    class BitmapScale {
        public float sw;
        public float sh;
    }

    class BitmapWH {
        public float width;
        public float height;
    }

    private class ImageState {
        public float left;
        public float top;
        public float right;
        public float bottom;
    }

    @Override
    public void onClick(View v) {
        // View ids are compared by looking up resource names at run time, since the ids come from
        // getResIdScript and are not compile-time constants.
        if (v.getId() == OneBabyApplication.getResIdScript(
                "com_solralix_onesdk_tv_clip_picture_last", "id")) {
            // --取消
        } else if (v.getId() == OneBabyApplication.getResIdScript(
                "com_solralix_onesdk_tv_clip_picture_next", "id")) {
            // --保存
            String path = Utils.saveBitmap(
                    addWaterMark(
                            getBitmap(),
                            drawable2Bitmap(getResources()
                                    .getDrawable(
                                            OneBabyApplication
                                                    .getResIdScript(
                                                            "com_solralix_onesdk_water_mark",
                                                            "drawable")))),
                    100);
            // Returns the saved path to the caller under the "path" extra, the same key the
            // background saver uses.
            Intent data = new Intent();
            data.putExtra("path", path);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Set in onCreate from OneBabyApplication's screen width, after the SDK application state is
     * initialised.
     */
    int mShowHeight;
    int unit;
    private int height;

    /**
     * A BitmapDrawable hands back its own bitmap; a nine-patch is drawn at its intrinsic size into
     * a new bitmap, with alpha only when it is not opaque; any other drawable gives null.
     */
    Bitmap drawable2Bitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap2 = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap2;
        } else {
            return null;
        }
    }

    /**
     * Returns the source unchanged unless showToolsbar is set. Otherwise it draws the source and
     * the watermark into a new RGB_565 bitmap, so the result has no alpha channel.
     */
    public static Bitmap addWaterMark(Bitmap srcBitmap, Bitmap WatermarkBitmap) {
        if (!showToolsbar) {
            return srcBitmap;
        }
        Options bitmapOptions = new Options();
        bitmapOptions.inSampleSize = 1;
        boolean imageSet = false;
        // Each OutOfMemoryError halves the output size (sample 1, 2, 4, ...) and tries again; once
        // a dimension divides down to zero the loop stops and null is returned.
        while (!imageSet && srcBitmap.getWidth() / bitmapOptions.inSampleSize > 0
                && srcBitmap.getHeight() / bitmapOptions.inSampleSize > 0) {
            try {
                int w = srcBitmap.getWidth() / bitmapOptions.inSampleSize;
                int h = srcBitmap.getHeight() / bitmapOptions.inSampleSize;
                Bitmap result = Bitmap.createBitmap(w, h, Config.RGB_565);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(srcBitmap, null, new Rect(0, 0, w, h), null);
                Paint paint = new Paint();
                paint.setStyle(Style.STROKE);
                // Draws the watermark at alpha 114 with its corner 15 pixels in from the
                // bottom-right corner of the output.
                paint.setAlpha(114);

                canvas.drawBitmap(WatermarkBitmap,
                        w - WatermarkBitmap.getWidth() - 15,
                        h - WatermarkBitmap.getHeight() - 15, paint);
                return result;
            } catch (OutOfMemoryError e) {
                bitmapOptions.inSampleSize *= 2;
            }
        }
        return null;
    }

    /**
     * Crops the visible square from the image view's drawing cache, so the result is exactly what
     * the user framed at screen resolution and not the picture at full size.
     */
    private Bitmap getBitmap() {
        srcPic.setDrawingCacheEnabled(true);
        srcPic.buildDrawingCache();
        Bitmap screenShoot = srcPic.getDrawingCache();
        int cw = clipview.getWidth();
        int ch = clipview.getHeight();
        float si = 1;
        // With si at 1 this gives the smaller clip view side: a 1080x1600 view gives w = h = 1080.
        int w = cw * si > ch ? (int) (ch / (cw * si) * cw) : cw;
        int h = (int) (w * si);

        // Centres the crop; with 1080x1600, l = 0 and t = 260.
        int l = (cw - w) / 2;
        int t = (ch - h) / 2;
        if (l < 0)
            l = 0;
        if (t < 0)
            t = 0;
        // Trims a few device pixels, one dp each, from the edges of the square. With unit 3 and
        // the numbers above, the crop starts at (3, 263) and is 1071x1074.
        Bitmap bt = Bitmap.createBitmap(screenShoot, l + unit, t + unit, w
                        - 3 * unit, h - 2 * unit);
        // Turning the cache off frees it; bt is its own bitmap, made by createBitmap, before this
        // call.
        srcPic.setDrawingCacheEnabled(false);
        return bt;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are recycled only when they exist and are not already recycled, since
        // onCreate may finish before mBitmap is ever created.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
        }
    }
}
