/*
 * Shared base for fragments that show a two-group expandable comment list and let the user post,
 * reply to, upvote, delete and report comments. The send button posts text through AddCommentTask,
 * and genNewComment handles a finished recording. When the isShowNew flag is set, a local
 * placeholder Comment goes to the top of the second group at once, and AddCommentTask later fills
 * in its cid and the total. GetCommentTask loads pages of 20 into allComments and passes each
 * page's second group to a GetCommentListener such as commentListener. The popup's reply action
 * and the reply broadcast receiver both set currentReComment, which later sends read to pick the
 * reply target.
 */
package com.solralix.x585.fragments.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.ContentActivity;
import com.solralix.x585.ContentActivity.GetCommentListener;
import com.solralix.x585.DialogActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.R;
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

public abstract class BaseCommentFragment extends VoiceBaseFragment{
	
	/**
	 * Set by addComment on the background thread when the user's popularity count rises, then
	 * passed as the "oldnum" extra to DialogActivity in onPostExecute.
	 */
	private String mOldNum;
	
    public View bottomLayout;
    public View commLayout;
    public StarPoint starPoint;
	/**
	 * Cids this fragment has upvoted successfully; the ding handler returns early for any cid
	 * found here, so the same comment is not upvoted twice from this list.
	 */
	public List<String> commentCids = new ArrayList<String>();
	public MessageAdapter msgAdapter;
	public ExpandableCommentAdapter eCommentAdapter;
	public ExpandableListView eCommentList;
	/**
	 * A new comment is addressed to this comment's user only while it is non-null, has a user and
	 * reports isSelected() as true.
	 */
	public Comment currentReComment;
	/**
	 * Latest optimistic entry put into the list; AddCommentTask.onPostExecute chooses its branch
	 * by whether this is non-null.
	 */
	public Comment newcomment;
	public PopupWindow popupWindow;
	public LinearLayout layout;
	public LinearLayout delcomment;
	public LinearLayout recomment;
	public LinearLayout ding;
	public View buyFlower;
	public View showComment;
	public View keyBoardView;
	public View contentShare;
	/**
	 * Static, so one value is shared by every instance of every subclass; initSend sends it as the
	 * type of each new comment.
	 */
	public static int commentType;
	/**
	 * Project list type that also carries a server total; commentListener and AddCommentTask keep
	 * that total in step with the adapter's count.
	 */
	public ArrayList<Comment> comments = new ArrayList<Comment>();
	/**
	 * Groups merged from every loaded page; GetCommentTask appends to index 0 and index 1
	 * separately.
	 */
	public  ArrayList<ArrayList<Comment>> allComments = new ArrayList<ArrayList<Comment>>();
	
	public ContentActivity.GetCommentListener commentListener = new ContentActivity.GetCommentListener()
	{
		@Override
		public void onGetComment(
				ArrayList<Comment> comments) {
			// A page with total 0 is ignored, so the stored total and items stay as they were.
			// Otherwise the server total replaces the local one rather than adding to it, and the
			// items are appended; e.g. a stored total of 20 and a page reporting 37 leaves 37.
			if(comments.getTotal() == 0)return;
            getComments().setTotal(comments.getTotal());
            getComments().addAll(comments);
            eCommentAdapter.setCommentCount(getComments().getTotal());
            eCommentAdapter.notifyDataSetChanged();
		}
	};
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onReceiveSendCast(Intent intent) {}
	@Override
	public void onReceiveStateCast(Intent intent) {}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Uploads the recording and sends the "feedback" broadcast whether or not isShowNew is set;
	 * only the placeholder depends on the flag.
	 */
	@Override
	public void genNewComment(boolean isShowNew) {
        
         upLoadRecordFile();
		Intent feedIntent = new Intent("feedback");
		getActivity().sendBroadcast(feedIntent);
		if(isShowNew){
	        newcomment = new Comment();
	        MediaEntity entity = new MediaEntity();
	        ArrayList<XFile> files = new ArrayList<XFile>();
	        XFile xfile = new XFile();
	        RPicture p = new RPicture();
	        // The local recording path is stored under the "400-300" key, the same media size
	        // string GetCommentTask asks the server for as mtfs.
	        p.setUrl(Utils.getBaseFilePath()+ "/" + filename);
	        xfile.getMediaInfoHashMap().put("400-300", p);
	        files.add(xfile);
	        entity.setMediaDetails(files);
	        // Length in whole seconds since commentTime; the integer division truncates, so 4,700
	        // ms gives 4.
	        entity.setTimes((int)((System.currentTimeMillis()-commentTime)/1000));
	        newcomment.setaContent(entity);
	        newcomment.setCtype(400);
	        // The entry is marked as not yet uploaded and stored on the SD card, with the current
	        // user as author.
	        newcomment.setIsupload(false);
	        newcomment.setUser(SolraLixDragonApp.user);
	        newcomment.setSDcard(true);
			if(currentReComment != null && currentReComment.user != null && currentReComment.isSelected()){
				newcomment.setToUser(currentReComment.getUser());
			}
			// Requires a second group in the adapter data; inserting at position 0 keeps the
			// newest entry on top.
			eCommentAdapter.getDatas().get(1).getComments().add(0, newcomment);
			eCommentAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void genNewChat() {}
	
	abstract public void initClean();
	abstract public StringBuffer getSelectedIds();
	
	/**
	 * The send action is passed to LoginHelper.login as its callback rather than run directly.
	 */
	public void initSend(){
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                LoginHelper.login(BaseCommentFragment.this.getActivity(), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The keyboard is hidden 200 ms later on a Timer thread, while the rest of
						// the click continues at once.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {

								InputMethodManager imm = (InputMethodManager) commentText.getContext()
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(sendButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}, 200);
						
						
						// Empty text only shows a toast; the field is still cleared at the end
						// either way.
						if(commentText.getText().toString().length() == 0){
							Toast.makeText(getActivity(), getActivity().getString(R.string.comment_null), 0).show();
						}else {
							
                            StringBuffer sb = getSelectedIds();

							// Sends ctype 0 with an empty mid, so addComment converts the text
							// through ParseMsgUtil; the subclass's getSelectedIds result becomes
							// the pids parameter.
							new AddCommentTask(BaseCommentFragment.this.getActivity(),commentType,commentMid,commentText.getText().toString(),sb.toString(),0,"").executeA(null,null);
							// The placeholder has no cid until AddCommentTask copies it from the
							// server reply.
							if(isShowNew){
								newcomment = new Comment();
						        newcomment.setContent(commentText.getText().toString());
						        newcomment.setCtype(0);
						        newcomment.setUser(SolraLixDragonApp.user);
								if(currentReComment != null && currentReComment.user != null && currentReComment.isSelected()){
									newcomment.toUser = currentReComment.getUser();
								}
								eCommentAdapter.getDatas().get(1).getComments().add(0, newcomment);
								eCommentAdapter.notifyDataSetChanged();
							}
						}
						commentText.setText("");
					}
				});
			}
		});
	}
	
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}
	
	public ArrayList<Comment> getComments(){
		return comments;
	}
	
	public void showCommentPopupWindow(View view, final int groupPosition, final int childPosition){
		// Positions must be valid for the adapter data; the null check covers only a null entry
		// stored at that position.
		Comment comment = eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition);
        if (comment == null)
            return;
        // The popup and its layout are built on the first call and reused afterwards.
        if (popupWindow == null) {
            layout = (LinearLayout) View.inflate(getActivity(), R.layout.popup_menu, null);
            popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_tran_bg));
        }
        // While the popup is already showing, nothing is shown again or rebound.
        if (!popupWindow.isShowing()) {
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Places the popup slightly above the anchor; e.g. a screen y of 600 with scalex 2 gives
        // 570.
        final int y = (int) (location[1] - (15 * SolraLixDragonApp.scalex));
        
        popupWindow.setContentView(this.layout);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        // Matches the anchor's width and keeps the popup's current height.
        popupWindow.update(0, y, view.getWidth(), popupWindow.getHeight());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Touches outside dismiss the popup and are consumed; other touches pass through.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
       
        ding = (LinearLayout) layout.findViewById(R.id.ding);
        commentUpcount = (TextView) layout.findViewById(R.id.comment_upcount);
        commentUpcount.setText(eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition).upCount+SolraLixDragonApp.app.getString(R.string.up));
        // The listeners are set again on each show, so the reused layout acts on this call's
        // positions.
        ding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.login(BaseCommentFragment.this.getActivity(), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 if (commentCids.contains(eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition).cid)) {
			                    return;
			                }
						 if (popupWindow != null && popupWindow.isShowing()) {
				                popupWindow.dismiss();
				            }
				            Analytic.onAnalyticEvent("Comment_Ding");
				            // The comment is looked up again at click time, so it is whatever sits
				            // at those positions then.
				            new UpCommentTask(eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition)).execute(null, null);
					}
				});
               
            }
        });
        recomment = (LinearLayout) layout.findViewById(R.id.re_comment);
        delcomment = (LinearLayout) layout.findViewById(R.id.delete_comment);
        // A case-insensitive match of the author id against myuserid decides between the
        // own-comment menu and the menu for others.
        if (eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition).getUser().getId()
                .equalsIgnoreCase(SolraLixDragonApp.myuserid)) {
            recomment.setVisibility(View.GONE);
            delcomment.setVisibility(View.VISIBLE);
            ding.setVisibility(View.GONE);
            layout.findViewById(R.id.report_comment).setVisibility(View.GONE);
        }else {
            recomment.setVisibility(View.VISIBLE);
            // For other users' comments, delete is hidden unless the user's rights contain 111.
            if(!SolraLixDragonApp.user.getRights().contains(111))
            delcomment.setVisibility(View.GONE);
            ding.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.report_comment).setVisibility(View.VISIBLE);
        }
        delcomment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	DialogMag.build2ButtonDialog(getActivity(), getActivity().getString(R.string.prompt),getActivity().getString(R.string.del_sure), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Deletion is left to the adapter and runs only after the confirmation
						// dialog's button callback.
						eCommentAdapter.delComment(groupPosition,                eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition));
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
					}
				}).show();
            }
        });
        recomment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupPosition < 0 || childPosition < 0)
                    return;

                currentReComment = eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition);
                eCommentAdapter.recomment(eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition), groupPosition, childPosition);
                if (null != commentText) {
                    // Prefills "@nickname"; the broadcast receiver's version adds a trailing
                    // space.
                    commentText.setText("@"+currentReComment.getUser().getNickname());
                }
                // The input panel and keyboard are switched only when both layouts are set.
                if (null != bottomLayout && null != commLayout) {
                    bottomLayout.setVisibility(View.GONE);
                    commLayout.setVisibility(View.VISIBLE);
                    showSoftInputKeyBoard();
                }
                
                if (popupWindow != null && popupWindow.isShowing()) {
                	popupWindow.dismiss();
				}
            }
        });

        // Compares the comment's cid with the user id; any exception, such as a null cid, is
        // swallowed and the report option keeps the visibility set above.
        try {
			if( eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition).cid.equals(SolraLixDragonApp.user.getId()))
			{
				layout.findViewById(R.id.report_comment).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
        layout.findViewById(R.id.report_comment).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
				Comment comm=eCommentAdapter.getDatas().get(groupPosition).getComments().get(childPosition);
				// Opens the report choice dialog for this cid with the value 11.
				DialogMag.showSingleChioceDlg(comm.cid, 11, getActivity(),true);
			}
        	
        });
        }
	}
	
	/**
	 * Posts one comment off the UI thread, then updates the placeholder, the count and the toasts
	 * on the UI thread.
	 */
	public  class AddCommentTask extends AsyncTask<String, String, Comment>{

		private Context context;
		/**
		 * Set to true by addComment on the background thread and read in onPostExecute to open
		 * DialogActivity.
		 */
		private boolean showDialog = false;
		private int type;
		private long id;
		private String content;
		private String pids;
		private int ctype;
		private String mid;
		
		/**
		 * 
		 * @param context
		 * @param type
		 * @param id
		 * @param content
		 *            文字内容
		 * @param pids
		 * @param ctype
		 *            留言类型 0为文本，400为语音
		 * @param mid
		 *            语音内容
		 */
		
		public  AddCommentTask(Context context, int type, long id, String content,
				String pids, int ctype, String mid) {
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
			// The execute parameters are ignored; everything comes from the constructor fields.
			return addComment(type,id,content,pids,ctype,mid);
		}

		@Override
		protected void onPostExecute(Comment result) {
			super.onPostExecute(result);
		
			if(showDialog){
				Intent intent = new Intent(getActivity(),DialogActivity.class);
				intent.putExtra("oldnum", mOldNum);
				startActivity(intent);
			}
			// The score toast replaces "$var" in the template; e.g. a score of 5 puts "5" there.
			if(null != result && result.getScore() > 0){
				String str = SolraLixDragonApp.app.getString(R.string.commentscore).replace("$var", String.valueOf(result.getScore()));
				Toast.makeText(SolraLixDragonApp.app, str, Toast.LENGTH_LONG).show();
			}
			// A non-null newcomment means an optimistic entry is already in the list. The local
			// total, the upload flag and the cid change only on a reply; a failure is reported.
			if (newcomment != null) {
	            // Only a successful reply raises the local total by one, marks the placeholder
	            // uploaded and copies its cid; a null result shows the network toast.
	            if(result!=null){
	            	getComments().setTotal(getComments().getTotal() + 1);
	            	newcomment.setIsupload(true);
	            	newcomment.setCid(result.getCid());
	            }else{
	            	Toast.makeText(context, context.getString(R.string.no_network), 0).show();
	            }
	            Analytic.onAnalyticEvent("Comment_send");
	            // The adapter's selected counter and the list position move to the second group
	            // whether the post succeeded or failed.
	            eCommentAdapter.selected+=1;
	            eCommentAdapter.setCommentCount(getComments().getTotal());
	            eCommentAdapter.notifyDataSetChanged();
	            eCommentList.setSelectedGroup(1);
	        } else if(result!=null){
	            Toast.makeText(context, context.getString(R.string.com_success), 0).show();

	            
	            if(type == 0){
					Analytic.onAnalyticEvent("Comment_image");
				}
	        }else {
	        	Toast.makeText(context, context.getString(R.string.no_network), 0).show();
			}
		}

		
		/**
		 * Builds the request from the session's uid and token plus the comment fields, then parses
		 * the first returned comment.
		 */
		public Comment addComment(int type, long id, String content,
				String pids, int ctype, String mid) {
			HashMap<String,String> paras = new HashMap<String,String>();
			String url = Constants.NEWADDCOMMENT;
			paras.put("uid",SolraLixDragonApp.myuserid);
			paras.put("token",SolraLixDragonApp.token);
			paras.put("id",String.valueOf(id));
			paras.put("type", String.valueOf(type));
			paras.put("ctype",String.valueOf( ctype));
			// Picks the content value by ctype: 400 sends mid, 11000 sends the text unchanged, and
			// every other value sends the text after ParseMsgUtil.convertToString.
			if (ctype == 400) {
				paras.put("content",mid);
			}else if (ctype == 11000) {
                paras.put("content",content);
            } else {
				String msg = ParseMsgUtil.convertToString(content);
				paras.put("content",msg);
			}
			// String.valueOf turns a null pids into the text "null".
			paras.put("pids", String.valueOf(pids));
			paras.put("appid", Constants.PID);

			
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url));
			// Returns a Comment only for status 200 with a non-empty commentModels array; every
			// other case returns null.
			if(json != null && json.optInt("status") == 200){
					JSONObject jsonObject = json.optJSONObject("attachment");
					if(jsonObject != null){
						int popCount = jsonObject.optInt("popularityCount");
						int myPopCount = jsonObject.optInt("popularityUserCount");
						int userAdd = jsonObject.optInt("useraddpopularity");
						// Example: with MYSUPPORT at 5, a reply of popularityUserCount 8 and
						// useraddpopularity 3 sets mOldNum to "5", MYSUPPORT to 8 and STARSUPPORT
						// to popularityCount, and flags the dialog.
						if(myPopCount > Constants.MYSUPPORT){
							mOldNum = Integer.toString(myPopCount - userAdd);
							Constants.STARSUPPORT = popCount;
							Constants.MYSUPPORT = myPopCount;
							showDialog = true;
						}
						JSONArray array = jsonObject.optJSONArray("commentModels");
						if(array != null&&array.length()>0){
							return Comment.oneFromJSON(array.optJSONObject(0));
						}
					}
					
			}
			return null;
			
		}
	}
	
	
    /**
     * Loads one page of comment groups and merges it into allComments before notifying the
     * listener.
     */
    public class GetCommentTask extends AsyncTask<String, String, ArrayList<ArrayList<Comment>>>{
		Context context;
		String sid;
		String start;
		GetCommentListener listener;
		/**
		 * Left at 0 by the four-argument constructor.
		 */
		int type;
		
		public GetCommentTask(Context context, String start,
				GetCommentListener listener, String sid) {
			super();
			this.context = context;
			this.start = start;
			this.listener = listener;
			this.sid = sid;
		}
		
		public GetCommentTask(Context context, String start,
				GetCommentListener listener, String sid,int type) {
			super();
			this.context = context;
			this.start = start;
			this.listener = listener;
			this.sid = sid;
			this.type = type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ArrayList<Comment>> doInBackground(String... params) {
			
			HashMap<String,String>paras = new HashMap<String,String>();
			String url = Constants.GETHOTCOMMENT;
			
			// A type of 0 is sent to the server as 2.
			if(type!=0){
				paras.put("type",String.valueOf(type));
			}else {
				paras.put("type",String.valueOf(2));
			}
			
			paras.put("uid",SolraLixDragonApp.myuserid);
			paras.put("token",SolraLixDragonApp.token);

			// Asks for every ctype, 20 items from offset start, and fixed media size strings for
			// comment and picture media.
			paras.put("ctype", "-1");
			paras.put("id", sid);
			paras.put("start", start);
			paras.put("size", "20");
			paras.put("mtfs", "400-300");
			paras.put("appid", Constants.PID);
			paras.put("pmtfs", "300-0,300-150");	
			
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), false);

			// A null parse result leads to an error dialog in onPostExecute instead of a merge.
			ArrayList<ArrayList<Comment>> comments = Comment.fromJSON_new(json);
			return comments;
		}

		@Override
		protected void onPostExecute(
				ArrayList<ArrayList<Comment>> result) {
			super.onPostExecute(result);
			if(result != null){
				// Both the stored list and the page must hold at least two groups; the first page
				// is adopted as is, and later pages are appended group by group.
				if (allComments.size() > 0) {
					allComments.get(0).addAll(result.get(0));
					allComments.get(1).addAll(result.get(1));
				}else {
					allComments = result;
				}
				eCommentAdapter.setSrcData(allComments);
				// The listener gets only this page's second group, not the merged list.
				listener.onGetComment(result.get(1));
			}else{
                DialogMag.buildOKButtonDialog(context, context.getString(R.string.error),
                        context.getString(R.string.error));
            }
		}
		

	}
    
    /**
     * Sends one upvote and, on success, records the cid and bumps the shown count.
     */
    public class UpCommentTask extends AsyncTask<Void, Void, Boolean> {

        Comment cmt;

        public UpCommentTask(Comment cmt) {
            this.cmt = cmt;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        };

        protected Boolean doInBackground(Void... params) {

            HashMap<String, String> paras = new HashMap<String, String>();
            String url = Constants.UPCOMMENT;
            paras.put("uid", SolraLixDragonApp.myuserid);
            paras.put("token", SolraLixDragonApp.token);
            paras.put("cid", cmt.cid);
            JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), false);
            // True only when the reply has status 200; a null reply counts as failure.
            return (json != null && json.optInt("status") == 200) ? true : false;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Recording the cid makes the ding handler ignore this comment from then on; e.g.
                // an upCount of 4 becomes 5 and the label shows 5 followed by the "up" text.
                commentCids.add(cmt.cid);
                cmt.upCount++;
                if (null != commentUpcount)
                commentUpcount.setText(String.valueOf(cmt.upCount)+SolraLixDragonApp.app.getString(R.string.up));
                Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.publish_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.publish_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
	
	/**
	 * Hides the keyboard attached to the given view's window, with no flags.
	 */
	public void hideSoftInputKeyBoard(View view){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public void showSoftInputKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state rather than forcing it open, then the comment
        // field takes focus.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
		if (commentText != null) {
			commentText.setFocusable(true);
			commentText.requestFocus();
		}
	}
	
	// 回复广播中指定位置的评论
	BroadcastReceiver receiver = new BroadcastReceiver() {
		// Handles a reply request for a list position carried in the "group" and "child" extras.
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to -1, and the reply is then ignored.
			int group = intent.getIntExtra("group", -1);
			int child = intent.getIntExtra("child", -1);
			if (group < 0 || child < 0)
				return;
			
			// Same steps as the popup's reply action, so the same positions must be valid here.
			currentReComment = eCommentAdapter.getDatas().get(group).getComments().get(child);
			eCommentAdapter.recomment(eCommentAdapter.getDatas().get(group).getComments().get(child), group, child);
			if (null != commentText) {
				commentText.setText("@"+currentReComment.getUser().getNickname()+" ");
			}
			if (null != bottomLayout && null != commLayout) {
				bottomLayout.setVisibility(View.GONE);
				commLayout.setVisibility(View.VISIBLE);
				showSoftInputKeyBoard();
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	};
	
	
	/**
	 * Builds the two empty group headers, hot first and latest second, which is the order behind
	 * the group indexes 0 and 1 used above.
	 */
	public ArrayList<CommentDate> fillCommentData(){
		ArrayList<CommentDate> datas = new ArrayList<CommentDate>();
		CommentDate hotData = new CommentDate();
		hotData.setTitle(SolraLixDragonApp.app.getString(R.string.hot_comment));
		hotData.setHasData(false);
		datas.add(hotData);
		CommentDate lastData = new CommentDate();
		lastData.setTitle(SolraLixDragonApp.app.getString(R.string.last_comment));
		lastData.setHasData(false);
		datas.add(lastData);
		return datas;
	}
}
