/*
 * Runs without a UI of its own to pick an image, either from the album or from the camera, and
 * hands it off for upload. The "from" extra picks the path: TAKE_ALBUM or TAKE_PIC start a picker
 * at once, and the default -1 opens a two-item context menu. onActivityResult turns the picker's
 * result into an XFile and passes it to upLoadRecordFile. That method can start FileUploadService,
 * and it sends an ordered package-local broadcast, plus a local broadcast for home backgrounds.
 * The static resizePic and convertGifPic helpers re-encode an XFile's image as JPEG next to the
 * original file.
 */
package com.solralix.x585;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.service.FileUploadService;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.CameraUtil;
import com.solralix.x585.utils.SolralixBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UploadImageActivity extends Activity {

	public static final String CHAT_IMAGE_ACTION = "com.solralix.chat.image.send";
	private View view;
	public static final int TAKE_PIC = 0;
	public static final int TAKE_ALBUM = 1;
	public static final int TAKE_UNKNOWN = -1;

	public static final int START = 0;
	public static final int COMPLETE = 1;

	/**
	 * TAKE_PIC, TAKE_ALBUM or the -1 default read from the intent; any other value starts nothing
	 * and shows no menu.
	 */
	private int from;
	private XFile xFile;
	private boolean useService = false;
	/**
	 * Set when a menu item is picked, so onContextMenuClosed can tell a pick from a dismissal.
	 */
	private boolean selected = false;
	private CameraUtil cameraUtil;
	private boolean homeBg = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.empty);
		from = getIntent().getIntExtra("from", -1);
		homeBg = getIntent().getBooleanExtra("home", false);
		useService = getIntent().getBooleanExtra("useservice", false);

		view = findViewById(R.id.stub);
		cameraUtil = new CameraUtil();
		if (from == TAKE_ALBUM) {
			cameraUtil.albumPic(this, 300);
		} else if (from == TAKE_PIC) {
			cameraUtil.startShoot(this, 300);

		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Only the menu path needs this: the listener attaches the context menu just long enough
		// to open it, then detaches it again.
		if (from == -1) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					registerForContextMenu(v);
					openContextMenu(v);
					unregisterForContextMenu(v);
				}
			});

			// Clicks the view after 100 ms, so the menu opens on its own once creation has
			// finished.
			view.postDelayed(new Runnable() {

				@Override
				public void run() {
					view.performClick();
				}
			}, 100);
		}

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// A dismissal with no pick finishes the activity, so no blank screen is left behind.
		if (!selected)
			finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids 1 and 2 match the ones added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 1:
			cameraUtil.albumPic(this, 300);
			selected = true;
			break;
		case 2:
			cameraUtil.startShoot(this, 300);
			selected = true;
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, R.string.my_album);
		menu.add(0, 2, 0, R.string.take_photo);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				xFile = cameraUtil.takePhotoOK(this);
				// Camera photos are tagged with type 300 before upload.
				xFile.setType(300);
				upLoadRecordFile(xFile);
				Log.d("capture", "shoot one");
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, getString(R.string.photo_cancel),
						Toast.LENGTH_LONG).show();
				if (xFile == null) {
					Log.d("capture", "xfile null");
					finish();
				}

			} else {
				Toast.makeText(this, getString(R.string.photo_error),
						Toast.LENGTH_LONG).show();
				finish();
			}
		} else if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<PictureDetail> pics = (ArrayList<PictureDetail>) data
						.getSerializableExtra("picture_list");
				xFile = new XFile();
				// Only the first selected picture is used, and the list must hold at least one
				// entry.
				xFile.setFullPath(pics.get(0).getPath());
				xFile.setSize(pics.get(0).getSize());
				int index = -1;

				if (xFile != null) {
					if (xFile.getFullPath() != null) {
						index = xFile.getFullPath().lastIndexOf(".");
					}
				}
				// The suffix is the text after the last dot: for "/sdcard/a.GIF" index points at
				// the dot and suffix is "GIF"; a path with no dot keeps the "jpg" default.
				String suffix = "jpg";
				if (index != -1) {
					suffix = xFile.getFullPath().substring(index + 1,
							xFile.getFullPath().length());
				}
				// The comparison ignores case, so "GIF" with a size of 1500000 is refused with a
				// toast and is not uploaded; a GIF of 900000, or any other type, is uploaded.
				if (suffix.equalsIgnoreCase("gif")
						&& xFile.getSize() > 1000000) {
					Toast.makeText(this, getString(R.string.gif_too_big),
							Toast.LENGTH_LONG).show();
				} else {
					upLoadRecordFile(xFile);
				}

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, getString(R.string.album_cancel),
						Toast.LENGTH_LONG).show();
				finish();

			} else {
				Toast.makeText(this, getString(R.string.album_error),
						Toast.LENGTH_LONG).show();
				finish();

			}
		}
		if (requestCode == 300) {
			if (resultCode == RESULT_OK) {

				// Defaults to 200 when the result carries no "type" extra.
				int videotype = data.getIntExtra("type", 200);
				xFile.setType(videotype);
				cameraUtil.getLatestFile(this, xFile);

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, getString(R.string.video_cancel),
						Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(this, getString(R.string.photo_error),
						Toast.LENGTH_LONG).show();

			}
		}
		finish();
	}

	private static final int PICSIZE = 1024;

	public static void resizePic(XFile xFile) {
		// The decode is asked for at most 1024 by 1024, so the stored width and height are those
		// of the decoded bitmap, not of the source file.
		Bitmap bm = SolralixBitmapDisplayer.decodeSampledBitmapFromFile(
				xFile.getFullPath(), PICSIZE, PICSIZE);
		int width = bm.getWidth();
		int height = bm.getHeight();
		xFile.setWidth(width);
		xFile.setHeight(height);
		// very long or very wide images keep their original file
		if (height * 1.0 / width > 3 || width * 1.0 / height > 3) {
			return;
		}
		 
		// Writes beside the original as path + ".jpg", so "a.png" becomes "a.png.jpg".
		File file = new File(xFile.getFullPath() + ".jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			// The path switches to the new file only after compress and close succeed; on an
			// IOException the XFile still points at the original.
			xFile.setFullPath(xFile.getFullPath() + ".jpg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like resizePic but with no aspect-ratio check and no size recording, so every decodable
	 * image is re-encoded to JPEG.
	 */
	public static void convertGifPic(XFile xFile) {
		Bitmap bm = SolralixBitmapDisplayer.decodeSampledBitmapFromFile(
				xFile.getFullPath(), PICSIZE, PICSIZE);
		File file = new File(xFile.getFullPath() + ".jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			xFile.setFullPath(xFile.getFullPath() + ".jpg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void upLoadRecordFile(XFile xFile) {
		// The service path is taken in addition to the broadcast, which is sent either way.
		if (useService) {
			Intent intent = new Intent(this, FileUploadService.class);
			intent.putExtra("file", xFile);
			startService(intent);
		}

		Intent i = new Intent(CHAT_IMAGE_ACTION);
		// START tells receivers the upload is beginning.
		i.putExtra("state", START);
		i.putExtra("file", xFile);
		// Limiting the broadcast to this package keeps it inside the app; being ordered lets a
		// receiver stop it from going further.
		i.setPackage(getPackageName());
		sendOrderedBroadcast(i, null);

		// Home backgrounds also send the same intent through the app-wide LocalBroadcastManager,
		// for listeners registered there.
		if (homeBg) {
			LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
					.sendBroadcast(i);
		}
	}

	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<XFile> fs = (ArrayList<XFile>) intent
					.getSerializableExtra("files");
			if (fs != null && fs.size() > 0) {
				fs.get(0).getMid();
				if (fs.size() > 1) {
					fs.get(1).getMid();
				}
			}
			abortBroadcast();
		}
	};
}
