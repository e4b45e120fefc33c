package com.solralix.x585.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.R;
import com.solralix.x585.entity.StarVoteRankModel;
import com.solralix.x585.entity.XFile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The star votes, one row each: the vote's picture, its title and whether it is still open
 * (status 10: closed, the row then leads nowhere).
 */
public class VoteAdpter extends BaseAdapter {
	private Context mContext;
	private ArrayList<StarVoteRankModel> models = new ArrayList<StarVoteRankModel>();

	public VoteAdpter(Context context) {
		this.mContext = context;
	}

	public void setModels(ArrayList<StarVoteRankModel> models) {
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_item, parent, false);
		}
		StarVoteRankModel model = models.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.img);
		XFile pic = model.getPicDetail();
		Picasso.with(mContext).load(pic == null ? null : pic.getPicUrl("300-150"))
				.placeholder(R.drawable.loadingimage).into(image);
		((TextView) convertView.findViewById(R.id.title)).setText(model.getTitle());
		((TextView) convertView.findViewById(R.id.text)).setText(model.getStatus() == 10 ? "已结束" : "投票中");
		return convertView;
	}
}
