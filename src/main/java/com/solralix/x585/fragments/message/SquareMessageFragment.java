package com.solralix.x585.fragments.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.fragments.PrivateLetterFragment;
import com.solralix.x585.http.task.GetNoticeTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The square's message tab: a row to the private letters, then the user's notices, which load
 * each time the tab is opened (setTask). A tap on a notice opens the notices page (NewMessageFragment).
 */
public class SquareMessageFragment extends Fragment {

	private List<Notice> notices = new ArrayList<Notice>();
	private ArrayAdapter<Notice> adapter;
	private TextView emptyView;
	private GetNoticeTask task;

	public SquareMessageFragment() {
	}

	public static SquareMessageFragment getInstance(Bundle bundle) {
		SquareMessageFragment fragment = new SquareMessageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_list_comm_layout, container, false);
		((TextView) view.findViewById(R.id.title)).setText("消息");
		emptyView = (TextView) view.findViewById(R.id.text);
		ListView list = (ListView) view.findViewById(R.id.list);
		TextView letters = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
		letters.setText("私信");
		list.addHeaderView(letters);
		adapter = new ArrayAdapter<Notice>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, notices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Notice notice = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(notice.getContent());
				((TextView) row.findViewById(android.R.id.text2)).setText(notice.getUser() == null ? "" : notice.getUser().getNickname());
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), StubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("title", true);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", position == 0 ? PrivateLetterFragment.class : NewMessageFragment.class);
				startActivity(intent);
			}
		});
		return view;
	}

	/** Loads the notices anew. */
	public void setTask() {
		if (task != null && task.getStatus() == android.os.AsyncTask.Status.RUNNING) {
			return;
		}
		task = new GetNoticeTask(new GetNoticeTask.GetNoticesCallback() {
			@Override
			public void postNotices(List<Notice> result, int re_type) {
				notices.clear();
				notices.addAll(result);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					emptyView.setVisibility(notices.size() == 0 ? View.VISIBLE : View.GONE);
				}
			}
		}, 0);
		task.executeA("0");
	}
}
