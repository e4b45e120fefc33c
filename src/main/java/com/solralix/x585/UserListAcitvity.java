package com.solralix.x585;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.adapter.VisitorListAdapter;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of users. The extra "from" says which: "follow" (whom "guid" follows), "follow_me"
 * (the fans of "guid"), "fans_list" (the fans of this app), "sign_list" (today's sign-ins),
 * "app_admins" (this app's admins), "gift_sender_tops" (who sent gifts to the post "sid").
 * Pages of 20, the next one when the list is scrolled to its end; a row opens the user's homepage.
 */
public class UserListAcitvity extends AnalyticBaseActivity {

	private static final String TAG = "UserListAcitvity";
	private static final int SIZE = 20;

	private String from;
	private String guid;
	private List<UserInfo> users = new ArrayList<UserInfo>();
	private VisitorListAdapter adapter;
	private GetUsersTask task;
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.user_list_activity);
		from = getIntent().getStringExtra("from");
		guid = getIntent().getStringExtra("guid");
		if (guid == null) {
			guid = SolraLixDragonApp.myuserid;
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(title());
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new VisitorListAdapter(users, this, SolraLixDragonApp.myuserid);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserListAcitvity.this, StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("guid", users.get(position).getId());
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", HomepageFragment.class);
				startActivity(intent);
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					request();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		request();
	}

	private int title() {
		if ("follow".equals(from)) {
			return R.string.str_follow;
		} else if ("sign_list".equals(from)) {
			return R.string.signin;
		} else if ("app_admins".equals(from)) {
			return R.string.admin_nick;
		} else if ("gift_sender_tops".equals(from)) {
			return R.string.gift_box;
		}
		return R.string.str_fans;
	}

	private void request() {
		if (!hasMore || (task != null && task.getStatus() == android.os.AsyncTask.Status.RUNNING)) {
			return;
		}
		task = new GetUsersTask(users.size());
		task.executeA(null, null);
	}

	/** The user lists: beside the user profile (USERINFO) on the app's server. */
	static String listUrl() {
		return Constants.USER_LIST;
	}

	class GetUsersTask extends AsyncTask<Void, Void, List<UserInfo>> {

		private int start;

		GetUsersTask(int start) {
			this.start = start;
		}

		@Override
		protected List<UserInfo> doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("start", String.valueOf(start));
			paras.put("size", String.valueOf(SIZE));
			String url;
			if ("app_admins".equals(from)) {
				url = Constants.APP_ADMIN_MEMBERS_URL;
			} else if ("gift_sender_tops".equals(from)) {
				url = Constants.GET_GIFT_SENDERS;
				paras.put("tid", String.valueOf(getIntent().getExtras().get("sid")));
				paras.put("tt", "58");
				if (getIntent().hasExtra("xptype")) {
					paras.put("xptype", String.valueOf(getIntent().getExtras().get("xptype")));
				}
			} else {
				url = listUrl();
				paras.put("from", from == null ? "fans_list" : from);
				paras.put("guid", guid);
			}
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
			List<UserInfo> result = new ArrayList<UserInfo>();
			JSONObject attachment = json == null ? null : json.optJSONObject("attachment");
			if (attachment == null) {
				dLog.e(TAG, "no users for " + from);
				return result;
			}
			JSONArray array = attachment.has("users") ? attachment.optJSONArray("users") : attachment.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				UserInfo user = new UserInfo();
				user.fillThis(array.optJSONObject(i));
				result.add(user);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<UserInfo> result) {
			super.onPostExecute(result);
			hasMore = result.size() >= SIZE;
			users.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}
