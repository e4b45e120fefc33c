package com.solralix.x585;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.service.UploadFileThread;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.CameraUtil;
import com.solralix.x585.utils.dLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A post with a picture: the picture comes from the album ("from" 1) or the camera ("from" 0),
 * which open at once; publishing uploads it and posts it with the text.
 */
public class PublishPhotoActivity extends PublishNewsActivity {

	private static final String TAG = "PublishPhotoActivity";
	private CameraUtil cameraUtil = new CameraUtil();
	private XFile picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			if (getIntent().getIntExtra("from", 1) == 0) {
				cameraUtil.startShoot(this, 300);
			} else {
				cameraUtil.albumPic(this, 300);
			}
		}
	}

	@Override
	protected int layout() {
		return R.layout.publish_photo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}
		if (requestCode == CameraUtil.REQUEST_SHOOT) {
			picture = cameraUtil.takePhotoOK(this);
		} else if (requestCode == CameraUtil.REQUEST_ALBUM && data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<PictureDetail> list = (ArrayList<PictureDetail>) data.getSerializableExtra("picture_list");
			if (list != null && list.size() > 0) {
				picture = new XFile();
				picture.setFullPath(list.get(0).getPath());
			}
		}
		if (picture != null) {
			((ImageView) findViewById(R.id.publish_picture)).setImageURI(Uri.fromFile(new File(picture.getFullPath())));
		}
	}

	@Override
	protected boolean addParams(HashMap<String, String> paras) {
		if (picture == null) {
			return false;
		}
		try {
			new UploadFileThread(picture, null).call();
		} catch (Exception e) {
			dLog.e(TAG, "upload", e);
		}
		if (picture.getMid() == null) {
			return false;
		}
		paras.put("pids", picture.getMid());
		return true;
	}
}
