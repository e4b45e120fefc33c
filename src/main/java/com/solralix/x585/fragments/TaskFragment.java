package com.solralix.x585.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.TaskNoticeAdapter;
import com.solralix.x585.entity.AdminNotice;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The administrator's tasks: the posts waiting for review (AdminNotice), each passed or refused
 * from its row (TaskNoticeAdapter). "title" shows the title bar.
 */
public class TaskFragment extends Fragment {

	private List<AdminNotice> notices = new ArrayList<AdminNotice>();
	private TaskNoticeAdapter adapter;
	private TextView emptyView;

	public TaskFragment() {
	}

	public TaskFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.examine_task);
		title.setVisibility(getArguments() != null && getArguments().getBoolean("title") ? View.VISIBLE : View.GONE);
		emptyView = (TextView) view.findViewById(R.id.text);
		adapter = new TaskNoticeAdapter(notices, getActivity());
		((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
		new GetNoticesTask().executeA(null, null);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.stopTask();
		}
	}

	class GetNoticesTask extends AsyncTask<Void, Void, List<AdminNotice>> {

		@Override
		protected List<AdminNotice> doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("appid", Constants.PID);
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.ADMIN_NOTICES), true, false);
			json = json == null ? null : json.optJSONObject("attachment");
			JSONArray array = json == null ? null : json.optJSONArray("list");
			List<AdminNotice> result = new ArrayList<AdminNotice>();
			for (int i = 0; array != null && i < array.length(); i++) {
				AdminNotice notice = new AdminNotice();
				notice.fillThis(array.optJSONObject(i));
				result.add(notice);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<AdminNotice> result) {
			super.onPostExecute(result);
			adapter.clearTaskData();
			adapter.addData(result);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(notices.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
