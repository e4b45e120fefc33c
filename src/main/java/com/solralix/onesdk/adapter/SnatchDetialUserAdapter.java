package com.solralix.onesdk.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.entity.SnatchUser;
import com.solralix.onesdk.entity.UserInfo;
import com.solralix.onesdk.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Who bought into an issue: head, nick (or the masked mobile) with where from, when and how many
 * numbers, as the goods page lists them.
 */
public class SnatchDetialUserAdapter extends BaseAdapter {

	private final FragmentActivity activity;
	private final ArrayList<SnatchUser> users;

	public SnatchDetialUserAdapter(FragmentActivity activity, ArrayList<SnatchUser> users) {
		this.activity = activity;
		this.users = users;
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

	private String string(String name) {
		return OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(name, "string"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_user_list_item", "layout"), parent, false);
		}
		SnatchUser user = users.get(position);
		UserInfo info = user.getSnatchUserInfo();
		ImageView head = (ImageView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_head", "id"));
		TextView nick = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_nick", "id"));
		TextView time = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_time", "id"));
		TextView pool = (TextView) convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_pool", "id"));
		View line = convertView.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_line", "id"));
		line.setVisibility(position == users.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		Picasso.with(OneBabyApplication.app)
				.load(Utils.getRectWidthPicture(info.getHeadface(), OneBabyApplication.screenwidth / 3, ".jpg"))
				.placeholder(OneBabyApplication.getResIdScript("com_solralix_onesdk_default_head", "drawable"))
				.transform(OneBabyApplication.mCircleTransformation).into(head);
		String name = info.getNickName();
		StringBuilder nickStr = new StringBuilder(name != null && name.length() > 0 ? name
				: String.valueOf(Utils.getSpecialMobileNum(info.getTelphoneNum())));
		if (user.getAddress() != null && user.getAddress().length() > 0) {
			nickStr.append("(").append(user.getAddress()).append(")");
		}
		nick.setText(nickStr.toString());
		time.setText(string("com_solralix_onesdk_join_time") + Utils.getFormatLTime(user.getCreateTimeMill()));
		pool.setText(Utils.getRegionColorString(string("com_solralix_onesdk_join_snatch_ticket") + user.getBetPool()
				+ string("com_solralix_onesdk_join_snatch_unit"), String.valueOf(user.getBetPool()),
				OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color"))));
		return convertView;
	}
}
