package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.adapter.VisitorListAdapter;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of users: the subclass names the server list (url) and the title; the list comes in pages
 * of 20 (attachment.list) as the user scrolls to its end, and a tap opens the user's homepage. The
 * user whose list it is comes as "uid" (else the app's user). Subclasses with a screen of their own
 * (search, group members) replace the view and use adapter alone.
 */
public class UserListFragment extends Fragment {

	public BaseAdapter adapter;
	protected String uid;
	private List<UserInfo> users = new ArrayList<UserInfo>();
	private TextView emptyView;
	private GetUsersTask task;
	private boolean hasMore = true;

	public UserListFragment() {
	}

	public UserListFragment(Bundle bundle) {
		setArguments(bundle);
	}

	/** The server list of this page; null for subclasses that load their own. */
	protected String url() {
		return null;
	}

	protected int titleRes() {
		return R.string.app_name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = getArguments() == null ? null : getArguments().getString("uid");
		if (uid == null) {
			uid = SolraLixDragonApp.myuserid;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		((TextView) view.findViewById(R.id.title)).setText(titleRes());
		emptyView = (TextView) view.findViewById(R.id.text);
		ListView list = (ListView) view.findViewById(R.id.list);
		adapter = new VisitorListAdapter(users, getActivity(), SolraLixDragonApp.myuserid);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), StubActivity.class);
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
		return view;
	}

	private void request() {
		if (url() == null || !hasMore || (task != null && task.getStatus() == android.os.AsyncTask.Status.RUNNING)) {
			return;
		}
		task = new GetUsersTask(users.size());
		task.executeA(null, null);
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
			paras.put("guid", uid);
			paras.put("appid", Constants.PID);
			paras.put("start", String.valueOf(start));
			paras.put("size", "20");
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url()), true, false);
			json = json == null ? null : json.optJSONObject("attachment");
			JSONArray array = json == null ? null : json.optJSONArray("list");
			List<UserInfo> result = new ArrayList<UserInfo>();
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
			hasMore = result.size() >= 20;
			users.addAll(result);
			adapter.notifyDataSetChanged();
			if (emptyView != null) {
				emptyView.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}
}
