package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The photo PK's best pictures, the most liked first; a tap shows them in PictureBrowseActivity.
 */
public class PictureTopActivity extends AnalyticBaseActivity {

	private ArrayList<XFile> pictures = new ArrayList<XFile>();
	private List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.picture_top);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("排行榜");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PictureTopActivity.this, PictureBrowseActivity.class);
				intent.putExtra("files", pictures);
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});
		new AsyncTask<Void, Void, List<XFile>>() {
			@Override
			protected List<XFile> doInBackground(Void... params) {
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("uid", SolraLixDragonApp.myuserid);
				paras.put("token", SolraLixDragonApp.token);
				paras.put("size", "20");
				JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, topUrl()), true, false);
				json = json == null ? null : json.optJSONObject("attachment");
				return json == null ? new ArrayList<XFile>() : XFile.fileFromJson(json.optJSONArray("list"));
			}

			@Override
			protected void onPostExecute(List<XFile> result) {
				pictures.addAll(result);
				for (int i = 0; i < result.size(); i++) {
					rows.add((i + 1) + ". ♥ " + result.get(i).getLikeCount());
				}
				adapter.notifyDataSetChanged();
			}
		}.executeA(null, null);
	}

	/** The best pictures (photo/top.json) beside the photo PK. */
	static String topUrl() {
		return Constants.PHOTO_TOP;
	}
}
