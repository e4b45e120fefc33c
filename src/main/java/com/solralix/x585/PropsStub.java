package com.solralix.x585;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.solralix.x585.entity.Props;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.GetPropsListTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The gift panel of a post: getProps shows the kinds of gift in the panel view (a ViewGroup); a
 * tap sends one, paid with the user's coins, and then the listener updates the post's screen.
 */
public class PropsStub {

	public interface UpdateUIListener {
		void onUpdate();
	}

	private Activity activity;
	private View panel;
	private StarPoint starPoint;
	private UpdateUIListener listener;

	public PropsStub(Activity activity, View panel, StarPoint starPoint, UpdateUIListener listener) {
		this.activity = activity;
		this.panel = panel;
		this.starPoint = starPoint;
		this.listener = listener;
	}

	public void getProps() {
		panel.setVisibility(View.VISIBLE);
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("tid", starPoint.getId());
		new GetPropsListTask(new GetPropsListTask.GetPropsListListener() {
			@Override
			public void onPostProps(int count, List<Props> props) {
				ViewGroup group = (ViewGroup) panel;
				group.removeAllViews();
				for (final Props prop : props) {
					Button button = new Button(activity);
					button.setText("礼物" + prop.getType());
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new SendTask(prop.getType()).executeA(null, null);
						}
					});
					group.addView(button);
				}
			}

			@Override
			public void onError() {
				panel.setVisibility(View.GONE);
			}
		}, ServerStub.buildURL(paras, Constants.GIFT_REVEIVED_LIST_URL)).executeA(null, null);
	}

	/** The sending of gifts (props/send.json) beside the gifts received. */
	static String sendUrl() {
		return Constants.SEND_PROPS;
	}

	class SendTask extends AsyncTask<Void, Void, JSONObject> {

		private int type;

		SendTask(int type) {
			this.type = type;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("tid", starPoint.getId());
			paras.put("xptype", String.valueOf(type));
			paras.put("count", "1");
			return ServerStub.getJSON(true, sendUrl(), paras, true, false);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null && result.optInt("status") == 200) {
				listener.onUpdate();
			} else {
				Toast.makeText(SolraLixDragonApp.app, result == null ? activity.getString(R.string.no_network) : result.optString("message"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
