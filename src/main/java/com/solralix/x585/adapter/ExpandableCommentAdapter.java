package com.solralix.x585.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.ContentActivity;
import com.solralix.x585.R;
import com.solralix.x585.entity.Comment;
import com.solralix.x585.entity.CommentDate;
import com.solralix.x585.entity.UserInfo;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A post's comments in two groups, the hot ones (group 0) and the latest (group 1, whose heading
 * carries the comment count). A comment chosen for a reply (recomment) is highlighted and named in
 * the screen's selectedView; `selected` is its row in its group. Comments by the post's author
 * are marked.
 */
public class ExpandableCommentAdapter extends TwoLevelListAdapter<CommentDate> {
	private Context mContext;
	private ArrayList<CommentDate> datas;
	private View selectedView;
	private UserInfo author;
	private int commentCount;
	private int selectedGroup = -1;
	/** row of the comment chosen for a reply in its group, -1 for none */
	public int selected = -1;

	public ExpandableCommentAdapter(Context context, ArrayList<CommentDate> datas, String type, boolean flag,
			View selectedView, UserInfo author) {
		super(datas);
		this.mContext = context;
		this.datas = datas;
		this.selectedView = selectedView;
		this.author = author;
	}

	@Override
	protected List<?> children(CommentDate date) {
		return date.getComments();
	}

	public ArrayList<CommentDate> getDatas() {
		return datas;
	}

	/** Shows the pages loaded so far: all.get(0) the hot comments, all.get(1) the latest. */
	public void setSrcData(List<? extends List<Comment>> all) {
		for (int i = 0; i < datas.size() && i < all.size(); i++) {
			List<Comment> comments = datas.get(i).getComments();
			if (comments != all.get(i)) {
				comments.clear();
				comments.addAll(all.get(i));
			}
			datas.get(i).setHasData(comments.size() > 0);
		}
		notifyDataSetChanged();
	}

	public void setCommentCount(int count) {
		this.commentCount = count;
	}

	/** Chooses the comment at (group, child) as the one the next comment replies to. */
	public void recomment(Comment comment, int group, int child) {
		clearSelection();
		comment.setSelected(true);
		selectedGroup = group;
		selected = child;
		if (selectedView != null) {
			TextView name = (TextView) selectedView.findViewById(R.id.show_selected);
			if (name != null && comment.getUser() != null) {
				name.setText(comment.getUser().getNickname());
			}
			selectedView.setVisibility(View.VISIBLE);
		}
		notifyDataSetChanged();
	}

	/** Takes the comment out of the list it is shown in; the screen then lowers its count. */
	public void delComment(int group, Comment comment) {
		int index = datas.get(group).getComments().indexOf(comment);
		datas.get(group).getComments().remove(comment);
		if (comment.isSelected()) {
			clearSelection();
		} else if (group == selectedGroup && index >= 0 && index < selected) {
			selected--;
		}
		notifyDataSetChanged();
		if (mContext instanceof ContentActivity) {
			((ContentActivity) mContext).changeComHead();
		}
	}

	/** Ends the reply choice when the screen goes. */
	public void destory() {
		clearSelection();
		selectedView = null;
	}

	private void clearSelection() {
		if (selectedGroup >= 0 && selectedGroup < datas.size() && selected >= 0
				&& selected < datas.get(selectedGroup).getComments().size()) {
			datas.get(selectedGroup).getComments().get(selected).setSelected(false);
		}
		selectedGroup = -1;
		selected = -1;
		if (selectedView != null) {
			selectedView.setVisibility(View.GONE);
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.groupmemberowner, parent, false);
		}
		CommentDate date = datas.get(groupPosition);
		String title = date.getTitle() == null ? "" : date.getTitle();
		if (groupPosition == 1) {
			title += "(" + commentCount + ")";
		}
		((TextView) convertView.findViewById(R.id.title)).setText(title);
		// a group without comments shows no heading
		convertView.setVisibility(date.getComments().isEmpty() ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, parent, false);
		}
		Comment comment = datas.get(groupPosition).getComments().get(childPosition);
		UserInfo user = comment.getUser();
		ImageView head = (ImageView) convertView.findViewById(R.id.headface);
		TextView name = (TextView) convertView.findViewById(R.id.nickname);
		String headUrl = user == null ? null : user.getHeadimage();
		Picasso.with(mContext).load(TextUtils.isEmpty(headUrl) ? null : headUrl)
				.placeholder(R.drawable.default_circle_user_img).into(head);
		name.setText(user == null ? "" : user.getNickname());
		boolean byAuthor = user != null && author != null && user.getId() != null && user.getId().equals(author.getId());
		convertView.findViewById(R.id.text).setVisibility(byAuthor ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.time)).setText(formatTime(comment.getTime()));
		((TextView) convertView.findViewById(R.id.content)).setText(contentText(comment));
		((TextView) convertView.findViewById(R.id.comment_upcount)).setText(String.valueOf(comment.upCount));
		convertView.setBackgroundColor(comment.isSelected() ? Color.parseColor("#FFFFF3E0") : Color.WHITE);
		return convertView;
	}

	private static String contentText(Comment comment) {
		String text = comment.getContent() == null ? "" : comment.getContent();
		switch (comment.getCtype()) {
		case Comment.CTYPE_IMAGE:
			text = "[图片]" + text;
			break;
		case Comment.CTYPE_AUDIO:
			text = "[语音]" + text;
			break;
		case Comment.CTYPE_STICKER:
			text = "[表情]" + text;
			break;
		default:
			break;
		}
		if (comment.getToUser() != null && !TextUtils.isEmpty(comment.getToUser().getNickname())) {
			text = "回复" + comment.getToUser().getNickname() + "：" + text;
		}
		return text;
	}

	private static String formatTime(String time) {
		try {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			return time == null ? "" : time;
		}
	}
}
