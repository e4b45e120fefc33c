package com.solralix.x585.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.db.DbOperator;
import com.solralix.x585.download.DownloadItem;

import java.util.List;

/**
 * The user's media downloads (download_res) of the status "action" names: 1 the finished ones
 * (the history), 0 those under way.
 */
public class DownloadParentFragment extends Fragment {

	public DownloadParentFragment() {
	}

	public DownloadParentFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		int action = getArguments() == null ? 0 : getArguments().getInt("action");
		((TextView) view.findViewById(R.id.title)).setText(R.string.download);
		List<DownloadItem> items = DbOperator.getDBOInstance().getdownloadItem(action);
		view.findViewById(R.id.text).setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<DownloadItem>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				DownloadItem item = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
				((TextView) row.findViewById(android.R.id.text2)).setText(item.getPath());
				return row;
			}
		});
		return view;
	}
}
