package com.solralix.x585.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.adapter.InternationalStarListAdapter;
import com.solralix.x585.data.MainAppData;
import com.solralix.x585.entity.AppInfo;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.UpdateAppListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The other star apps (UpdateAppListTask), each by its cover; a tap switches to that app.
 */
public class MoreAppRecommendFragment extends Fragment {

	private List<AppInfo> apps = new ArrayList<AppInfo>();
	private InternationalStarListAdapter adapter;
	private View emptyView;

	public MoreAppRecommendFragment() {
	}

	public MoreAppRecommendFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		((TextView) view.findViewById(R.id.title)).setText("更多应用");
		emptyView = view.findViewById(R.id.text);
		ListView list = (ListView) view.findViewById(R.id.list);
		adapter = new InternationalStarListAdapter(apps, getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SolraLixDragonApp.switchApp(getActivity(), apps.get(position).getPid());
			}
		});
		new UpdateAppListTask(new UpdateAppListTask.AppListListener() {
			@Override
			public void onPostAppData(MainAppData data) {
				apps.clear();
				for (AppInfo app : data.getAllList()) {
					if (!String.valueOf(app.getPid()).equals(Constants.PID)) {
						apps.add(app);
					}
				}
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(apps.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError() {
				emptyView.setVisibility(View.VISIBLE);
			}
		}).executeA(null, null);
		return view;
	}
}
