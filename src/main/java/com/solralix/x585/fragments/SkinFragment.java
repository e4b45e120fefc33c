package com.solralix.x585.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.local.SkinSp;
import com.solralix.x585.R;

/**
 * Choosing the menu bar colour: the first row goes back to the app's own colour (SkinSp.resetColor),
 * the others keep the chosen one (SkinSp).
 */
public class SkinFragment extends Fragment {

	static final String[] NAMES = {"默认", "红", "蓝", "绿", "紫", "黑"};
	static final String[] COLORS = {"", "#E53935", "#1E88E5", "#43A047", "#8E24AA", "#212121"};

	public SkinFragment() {
	}

	public SkinFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		((TextView) view.findViewById(R.id.title)).setText("皮肤");
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, NAMES) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTextColor(position == 0 ? Color.BLACK : Color.parseColor(COLORS[position]));
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					SkinSp.resetColor();
				} else {
					SkinSp.COLOR_NET = COLORS[position];
					SkinSp.getSkinsp();
				}
				getActivity().finish();
			}
		});
		return view;
	}
}
