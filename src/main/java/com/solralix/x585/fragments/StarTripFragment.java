package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.StarTripContentActivity;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.utils.TimeUtil;

/**
 * The star's trips: the timeline of the tab named by "webtab" (the schedule tab, or the menu's
 * "行程"), newest first; a tap opens the trip in StarTripContentActivity. The title shows unless
 * "title" is set (inside the square, whose tab row names it).
 */
public class StarTripFragment extends SquareBaseFragment {

	private WebTab webTab;
	private ArrayAdapter<StarPoint> adapter;

	public StarTripFragment() {
	}

	public StarTripFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webTab = (WebTab) getArguments().getSerializable("webtab");
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_star_trip, container, false);
		TextView title = (TextView) view.findViewById(R.id.star_trips_title);
		title.setText(webTab.getName());
		title.setVisibility(getArguments().getBoolean("title") ? View.GONE : View.VISIBLE);
		ListView list = (ListView) view.findViewById(R.id.star_trips_list);
		adapter = new ArrayAdapter<StarPoint>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, datas) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				StarPoint point = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(point.getTitle());
				((TextView) row.findViewById(android.R.id.text2)).setText(TimeUtil.getTime(Long.parseLong(point.getSpDate()), "yyyy-MM-dd"));
				// the page is white: the rows' theme text (light) is made dark
				((TextView) row.findViewById(android.R.id.text1)).setTextColor(0xFF333333);
				((TextView) row.findViewById(android.R.id.text2)).setTextColor(0xFF999999);
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), StarTripContentActivity.class);
				intent.putExtra("slm", datas.get(position));
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void updateUI(boolean reload, boolean fromCache) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refresh() {
		task = new GetPagesTask(webTab.getName(), "0", true, 20, true, null);
		task.executeA(null, null);
	}
}
