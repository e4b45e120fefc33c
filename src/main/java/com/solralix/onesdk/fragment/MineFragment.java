/*
 * Shows the logged-in user's profile screen with an avatar and a nickname, lets the user change
 * both, and keeps the app-wide user record in step with the server. On first view creation it
 * fills the labels from the cached user, then fetches the profile and loads the avatar through
 * Picasso as a circle. Tapping the avatar opens a context menu for camera or album. The chosen
 * image goes through the clip activity and back into onActivityResult, which submits a background
 * upload; once the upload reports an id, updateInfos records it on the server. Tapping the
 * nickname opens an edit dialog that validates the text and also calls updateInfos. Request codes
 * 100, 200 and 400 tie each returned result to the camera, album and clip steps, and the camera
 * file's name, time and Uri are kept across recreation.
 */
package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.onesdk.ClipPictureActivity;
import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.db.UserInfoManager;
import com.solralix.onesdk.entity.UploadFile;
import com.solralix.onesdk.entity.UserInfo;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.request.impl.UserInfoRequest;
import com.solralix.onesdk.upload.UploadCallable;
import com.solralix.onesdk.utils.CameraUtil;
import com.solralix.onesdk.utils.LoginHelper;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Suppresses the lint check for fragments that declare a constructor with arguments, as the Bundle
 * constructor below does.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends Fragment {

    public static final String USERINFO_MINE = "user_info_mine";

    /**
     * Query helper bound to the inflated root, used both for view lookups and for the profile and
     * update requests, so it must exist before initView or any request runs.
     */
    private AQuery aQuery;
    /**
     * Root view cached across onCreateView calls, so inflation, initView and the profile fetch
     * happen only on the first call for this instance.
     */
    private View view;
    private TextView mNick;
    private ImageView mHeadFace;
    private RelativeLayout mHeadFaceLayout;

    /**
     * Profile shown on screen; starts as the app-wide user object and is replaced by the object
     * from the profile response in updateUserInfo.
     */
    private UserInfo mUserInfo;

    /**
     * Camera capture state: set in onContextItemSelected before the camera starts and read in
     * onActivityResult, so it is saved and restored with the instance state in case the fragment
     * is recreated while the camera is in front.
     */
    private File mydir;
    private Uri photoUri;

    private long timestamp;
    private String filename;

    /**
     * Shown when any picked, captured or clipped result comes back, and dismissed by the cancel
     * branches or by the upload callback.
     */
    private ProgressDialog mprogress;

    public static MineFragment newInstance(Bundle bundle) {
        MineFragment fragment = new MineFragment(bundle);
        return fragment;
    }

    public MineFragment(Bundle bundle) {
    }

    public MineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture state written by onSaveInstanceState so that a camera result
        // arriving after recreation still finds its file Uri, name and time.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
            filename = savedInstanceState.getString("photo_filename");
            timestamp = savedInstanceState.getLong("photo_timestamp");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", photoUri);
        outState.putString("photo_filename", filename);
        outState.putLong("photo_timestamp", timestamp);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The static application state may not be set up when this screen is the first to open; it
        // is created here from the host application because everything below reads its resources,
        // user and screen sizes.
        if (OneBabyApplication.app == null) {
            OneBabyApplication.onCreate(getActivity().getApplication(), null);
        }

        if (view == null) {

            // Layouts, ids, strings and drawables are all resolved by name and type at runtime
            // through getResIdScript rather than through generated resource fields.
            view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_my_info", "layout"), null);

            aQuery = new AQuery(view);

            aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_info", "string")));

            initView();

            mUserInfo = OneBabyApplication.user;

            // The profile is fetched only when the network check passes and the user is logged in;
            // otherwise the labels keep what initView set from the cached user.
            if (NetUtil.getInstance(getActivity()).checkNetwork()) {
                if (OneBabyApplication.user.isLogin == 1) {
                    getUserInfo();
                }
            } else {
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
            }

            // Created after the fetch has started; nothing shows it until onActivityResult.
            mprogress = new ProgressDialog(getActivity());
            mprogress.setMessage(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_being_submit", "string")));

        }

        return view;
    }

    /**
     * Fills the nickname and avatar from the cached app-wide user before any network result
     * arrives, and hooks both views to clickListener.
     */
    public void initView() {

        mHeadFaceLayout = ((RelativeLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_headface_layout", "id")).getView());
        mHeadFace = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_headface", "id")).getImageView();
        mNick = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_nickname", "id")).getTextView();

        mNick.setText(OneBabyApplication.user.getNickName());

        // The avatar is requested at a third of the screen width, e.g. 360 px on a 1080 px wide
        // screen.
        String headface = Utils.getRectHeightPicture(OneBabyApplication.user.getHeadface(), OneBabyApplication.screenwidth / 3, ".png");

        Picasso.with(OneBabyApplication.app).load(headface).transform(OneBabyApplication.mCircleTransformation).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable")).into(mHeadFace);

        mHeadFaceLayout.setOnClickListener(clickListener);
        mNick.setOnClickListener(clickListener);

    }

    /**
     * Routes taps by view id; both actions are ignored unless the user is logged in (isLogin ==
     * 1).
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_headface_layout", "id")) {
                //头像
                if (OneBabyApplication.user.isLogin == 1) {
                    // Blocks a second avatar change while an upload is in flight; isUploading is
                    // cleared in uploadCallback.
                    if (isUploading) {
                        Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_icon_upping", "string")), Toast.LENGTH_SHORT).show();
                    } else {
                        // The view is registered only long enough to open the menu, so long
                        // presses on it do not open the menu afterwards.
                        registerForContextMenu(view);
                        getActivity().openContextMenu(view);
                        unregisterForContextMenu(view);
                    }
                }

            } else if (view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_nickname", "id")) {

                if (OneBabyApplication.user.isLogin == 1) {
                    new ModifyUserInfoClickListener2().onClick(view);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the profile with the current uid and token as query parameters; only a parsed
     * response whose status is 200 reaches updateUserInfo, and any failure leaves the screen as it
     * is.
     */
    public void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", OneBabyApplication.user.getUid());
        params.put("token", OneBabyApplication.user.getToken());
        String url = Utils.buildURL(params, "http://api.app.example/v/user/mine.json");
        aQuery.ajax(url, UserInfoRequest.class, new AjaxCallback<UserInfoRequest>() {
            @Override
            public void callback(String url, UserInfoRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && object.getStatus() == 200) {
                    updateUserInfo(object.getUserInfo());
                }
            }
        }, new UserInfoRequest());
    }

    /**
     * Shows the fetched profile and copies balance, phone number and coupon count into the
     * app-wide user; a null profile changes nothing.
     */
    private void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;

            // Nickname fallback: a blank nickname shows the phone number if it is non-null, not
            // the text "null" and not blank, otherwise the unknown-user string.
            if (TextUtils.isEmpty(mUserInfo.getNickName()) || mUserInfo.getNickName().toString().equals("")) {
                if (userInfo.getTelphoneNum() != null && !userInfo.getTelphoneNum().equals("null") && userInfo.getTelphoneNum().trim().length() > 0) {
                    mNick.setText(mUserInfo.getTelphoneNum());
                } else {
                    mNick.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_unknown_user", "string")));
                }

            } else {
                mNick.setText(userInfo.getNickName());
            }
            //save userinfo

            OneBabyApplication.user.setBalance(userInfo.getBalance());
            OneBabyApplication.user.setTelphoneNum(userInfo.getTelphoneNum());
            OneBabyApplication.user.setCouponCount(userInfo.getCouponCount());

            String headface = Utils.getRectHeightPicture(userInfo.getHeadface(), OneBabyApplication.screenwidth / 3, ".png");

            Picasso.with(OneBabyApplication.app).load(headface).transform(OneBabyApplication.mCircleTransformation).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable")).into(mHeadFace);
            // Rebinds the avatar tap to clickListener in case clearUserInfo had pointed it at
            // login.
            mHeadFaceLayout.setOnClickListener(clickListener);

        }
    }

    /**
     * Returns the screen and the app-wide user to a logged-out state: default nickname and
     * picture, uid and token cleared, balances and coupon count zeroed, and the avatar tap
     * switched to starting the login flow.
     */
    private void clearUserInfo() {
        mNick.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_nick", "string")));
        mHeadFace.setImageDrawable(Utils.getPlaceDrawable(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable"), OneBabyApplication.app));

        mUserInfo = null;

        OneBabyApplication.user.isLogin = 0;
        OneBabyApplication.user.setUid(null);
        OneBabyApplication.user.setToken(null);
        OneBabyApplication.user.setBalance(0);
        OneBabyApplication.user.setCouponCount(0);
        OneBabyApplication.user.setLuckBalance(0);
        mHeadFaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginHelper.login(getActivity(), null);
            }
        });

    }

    /**
     * Extension of the camera file; both the file name and the media-store display name use it.
     */
    private String postfix = ".jpg";

    /**
     * Menu for the avatar: item 1 takes a photo, item 2 picks one from the album;
     * onContextItemSelected switches on these ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(0, 1, 0, OneBabyApplication.getResIdScript("com_solralix_onesdk_photo_graph", "string"));
        menu.add(0, 2, 0, OneBabyApplication.getResIdScript("com_solralix_onesdk_select_photoalbum", "string"));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                // mkdir creates only the last folder, so the parent of the media path has to exist
                // already.
                mydir = new File(Utils.getMediaPath(OneBabyApplication.app));
                if (!mydir.exists())
                    mydir.mkdir();

                // The same timestamp names the file and dates the media row written in
                // onActivityResult.
                timestamp = System.currentTimeMillis();

                filename = Utils.makeFilenameByTime(timestamp);

                File img = new File(Utils.getMediaPath(OneBabyApplication.app) + File.separator + filename + postfix);
                // The camera writes the full image to this file Uri; the path is later read back
                // from photoUri rather than from the result intent.
                photoUri = Uri.fromFile(img);
                it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // If no activity can take the capture intent, the exception is dropped and no
                // result arrives, so the progress dialog is never shown.
                try {
                    startActivityForResult(it, 100);

                } catch (Exception e) {
                }


                break;
            case 2:
                // Album pick; the result carries a content Uri that onActivityResult turns into a
                // file path.
                Intent checkIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                checkIntent.setType("image/*");
                checkIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(checkIntent, 200);


                break;

            default:

                break;
        }
        // Every item, including unknown ids, counts as handled.
        return true;
    }

    /**
     * Drives the avatar pipeline by request code: 100 (camera) and 200 (album) lead to the clip
     * activity, and its result under 400 starts the upload. Cancel and error branches show a
     * notice and dismiss the progress dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The dialog goes up for every returning result before the request code is checked; each
        // branch that stops the pipeline dismisses it, and a started upload dismisses it in
        // uploadCallback.
        if (!getActivity().isFinishing()) {
            if (mprogress != null && !mprogress.isShowing()) {
                mprogress.show();
            }
        }

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The path comes from the saved photoUri; the data intent is not read on this
                // branch.
                String path = photoUri.getPath();
                ContentResolver resolver = getActivity().getContentResolver();
                // Registers the new photo with the media store so that galleries list it.
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.Images.Media.TITLE, filename);
                cv.put(MediaStore.Images.Media.DISPLAY_NAME, filename + postfix);
                cv.put(MediaStore.Images.Media.DATA, path);
                // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds: a timestamp of 12345678
                // ms stores 12345 and 12345678.
                cv.put(MediaStore.Images.Media.DATE_ADDED, timestamp / 1000);
                cv.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

                if (!TextUtils.isEmpty(path)) {
                    clipPictrue(path);
                }

            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.app
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel_up_icon", "string")), Toast.LENGTH_SHORT).show();
                    dismissProgress();
                } else {
                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.app
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel_up_icon", "string")), Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData(); // 得到图片的uri
                String path = CameraUtil.getPath(getActivity(),
                        uri); // 调用方法，根据uri获取相应的文件路径
                clipPictrue(path);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.app
                        .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel_up_icon", "string")), Toast.LENGTH_SHORT).show();
                dismissProgress();

            } else if (resultCode == 1) {
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.app
                        .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel_up_icon", "string")), Toast.LENGTH_SHORT).show();
                dismissProgress();
            } else {
                dismissProgress();
            }

        } else if (requestCode == 400) {

            if (resultCode == Activity.RESULT_OK) {

                // ClipPictureActivity returns the clipped image's file path in the "path" extra.
                String path = data.getStringExtra("path");

                uploadHeadface(path);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.app
                        .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel_up_icon", "string")), Toast.LENGTH_SHORT).show();
                dismissProgress();

            } else if (resultCode == 1) {
                Toast.makeText(OneBabyApplication.app, OneBabyApplication.app
                        .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_cancel_up_icon", "string")), Toast.LENGTH_SHORT).show();
                dismissProgress();
            }

        }

    }

    //裁剪图片
    private void clipPictrue(String path) {

        // Hands the image path to the clipping screen with its toolbar hidden; its result comes
        // back under request code 400.
        Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
        intent.putExtra("pic_uri", path);
        intent.putExtra("show_toolsbar", false);
        startActivityForResult(intent, 400);

    }

    /**
     * True from upload submission until uploadCallback runs; checked before the avatar menu opens.
     */
    private boolean isUploading = false;

    //upload photo
    private void uploadHeadface(String path) {
        //只支持jpg 和 png
        if (!(path.endsWith("jpg") || path.endsWith("png") || path.endsWith("JPG") || path.endsWith("PNG") || path.endsWith("JPEG") || path.endsWith("jpeg"))) {
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_only_support_jpg_png", "string")), Toast.LENGTH_SHORT).show();
            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_only_support_jpg_png", "string")), Toast.LENGTH_SHORT).show();

        }


        // Images larger than the screen in either dimension are re-saved through Utils.saveBitmap,
        // and the returned path is uploaded instead. For example, a 4000x3000 photo on a 1080x1920
        // screen exceeds both limits. When no size can be read (null options), the original path
        // is kept.
        BitmapFactory.Options opts = Utils.validatePictureSize(path);

        if (opts != null && (opts.outHeight > OneBabyApplication.screenheight || opts.outWidth > OneBabyApplication.screenwidth)) {
            path = Utils.saveBitmap(path);
        }

        UploadFile uploadFile = new UploadFile();
        uploadFile.setPath(path);
        uploadFile.setUploadUrl("http://upload.app.example/save.json");

        // The upload runs on the shared executor, and uploadCallback is called when it finishes.
        OneBabyApplication.executorService.submit(new UploadCallable(uploadFile, uploadCallback));

        // This runs on the UI thread, and the callback's UI work is posted to that same thread, so
        // the clear there cannot run before this line.
        isUploading = true;
    }

    /**
     * Called from the upload task, so view work is moved onto the UI thread; when the fragment is
     * detached, only the flag is cleared.
     */
    private UploadCallable.UploadCallback uploadCallback = new UploadCallable.UploadCallback() {
        @Override
        public void callback(final UploadFile task) {

            final Activity activity = getActivity();
            if (activity == null) {
                isUploading = false;
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dismissProgress();

                    if (task != null) {
                        // Status 1 marks success; any other value is shown appended to the
                        // server-error text.
                        if (task.getStatus() == 1) {
                            //上传成功
                            //update userinfo

                            String nickStr = null;

                            // Picks the nickname to resend with the new picture id, using the same
                            // phone-then-unknown-user fallback as the label.
                            if (TextUtils.isEmpty(mUserInfo.getNickName())) {
                                if (mUserInfo.getTelphoneNum() != null && mUserInfo.getTelphoneNum().length() > 0) {
                                    nickStr = mUserInfo.getTelphoneNum();
                                } else {
                                    nickStr = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_unknown_user", "string"));
                                }
                            } else {
                                nickStr = mUserInfo.getNickName();
                            }
                            // Sends the uploaded picture's id to the profile update, while the
                            // view meanwhile shows the local file.
                            updateInfos(task.getMid(), nickStr);

                            Picasso.with(OneBabyApplication.app).load(new File(task.getPath())).transform(OneBabyApplication.mCircleTransformation).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable")).into(mHeadFace);

                            // Keeps the numeric id so that the nickname dialog can send it back as
                            // the head parameter.
                            mUserInfo.setHeadface(task.getMid() + "");


                        } else {
                            Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_server_exception_show_code", "string")) + task.getStatus(), Toast.LENGTH_SHORT).show();
                        }

                        // The uploaded file is removed after success and failure alike.
                        File file = new File(task.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    // Cleared whether or not a task came back.
                    isUploading = false;
                }
            });

        }
    };

    /**
     * Nickname editor dialog; on confirm it validates the text and sends it through updateInfos
     * together with the current picture id.
     */
    class ModifyUserInfoClickListener2 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_modify_user_info", "layout"),
                    null);
            final EditText contentView = (EditText) view.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_userinfo_edit", "id"));
            // Prefills only with a real nickname, because otherwise the label may be showing the
            // phone or unknown-user fallback.
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getNickName())) {
                contentView.setText(mNick.getText().toString());
            } else {
                contentView.setText("");
            }
            final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
            builder.setView(view);
            view.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_dialog2_ok", "id")).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String content = contentView.getText().toString().trim();
                            // Empty input shows a notice and falls through to dismiss the dialog;
                            // overlong input returns and leaves the dialog open for editing.
                            if (content.length() == 0) {
                                Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_nick_cant_null", "string")), Toast.LENGTH_SHORT).show();
                            } else if (content.length() > 10) {
                                Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_char_has_max", "string")), Toast.LENGTH_SHORT).show();

                                return;

                            } else {

                                // Three to sixteen letters, digits, underscores or characters in
                                // the given range: "ab" fails on length, "a-b" fails on the
                                // hyphen, and "abc_1" passes. With the check above, accepted input
                                // is 3 to 10 characters.
                                String pattern = "^[{一-龥}A-Za-z0-9_]{3,16}$";
                                if (!Pattern.matches(pattern, content)) {

                                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_not_match_hex", "string")), Toast.LENGTH_SHORT).show();

                                    return;
                                }

                                // The label changes before the server answers.
                                mNick.setText(content);
                                if (mUserInfo != null) {

                                    // Without a picture on record, the change is not sent: a
                                    // notice asks for an avatar first and the dialog closes.
                                    if (mUserInfo.getHeadface() == null || "".equals(mUserInfo.getHeadface())) {
                                        Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_please_upload_icon", "string")), Toast.LENGTH_SHORT).show();
                                        builder.dismiss();
                                        return;

                                    }

                                    // the host's picture is a URL, not an uploaded picture's id: the nickname goes alone
                                    updateInfos(mUserInfo.getHeadface().matches("\\d+") ? Integer.parseInt(mUserInfo.getHeadface()) : 0, content);
                                }
                            }
                            builder.dismiss();

                        }
                    });
            view.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_tv_dialog2_cancel", "id")).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
            builder.setCancelable(true);
            builder.show();
            // Focus and the soft keyboard are requested 500 ms later, once the dialog is showing.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(contentView, 0);
                }

            }, 500);
        }

    }

    /**
     * Sends a profile update with uid and token; head is added only for a positive id and nick
     * only when non-empty, so 0 or an empty string leaves that field out of the request. On status
     * 200 it updates the label, the cached profile and the app-wide user.
     */
    private void updateInfos(int mid, String nick) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", OneBabyApplication.user.getUid());
        params.put("token", OneBabyApplication.user.getToken());
        if (mid > 0)
            params.put("head", String.valueOf(mid));
        if (nick != null && !"".equals(nick)) {
            params.put("nick", nick);
        }
        String url = Utils.buildURL(params, "http://api.app.example/v/user/update.json");
        aQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null && object.getStatus() == 200) {
                    Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_update_success", "string")), Toast.LENGTH_SHORT).show();
                    if (nick != null && !"".equals(nick)) {
                        mNick.setText(nick);
                        mUserInfo.setNickName(nick);
                    }
                    if (mid > 0) {
                        // Loads the new picture at full screen width, unlike the third-of-width
                        // size used elsewhere.
                        String headface = Utils.getRectHeightPicture(mid + "", OneBabyApplication.screenwidth, ".png");
                        Picasso.with(OneBabyApplication.app).load(headface).transform(OneBabyApplication.mCircleTransformation).placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable")).into(mHeadFace);

                        OneBabyApplication.user.setHeadface(mid + "");
                    }

                    // Persists the app-wide user through UserInfoManager after every successful
                    // update.
                    UserInfoManager.getInstance(OneBabyApplication.app).updateUserInfo(OneBabyApplication.user);

                }
            }
        }, new BaseJsonRequest() {
            // Parser passed to the request: it parses the base fields only when a JSON body
            // exists.
            @Override
            public void parse(JSONObject json) {
                if (json != null) {
                    parseBaseConstructure(json);
                }
            }
        });
    }

    // finish this fragment
    public void finishFragment() {
        // Pops this fragment when the back stack has entries, otherwise finishes the host
        // activity; does nothing once detached.
        if (getActivity() != null) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Dismisses only while the activity is not finishing and the dialog is showing.
     */
    public void dismissProgress() {
        //dismiss diglog
        if (!getActivity().isFinishing()) {
            if (mprogress != null && mprogress.isShowing()) {
                mprogress.dismiss();
            }
        }
    }

}
