package com.solralix.x585;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.service.UploadFileThread;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.CameraUtil;
import com.solralix.x585.utils.dLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The user's feedback to the app's makers: a text and, picked through ChoosMenuPopup in feedback
 * mode (album or camera, through cameraUtil), a picture.
 */
public class FeedbackActivity extends AnalyticBaseActivity {

	private static final String TAG = "FeedbackActivity";
	public static CameraUtil cameraUtil = new CameraUtil();
	private XFile picture;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.user_feedback);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.add_feed_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ChoosMenuPopup(FeedbackActivity.this, true).show();
			}
		});
		findViewById(R.id.send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(SolraLixDragonApp.app, R.string.empty_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				new SendTask(text).executeA(null, null);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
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
			((ImageView) findViewById(R.id.add_feed_image)).setImageURI(Uri.fromFile(new File(picture.getFullPath())));
		}
	}

	/** The feedback (feedback/add.json) on the app's server. */
	static String feedbackUrl() {
		return Constants.FEEDBACK_URL;
	}

	class SendTask extends AsyncTask<Void, Void, JSONObject> {

		private String text;

		SendTask(String text) {
			this.text = text;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("content", text);
			if (picture != null) {
				try {
					new UploadFileThread(picture, null).call();
				} catch (Exception e) {
					dLog.e(TAG, "upload", e);
				}
				if (picture.getMid() != null) {
					paras.put("pids", picture.getMid());
				}
			}
			return ServerStub.getJSON(true, feedbackUrl(), paras, true, false);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null && result.optInt("status") == 200) {
				Toast.makeText(SolraLixDragonApp.app, R.string.publish_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SolraLixDragonApp.app, R.string.publish_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
