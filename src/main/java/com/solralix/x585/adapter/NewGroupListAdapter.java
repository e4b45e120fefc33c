/*
 * Binds a list of group conversations to ListView rows, one row per FtuanConversation, showing the
 * group's avatar, title, member count, unread badge and a preview of the latest message. The
 * caller supplies the list, a count of leading rows to highlight and a flag that adds the app name
 * before each title. setMainAndTop changes the highlight count later. getView reuses recycled rows
 * through a HoldView tag. A row click clears that conversation's unread count, both in the list
 * and in GroupListFragment.ftuanMap, and then opens TuanChatActivity for the group.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.widget.StrokeTextView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.TuanChatActivity;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.entity.FtuanConversation;
import com.solralix.x585.fragments.GroupListFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewGroupListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list reference. Changes the caller makes
	 * show up after notifyDataSetChanged, and the click handler writes unread counts back into the
	 * same objects.
	 */
	private List<FtuanConversation> list = new ArrayList<FtuanConversation>();

	private Context mContext;
	
	/**
	 * Number of rows from the top that get the topgroup background; later positions get white.
	 * With 3, for example, rows 0 to 2 are highlighted and row 3 onward is white.
	 */
	private int mainAndTop;
	
	/**
	 * When true, each title is prefixed with the group's app name in square brackets, and the same
	 * flag is passed to the chat screen as main_app.
	 */
	private boolean isMain;

	public NewGroupListAdapter(Context mContext, List<FtuanConversation> list, int main, boolean isMain) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.mainAndTop = main;
		this.isMain = isMain;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Calls notifyDataSetChanged so the visible rows repaint with the new backgrounds.
	 */
	public void setMainAndTop(int mainAndTop) {
		this.mainAndTop = mainAndTop;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listener looks the conversation up by this index only when clicked, so it
		// reads the list as it is at that moment.
		final int newPosition = position;
		HoldView holdView = null;
		// A fresh row is inflated and its child views are looked up once, then kept as the row's
		// tag so that recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.newgroup_list_item, null);
			holdView = new HoldView();
			holdView.imageView = (ImageView) convertView
					.findViewById(R.id.newgroup_listitem_image);
			holdView.title = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_title);
			holdView.groupOwner = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_image_groupowner);
			holdView.number = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_num);
			holdView.groupRank = (StrokeTextView) convertView
					.findViewById(R.id.newgroup_listitem_level);
			holdView.lastTalk = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_lasttalk);
			holdView.marLine = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_bottomline_mar);
			holdView.matchLine = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_bottomline_match);
			holdView.hitCount = (TextView) convertView
					.findViewById(R.id.newgroup_listitem_hitcount);
			
			holdView.viewAll = convertView.findViewById(R.id.newgroup_all);
			
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		// Each property below is set in both branches because a recycled row still carries the
		// previous row's background, colours and visibilities.
		if (position < mainAndTop) {
			holdView.viewAll.setBackgroundColor(mContext.getResources().getColor(R.color.topgroup));
		}else {
			holdView.viewAll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		Ftuan ftuan = list.get(position).getFtuan();

		Picasso.with(mContext).load(ftuan.getHeadface()).into(holdView.imageView);
		holdView.number.setText(ftuan.getCurrMember() + "/"
				+ ftuan.getMaxMember());
		
		if (isMain) {
			holdView.title.setText("["+ftuan.getAppName()+"]" + ftuan.getName());
		}else {
			holdView.title.setText(ftuan.getName());
		}
		
		
		// The title is shown in the vip colour only when the group owner's vip value equals 1;
		// every other value gives black.
		if(ftuan.getUserInfo().getVip() == 1) {
			 holdView.title.setTextColor(mContext.getResources().getColor(R.color.vip_color));
		} else {
			 holdView.title.setTextColor(mContext.getResources().getColor(R.color.bg_color_black));
		}
		
		holdView.groupRank.setVisibility(View.GONE);

		// Only the last row shows matchLine with marLine hidden; every other row shows marLine
		// with matchLine hidden.
		if (position == list.size() - 1) {
			holdView.marLine.setVisibility(View.GONE);
			holdView.matchLine.setVisibility(View.VISIBLE);
		} else {
			holdView.marLine.setVisibility(View.VISIBLE);
			holdView.matchLine.setVisibility(View.GONE);
		}

		// The owner badge is shown only when the group owner's id equals the logged-in user's id.
		if (ftuan.getUserInfo().getId().equals(SolraLixDragonApp.user.getId())) {
			holdView.groupOwner.setVisibility(View.VISIBLE);
		} else {
			holdView.groupOwner.setVisibility(View.GONE);
		}
		
		FtuanConversation conv = list.get(position);

		// A count of 0 or below hides the badge. For example, 7 shows "7" and 150 shows "N".
		if (conv.getUnreadCount() > 0) {
			holdView.hitCount.setVisibility(View.VISIBLE);
			// more than two digits is shown as "N"
			if (conv.getUnreadCount() > 99) {
				holdView.hitCount.setText("N");
			} else {
				holdView.hitCount.setText(String.valueOf(conv.getUnreadCount()));
			}

		} else {
			holdView.hitCount.setVisibility(View.GONE);
		}

		// Only the first letter of the latest message is previewed. The sender's nickname and a
		// colon are prefixed unless that nickname equals the current user's, so the user's own
		// messages appear without a name.
		if (conv.getFmessage().getLetters().size() > 0) {
			String nickName = "";
			if (conv.getFmessage().getInfo().getNickname().equals(SolraLixDragonApp.user.getNickname())) {
				nickName = "";
			}else {
				nickName = conv.getFmessage().getInfo().getNickname() + ":";
			}
			
			// Type 0 is rendered through ParseMsgUtil.convetToHtml. Types 400 and 200 show a label
			// with the media's times value, while 300 and 11000 show a label only. Any other type
			// sets no preview text here.
			switch (conv.getFmessage().getLetters().get(0).getCtype()) {
			case 0:
				SpannableStringBuilder content = ParseMsgUtil.convetToHtml(nickName + conv.getFmessage().getLetters().get(0).getContent(), SolraLixDragonApp.app);
				holdView.lastTalk.setText(content);
				break;
			case 400:
				holdView.lastTalk.setText(new SpannableStringBuilder(
						nickName + "[" + SolraLixDragonApp.app.getString(R.string.audio) + ":"
								+ conv.getFmessage().getLetters().get(0).getMediaEntity().getTimes() + " \"]"));
				break;
			case 200:
				holdView.lastTalk.setText(new SpannableStringBuilder(
						nickName + "[" + SolraLixDragonApp.app.getString(R.string.video) + ":"
								+ conv.getFmessage().getLetters().get(0).getMediaEntity().getTimes() + " \"]"));

				break;
			case 300:
				holdView.lastTalk.setText(new SpannableStringBuilder(
						nickName + "[" + SolraLixDragonApp.app.getString(R.string.pic) + "]"));

				break;
			case 11000:
				holdView.lastTalk.setText(new SpannableStringBuilder(
						nickName + "[" + SolraLixDragonApp.app.getString(R.string.emoji) + "]"));
				break;

			default:
				break;
			}
		} else {
			holdView.lastTalk.setText("");
		}

		if (list.size() > 0) {
			// The listener is replaced on every bind, so a recycled row opens the conversation at
			// its current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							TuanChatActivity.class);
					intent.putExtra("ftuan", list.get(newPosition).getFtuan());
					intent.putExtra("main_app", isMain);
					// The count is cleared and notifyDataSetChanged is called before the chat
					// starts, so the badge is already gone when the user comes back.
					list.get(newPosition).setUnreadCount(0);
					try {
						// The shared map is keyed by the group id as a string and is cleared too,
						// so that it agrees with this list. Any exception here is swallowed and
						// the chat still opens.
						if (GroupListFragment.ftuanMap.containsKey(String.valueOf(list.get(newPosition).getFtuan().getId()))) {
							GroupListFragment.ftuanMap.get(String.valueOf(list.get(newPosition).getFtuan().getId())).setUnreadCount(0);
						}
					} catch (Exception e) {
					}
					
					notifyDataSetChanged();
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Child views of one row, stored as the row's tag so getView looks them up only once per
	 * inflated row.
	 */
	class HoldView {
		View viewAll;
		ImageView imageView;
		TextView title;
		TextView groupOwner;
		TextView number;
		StrokeTextView groupRank;
		TextView marLine;
		TextView matchLine;
		TextView lastTalk;
		TextView hitCount;
	}
}
