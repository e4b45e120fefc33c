package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.Letter;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.entity.UserLetters;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Private letters with one user ("userinfo"): the letters so far, oldest first, and a text line
 * to send one. Subclasses chat elsewhere (a group) through title, lines and sendTo.
 */
public class ChatActivity extends AnalyticBaseActivity {

	protected UserInfo other;
	private List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.chat_layout);
		other = (UserInfo) getIntent().getSerializableExtra("userinfo");
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(title());
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		text = (EditText) findViewById(R.id.comment_text);
		findViewById(R.id.send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = text.getText().toString().trim();
				if (content.length() == 0) {
					Toast.makeText(SolraLixDragonApp.app, R.string.empty_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				new ChatTask(content).executeA(null, null);
			}
		});
		new ChatTask(null).executeA(null, null);
	}

	protected String title() {
		return other == null ? "" : other.getNickname();
	}

	/** The letters with the other user, from the user's conversations. */
	protected List<String> lines() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("size", "100");
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_LETTERS), true, false);
		json = json == null ? null : json.optJSONObject("attachment");
		JSONArray array = json == null ? null : json.optJSONArray("list");
		List<String> result = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			UserLetters conversation = new UserLetters();
			conversation.fillThis(array.optJSONObject(i));
			if (other != null && other.getId().equals(conversation.getInfo().getId())) {
				for (Letter letter : conversation.getLetters()) {
					String name = letter.getMe() == 1 ? SolraLixDragonApp.user.getNickname() : other.getNickname();
					result.add(name + ": " + letter.getContent());
				}
			}
		}
		return result;
	}

	/** Sends a text to the other user: the url, with its parameters put into paras. */
	protected String sendTo(HashMap<String, String> paras) {
		paras.put("to", other.getId());
		return Constants.SEND_LETTER;
	}

	/** Sends content (if any), then reloads the lines. */
	class ChatTask extends AsyncTask<Void, Void, List<String>> {

		private String content;
		private String error;

		ChatTask(String content) {
			this.content = content;
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			if (content != null) {
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("uid", SolraLixDragonApp.myuserid);
				paras.put("token", SolraLixDragonApp.token);
				paras.put("ctype", "0");
				paras.put("content", content);
				String url = sendTo(paras);
				JSONObject json = ServerStub.getJSON(true, url, paras, true, false);
				if (json == null || json.optInt("status") != 200) {
					error = json == null ? getString(R.string.no_network) : json.optString("message");
				}
			}
			return lines();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if (error != null) {
				Toast.makeText(SolraLixDragonApp.app, error, Toast.LENGTH_SHORT).show();
			} else if (content != null) {
				text.setText("");
			}
			lines.clear();
			lines.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}
