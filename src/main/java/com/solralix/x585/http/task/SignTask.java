package com.solralix.x585.http.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.data.Sign;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Today's sign-in. The callback's dialog(true/false) brackets the request; the Sign carries the
 * answer's status (0 = no answer) and, on 200, the days signed in a row and the rank. Any other
 * status shows the server's message.
 */
public class SignTask extends AsyncTask<Void, Void, Sign> {

	private Context mContext;
	private SignResult mResult;
	private String message;

	public SignTask(Context context, SignResult result, Activity activity) {
		mContext = context;
		mResult = result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mResult.dialog(true);
	}

	@Override
	protected Sign doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.SIGN), true, false);
		Sign sign = new Sign();
		if (json != null) {
			sign.setSignStatus(json.optInt("status"));
			message = json.optString("message");
			JSONObject attachment = json.optJSONObject("attachment");
			if (attachment != null) {
				sign.setLoveCount(attachment.optInt("loveDayCount"));
				sign.setLoveRank(attachment.optInt("loveRank"));
			}
		}
		return sign;
	}

	@Override
	protected void onPostExecute(Sign result) {
		super.onPostExecute(result);
		mResult.dialog(false);
		if (result.getSignStatus() != 200 && !TextUtils.isEmpty(message) && mContext != null) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
		mResult.signResult(result);
	}

	public interface SignResult {
		void signResult(Sign sign);

		void dialog(boolean isShow);
	}
}
