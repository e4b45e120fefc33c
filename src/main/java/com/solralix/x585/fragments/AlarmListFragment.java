package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.solralix.x585.AlarmAddActivity;
import com.solralix.x585.R;
import com.solralix.x585.adapter.AlarmListAdapter;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.entity.AlarmEntity;
import com.solralix.x585.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's alarms (AppDB), by day (yyyy-MM-dd) in time order; a tap edits one, the add button
 * makes a new one (AlarmAddActivity). Read again each time the page shows.
 */
public class AlarmListFragment extends Fragment {

	private AlarmListAdapter adapter;
	private ExpandableListView listView;
	private View emptyView;

	public AlarmListFragment() {
	}

	public AlarmListFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alarm_list_fragment, container, false);
		listView = (ExpandableListView) view.findViewById(R.id.alarm_list);
		emptyView = view.findViewById(R.id.text);
		adapter = new AlarmListAdapter(getActivity());
		adapter.setGroupAlarms(new ArrayList<HashMap<String, List<AlarmEntity>>>());
		listView.setAdapter(adapter);
		view.findViewById(R.id.add_alarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AlarmAddActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		List<HashMap<String, List<AlarmEntity>>> groups = byDay(AppDB.getInstance().getAlarms());
		adapter.setGroupAlarms(groups);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
		emptyView.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/** One single-entry map (day to its alarms) per day, in the order of the given alarms. */
	static List<HashMap<String, List<AlarmEntity>>> byDay(List<AlarmEntity> alarms) {
		List<HashMap<String, List<AlarmEntity>>> groups = new ArrayList<HashMap<String, List<AlarmEntity>>>();
		String lastDay = null;
		for (AlarmEntity alarm : alarms) {
			String day = TimeUtil.getTime(alarm.getDate(), "yyyy-MM-dd");
			if (!day.equals(lastDay)) {
				HashMap<String, List<AlarmEntity>> group = new HashMap<String, List<AlarmEntity>>();
				group.put(day, new ArrayList<AlarmEntity>());
				groups.add(group);
				lastDay = day;
			}
			groups.get(groups.size() - 1).get(day).add(alarm);
		}
		return groups;
	}
}
