package com.solralix.x585.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.entity.UserInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Users found by a search, each with head picture, nickname and signature; the caller's own
 * user (uid) is marked as such.
 */
public class VisitorListAdapter extends BaseAdapter {
	private List<UserInfo> users;
	private Context mContext;
	private String uid;

	public VisitorListAdapter(List<UserInfo> users, Context context, String uid) {
		this.users = users;
		this.mContext = context;
		this.uid = uid;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.visitor_listitem, parent, false);
		}
		UserInfo info = users.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.headface);
		Picasso.with(mContext).load(TextUtils.isEmpty(info.getHeadimage()) ? null : info.getHeadimage())
				.placeholder(R.drawable.default_circle_user_img).into(head);
		String name = info.getNickname();
		if (uid != null && uid.equals(info.getId())) {
			name = name + "(我)";
		}
		((TextView) convertView.findViewById(R.id.nickname)).setText(name);
		((TextView) convertView.findViewById(R.id.content)).setText(info.getSign());
		return convertView;
	}
}
