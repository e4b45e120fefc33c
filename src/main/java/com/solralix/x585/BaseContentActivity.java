package com.solralix.x585;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solralix.x585.entity.Comment;
import com.solralix.x585.entity.CommentDate;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the detail screens of one post (ContentActivity, PictureDetailListActivity,
 * StarTripContentActivity): the post's header views, the "more" menu of the title bar (share),
 * the bottom bar, the comments chosen to reply to (the clear button drops them) and the row of
 * the post's visitors.
 */
public abstract class BaseContentActivity extends BaseCommentActivity {

	public View header;
	public TextView newsContent;
	public ImageView flower;
	public ImageView egg;
	public TextView starUp;
	public TextView starDown;
	public View upLayout;
	public View downLayout;
	public View flowerLayout;
	public ListView flowerList;
	public View selectedView;
	public BaseAdapter adapter;
	public AsyncTask<?, ?, ?> mTask;
	public boolean verify;

	/** Reloads the post shown; the screens that load it themselves override this. */
	public void refresh() {
	}

	/** The cids of the comments chosen to reply to, comma-joined. */
	@Override
	public StringBuffer getSelectedIds() {
		StringBuffer sb = new StringBuffer();
		if (eCommentAdapter == null) {
			return sb;
		}
		for (CommentDate date : eCommentAdapter.getDatas()) {
			for (Comment com : date.getComments()) {
				if (com.isSelected()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(com.getCid());
				}
			}
		}
		return sb;
	}

	/** The title bar's "more" button opens the menu of mode (1 a post, 3 a post under review) after login. */
	public void initMenuView(final int mode) {
		final ImageView more = (ImageView) findViewById(R.id.more);
		if (more == null) {
			return;
		}
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHelper.login(BaseContentActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMoreItem(more, mode);
					}
				});
			}
		});
	}

	/** The menu of the post under anchor (the same for each mode): sharing it. */
	public void showMoreItem(ImageView anchor, int mode) {
		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(0xFFFFFFFF);
		final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menu.addView(menuItem("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				openShare(v);
			}
		}));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
	}

	private TextView menuItem(String text, View.OnClickListener l) {
		TextView item = new TextView(this);
		item.setText(text);
		item.setTextColor(0xFF333333);
		item.setPadding(40, 24, 40, 24);
		item.setOnClickListener(l);
		return item;
	}

	/** Shares the post (ShareActivity). */
	public void openShare(View view) {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("starpoint", starPoint);
		startActivity(intent);
	}

	/** Binds the bottom bar (comment, gift, share) and the comment input that replaces it. */
	public void initBottomViews() {
		bottomLayout = findViewById(R.id.bottom_layout);
		commLayout = findViewById(R.id.comment_layout);
		showComment = findViewById(R.id.bottom_comment);
		buyFlower = findViewById(R.id.buy_flower);
		contentShare = findViewById(R.id.share_content);
		keyBoardView = findViewById(R.id.software);
		if (contentShare != null) {
			contentShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openShare(v);
				}
			});
		}
	}

	/** The clear button drops the comment a reply was going to, and its name over the input. */
	@Override
	public void initClean() {
		if (clearView == null) {
			return;
		}
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eCommentAdapter != null) {
					for (CommentDate date : eCommentAdapter.getDatas()) {
						for (Comment com : date.getComments()) {
							com.setSelected(false);
						}
					}
					eCommentAdapter.notifyDataSetChanged();
				}
				currentReComment = null;
				if (selectedView != null) {
					selectedView.setVisibility(View.GONE);
				}
			}
		});
	}

	/** Flower and egg open who gave the post's author flowers. */
	public void setFlowerListener(final String id, final int type) {
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseContentActivity.this, MyGetFlowerListActivity.class);
				intent.putExtra("uid", starPoint.getUser().getId());
				startActivity(intent);
			}
		};
		if (flower != null) {
			flower.setOnClickListener(l);
		}
		if (egg != null) {
			egg.setOnClickListener(l);
		}
	}

	/** Loads the visitors of post id (from start, of type) into the avatar row of header's visitor_layout. */
	public void requestVisitors(final String id, final String start, final View header, final int type) {
		new AsyncTask<Void, Void, List<UserInfo>>() {
			@Override
			protected List<UserInfo> doInBackground(Void... params) {
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("uid", SolraLixDragonApp.myuserid);
				paras.put("token", SolraLixDragonApp.token);
				paras.put("sid", id);
				paras.put("start", start);
				paras.put("type", String.valueOf(type));
				paras.put("size", "9");
				JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.VISITORS), true, false);
				json = json == null ? null : json.optJSONObject("attachment");
				JSONArray array = json == null ? null : json.optJSONArray("list");
				List<UserInfo> users = new ArrayList<UserInfo>();
				for (int i = 0; array != null && i < array.length(); i++) {
					UserInfo user = new UserInfo();
					user.fillThis(array.optJSONObject(i));
					users.add(user);
				}
				return users;
			}

			@Override
			protected void onPostExecute(List<UserInfo> users) {
				super.onPostExecute(users);
				View row = header == null ? null : header.findViewById(R.id.visitor_layout);
				if (!(row instanceof ViewGroup) || isFinishing()) {
					return;
				}
				((ViewGroup) row).removeAllViews();
				int size = SolraLixDragonApp.screenwidth / 12;
				for (final UserInfo user : users) {
					ImageView face = new ImageView(BaseContentActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
					lp.leftMargin = size / 6;
					face.setImageResource(R.drawable.default_circle_user_img);
					if (!TextUtils.isEmpty(user.getHeadimage())) {
						Picasso.with(SolraLixDragonApp.app).load(user.getHeadimage())
								.placeholder(R.drawable.default_circle_user_img).into(face);
					}
					face.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BaseContentActivity.this, StubActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("guid", user.getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragmentclass", HomepageFragment.class);
							startActivity(intent);
						}
					});
					((ViewGroup) row).addView(face, lp);
				}
			}
		}.executeA(null, null);
	}
}
