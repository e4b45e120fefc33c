package com.solralix.x585.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solralix.x585.FindModule;
import com.solralix.x585.R;
import com.solralix.x585.data.FindData;
import com.solralix.x585.http.task.GetAdListTask;
import com.solralix.x585.utils.AdUtils;

/**
 * The discover page: the "find" entries of this app (PushAd), each opening what it points to
 * (AdUtils). The ones the square already loaded (FindModule) show at once; else they are loaded.
 */
public class FindFragment extends Fragment {

	private LinearLayout container;
	private View emptyView;

	public FindFragment() {
	}

	public FindFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_fragment, parent, false);
		container = (LinearLayout) view.findViewById(R.id.container);
		emptyView = view.findViewById(R.id.text);
		if (FindModule.findData != null) {
			show(FindModule.findData);
		} else {
			new GetAdListTask(new GetAdListTask.AdListListener() {
				@Override
				public void onPostAdListData(FindData findData) {
					show(findData);
				}

				@Override
				public void onNoData() {
					emptyView.setVisibility(View.VISIBLE);
				}
			});
		}
		return view;
	}

	private void show(FindData data) {
		container.removeAllViews();
		AdUtils.showAd(container, getActivity(), data.getAds());
		emptyView.setVisibility(data.getAds().size() == 0 ? View.VISIBLE : View.GONE);
	}
}
