/*
 * Lists groups, showing each group's image, name, member count as current/max, and description,
 * with the rank label always hidden. The bottom separator depends on position: the last row shows
 * the match line and every other row shows the mar line. Tapping a row starts GroupInfoActivity
 * with that group passed as the Serializable extra "ftuan" and "ismember" set to false. The
 * constructor keeps the caller's list, so the list must be changed through that reference and
 * followed by notifyDataSetChanged.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.widget.StrokeTextView;
import com.solralix.x585.GroupInfoActivity;
import com.solralix.x585.R;
import com.solralix.x585.entity.Ftuan;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotGroupAdapter extends BaseAdapter {

	private List<Ftuan> list = new ArrayList<Ftuan>();
	private Context mContext;

	public HotGroupAdapter(Context context,List<Ftuan> list) {
		this.mContext = context;
		this.list=list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A final copy captured by the click listener; it has the same value as position.
		final int newPosition=position;
		HoldView holdView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.newgroup_list_item, null);
			holdView = new HoldView();
			holdView.imageView = (ImageView) convertView
					.findViewById(R.id.newgroup_listitem_image);
			holdView.title = (TextView) convertView.findViewById(R.id.newgroup_listitem_title);
			holdView.groupOwner = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_image_groupowner);
			holdView.number = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_num);
			holdView.groupRank=(StrokeTextView) convertView
					.findViewById(R.id.newgroup_listitem_level);
			holdView.lastTalk=(TextView) convertView.findViewById(R.id.newgroup_listitem_lasttalk);
			holdView.marLine=(TextView) convertView.findViewById(R.id.newgroup_listitem_bottomline_mar);
			holdView.matchLine=(TextView) convertView.findViewById(R.id.newgroup_listitem_bottomline_match);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		Ftuan ftuan=list.get(position);
		Picasso.with(mContext).load(ftuan.getHeadface()).into(holdView.imageView);
		// Example: 12 current and 50 maximum members show as "12/50".
		holdView.number.setText(ftuan.getCurrMember()+"/"+ftuan.getMaxMember());
		holdView.title.setText(ftuan.getName());
		holdView.groupRank.setVisibility(View.GONE);
		// With 5 groups, only position 4 takes the match line. Both lines are set on every bind
		// because views are recycled.
		if(position==list.size()-1)
		{
			holdView.marLine.setVisibility(View.GONE);
			holdView.matchLine.setVisibility(View.VISIBLE);
		}else
		{
			holdView.marLine.setVisibility(View.VISIBLE);
			holdView.matchLine.setVisibility(View.GONE);
		}
		
		holdView.lastTalk.setText(ftuan.getDescrp());
		
		// Set on every bind, so a recycled row opens the group it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,GroupInfoActivity.class);
				// The cast picks the Serializable putExtra overload, and it throws at click time
				// if the Ftuan instance is not Serializable.
				intent.putExtra("ftuan", (Serializable) list.get(newPosition));
				intent.putExtra("ismember", false);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views of one row, kept as the row's tag.
	 */
	class HoldView {
		ImageView imageView;
		TextView title;
		TextView marLine;
		TextView lastTalk;
		TextView matchLine;
		TextView groupOwner;
		TextView number;
		StrokeTextView groupRank;
	}

}
