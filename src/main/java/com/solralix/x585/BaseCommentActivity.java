/*
 * Backs screens that show comments in a two-group expandable list and let the user post text or
 * voice comments, reply, up-vote, delete or report them. Both send paths, initSend for text and
 * genNewComment for voice, can insert a local Comment at the top of group 1 straight away.
 * AddCommentTask then posts it, and on success copies the server cid into that placeholder and
 * raises the total. GetCommentTask pages comments from the server, merges them into allComments
 * and passes group 1 to a listener. The long-press popup and the "com.solralix.aite" local
 * broadcast share one reply flow, which sets currentReComment so the next send addresses that
 * comment's author.
 */
package com.solralix.x585;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.adapter.ExpandableCommentAdapter;
import com.solralix.x585.adapter.MessageAdapter;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.Comment;
import com.solralix.x585.entity.CommentDate;
import com.solralix.x585.entity.MediaEntity;
import com.solralix.x585.entity.RPicture;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseCommentActivity extends VoiceBaseActivity{

	/**
	 * Fields marked public here are read and assigned by subclasses, which inflate the views and
	 * wire the adapter and list before any popup or send runs.
	 */
	public View keyBoardView;

	public LinearLayout delcomment;
	public LinearLayout recomment;
	public MessageAdapter msgAdapter;
	public View contentShare;
	public View buyFlower;
	
	public Bitmap mBitmap;
	public View showComment;
	public StarPoint starPoint;
	public Comment newcomment;
	/**
	 * The comment being replied to. A later send copies its user into toUser only while
	 * isSelected() is still true.
	 */
	public Comment currentReComment;
	
	public ExpandableListView eCommentList;
	public ExpandableCommentAdapter eCommentAdapter;
	public LinearLayout ding;
	public PopupWindow popupWindow;
	public LinearLayout layout;
	public View bottomLayout;
	public View commLayout;
	
	/**
	 * Sent as the "type" parameter of AddCommentTask when a text comment is posted.
	 */
	public int commentType;
	/**
	 * Cids this activity has up-voted successfully. The ding handler checks this list, so each
	 * comment is up-voted at most once per activity instance.
	 */
	public List<String> commentCids = new ArrayList<String>();

	/**
	 * Flat comment list whose total (getTotal/setTotal) tracks the server-side count.
	 * commentListener and AddCommentTask both update it, and the adapter shows it via
	 * setCommentCount.
	 */
	public ArrayList<Comment> comments = new ArrayList<Comment>();

	/**
	 * Outer index 0 holds hot comments and index 1 holds latest ones, as returned by
	 * Comment.fromJSON_new. Later pages are appended to these inner lists.
	 */
	public ArrayList<ArrayList<Comment>> allComments = new ArrayList<ArrayList<Comment>>();

	/**
	 * Set by addComment only when the user's popularity count rises. It is then passed to
	 * DialogActivity as "oldnum".
	 */
	private String mOldNum;

	/**
	 * The returned buffer's text is sent as the "pids" parameter of a text comment.
	 */
	public abstract StringBuffer getSelectedIds();

	public abstract void initClean();

	@Override
	public void onReceiveStateCast(Intent intent) {

	}

	@Override
	public void onReceiveSendCast(Intent intent) {

	}

	@Override
	public void genNewChat() {
	}

	@Override
	public void genNewComment(boolean showNew) {
		// Starts the recording upload first. The "feedback" intent goes through the global
		// sendBroadcast, not the LocalBroadcastManager used for the reply receiver.
		upLoadRecordFile();

		Intent feedIntent = new Intent("feedback");
		sendBroadcast(feedIntent);

		// When showNew is true, builds a placeholder voice comment that points at the local
		// recording, so it can be displayed before the upload finishes.
		if (showNew) {
			newcomment = new Comment();
			MediaEntity mediaEntity = new MediaEntity();
			ArrayList<XFile> files = new ArrayList<XFile>();
			XFile xFile = new XFile();
			RPicture rPicture = new RPicture();
			rPicture.setUrl(Utils.getBaseFilePath() + "/" + filename);

			// "400-300" is the same media size key that GetCommentTask requests through "mtfs", so
			// the adapter finds this local file under the key it reads for server comments.
			xFile.getMediaInfoHashMap().put("400-300", rPicture);

			files.add(xFile);
			mediaEntity.setMediaDetails(files);
			// Recording length in whole seconds, truncated. If commentTime was 4,700 ms ago,
			// (4700)/1000 gives 4.
			mediaEntity.setTimes((int) ((System.currentTimeMillis() - commentTime) / 1000));
			newcomment.setaContent(mediaEntity);
			// 400 marks a voice comment
			newcomment.setCtype(400);
			// isupload false plus SDcard true mark the comment as local and not yet confirmed.
			// AddCommentTask flips isupload once the server answers.
			newcomment.setIsupload(false);
			newcomment.setUser(SolraLixDragonApp.user);
			newcomment.setSDcard(true);

			if (currentReComment != null && currentReComment.user != null) {
				if (currentReComment.isSelected()) {
					newcomment.setToUser(currentReComment.getUser());
				}
			}
			((CommentDate) eCommentAdapter.getDatas().get(1)).getComments().add(0, newcomment);
			eCommentAdapter.notifyDataSetChanged();
		}

	}

	@SuppressWarnings("deprecation")
	public void initSend() {

		// LoginHelper.login runs the inner listener only after login, so an anonymous user is sent
		// through login before anything is posted.
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login(BaseCommentActivity.this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hides the keyboard after 200 ms. This runs on the Timer's own thread
						// rather than the click handler.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager m = (InputMethodManager) commentText.getContext()
										.getSystemService(INPUT_METHOD_SERVICE);
								m.hideSoftInputFromWindow(sendButton.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}, 200);

						// An empty box shows a toast and starts no task. The text is still cleared
						// below in both branches.
						if (commentText.getText().toString().length() == 0) {
							Toast.makeText(BaseCommentActivity.this, getString(R.string.comment_null), 0).show();
						} else {
							StringBuffer sb = getSelectedIds();
							// Text comments are sent with ctype 0 and an empty mid. addComment
							// then converts the text with ParseMsgUtil before sending.
							new AddCommentTask(BaseCommentActivity.this, commentType, VoiceBaseActivity.commentMid,
									commentText.getText().toString(), sb.toString(), 0, "").executeA((String)null, (String)null);
							// isShowNew controls whether the comment appears locally before the
							// server replies, just as showNew does for voice.
							if (isShowNew) {
								newcomment = new Comment();
								newcomment.setContent(commentText.getText().toString());
								newcomment.setCtype(0);
								newcomment.setUser(SolraLixDragonApp.user);
								if (currentReComment != null && currentReComment.user != null) {
									if (currentReComment.isSelected()) {
										newcomment.toUser = currentReComment.getUser();

									}
								}
								((CommentDate) eCommentAdapter.getDatas().get(1)).getComments().add(0, newcomment);
								eCommentAdapter.notifyDataSetChanged();
							}
						}
						commentText.setText("");
					}
				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with LocalBroadcastManager, so only in-process local broadcasts reach the
		// receiver. onDestroy removes it again.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.solralix.aite"));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * This is registered in onCreate and unregistered in onDestroy. It reacts to
	 * "com.solralix.aite" broadcasts that carry group and child positions, and does the same thing
	 * as the reply button in the popup.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A default of -1 means an intent without both extras is ignored by the check below.
			int group = intent.getIntExtra("group", -1);
			int child = intent.getIntExtra("child", -1);
			if (group < 0 || child < 0) {
				return;
			}

			currentReComment = ((CommentDate) eCommentAdapter.getDatas().get(group)).getComments().get(child);
			eCommentAdapter.recomment(((CommentDate) eCommentAdapter.getDatas().get(group)).getComments().get(child),
					group, child);
			if (commentText != null) {
				// Pre-fills the input with "@nickname " so the reply visibly addresses the author.
				commentText.setText("@" + currentReComment.getUser().getNickname() + " ");
			}
			// The input row replaces the bottom bar only when a subclass has set both views.
			if (bottomLayout != null && commLayout != null) {
				bottomLayout.setVisibility(View.GONE);
				commLayout.setVisibility(View.VISIBLE);
				showSoftInputKeyBoard();
			}
			
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	};

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void showCommentPopupWindow(View view, final int groupPosition, final int childPosition) {

		// Positions index into the adapter's current groups. The same lookup is repeated inside
		// every listener below, so each listener reads the list as it is at click time.
		Comment c = ((CommentDate) eCommentAdapter.getDatas().get(groupPosition)).getComments().get(childPosition);
		if (c == null) {
			return;
		}
		// The popup and its layout are created once and reused. Everything below runs only when
		// the popup is not already showing, and it rebinds the listeners to the new positions each
		// time.
		if (popupWindow == null) {
			layout = (LinearLayout) View.inflate(this, R.layout.popup_menu, null);
			popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_tran_bg));

		}

		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

			int[] location = new int[2];
			view.getLocationOnScreen(location);

			// Places the popup slightly above the anchor. With an anchor top of 800 px and scalex
			// 2, y is 800 - 30 = 770.
			int y = (int) (location[1] - (15 * SolraLixDragonApp.scalex));
			popupWindow.setContentView(layout);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			// Resizes the popup to the anchor's width at the computed y.
			popupWindow.update(0, y, view.getWidth(), popupWindow.getHeight());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);

			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch outside the popup dismisses it and consumes the event.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});

			ding = (LinearLayout) layout.findViewById(R.id.ding);
			commentUpcount = (TextView) layout.findViewById(R.id.comment_upcount);
			// Shows the current up count followed by the localized "up" label. UpCommentTask later
			// rewrites this same TextView through the commentUpcount field.
			commentUpcount.setText(((CommentDate) eCommentAdapter.getDatas().get(groupPosition)).getComments()
					.get(childPosition).upCount + SolraLixDragonApp.app.getString(R.string.up));
			ding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginHelper.login(BaseCommentActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only a cid not yet in commentCids starts an UpCommentTask. The popup
							// is dismissed before the request runs.
							if (!commentCids.contains(((CommentDate) eCommentAdapter.getDatas().get(groupPosition))
									.getComments().get(childPosition).cid)) {

								if (popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
								Analytic.onAnalyticEvent("Comment_Ding");
								new UpCommentTask(((CommentDate) eCommentAdapter.getDatas().get(groupPosition))
										.getComments().get(childPosition)).execute((Void) null, (Void) null);
							}
						}
					});
				}
			});
			recomment = (LinearLayout) layout.findViewById(R.id.re_comment);
			delcomment = (LinearLayout) layout.findViewById(R.id.delete_comment);
			
			// For the user's own comment only delete stays available. For other comments, reply,
			// ding and report are shown, and delete is hidden unless the user's rights contain
			// 111.
			if (((CommentDate) eCommentAdapter.getDatas().get(groupPosition)).getComments().get(childPosition).getUser().getId()
							.equalsIgnoreCase(SolraLixDragonApp.myuserid)) {
				recomment.setVisibility(View.GONE);
				delcomment.setVisibility(View.VISIBLE);
				ding.setVisibility(View.GONE);
				layout.findViewById(R.id.report_comment).setVisibility(View.GONE);
			}else {
				recomment.setVisibility(View.VISIBLE);
				if (!SolraLixDragonApp.user.getRights().contains(111)) {
					delcomment.setVisibility(View.GONE);
				}
				ding.setVisibility(View.VISIBLE);
				layout.findViewById(R.id.report_comment).setVisibility(View.VISIBLE);
			}
		
			delcomment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks for confirmation first. The listener passed here removes the comment
					// through the adapter and closes the popup.
					DialogMag.build2ButtonDialog(BaseCommentActivity.this, getString(R.string.prompt), getString(R.string.del_sure), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							eCommentAdapter.delComment(groupPosition,
									((CommentDate) eCommentAdapter.getDatas().get(groupPosition)).getComments().get(childPosition));
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
						}
					}).show();
				}
			});
			recomment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reply flow identical to the broadcast receiver, kept guarded against
					// negative positions.
					if (groupPosition < 0 || childPosition < 0) {
						return;
					}

					currentReComment = ((CommentDate) eCommentAdapter.getDatas().get(groupPosition)).getComments()
							.get(childPosition);
					eCommentAdapter.recomment(((CommentDate) eCommentAdapter.getDatas().get(groupPosition)).getComments()
							.get(childPosition), groupPosition, childPosition);
					if (commentText != null) {
						commentText.setText("@" + currentReComment.getUser().getNickname() + " ");
					}
					if (bottomLayout != null && commLayout != null) {
						bottomLayout.setVisibility(View.GONE);
						commLayout.setVisibility(View.VISIBLE);
						showSoftInputKeyBoard();
					}
					
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			
			try {
				if (((CommentDate) eCommentAdapter.getDatas().get(groupPosition)).getComments().get(childPosition).cid
						.equals(SolraLixDragonApp.user.getId())) {
					layout.findViewById(R.id.report_comment).setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			layout.findViewById(R.id.report_comment).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					final Comment comm = ((CommentDate) eCommentAdapter.getDatas().get(groupPosition)).getComments()
							.get(childPosition);

					// Passes the comment's cid to the shared single-choice report dialog.
					DialogMag.showSingleChioceDlg(comm.cid, 11, BaseCommentActivity.this, true);

				}
			});

		}

	}

	// 添加评论任务
	public class AddCommentTask extends AsyncTask<String, String, Comment> {
		/**
		 * Request values captured at construction. doInBackground passes them on to addComment.
		 */
		private long id;
		private int type;
		private Context context;
		private String content;
		private String pids;
		private int ctype;
		private String mid;
		private boolean showDialog = false;

		public AddCommentTask(Context context, int type, long id, String content, String pids, int ctype, String mid) {
			this.context = context;
			this.type = type;
			this.id = id;
			this.content = content;
			this.pids = pids;
			this.ctype = ctype;
			this.mid = mid;
		}

		@Override
		protected Comment doInBackground(String... params) {
			return addComment(type, id, content, pids, ctype, mid);
		}

		@Override
		protected void onPostExecute(Comment result) {
			super.onPostExecute(result);
			// While Constants.SHOWRECOMMEND is set, DialogActivity opens after every post, with or
			// without success, and receives the last mOldNum.
			if (Constants.SHOWRECOMMEND) {
				Intent intent = new Intent(BaseCommentActivity.this, DialogActivity.class);
				intent.putExtra("oldnum", mOldNum);
				BaseCommentActivity.this.startActivity(intent);
			}
			if (result != null) {
				if (result.getScore() > 0) {
				
				}
			}
			// A non-null newcomment means a placeholder is already in the list. On success it
			// takes the server cid and the total grows by 1.
			if (newcomment != null) {
				if (result != null) {
					getComments().setTotal(getComments().getTotal() + 1);
					newcomment.setIsupload(true);
					newcomment.setCid(result.getCid());
					
				} else {
					// A null result covers both a network failure and a response without a
					// comment, and both show the no-network toast.
					Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
				Analytic.onAnalyticEvent("Comment_send");
				// The selection counter, the displayed count and the jump to group 1 run after
				// success and after failure alike.
				eCommentAdapter.selected = eCommentAdapter.selected + 1;
				eCommentAdapter.setCommentCount(getComments().getTotal());
				eCommentAdapter.notifyDataSetChanged();
				eCommentList.setSelectedGroup(1);
			} else {
				// Without a placeholder, the user only gets a toast. An image analytics event is
				// logged when type is 0.
				if (result != null) {

					Toast.makeText(context, context.getString(R.string.com_success), Toast.LENGTH_SHORT).show();
					if (type == 0) {
						Analytic.onAnalyticEvent("Comment_image");
					}
				} else {
					Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
			}

		}

		/**
		 * Runs on the background thread. It builds the request parameters, calls the server
		 * synchronously and parses the first returned comment.
		 */
		public Comment addComment(int type, long id, String content, String pids, int ctype, String mid) {
			HashMap<String, String> paras = new HashMap<String, String>();

			String url = Constants.NEWADDCOMMENT;

			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("id", String.valueOf(id));
			paras.put("type", String.valueOf(type));
			paras.put("ctype", String.valueOf(ctype));

			// ctype decides what "content" carries: the media id for voice (400), the raw text for
			// 11000, and emoji-converted text otherwise.
			if (ctype == 400) {
				paras.put("content", mid);
			} else if (ctype == 11000) {
				paras.put("content", content);
			} else {
				String msg = ParseMsgUtil.convertToString(content);
				paras.put("content", msg);
			}
			paras.put("pids", String.valueOf(pids));
			paras.put("appid", Constants.PID);

			JSONObject result = ServerStub.JSONRequest(ServerStub.buildURL(paras, url));
			// Only status 200 with an "attachment" object can yield a comment. Anything else
			// returns null.
			if (result != null && result.optInt("status") == 200) {
				JSONObject jobject = result.optJSONObject("attachment");
				if (jobject != null) {
					int popCount = jobject.optInt("popularityCount");
					int myPopCount = jobject.optInt("popularityUserCount");
					int userAdd = jobject.optInt("useraddpopularity");
					// Compares against the value kept from the last post. For example, myPopCount
					// 12 against a stored 10 with userAdd 2 sets mOldNum to "10" and stores 12 for
					// the next comparison.
					if (myPopCount > Constants.MYSUPPORT) {
						mOldNum = Integer.toString(myPopCount - userAdd);
						Constants.STARSUPPORT = popCount;
						Constants.MYSUPPORT = myPopCount;
						showDialog = true;
					}
					// Only the first entry of "commentModels" is parsed into the returned Comment.
					JSONArray jsonArray = jobject.optJSONArray("commentModels");
					if (jsonArray != null && jsonArray.length() > 0)
						return Comment.oneFromJSON(jsonArray.optJSONObject(0));
				}

			}
			return null;
		}
	}

	/**
	 * Fetches one page of comments for the item sid. The result holds two lists, hot and latest.
	 */
	public class GetCommentTask extends AsyncTask<String, String, ArrayList<ArrayList<Comment>>> {
		String sid;
		Context context;
		EateryContentActivity.GetCommentListener l;
		String start;
		/**
		 * Stays 0 when the four-argument constructor is used. doInBackground then sends type 2.
		 */
		int type;

		public GetCommentTask(Context context, String start, EateryContentActivity.GetCommentListener l, String sid) {
			this.context = context;
			this.start = start;
			this.l = l;
			this.sid = sid;
		}

		public GetCommentTask(Context context, String start, EateryContentActivity.GetCommentListener l, String sid, int type) {
			this.context = context;
			this.start = start;
			this.l = l;
			this.sid = sid;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ArrayList<Comment>> doInBackground(String... params) {
			HashMap<String, String> paras = new HashMap<String, String>();

			String url = Constants.GETHOTCOMMENT;

			if (type != 0) {
				paras.put("type", String.valueOf(type));
			} else {
				paras.put("type", String.valueOf(2));
			}

			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("ctype", "-1");
			paras.put("id", sid);
			paras.put("start", start);
			// Requests a page of 20 comments starting at the offset in start, with the media size
			// keys the list expects.
			paras.put("size", "20");
			paras.put("mtfs", "400-300");
			paras.put("appid", Constants.PID);
			paras.put("pmtfs", "300-0,300-150");

			JSONObject result = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), false);
			// The parsed result may be null, which onPostExecute reports with an error dialog.
			return Comment.fromJSON_new(result);

		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<Comment>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the activity's own commentListener merges into allComments and resets the
				// adapter. Any other listener just receives the latest group.
				if (l == commentListener) {
					// The first load adopts the result as is. Later pages append hot and latest
					// separately, which needs the result to have both groups.
					if (allComments.size() > 0) {
						allComments.get(0).addAll(result.get(0));
						allComments.get(1).addAll(result.get(1));
					} else {
						allComments = result;
					}
					eCommentAdapter.setSrcData(allComments);
				}
				l.onGetComment(result.get(1));
			} else {
				DialogMag.buildOKButtonDialog(context, context.getString(R.string.error),
						context.getString(R.string.error));
			}

		}
	}

	/**
	 * Receives the latest-group page. A page whose total is 0 changes nothing, so the count and
	 * list are left as they were.
	 */
	public EateryContentActivity.GetCommentListener commentListener = new EateryContentActivity.GetCommentListener() {

		@Override
		public void onGetComment(ArrayList<Comment> comments) {
			if (comments.getTotal() != 0) {
				getComments().setTotal(comments.getTotal());
				getComments().addAll(comments);
				eCommentAdapter.setCommentCount(getComments().getTotal());
				eCommentAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Builds the two empty section headers, hot at index 0 and latest at index 1. New comments are
	 * always inserted into index 1.
	 */
	public ArrayList<CommentDate> fillCommentData() {

		ArrayList<CommentDate> datas = new ArrayList<CommentDate>();

		CommentDate hotCommentDate = new CommentDate();
		hotCommentDate.setTitle(SolraLixDragonApp.app.getString(R.string.hot_comment));
		hotCommentDate.setHasData(false);

		datas.add(hotCommentDate);

		CommentDate newCommentDate = new CommentDate();
		newCommentDate.setTitle(SolraLixDragonApp.app.getString(R.string.last_comment));
		newCommentDate.setHasData(false);

		datas.add(newCommentDate);

		return datas;
	}

	/**
	 * Up-votes one comment on the server. Success is reported only when the response status is
	 * 200.
	 */
	public class UpCommentTask extends AsyncTask<Void, Void, Boolean> {

		Comment cmt;

		public UpCommentTask(Comment cmt) {
			this.cmt = cmt;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();

			String url = Constants.UPCOMMENT;

			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("cid", cmt.cid);

			JSONObject result = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), false);
			if (result != null && result.optInt("status") == 200) {
				return true;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Records the cid so the ding button will not resend. The count is raised locally
				// instead of being fetched again.
				commentCids.add(cmt.cid);
				cmt.upCount++;
				if (commentUpcount != null) {
					// commentUpcount may belong to a popup that has since been reused for another
					// comment. The guard only covers the case where it was never assigned.
					commentUpcount.setText(String.valueOf(cmt.upCount) + SolraLixDragonApp.app.getString(R.string.up));
				}
				Toast.makeText(getApplicationContext(), SolraLixDragonApp.app.getString(R.string.publish_success), 0).show();
			} else {
				Toast.makeText(getApplicationContext(), SolraLixDragonApp.app.getString(R.string.publish_fail), 0).show();
			}
		}
	}
	
	
	/**
	 * Hides the keyboard attached to the given view's window.
	 */
	public void hideSoftInputKeyBoard(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public void showSoftInputKeyBoard(){
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		if (commentText != null) {
			commentText.setFocusable(true);
			commentText.requestFocus();
		}
	}
}
