package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.dLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Writes a text post to the fans' timeline of this app; the screen closes once the server has it.
 * Subclasses give their own layout (with the views content and publish) and add to the post's
 * parameters (a channel, pictures).
 */
public class PublishNewsActivity extends AnalyticBaseActivity {

	private static final String TAG = "PublishNewsActivity";
	private EditText content;
	private View publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layout());
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("发布");
		content = (EditText) findViewById(R.id.content);
		publish = findViewById(R.id.publish);
		publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(SolraLixDragonApp.app, R.string.empty_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				publish.setEnabled(false);
				new PublishTask(text).executeA(null, null);
			}
		});
	}

	protected int layout() {
		return R.layout.publishnews_layout;
	}

	/** Adds this screen's parameters to the post; runs in the background. False: nothing is posted. */
	protected boolean addParams(HashMap<String, String> paras) {
		return true;
	}

	/** The posts (timeline/publish.json) beside the comments on the publish server. */
	static String publishUrl() {
		return Constants.PUBLISH_TIMELINE;
	}

	/** Posts text with this screen's parameters; reports the server's answer. */
	class PublishTask extends AsyncTask<Void, Void, JSONObject> {

		private String text;

		PublishTask(String text) {
			this.text = text;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("appid", Constants.PID);
			paras.put("content", text);
			if (!addParams(paras)) {
				return null;
			}
			return ServerStub.getJSON(true, publishUrl(), paras, true, false);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			publish.setEnabled(true);
			if (result != null && result.optInt("status") == 200) {
				Toast.makeText(SolraLixDragonApp.app, R.string.publish_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				dLog.e(TAG, "publish failed: " + result);
				Toast.makeText(SolraLixDragonApp.app, result == null ? getString(R.string.publish_fail) : result.optString("message"), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
