/*
 * Lets the user collect photos, crop them and publish them as a shared order post. Photos come
 * from the camera (request 100) or a gallery pick (request 200), both go through
 * ClipPictureActivity (request 400), and each cropped path is put at the front of pictures, where
 * an empty string stands for the add tile. The grid's mValidateViewCount counts real photos and
 * decides when the add tile is dropped or restored. Publishing uploads the photos on a background
 * thread and joins the returned ids, then mHandler, on the main thread, posts them with orderId to
 * the publish endpoint.
 */
package com.solralix.sdk.moneytree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.onesdk.entity.UploadFile;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.onesdk.utils.CameraUtil;
import com.solralix.x585.utils.DialogMag;
import com.solralix.sdk.util.Utils;
import com.solralix.sdk.view.DraggableGridViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

import com.squareup.picasso.Picasso;

/**
 * 
 * 发布晒单
 */
public class PublishOrderActivity extends Activity {

	private TextView mPublishButton;


	private DraggableGridViewPager mDraggableGridViewPager;
	/**
	 * Backing list for the grid, read directly by PictureAdapter: photo file paths, plus one empty
	 * string acting as the add tile while fewer than three photos are held.
	 */
	List<String> pictures = new ArrayList<String>();
	private PictureAdapter mAdapter;

	/**
	 * Replaced in onCreate by the "order_id" extra, which may be null if the extra is absent; sent
	 * as ugid when publishing.
	 */
	private String orderId = "";

	private View mPictureSelectLayout;
	private View mTakePhoto;
	private View mSelectAlbum;
	/**
	 * These camera fields are set when the camera is launched and read back in onActivityResult to
	 * register the new file, so they must keep their values between the two calls.
	 */
	private long timestamp;
	private File mydir;
	private String filename;
	private String postfix = ".jpg";
	private Uri photoUri;
	
	/**
	 * Comma-separated upload ids, written by the upload thread just before it sends PUBLISH_MSG
	 * and read by the handler to build the request.
	 */
	String mids = "";
	/**
	 * Guards preUpload against starting a second upload; cleared when the publish callback runs or
	 * an upload fails.
	 */
	private boolean isUploading = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra("order_id");
		setContentView(R.layout.solralix_sdk_publish_order_activity);
		((TextView)findViewById(R.id.title)).setText("选择照片");
		
		mPictureSelectLayout = findViewById(R.id.picture_select_layout);
		// Tapping the chooser overlay itself hides it, which is how the user backs out without
		// picking a source.
		mPictureSelectLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		mTakePhoto = findViewById(R.id.take_photo);
		mSelectAlbum = findViewById(R.id.select_album_photo);
		
		mTakePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPictureSelectLayout.setVisibility(View.GONE);
				// EXTRA_OUTPUT makes the camera write the full image to a time-named file; the
				// folder is created first so that file can be written. Any exception from starting
				// the camera is swallowed, so the tap then does nothing.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				mydir = new File(Utils.getMediaPath(solraLixAgent.app));
				if(!mydir.exists()){
					mydir.mkdirs();
				}
				timestamp = System.currentTimeMillis();
				filename = Utils.makeFilenameByTime(timestamp);
				File img = new File(Utils.getMediaPath(solraLixAgent.app)+File.separator+filename+postfix);
				photoUri = Uri.fromFile(img);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,	photoUri);
				try {
					startActivityForResult(intent, 100);
				} catch (Exception e) {
				}
			}
		});
		
		mSelectAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPictureSelectLayout.setVisibility(View.GONE);
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 200);
			}
		});

		mDraggableGridViewPager = (DraggableGridViewPager) findViewById(R.id.draggable_grid_view_pager);
		mPublishButton = (TextView) findViewById(R.id.publish);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) findViewById(R.id.bottom_layout).getLayoutParams();
		// Places the bottom layout below a band whose height scales with screen width: a third of
		// the width, plus 50 px, plus 45 dp converted to pixels.
		rlp.topMargin = solraLixAgent.screenwidth/3 + 50 + Utils.dip2px(solraLixAgent.app, 45);
		// Seeds the add tile so the grid starts with one tappable tile and no photos.
		pictures.add(""); 
		mAdapter = new PictureAdapter(PublishOrderActivity.this, 0);
		mDraggableGridViewPager.setAdapter(mAdapter);
		
		mDraggableGridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				String path = pictures.get(position);
				// Only the add tile (empty path) opens the source chooser; taps on real photos do
				// nothing.
				if(TextUtils.isEmpty(path)){
					mPictureSelectLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		mDraggableGridViewPager
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes the long press so no further long-click handling
						// runs.
						return true;
					}
				});

		mDraggableGridViewPager
				.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {
					public void onRearrange(int oldIndex, int newIndex) {
						// Keeps pictures in the same order as the tiles, so upload order follows
						// the screen; moving index 2 to 0 in [a, b, c] gives [c, a, b].
						String item = mAdapter.getItem(oldIndex);
						pictures.remove(oldIndex);
						pictures.add(newIndex, item);
						mAdapter.notifyDataSetChanged();
					}
				});

		mPublishButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Counts real photos rather than list size, because the add tile is also in the
				// list.
				if((mDraggableGridViewPager).mValidateViewCount < 1){
					showToast("请至少添加一张图片晒单!");
					return;
				}
				preUpload();
			}
			
		});
	}
	
	private void showToast(String msg){
		Toast.makeText(solraLixAgent.app, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps nothing of its own: count and items come straight from pictures, so
	 * notifyDataSetChanged after editing that list is enough to redraw.
	 */
	class PictureAdapter extends ArrayAdapter<String> {

		PictureAdapter(Context context, int resource) {
			super(context, resource);
		}

		public int getCount() {
			return pictures.size();
		}

		public String getItem(int position) {
			return pictures.get(position);
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String path = getItem(position);
			Holder holder;
			// Inflates a tile only when no recycled view is given; otherwise reuses the Holder
			// stored in its tag.
			if (convertView == null) {
				convertView = (View) getLayoutInflater().inflate(
						R.layout.solralix_sdk_draggable_grid_item, null);
				holder = new Holder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.deleteView = (ImageView) convertView
						.findViewById(R.id.delete_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// For the add tile the delete button is hidden and its listener cleared, so a recycled
			// view that showed a photo cannot delete anything.
			if(TextUtils.isEmpty(path.toString())){
				holder.imageView.setImageResource(R.drawable.solralix_sdk_add_picture_icon);
				holder.deleteView.setVisibility(View.INVISIBLE);
				holder.deleteView.setOnClickListener(null);
			}else {
				Picasso.with(solraLixAgent.app).load(new File(path.toString())).into(holder.imageView);
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.deleteView.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// position is fixed when the tile is bound, so the confirmation acts on
						// the photo at that index when the dialog is confirmed.
						DialogMag.buildEnsureDialog(PublishOrderActivity.this, "", "确定要删除图片吗?", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String str = pictures.get(position);
								// remove(str) drops the first equal path. When the count then
								// falls to 2, the list held three photos and no add tile, so one
								// is appended: deleting b from [a, b, c] gives [a, c, ""].
								pictures.remove(str);
								((DraggableGridViewPager)mDraggableGridViewPager).mValidateViewCount--;
								if(((DraggableGridViewPager)mDraggableGridViewPager).mValidateViewCount == 2){
									pictures.add("");
								}
								notifyDataSetChanged();
							}
						}).show();
						
					}
				});
			}

			return convertView;
		}

	}

	class Holder {
		ImageView imageView;
		ImageView deleteView;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 and 2 match the cases in onContextItemSelected, which starts the same camera
		// and gallery flows as the chooser buttons.
		menu.add(0, 1, 0, R.string.solralix_sdk_photo_graph);
		menu.add(0, 2, 0, R.string.solralix_sdk_select_photoalbum);
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			mydir = new File(Utils.getMediaPath(solraLixAgent.app));
			if(!mydir.exists()){
				mydir.mkdirs();
			}
			timestamp = System.currentTimeMillis();
			filename = Utils.makeFilenameByTime(timestamp);
			File img = new File(Utils.getMediaPath(solraLixAgent.app)+File.separator+filename+postfix);
			photoUri = Uri.fromFile(img);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					photoUri);
			try {
				startActivityForResult(intent, 100);
			} catch (Exception e) {
			}
			break;
		case 2:
			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent1.setType("image/*");
			intent1.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent1, 200);
			break;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {// 照相返回

			if (resultCode == RESULT_OK) {
				if (photoUri != null) {
					// The path of photoUri is the file the camera was told to write.
					String path = photoUri.getPath();
					ContentResolver localContentResolver = getContentResolver();
					// Registers the new file with MediaStore so gallery apps list it; date_added
					// is stored in seconds and datetaken in milliseconds, hence the division by
					// 1000.
					ContentValues localContentValues = new ContentValues();
					localContentValues.put("title", filename);
					localContentValues.put("_display_name", filename
							 +postfix);
					localContentValues.put("_data", path);
					localContentValues.put("date_added",
							Long.valueOf(timestamp / 1000L));
					localContentValues.put("datetaken", Long.valueOf(timestamp));
					localContentValues.put("orientation", Integer.valueOf(0));
					localContentResolver.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							localContentValues);
					if(!TextUtils.isEmpty(path))
						clipPictrue(path);


				}

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT)
						.show();

			}

		} else if (requestCode == 200) {// 相册
			if (resultCode == RESULT_OK) {
				// CameraUtil.getPath turns the returned content Uri into a file path for
				// ClipPictureActivity.
				Uri uri = data.getData();
				String path = CameraUtil.getPath(PublishOrderActivity.this, uri);
				clipPictrue(path);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT)
						.show();

			} else if (resultCode == 1) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT)
						.show();

			}
		}else if(requestCode == 400){
			if (resultCode == RESULT_OK) {
				// New photos go to the front, so the add tile stays last; when the count reaches
				// three, that last element is removed. Adding c to [b, a, ""] gives [c, b, a, ""],
				// then [c, b, a].
				String path = data.getStringExtra("path");
				pictures.add(0, path);
				((DraggableGridViewPager)mDraggableGridViewPager).mValidateViewCount++;
				if(((DraggableGridViewPager)mDraggableGridViewPager).mValidateViewCount >= 3){
					pictures.remove(pictures.size() - 1);
				}
				mAdapter.notifyDataSetChanged();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT)
						.show();

			} else if (resultCode == 1) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT)
						.show();

			}
		}
	}
	

	private void clipPictrue(String path){
		Intent i = new Intent(this, ClipPictureActivity.class);
		// The path is passed under "pic_uri"; the cropped file comes back under "path" with
		// request code 400.
		i.putExtra("pic_uri", path);
		startActivityForResult(i, 400);
	}
	
	private void preUpload(){
		if(!isUploading){
			// The dialog stays up through upload and publish, and mHandler updates its text at
			// each stage.
			mProgress = DialogMag.buildDialog2(PublishOrderActivity.this, "", "正在准备上传图片");
			mProgress.show();
			List<UploadFile> uploadPictures = new ArrayList<UploadFile>();
			for (int i = 0; i < pictures.size(); i++) {
				String path = pictures.get(i);
				// Skips the add tile, so only real photo paths are uploaded.
				if(!TextUtils.isEmpty(path)){
					if(!(path.endsWith("jpg") || path.endsWith("png") || path.endsWith("JPG") || path.endsWith("PNG") || path.endsWith("JPEG") || path.endsWith("jpeg"))){
						Toast.makeText(solraLixAgent.app, "只支持jpg和png格式的图片", Toast.LENGTH_SHORT).show();
						Toast.makeText(solraLixAgent.app, "只支持jpg和png格式的图片", Toast.LENGTH_SHORT).show();
					}
					// When size options come back and either dimension exceeds the screen, the
					// path returned by Utils.saveBitmap replaces the original; a 4000x3000 photo
					// on a 1080x1920 screen is resaved this way.
					BitmapFactory.Options opts = Utils.validatePictureSize(path);
					if(opts != null){
						if(opts.outHeight > solraLixAgent.screenheight || opts.outWidth > solraLixAgent.screenwidth){
							path = Utils.saveBitmap(path);
						}
					}
					UploadFile uploadFile = new UploadFile();
					uploadFile.setPath(path);
					uploadFile.setUploadUrl("http://upload.publisher.example/save.json");
					uploadPictures.add(uploadFile);
				}
			}
			uploadImage(uploadPictures);
		}
	}
	
	ProgressDialog mProgress;
	/**
	 * Message codes that the upload thread sends to mHandler.
	 */
	public static final int UPLOAD_PIC_MSG = 10;
	public static final int PUBLISH_MSG = 12;
	public static final int UPLOAD_PIC_ERROR = 13;

	private void uploadImage(final List<UploadFile> uploadPictures) {
		// Runs apart from the main thread because future.get blocks until each upload ends.
		Thread thread = new Thread(new Runnable() {

			public void run() {
				ArrayList<Future<UploadFile>> futures = new ArrayList<Future<UploadFile>>();
				ArrayList<UploadFile> uploaded = new ArrayList<UploadFile>();
				int index = 0;
				// All uploads are submitted first so the executor can run them at once; results
				// are then awaited in list order.
				for (UploadFile up : uploadPictures) {
						futures.add(solraLixAgent.executorService.submit(new UploadCallable(up, null)));
				}
				for (Future<UploadFile> future : futures) {
					// index is 1-based and sent before each wait, so during the wait for the
					// second result the dialog reads picture 2.
					index = index + 1;
					try {
						Message msg = new Message();
						msg.what = UPLOAD_PIC_MSG;
						msg.arg1 = index;
						mHandler.sendMessage(msg);
						UploadFile tmpFile = future.get();
						// Status 1 counts as success; any other status or an exception posts
						// UPLOAD_PIC_ERROR and stops waiting on the rest.
						if (tmpFile.getStatus() == 1) {
							uploaded.add(tmpFile);
						} else {
							mHandler.sendEmptyMessage(UPLOAD_PIC_ERROR);
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(UPLOAD_PIC_ERROR);
						return;
					}
				}
				// Joins the ids with commas and trims the trailing one: ids 5 and 9 give "5,9".
				StringBuffer sb = new StringBuffer();

				for (UploadFile f : uploaded) {
					if (!TextUtils.isEmpty(String.valueOf(f.getMid()))) {
						sb.append(f.getMid());
						sb.append(",");
					}
						
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				mids = sb.toString();
				mHandler.sendEmptyMessage(PUBLISH_MSG);
			}
		});

		thread.start();
		// Set on the main thread right after the start; the handler runs on this same thread, so
		// no upload message is handled before the flag is set.
		isUploading = true;
	}
	
	/**
	 * Built as the activity is created, so it is bound to the main looper and handleMessage can
	 * safely update the dialog and views.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPLOAD_PIC_MSG:
					if (mProgress != null && mProgress.isShowing()) {
						mProgress.setMessage("正在上传第" + msg.arg1 + "张图片");
					}
		
					break;
		
				case PUBLISH_MSG:
		
					if (mProgress != null && mProgress.isShowing()) {
						mProgress.setMessage("正在发布...");
					}
		
					AQuery aquery = new AQuery(PublishOrderActivity.this);
					HashMap<String, String> params = new HashMap<String, String>();
					// orderId, the user's uid and token, and the joined ids make up the publish
					// query.
					params.put("ugid", orderId);
					params.put("uid", solraLixAgent.user.getUid());
					params.put("token", solraLixAgent.user.getToken());
					params.put("pids", mids);
		
					String url = Utils.buildURL(params, "http://api.publisher.example/v/shai/pub.json");
					aquery.ajax(url, BaseJsonRequest.class,
							new AjaxCallback<BaseJsonRequest>() {
		
								@Override
								public void callback(String url,
										BaseJsonRequest object, AjaxStatus status) {
									super.callback(url, object, status);
									// The screen closes only when the response has status 200 and
									// carries a JSON object; otherwise it stays open with an
									// error.
									if (object != null && object.getStatus() == 200) {
										JSONObject json = object.getAvailableJsonObject();
										String[] midStrs = mids.split(",");
										if(midStrs.length > 0 && json != null){
											String shaiId = json.optString("shaiId");
											String mPicUrl = midStrs[0];
											finish();
										}
		
									} else {
										// The code comes from the parsed body when there is one,
										// else from the AjaxStatus of the HTTP call.
										showToast("发布失败：错误码：" + (object != null ? object.getStatus() : status.getCode()));
									}
									// The dialog is dismissed and the flag reset on both paths, so
									// the user can tap publish again.
									if (mProgress != null)
										mProgress.dismiss();
									isUploading = false;
								}
							}, new BaseJsonRequest() {
		
								@Override
								public void parse(JSONObject json) {
									// Parses the response through parseBaseConstructure, which
									// supplies the status and JSON object checked in the callback.
									parseBaseConstructure(json);
								}
							});
					break;
					
				// Dismisses the dialog and clears isUploading so publishing can be retried after a
				// failed upload.
				case UPLOAD_PIC_ERROR:
					if (mProgress != null && mProgress.isShowing()) {
						mProgress.dismiss();
					}
					showToast("上传失败");
					isUploading = false;
					break;
				default:
					break;
			}
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation before finishing; returning true stops the default back
		// handling from closing the screen at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogMag.buildEnsureDialog(PublishOrderActivity.this, "", "确定要放弃晒单吗？", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	};
	
}
