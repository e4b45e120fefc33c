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
import com.solralix.x585.entity.Comment;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.entity.UserInfo;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's notices (sender, time, text), newest pages appended by addData. A notice's reply
 * button chooses it as the comment to answer: getSelected then holds it as a Comment (cid = the
 * notice's id), the selectedView names its sender and the comment box opens; a second tap takes
 * the choice back.
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Notice> notices;
	private View selectedView;
	private View commentLayout;
	private Notice selectedNotice;
	private final ArrayList<Comment> selected = new ArrayList<Comment>();

	public MessageAdapter(Context context, List<Notice> notices, View selectedView, View commentLayout) {
		this.mContext = context;
		this.notices = notices;
		this.selectedView = selectedView;
		this.commentLayout = commentLayout;
	}

	public List<Notice> getNotices() {
		return notices;
	}

	public void addData(List<Notice> more) {
		notices.addAll(more);
	}

	public void clearNotices() {
		notices.clear();
		clearSelection();
	}

	public ArrayList<Comment> getSelected() {
		return selected;
	}

	/** Nothing runs in the background here; ending the screen ends the reply choice. */
	public void stopTask() {
		clearSelection();
	}

	private void clearSelection() {
		selectedNotice = null;
		selected.clear();
		if (selectedView != null) selectedView.setVisibility(View.GONE);
		if (commentLayout != null) commentLayout.setVisibility(View.GONE);
	}

	private void select(Notice notice) {
		clearSelection();
		selectedNotice = notice;
		Comment comment = new Comment();
		comment.setCid(notice.getId());
		comment.setContent(notice.getContent());
		comment.setUser(notice.getUser());
		comment.setSelected(true);
		selected.add(comment);
		if (selectedView != null) {
			TextView name = (TextView) selectedView.findViewById(R.id.show_selected);
			if (name != null && notice.getUser() != null) {
				name.setText(notice.getUser().getNickname());
			}
			selectedView.setVisibility(View.VISIBLE);
		}
		if (commentLayout != null) commentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, parent, false);
		}
		final Notice notice = notices.get(position);
		UserInfo user = notice.getUser();
		ImageView head = (ImageView) convertView.findViewById(R.id.headface);
		String headUrl = user == null ? null : user.getHeadimage();
		Picasso.with(mContext).load(TextUtils.isEmpty(headUrl) ? null : headUrl)
				.placeholder(R.drawable.default_circle_user_img).into(head);
		((TextView) convertView.findViewById(R.id.nickname)).setText(user == null ? "" : user.getNickname());
		((TextView) convertView.findViewById(R.id.time)).setText(notice.getTime() > 0
				? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(notice.getTime())) : "");
		((TextView) convertView.findViewById(R.id.content)).setText(notice.getContent());
		TextView reply = (TextView) convertView.findViewById(R.id.re_comment);
		reply.setSelected(notice == selectedNotice);
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (notice == selectedNotice) {
					clearSelection();
				} else {
					select(notice);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
