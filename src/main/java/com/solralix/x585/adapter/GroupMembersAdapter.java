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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A group's members under two headings: row 0 is the owner's heading, row 1 the owner (the first
 * member), row 2 the heading of the other members and rows 3.. the other members. Each member row
 * shows the member's time, read as the join time or the last-post time as setWhichState says.
 * guid (the user the list was opened for) plays no part in the rows.
 */
public class GroupMembersAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_MEMBER = 1;
	private ArrayList<UserInfo> members;
	private Context mContext;
	private boolean joinOrder;

	public GroupMembersAdapter(ArrayList<UserInfo> members, Context context, String guid, boolean joinOrder) {
		this.members = members;
		this.mContext = context;
		this.joinOrder = joinOrder;
	}

	/** true: the list is in join order and shows join times; false: last-post order and times */
	public void setWhichState(boolean joinOrder) {
		this.joinOrder = joinOrder;
	}

	@Override
	public int getCount() {
		return members.isEmpty() ? 0 : members.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return getItemViewType(position) == TYPE_TITLE ? null : members.get(position == 1 ? 0 : position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 || position == 2 ? TYPE_TITLE : TYPE_MEMBER;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_MEMBER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_TITLE) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.groupmemberowner, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(position == 0 ? "群主"
					: mContext.getString(R.string.allgroup_member) + "(" + (members.size() - 1) + ")");
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_member_item, parent, false);
		}
		UserInfo info = (UserInfo) getItem(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.headface);
		((TextView) convertView.findViewById(R.id.nickname)).setText(info.getNickname());
		Picasso.with(mContext).load(TextUtils.isEmpty(info.getHeadimage()) ? null : info.getHeadimage())
				.placeholder(R.drawable.default_circle_user_img).into(head);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		if (info.getVisitime() > 0) {
			String day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(info.getVisitime()));
			time.setText((joinOrder ? "加入时间" : "最后发言") + " " + day);
		} else {
			time.setText("");
		}
		return convertView;
	}
}
