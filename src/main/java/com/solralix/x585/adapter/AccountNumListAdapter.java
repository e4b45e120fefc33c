/*
 * Adapter that shows one row per account: avatar loaded by Picasso, nickname, an ID line and a
 * switch-over label hidden for inactive accounts. Rows are recycled through a view holder stored
 * in the row's tag.
 */
package com.solralix.x585.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.ShowUserInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 用户帐号列表的adapter
 *
 */
public class AccountNumListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, and must be non-null because getCount reads its size
	 * directly.
	 */
	private ArrayList<ShowUserInfo> accountNumEntitys;
	private LayoutInflater inflater = LayoutInflater.from(SolraLixDragonApp.app);

	public AccountNumListAdapter(ArrayList<ShowUserInfo> accountNumEntitys) {
		this.accountNumEntitys = accountNumEntitys;
	}

	@Override
	public int getCount() {
		return accountNumEntitys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ShowUserInfo; callers wanting the entry must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HoldView holdView;
		ShowUserInfo showUserInfo = accountNumEntitys.get(position);
		if (convertView == null) {
			holdView = new HoldView();
			// Inflated with no parent, so layout_ attributes on the row's root element are
			// ignored.
			convertView = inflater.inflate(R.layout.accountnum_item, null);
			holdView.mAccountnum_icon = (ImageView) convertView
					.findViewById(R.id.accountnum_icon);
			holdView.mAccountnum_nickname = (TextView) convertView
					.findViewById(R.id.accountnum_nickname);
			holdView.mAccountnum_uid = (TextView) convertView
					.findViewById(R.id.accountnum_uid);
			holdView.mAccountNum_switchover = (TextView) convertView
					.findViewById(R.id.accountNum_switchover);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// Only an active value of exactly 0 hides the label, while 1 or -1 shows it; both branches
		// set visibility because recycled rows keep their last state.
		if (showUserInfo.getActive() == 0) {
			holdView.mAccountNum_switchover.setVisibility(View.GONE);
		} else {
			holdView.mAccountNum_switchover.setVisibility(View.VISIBLE);
		}

		Picasso.with(SolraLixDragonApp.app).load(showUserInfo.getHeadimage())
				.placeholder(R.drawable.main_grouprank_leftunselect)
				.into(holdView.mAccountnum_icon);

		holdView.mAccountnum_nickname.setText(showUserInfo.getNickname());

		// For an id of 1024 the row reads ID:1024.
		holdView.mAccountnum_uid.setText("ID:"+showUserInfo.getId());

		return convertView;
	}

	class HoldView {
		ImageView mAccountnum_icon;
		TextView mAccountnum_nickname;
		TextView mAccountnum_uid;
		TextView mAccountNum_switchover;
	}

}
