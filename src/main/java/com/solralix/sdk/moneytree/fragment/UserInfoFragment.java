/*
 * Shows the logged-in user's profile screen with pull-to-refresh, an order-message badge, and
 * entries for addresses and orders that pass through a login gate first. It also runs a
 * head-picture flow. The context menu starts the camera or gallery, and onActivityResult sends the
 * chosen path to the clip activity under request code 400. The clipped file is then checked,
 * shrunk if needed, and uploaded on the agent's executor, and the upload callback calls
 * updateInfos with the returned media id. mUserInfo is filled by updateUserInfo and read by the
 * upload callback and both nickname dialogs. The camera fields set in onContextItemSelected must
 * be set before the capture result is handled.
 */
package com.solralix.sdk.moneytree.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.ClipPictureActivity;
import com.solralix.sdk.moneytree.UploadCallable;
import com.solralix.sdk.moneytree.UserActivity;
import com.solralix.sdk.moneytree.analytics.Analytic;
import com.solralix.onesdk.entity.UploadFile;
import com.solralix.sdk.moneytree.entity.UserInfo;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.solralix.sdk.ptr.PtrHandler;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.sdk.request.impl.UserInfoRequest;
import com.solralix.onesdk.utils.CameraUtil;
import com.solralix.sdk.util.LoginHelper;
import com.solralix.sdk.util.Utils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoFragment extends Fragment{

	//个人信息
	private PtrFrameLayout mRefreshLayout;
	/**
	 * Bound to the inflated root in onCreateView; getUserInfo and updateInfos send their requests
	 * through it, so neither may run before the view exists.
	 */
	private AQuery mAquery;
	private TextView back;
	
	/**
	 * Last profile taken from a status-200 detail response; null before that and after
	 * clearUserInfo, and the nickname dialogs send nothing while it is null.
	 */
	private UserInfo mUserInfo;
	
	private View mOrder;
	private View mAddress;
	
	/**
	 * Badge for InitRequest.orderMsgCount: visible with the count when it is above zero, gone
	 * otherwise.
	 */
	private TextView mOrderCount;
	
	
	public static UserInfoFragment newInstance(){
		UserInfoFragment fragment = new UserInfoFragment();
		return fragment;
	}
	
	
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered on the application-wide LocalBroadcastManager, not the
		// activity, so only the unregister calls in onPause and onDestroy end it.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(solraLixAgent.app);
		IntentFilter filter = new IntentFilter("com.solralix.moneytree.loginaction");
		broadcastManager.registerReceiver(loginReceiver, filter);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root is not attached here; the fragment manager adds
		// the returned view to the container.
		View view = inflater.inflate(R.layout.solralix_sdk_fragment_user_info, null);
		mAquery = new AQuery(view);
		
		mAquery.id(R.id.title).text(solraLixAgent.resources.getString(R.string.solralix_sdk_info));
		
		mRefreshLayout = (PtrFrameLayout) mAquery.id(R.id.my_refresh_layout).getView();
		// When isLogin is 0 the refresh completes at once so the indicator does not hang;
		// otherwise getUserInfo runs, and its callback calls refreshComplete for every response,
		// good or bad.
		mRefreshLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if(solraLixAgent.user.isLogin == 0){
					frame.refreshComplete();
				}else {
					getUserInfo();
				}
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		
		back = mAquery.id(R.id.back).getTextView();
		// The back control shows only an icon; setCompoundDrawables draws nothing unless the
		// drawable has bounds, so they are set from its minimum size first.
		back.setText("");
		Drawable addIcon = solraLixAgent.resources.getDrawable(R.drawable.solralix_sdk_icon_back_h);
		addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight()); 
		back.setCompoundDrawables(addIcon, null, null, null);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Returns to the previous entry on the host activity's fragment back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		mOrder = mAquery.id(R.id.order).getView();
		mAddress = mAquery.id(R.id.address).getView();
		
		mOrderCount = mAquery.id(R.id.msg_count).getTextView();
		
		mAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The address list opens only inside the login callback, so the analytic event is
				// logged only once that callback runs; the order entry logs its event on the
				// click, before login.
				LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
					
					@Override
					public void loginCallback() {
						Analytic.onAnalyticEvent("user_address");
						Intent intent = new Intent(getActivity(), UserActivity.class);
						intent.putExtra("fragment_name", "address_list_fragment");
						// With CLEAR_TOP, an existing UserActivity in the task is brought forward
						// and the activities above it are closed; the order entry does not set
						// this flag.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				
			}
		});
		
		mOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("user_order");
				LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
					
					@Override
					public void loginCallback() {
						Intent intent = new Intent(getActivity(), UserActivity.class);
						intent.putExtra("fragment_name", "order_manager_fragment");
						startActivity(intent);
					}
				});
				
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sends uid and token from the agent's user to the detail endpoint and parses the reply as a
	 * UserInfoRequest.
	 */
	public void getUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());

		String url = Utils.buildURL(params, "http://api.sdkhost.example/v/user/detail.json");

		mAquery.ajax(url, UserInfoRequest.class,
				new AjaxCallback<UserInfoRequest>() {

					@Override
					public void callback(String url, UserInfoRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);

						// A null object (failed request or parse) or any status other than 200
						// leaves the shown data as it was; either way refreshComplete below stops
						// the pull indicator.
						if (object != null && object.getStatus() == 200) {
							updateUserInfo(object.getUserInfo());
							// Other listeners of the data-changed action are told to reload only
							// when there are unread order messages.
							if (InitRequest.orderMsgCount > 0) {
								Intent intent = new Intent("com.solralix.moneytree.data.changed");
								LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);
							}
						}
						mRefreshLayout.refreshComplete();
					}

				}, new UserInfoRequest());
	}

	/**
	 * Null input changes nothing. For example, orderMsgCount 3 shows the badge with "3", and 0
	 * hides it.
	 */
	private void updateUserInfo(UserInfo mUserInfo2) {
		if (mUserInfo2 != null) {

			mUserInfo = mUserInfo2;
			if (InitRequest.orderMsgCount > 0) {
				mOrderCount.setVisibility(View.VISIBLE);
				mOrderCount.setText(String.valueOf(InitRequest.orderMsgCount));
			}else {
				mOrderCount.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Unlike getUserInfo, this broadcasts data-changed every time, so listeners also reset after a
	 * logout.
	 */
	private void clearUserInfo() {
		mOrderCount.setVisibility(View.GONE);
		mUserInfo = null;
		Intent intent = new Intent("com.solralix.moneytree.data.changed");
		LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);
	}

	/**
	 * Agent-side steps run first: the device token is submitted, then the init data and the user
	 * are cleared. clearUserInfo then resets this fragment's badge and cached profile.
	 */
	private void logout() {
		solraLixAgent.sumbitDeviceToken();
		InitRequest.clearInitData();
		solraLixAgent.logoutUserInfo();
		clearUserInfo();
	}

	/**
	 * login
	 */
	private void login() {
		// After a successful login the profile is fetched again, which also refreshes the badge.
		LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {

			@Override
			public void loginCallback() {
				getUserInfo();
			}
		});
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 and 2 are the cases switched on in onContextItemSelected, so the two places
		// must change together.
		menu.add(0, 1, 0, R.string.solralix_sdk_photo_graph);
		menu.add(0, 2, 0, R.string.solralix_sdk_select_photoalbum);
		
	}
	
	/** 拍照的请求码 */
	protected static final int takePictureCode = 100;
	/** 从相册选图的请求码 */
	protected static final int RESULT_LOAD_IMAGE = 200;
	
	/**
	 * Camera state: mydir, filename, timestamp and photoUri are written when the capture intent
	 * starts and read back when its result arrives.
	 */
	private File mydir;
	private String filename;
	private String postfix = ".jpg";
	private long timestamp;
	private Uri photoUri;
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

			// The media folder is created before the camera app is asked to write into it.
			mydir = new File(Utils.getMediaPath(solraLixAgent.app));
			if (!mydir.exists()) {
				mydir.mkdirs();
			}

			// One timestamp names the file and later fills two MediaStore columns: DATE_ADDED in
			// seconds and DATE_TAKEN in milliseconds. For example, 1234567 ms gives DATE_ADDED
			// 1234.
			timestamp = System.currentTimeMillis();
			filename = Utils.makeFilenameByTime(timestamp);
			File intentImage = new File(
					Utils.getMediaPath(solraLixAgent.app)
							+ File.separator + filename + postfix);

			photoUri = Uri.fromFile(intentImage);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			// If no activity can handle the capture intent, the exception is caught here and
			// nothing else happens.
			try {
				startActivityForResult(intent, takePictureCode);
			} catch (Exception e) {
			}
			break;
		case 2:
			// The picker accepts any image MIME type; the content Uri it returns is turned into a
			// file path in onActivityResult.
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
			break;
		}
		
		// Returns true for every item id, so the menu event is always consumed.
		return true;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED.
		if (requestCode == takePictureCode) {
			if (resultCode == -1) {
				// The captured file is added to MediaStore so it shows in the gallery, and then it
				// goes to the clip step only if the path is non-empty.
				String dataPath = photoUri.getPath();
				ContentResolver cr = getActivity().getContentResolver();
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, filename);
				values.put(MediaStore.Images.Media.DISPLAY_NAME, filename
						+ postfix);
				values.put(MediaStore.Images.Media.DATA, dataPath);
				values.put(MediaStore.Images.Media.DATE_ADDED,
						timestamp / 1000);
				values.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);
				cr.insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (!TextUtils.isEmpty(dataPath)) {
					clipPictrue(dataPath);
				}
			} else if (resultCode == 0) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == RESULT_LOAD_IMAGE) {
			if (resultCode == -1) {
				Uri selectedImage = data.getData();
					
					// CameraUtil.getPath turns the picker's content Uri into a file path, which is
					// handed straight to the clip activity.
					String path = CameraUtil.getPath(getActivity(), selectedImage);
					clipPictrue(path);

			} else if (resultCode == 0) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 1) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == 400){
			if (resultCode == -1) {
				String path = data.getStringExtra("path");
				
				uploadHeadface(path);
			} else if (resultCode == 0) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 1) {
				Toast.makeText(solraLixAgent.app, "您取消了上传图片", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 调整系统拍照后的图片
	 * @param path 需要裁剪的照片路径
	 */
	private void clipPictrue(String path) {
		
		// The source path goes in the "pic_uri" extra, and the result comes back to
		// onActivityResult as request 400.
		Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
		intent.putExtra("pic_uri", path);
		startActivityForResult(intent, 400);
		
	}
	
	
	private void uploadHeadface(String imagePath) {
		
		
		// Only these exact suffixes pass, with no dot required and no other mix of letter cases.
		// For example, "a.jpeg" passes, while "a.Png" shows the format toast and returns.
		if(!imagePath.endsWith("jpg")
				&&!imagePath.endsWith( "png")&&
				!imagePath.endsWith("JPG")
				&&!imagePath.endsWith( "PNG")
				&&!imagePath.endsWith("JPEG")
				&&!imagePath.endsWith( "jpeg")){
			
			Toast.makeText(solraLixAgent.app, "只支持jpg和png格式的图片", 0).show();
			Toast.makeText(solraLixAgent.app, "只支持jpg和png格式的图片", 0).show();
			return;
		}
		
		//获取图片实际宽高信息
		BitmapFactory.Options options = Utils.validatePictureSize(imagePath);

		// A picture taller or wider than the screen is saved again by Utils.saveBitmap, and the
		// new path replaces imagePath. For example, 3000 high on a 1920-high screen triggers this;
		// null options skip the step.
		if (options != null && (options.outHeight > solraLixAgent.screenheight
				|| options.outWidth > solraLixAgent.screenwidth)) {

			
			imagePath = Utils.saveBitmap(imagePath);
		}

		UploadFile uploadFile = new UploadFile();
		uploadFile.setPath(imagePath);
		uploadFile.setUploadUrl("http://upload.sdkhost.example/save.json");

		// The upload runs on the agent's shared executor, so uploadCallback is invoked off the UI
		// thread; isUploading stays true until that callback clears it.
		solraLixAgent.executorService
				.submit(new UploadCallable(uploadFile, uploadCallback));
		
		isUploading = true;
	}
	
	private boolean isUploading = false;
	
	private UploadCallable.UploadCallback uploadCallback = new UploadCallable.UploadCallback() {

		@Override
		public void callback(final UploadFile uploadFile) {
			// A null activity means the fragment is detached; only the flag is cleared, with no UI
			// work and no file deletion.
			final android.support.v4.app.FragmentActivity activity = getActivity();
			if (activity == null) {
				isUploading = false;
				return;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (uploadFile != null) {
						// Status 1 counts as success. The returned mid becomes the head id, sent
						// with the current nickname, or with "" when there is none.
						if (uploadFile.getStatus() == 1) {
							
							String nickStr = mUserInfo != null ? mUserInfo.getNickName() : null;
							
							if (TextUtils.isEmpty(nickStr)) {
								nickStr = "";
							}
							updateInfos(uploadFile.getMid(), nickStr);
							
						} else {
							Toast.makeText(solraLixAgent.app, "服务器异常,错误码："+uploadFile.getStatus(), 0).show();
						} 
						
						// The file at the uploaded path is deleted after any status, success or
						// error.
						File delatefile = new File(uploadFile.getPath());
						if(delatefile.exists()){
							delatefile.delete();
						}
					}
					
					isUploading = false;
				}
			});

		}
	};
	
	/**
	 * Head is sent only when mid > 0, and nick only when it is non-empty and not the literal
	 * "null". For example, mid 0 with nick "" sends just uid and token. The reply is parsed by an
	 * anonymous BaseJsonRequest that reads the base fields only from non-null JSON, and status 200
	 * shows the success toast.
	 */
	private void updateInfos(final int mid, final String nick) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", solraLixAgent.user.getUid());
		params.put("token", solraLixAgent.user.getToken());

		if (mid > 0)
			params.put("head", String.valueOf(mid));
		if (nick != null && !"".equals(nick) && !"null".equals(nick))
			params.put("nick", nick);

		String url = Utils.buildURL(params, "http://api.sdkhost.example/v/user/update.json");
		mAquery.ajax(url, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {

					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null && object.getStatus() == 200) {
							Toast.makeText(solraLixAgent.app, "修改成功!",
									0).show();

							if (nick != null && !"".equals(nick)
									&& !"null".equals(nick)) {
								
							}
						}
					}
				}, new BaseJsonRequest() {
					@Override
					public void parse(JSONObject json) {
						if (null != json) {
							parseBaseConstructure(json);
						}
					}
				});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(loginReceiver);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(loginReceiver);
	}


	/**
	 * Nickname dialog built with AlertDialog.Builder and its own OK and cancel buttons, inflated
	 * with the application context.
	 */
	class ModifyUserInfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LayoutInflater inflater = LayoutInflater.from(solraLixAgent.app);
			View view = inflater.inflate(
					R.layout.solralix_sdk_modify_user_info, null);

			final EditText contentView = (EditText) view
					.findViewById(R.id.userinfo_edit);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle("修改用户昵称");
			builder.setView(view);
			
			// Tapping the field turns on focus explicitly and requests it, so the keyboard can
			// reach it.
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					contentView.setFocusable(true);
					contentView.setFocusableInTouchMode(true);
					contentView.requestFocus();
				}
			});
			
			
			builder.setPositiveButton(
					solraLixAgent.app.getResources().getString(
							R.string.solralix_sdk_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Input is trimmed before the checks. For example, "  abc  " becomes
							// "abc" with length 3, which passes; empty or over 10 characters shows
							// a toast and sends nothing.
							String content = contentView.getText().toString()
									.trim();

							if (content.length() == 0) {
								Toast.makeText(solraLixAgent.app, "昵称不能为空！",
										0).show();
							} else {
								if (content.length() > 10) {
									Toast.makeText(solraLixAgent.app,
											"最多输入10个字符", 0).show();
									return;
								}else if(mUserInfo != null){
									// Integer.parseInt needs headface to be a decimal integer
									// string, or it throws NumberFormatException.
									updateInfos(Integer.parseInt(mUserInfo.getHeadface()), content);
								}
								
								
							}

						}
					});
			builder.setNegativeButton(solraLixAgent.app.getString(R.string.solralix_sdk_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setCancelable(true);
			builder.create();
			builder.show();
		}
	
	}
	
	
	/**
	 * Variant with the OK and cancel buttons inside the inflated layout. The empty-nickname path
	 * and the missing-head path toast and then dismiss, while the over-10 case returns and leaves
	 * the dialog open for editing.
	 */
	class ModifyUserInfoClickListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Analytic.onAnalyticEvent("user_nick");
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(
					R.layout.solralix_sdk_modify_user_info, null);
			
			final EditText contentView = (EditText) view
					.findViewById(R.id.userinfo_edit);
			final AlertDialog builder =new AlertDialog.Builder(getActivity()).create();
			builder.setView(view);
			
			view.findViewById(R.id.tv_dialog2_ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String content = contentView.getText().toString()
							.trim();

					if (content.length() == 0) {
						Toast.makeText(solraLixAgent.app, "昵称不能为空！",
								0).show();
					} else {
						if (content.length() > 10) {
							Toast.makeText(solraLixAgent.app,
									"最多输入10个字符", 0).show();
							return;
						}else if(mUserInfo != null){
							// A profile with no head id stops here, so parseInt below only sees a
							// non-empty value.
							if(mUserInfo.getHeadface() == null || "".equals(mUserInfo.getHeadface())){
								Toast.makeText(solraLixAgent.app, "请先上传头像", 0).show();
								builder.dismiss();
								return;
							}
							updateInfos(Integer.parseInt(mUserInfo.getHeadface()), content);
						}
						
						
					}
					
					builder.dismiss();
				}
			});
			
			view.findViewById(R.id.tv_dialog2_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			builder.setCancelable(true);
			builder.show();
			// Focus and the soft keyboard are requested 500 ms after show(), so the dialog window
			// exists and the field can take focus before the keyboard is asked for.
			contentView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					contentView.requestFocus();
					InputMethodManager inputMethodManager =
						     (InputMethodManager) getActivity().getSystemService(
		                             Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(contentView, 0);
				}
			}, 500);
			
		}
	
	}

}
