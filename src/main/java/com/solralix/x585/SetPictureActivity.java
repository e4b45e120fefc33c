/*
 * Loads the current user's picture entries from the server into a list and lets the user replace
 * one by picking an image and cropping it. Tapping a row stores its index in mPosition and opens
 * the picture picker with request 200. The picked path and the tapped PictureChange go to
 * ClipPictureActivity with request 55, and a successful crop reloads the list. mList is shared
 * with the adapter, so PictureListTask refills it in place and then notifies the adapter. A
 * progress dialog is shown before each load and dismissed when the load ends or on Back.
 */
package com.solralix.x585;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solralix.pictureselect.PictureDetail;
import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.x585.adapter.PictureListAdapter;
import com.solralix.x585.entity.PictureChange;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetPictureActivity extends Activity{

	private ListView mListView;
	private PictureListAdapter mAdapter;

	private ProgressDialog mDialog;
	
	/**
	 * The adapter holds this same list object, so it is cleared and refilled rather than replaced.
	 */
	private ArrayList<PictureChange> mList = new ArrayList<PictureChange>();
	
	/**
	 * Index of the last tapped row, read back in onActivityResult to pick which entry is passed to
	 * the crop screen.
	 */
	public int mPosition;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.setpicture_activity);

		mListView = (ListView) findViewById(R.id.setpicture_list);
		mAdapter = new PictureListAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPosition = position;
				Intent intent = new Intent(SetPictureActivity.this, PictureSelectActivity.class);
				intent.putExtra("select_mode", 0);
				// Request code 200 routes the picker's result to the first branch of
				// onActivityResult.
				startActivityForResult(intent, 200);
			}
		});
		mDialog=ProgressDialog.show(this, getString(R.string.prompt),
				getString(R.string.waiting));
		mDialog.show();
		new PictureListTask().execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				// Only the first picked picture is used, through pics.get(0).
				ArrayList<PictureDetail> pics = (ArrayList<PictureDetail>) data
						.getSerializableExtra("picture_list");

				Intent intent = new Intent(SetPictureActivity.this,
						ClipPictureActivity.class);
				intent.putExtra("picchange", mList.get(mPosition));
				intent.putExtra("path", pics.get(0).getPath());
				// Request code 55 routes the crop result to the reload branch below.
				startActivityForResult(intent, 55);
			}
		} else if (requestCode == 55) {
			if (resultCode == RESULT_OK) {
				mDialog=ProgressDialog.show(this, getString(R.string.prompt),
						getString(R.string.waiting));
				mDialog.show();
				new PictureListTask().execute();
			}
		}
		
	}	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only closes a showing dialog here; the key is still passed on to the default
		// handling.
		if (keyCode==KeyEvent.KEYCODE_BACK && mDialog!=null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Requests the picture list for the current user. It needs SolraLixDragonApp.user and token to
	 * be set before it runs.
	 */
	class PictureListTask extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			String url = Constants.ALTER_PICTURE_LIST;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("appid", Constants.PID);
			map.put("uid", SolraLixDragonApp.user.getId());
			map.put("token", SolraLixDragonApp.token);
			JSONObject jsonObject = ServerStub.JSONRequest(ServerStub.buildURL(map, url));
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// A non-200 status only shows a toast; parsing still continues, so any list present in
			// the reply is loaded anyway.
			if (result.optInt("status") != 200) {
				Toast.makeText(SetPictureActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
				.show();
			}
			
			JSONObject jsonObject = result.optJSONObject("attachment");
			if (jsonObject != null) {
				JSONArray array = jsonObject.optJSONArray("list");
				// When attachment or its list is missing, mList is not cleared and the adapter
				// keeps showing the previous entries.
				if (array != null) {
					mList.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.optJSONObject(i);
						// Array items that are not JSON objects are skipped, so mList can end up
						// shorter than the array.
						if (json != null) {
							PictureChange chang = new PictureChange();
							chang.fillThis(json);
							mList.add(chang);
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			// Back may already have dismissed the dialog, hence the isShowing check.
			if (mDialog!=null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		
	}
}
