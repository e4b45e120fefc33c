package com.solralix.onesdk.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.entity.UserInfo;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A goods' past issues and who won each: issue number, winner's head and name, lucky number and
 * draw time.
 */
public class RuleSnatchUserAdapter extends BaseAdapter {

	private final FragmentActivity activity;
	private final ArrayList<SnatchInfo> snatchInfos;

	public RuleSnatchUserAdapter(FragmentActivity activity, ArrayList<SnatchInfo> snatchInfos) {
		this.activity = activity;
		this.snatchInfos = snatchInfos;
	}

	@Override
	public int getCount() {
		return snatchInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return snatchInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String string(String name) {
		return OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(name, "string"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_rule_snatch_item", "layout"), parent, false);
		}
		SnatchInfo info = snatchInfos.get(position);
		UserInfo winner = info.getLuckyUser().getSnatchUserInfo();
		TextView issue = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_rule_issue", "id"));
		ImageView head = (ImageView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_rule_user_head", "id"));
		TextView nick = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_rule_user_nick", "id"));
		TextView luckNum = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_rule_luck_num", "id"));
		TextView time = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_rule_time", "id"));
		issue.setText(String.format(string("com_solralix_onesdk_issue_desc"), info.getIssue()));
		Picasso.with(OneBabyApplication.app)
				.load(Utils.getRectWidthPicture(winner.getHeadface(), OneBabyApplication.screenwidth / 6, ".jpg"))
				.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable"))
				.transform(OneBabyApplication.mCircleTransformation).into(head);
		String name = winner.getNickName();
		nick.setText(name != null && name.length() > 0 ? name : Utils.getSpecialMobileNum(winner.getTelphoneNum()));
		luckNum.setText(string("com_solralix_onesdk_luck_number") + info.getLuckyUser().getSnatchLuckyNum());
		time.setText(Utils.getFormatTime(info.getRelKickTime()));
		return convertView;
	}
}
