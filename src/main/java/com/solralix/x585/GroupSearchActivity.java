package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.adapter.HotGroupAdapter;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds fan groups by name; a tap shows the group (HotGroupAdapter opens GroupInfoActivity).
 */
public class GroupSearchActivity extends AnalyticBaseActivity {

	private List<Ftuan> groups = new ArrayList<Ftuan>();
	private HotGroupAdapter adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.groupsearch);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("搜索饭团");
		input = (EditText) findViewById(R.id.search_edit);
		adapter = new HotGroupAdapter(this, groups);
		((ListView) findViewById(R.id.search_list)).setAdapter(adapter);
		findViewById(R.id.search_group).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = input.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(SolraLixDragonApp.app, R.string.empty_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				new SearchTask(name).executeA(null, null);
			}
		});
	}

	/** The group search (ftuan/search.json) beside the hot groups. */
	static String searchUrl() {
		return Constants.FTUAN_SEARCH;
	}

	class SearchTask extends AsyncTask<Void, Void, List<Ftuan>> {

		private String name;

		SearchTask(String name) {
			this.name = name;
		}

		@Override
		protected List<Ftuan> doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("name", name);
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, searchUrl()), true, false);
			json = json == null ? null : json.optJSONObject("attachment");
			JSONArray array = json == null ? null : json.optJSONArray("list");
			List<Ftuan> result = new ArrayList<Ftuan>();
			for (int i = 0; array != null && i < array.length(); i++) {
				Ftuan ftuan = new Ftuan();
				ftuan.fillThis(array.optJSONObject(i));
				result.add(ftuan);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Ftuan> result) {
			super.onPostExecute(result);
			groups.clear();
			groups.addAll(result);
			adapter.notifyDataSetChanged();
			if (result.size() == 0) {
				Toast.makeText(SolraLixDragonApp.app, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
