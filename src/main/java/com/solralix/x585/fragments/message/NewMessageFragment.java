/*
 * Lists notices in a pull-to-refresh list with a comment panel, using input handling from
 * BaseCommentFragment. GetNoticeTask loads pages: mid "0" with type 0 replaces the list, and
 * reaching the bottom sends the last notice's id with type 1 to append. A refresh, whether pulled
 * or triggered by the login broadcast, also drops entries 11 and 77 from
 * NotifyBroadcastReceiver.noticesMap and broadcasts update_key 102. Activity broadcasts for
 * invited and apply remove one notice by id. While resumed, a motion-send broadcast posts an
 * AddCommentTask through the host MessageActivity.
 */
package com.solralix.x585.fragments.message;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.MessageActivity;
import com.solralix.x585.NotifyBroadcastReceiver;
import com.solralix.x585.R;
import com.solralix.x585.VoiceBaseActivity;
import com.solralix.x585.adapter.MessageAdapter;
import com.solralix.x585.emoji.MotionItem;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.Comment;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.http.task.GetNoticeTask;

import java.util.List;

public class NewMessageFragment extends BaseCommentFragment implements AbsListView.OnScrollListener {

	/**
	 * Passed to the adapter together with commentLayout, and hidden again on every request.
	 */
	View selectedView;
	private LinearLayout mNull_message;
	PullToRefreshListView pullToRefreshListView;
	ListView messageList;
	private MessageAdapter msgAdapter;

	private GetNoticeTask noticeTask;

	/**
	 * Set only by newInstance. Both constructors leave it null, which skips the hand-off in
	 * onCreateView.
	 */
	private LetYouDo mLetYouDo;

	/**
	 * ArrayList in this file is the imported com.solralix.x585.entity.ArrayList.
	 * java.util.ArrayList is written out in full where it is meant. onScrollStateChanged takes the
	 * paging id from this field's last element.
	 */
	private List<Notice> notices = new ArrayList<Notice>();
	/**
	 * The host's hooks, called once from onCreateView in this order: comments, adapter, root view,
	 * selected view, then initAll.
	 */
	public interface LetYouDo{
		void initSelectedView(View view);
		void initComments(ArrayList<Comment> comments);
		void initAdapter(MessageAdapter adapter);
		void initAll();
		void initFindView(View View);
	}

	public NewMessageFragment(){
	}

	/** As StubActivity builds it; the bundle holds nothing this page reads. */
	public NewMessageFragment(Bundle bundle){
	}

	public static NewMessageFragment newInstance(LetYouDo mLetYouDo){
		NewMessageFragment fragment = new NewMessageFragment ();
		fragment.mLetYouDo = mLetYouDo;
		return fragment;
	}

	/**
	 * Left empty; onCreateView still calls it after the send setup.
	 */
	@Override
	public void initClean() {}

	/**
	 * Joins the selected comments' cids with commas and drops the trailing comma. For example,
	 * cids 5 and 9 give "5,9", and nothing selected gives an empty buffer.
	 */
	@Override
	public StringBuffer getSelectedIds() {
		java.util.ArrayList<Comment> selected = msgAdapter.getSelected();
		StringBuffer sb = new StringBuffer();
		for (Comment com:selected) {
			sb.append(com.getCid());
			sb.append(",");
		}
		if (sb.length()>0) {
			sb.deleteCharAt(sb.length()-1);
		}
		return sb;
	}

	public View commentLayout;


	ArrayList<Comment> comments = new ArrayList<Comment>();

	View view;
	boolean commentVoice = true;
	Button commentChoice;

	@Override
	public void onResume() {
		super.onResume();
		// Syncs the empty-page placeholder with the notices field each time the page returns.
		if (notices.size()==0) {
			mNull_message.setVisibility(View.VISIBLE);
		}else{
			mNull_message.setVisibility(View.GONE);
		}
		// Registered here and removed in onPause, so motion items are sent only while the page is
		// resumed.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(sendMotionReceiver, new IntentFilter("com.solralix.action.motion.send"));
	}

	BroadcastReceiver sendMotionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The host must be a MessageActivity. The cast supplies the comment type, the selected
			// ids and the inner AddCommentTask, sent with the motion item's adid and
			// VoiceBaseActivity.commentMid.
			MotionItem item = (MotionItem) intent.getSerializableExtra("motionitem");
			((MessageActivity)getActivity()).new AddCommentTask(SolraLixDragonApp.app, ((MessageActivity)getActivity()).commentType, VoiceBaseActivity.commentMid, item.getAdid(), ((MessageActivity)getActivity()).getSelectedIds().toString(), 11000, "").executeA(null,null);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(sendMotionReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the two activity registrations at the end of onCreateView.
		getActivity().unregisterReceiver(notifyReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.message_fragment, null);
		selectedView = view.findViewById(R.id.recommend);
		commentLayout = view.findViewById(R.id.comment_layout);
		mNull_message = (LinearLayout) view.findViewById(R.id.null_message);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.message_listview);
		pullToRefreshListView.setLoadingViewBackgroundColor(0xFFF2F2F2);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				startRequest("0", 0);
				// This is the same sequence as updateReceiver: drop map entries 11 and 77 if
				// present, then broadcast update_key 102.
				java.util.ArrayList<Notice> notice = NotifyBroadcastReceiver.noticesMap.get(11);
				if(notice != null){
					NotifyBroadcastReceiver.noticesMap.remove(11);
				}
				java.util.ArrayList<Notice> notice1 = NotifyBroadcastReceiver.noticesMap.get(77);
				if(notice1 != null){
					NotifyBroadcastReceiver.noticesMap.remove(77);
				}
				Intent intent = new Intent("com.solralix.x585.updatebubble.action");
				intent.putExtra("update_key", 102);
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);

			}
		});

		msgAdapter = new MessageAdapter(getActivity(), notices, selectedView, commentLayout);
		if (notices.size()==0) {
			mNull_message.setVisibility(View.VISIBLE);
		}else{
			mNull_message.setVisibility(View.GONE);
		}
		messageList = pullToRefreshListView.getRefreshableView();
		messageList.setClickable(true);
		messageList.setAdapter(msgAdapter);
		messageList.setOnScrollListener(this);

		// The hand-off runs before the comment-panel views below are bound.
		if(mLetYouDo!=null){
			mLetYouDo.initComments(comments);
			mLetYouDo.initAdapter(msgAdapter);
			mLetYouDo.initFindView(view);
			mLetYouDo.initSelectedView(selectedView);
			mLetYouDo.initAll();
		}

		//comment layout===
		msgAdapter = msgAdapter;
		// These panel fields are not declared in this class. They must be bound from this layout
		// before initCommentButton(1) and initSend() run.
		vu = (ImageView) view.findViewById(R.id.vu);
		micStatus = view.findViewById(R.id.mic_status);
		timeLeft = (TextView) view.findViewById(R.id.time_left);
		clearView = view.findViewById(R.id.clear);
		showSelected = (TextView) view.findViewById(R.id.show_selected);
		comment = (ImageButton) view.findViewById(R.id.comment);
		commentText = (EditText) view.findViewById(R.id.comment_text);
		sendButton = (TextView) view.findViewById(R.id.send);



		initCommentButton(1);
		initSend();
		initClean();

		// Shown before the first load and dismissed by postNotices. The key listener consumes
		// every key, so Back closes the dialog rather than leaving the page.
		dialog = ProgressDialog.show(getActivity(), "", SolraLixDragonApp.app.getString(R.string.loading));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});
		startRequest("0", 0);

		// The comment panel starts hidden.
		view.findViewById(R.id.comment_layout).setVisibility(View.GONE);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateReceiver, new IntentFilter("com.solralix.loginin"));
		// The same receiver is registered under a second filter. The single unregisterReceiver in
		// onDestroyView removes both.
		getActivity().registerReceiver(notifyReceiver, new IntentFilter("com.solralix.action.invited"));
		getActivity().registerReceiver(notifyReceiver, new IntentFilter("com.solralix.action.apply"));
		return view;
	}


	private ProgressDialog dialog;

	/**
	 * Listens for the local "com.solralix.loginin" broadcast and repeats the pull-refresh steps.
	 * It is removed in onDestroy.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			startRequest("0", 0);
			java.util.ArrayList<Notice> notice = NotifyBroadcastReceiver.noticesMap.get(11);
			if(notice != null){
				NotifyBroadcastReceiver.noticesMap.remove(11);
			}
			java.util.ArrayList<Notice> notice1 = NotifyBroadcastReceiver.noticesMap.get(77);
			if(notice1 != null){
				NotifyBroadcastReceiver.noticesMap.remove(77);
			}
			Intent intent1 = new Intent("com.solralix.x585.updatebubble.action");
			intent1.putExtra("update_key", 102);
			LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent1);
		}
	};

	/**
	 * mid is the paging anchor, and refreshType comes back as re_type; only 0 clears the adapter
	 * before adding. The panel and selectedView are hidden as soon as the request starts, before
	 * any result.
	 */
	private void startRequest(String mid, int refreshType) {
		noticeTask = new GetNoticeTask(new GetNoticeTask.GetNoticesCallback() {

			@Override
			public void postNotices(List<Notice> notices, int re_type) {
				if (re_type == 0) {
					msgAdapter.clearNotices();
				}
				msgAdapter.addData(notices);
				msgAdapter.notifyDataSetChanged();
				// Uses the adapter's count after the merge, not the notices field.
				if(msgAdapter.getCount() == 0) {
					mNull_message.setVisibility(View.VISIBLE);
				} else {
					mNull_message.setVisibility(View.GONE);
				}
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		}, refreshType);
		noticeTask.executeA(mid);

		if(commentLayout!=null&&selectedView!=null){
			commentLayout.setVisibility(View.GONE);
			selectedView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateReceiver);
		if (msgAdapter != null) {
			msgAdapter.stopTask();
		}
		// The task is cancelled only while running, together with the adapter's own task.
		if (noticeTask != null && noticeTask.getStatus() == AsyncTask.Status.RUNNING) {
			noticeTask.cancel(true);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// On idle at the last row, a last notice with id 345 leads to startRequest("345", 1),
		// which appends. Nothing is requested when the adapter holds no notices.
		if (scrollState==0) {
			if (view.getLastVisiblePosition()==view.getCount()-1&&msgAdapter!=null) {
				if (msgAdapter.getNotices().size()==0) {
					return;
				}
				// noticeTask is never null here because onCreateView always starts a request.
				if (noticeTask.getStatus()!=AsyncTask.Status.RUNNING) {
					startRequest(String.valueOf(notices.get(notices.size()-1).getId()), 1);
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Notice notice = (Notice)intent.getSerializableExtra("notice");
			if(notice != null){
				List<Notice> notices = msgAdapter.getNotices();
				for(Notice n:notices){
					// Ids are compared with equals. The loop stops right after removing the first
					// match, so iteration never goes on over the list it just changed.
					if(n.getId().equals(notice.getId())){
						notices.remove(n);
						msgAdapter.notifyDataSetChanged();
						if(notices.size() == 0){
							mNull_message.setVisibility(View.VISIBLE);
						}else{
							mNull_message.setVisibility(View.GONE);
						}
						break;
					}
				}
			}
		}
	};
}
