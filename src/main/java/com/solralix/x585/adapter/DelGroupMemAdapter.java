package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.entity.UserInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The members of a group, each with a box to mark it for removal. Checking or unchecking a box
 * sets the member's selected flag and sends GroupMemberAdapter.DEL_MEMBER_SELECTED with
 * "isSelected", which the screen counts. (The order the members were loaded in, mode, does not
 * change the rows.)
 */
public class DelGroupMemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UserInfo> infos = new ArrayList<UserInfo>();

	public DelGroupMemAdapter(Context context, int mode) {
		this.mContext = context;
	}

	public ArrayList<UserInfo> getInfos() {
		return infos;
	}

	public void setInfos(ArrayList<UserInfo> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.delgroupmemitem, parent, false);
		}
		final UserInfo info = infos.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.headface);
		TextView name = (TextView) convertView.findViewById(R.id.nickname);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.checkbox);
		name.setText(info.getNickname());
		Picasso.with(mContext).load(TextUtils.isEmpty(info.getHeadimage()) ? null : info.getHeadimage())
				.placeholder(R.drawable.default_circle_user_img).into(head);
		// the listener of a recycled row must not fire for the member bound now
		check.setOnCheckedChangeListener(null);
		check.setChecked(info.isSelected());
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.setSelected(isChecked);
				Intent intent = new Intent(GroupMemberAdapter.DEL_MEMBER_SELECTED);
				intent.putExtra("isSelected", isChecked);
				mContext.sendBroadcast(intent);
			}
		});
		return convertView;
	}
}
