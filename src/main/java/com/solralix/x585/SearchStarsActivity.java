package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.adapter.SearchExpandableAdapter;
import com.solralix.x585.adapter.SearchFtuanAdapter;
import com.solralix.x585.entity.FtuanClassify;
import com.solralix.x585.entity.MyGroup;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The star apps of a class (KEY_FOR_SEARCHSTAR, its child KEY_FOR_SEARCHINDEX, -1 = the class
 * itself); a tap switches to that star's app.
 */
public class SearchStarsActivity extends AnalyticBaseActivity {

	private List<MyGroup> apps = new ArrayList<MyGroup>();
	private SearchFtuanAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.search_stars);
		FtuanClassify classify = (FtuanClassify) getIntent().getSerializableExtra(SearchExpandableAdapter.KEY_FOR_SEARCHSTAR);
		int index = getIntent().getIntExtra(SearchExpandableAdapter.KEY_FOR_SEARCHINDEX, -1);
		if (classify != null && index >= 0 && index < classify.getChildren().size()) {
			classify = classify.getChildren().get(index);
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(classify == null ? "" : classify.getName());
		adapter = new SearchFtuanAdapter(this, apps);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		new AsyncTask<Void, Void, List<MyGroup>>() {
			@Override
			protected List<MyGroup> doInBackground(Void... params) {
				JSONObject json = ServerStub.JSONRequest(ServerStub.buildSpecialURL(new HashMap<String, String>(), Constants.CHECK_UPDATE_APPS), true, false);
				json = json == null ? null : json.optJSONObject("attachment");
				JSONArray array = json == null ? null : json.optJSONArray("list");
				List<MyGroup> result = new ArrayList<MyGroup>();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject app = array.optJSONObject(i);
					MyGroup group = new MyGroup();
					try {
						group.fillThis(new JSONObject().put("appId", app.optInt("pid")).put("name", app.optString("name"))
								.put("url", MiLaUtil.getPictureUrl(app.optString("appCover"), 100, 100, 1, 80, "jpg")));
					} catch (Exception e) {
						continue;
					}
					result.add(group);
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<MyGroup> result) {
				apps.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.executeA(null, null);
	}
}
