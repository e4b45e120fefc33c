/*
 * Loads the user's invite statistics through GetInviteInfoTask and fills the invite screen with
 * them. From this screen the user can open a page to enter an inviter ID, or share an invite
 * through a context menu. request() starts the task, and its listener passes the result to
 * updateViews, which sets visibility, texts and click handlers. Sharing captures the whole
 * fragment view to an image file once and reuses it afterwards. A local receiver, registered in
 * onCreate, calls request() again when HIDE_TEXT_ACTION arrives; InviteInputFragment sends that
 * action after a successful claim.
 */
package com.solralix.x585.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.LoginHelper;
import com.solralix.x585.R;
import com.solralix.x585.ShareAppActivity;
import com.solralix.x585.StubActivity;
import com.solralix.x585.entity.InviteRank;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.task.GetInviteInfoTask;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.WeixinShareUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class InviteFriendFragment extends Fragment{

	/**
	 * Holds only the most recently started task, which is the one onDestroy cancels.
	 */
	GetInviteInfoTask mTask = null;

	private TextView getScorePage;
	private TextView shareInvite;
	private TextView inviteScore;
	
	private TextView invitedScore;
	private TextView inviteNote;
	private TextView inviteAppDesc;
	private TextView inviteFriendCount;
	private TextView inviteFriendScore;
	private TextView inviteDesc;
	private ImageView appIcon;
	private View unInviteLayout,invitedLayout;
	private TextView inviteMaxScore;

	/**
	 * Sent by InviteInputFragment after a successful claim; receiving it here reloads the invite
	 * data.
	 */
	public static final String HIDE_TEXT_ACTION="com.solralix.x585.hide_input_action";
	
	View view;
	
	/**
	 * Snapshot of the fragment view, written by the first share selection. It is never cleared, so
	 * every later share reuses that first image.
	 */
	File file;
	
	public InviteFriendFragment(){}
	/**
	 * Accepts a Bundle but ignores it, so this form behaves the same as the no-arg constructor.
	 */
	public InviteFriendFragment(Bundle bundle){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		view = inflater.inflate(R.layout.invite_friend_fragment, null);
		this.getScorePage = (TextView) this.view.findViewById(R.id.get_score_btn);
		this.inviteDesc = (TextView) this.view.findViewById(R.id.app_desc);		
		this.inviteScore = (TextView) this.view.findViewById(R.id.invite_get_score);
		this.inviteMaxScore = (TextView) this.view.findViewById(R.id.invite_max_score);
		this.shareInvite = (TextView) this.view.findViewById(R.id.invite_share);
		this.invitedScore = (TextView) this.view.findViewById(R.id.invite_desc_text);
		this.inviteNote = (TextView) this.view.findViewById(R.id.invite_note_text);
		this.appIcon = (ImageView) this.view.findViewById(R.id.app_icon);
		this.unInviteLayout = this.view.findViewById(R.id.un_invite_layout);
		this.invitedLayout = this.view.findViewById(R.id.invited_layout);
		this.inviteFriendCount = (TextView) this.view.findViewById(R.id.invited_friend_count);
		this.inviteFriendScore = (TextView) this.view.findViewById(R.id.invited_friend_score);
		this.inviteAppDesc = (TextView) this.view.findViewById(R.id.get_score_desc);
		// The API object is stored in a static application field and later passed to
		// WeixinShareUtil for menu items 4 and 6. It is rebuilt and re-registered every time the
		// view is created.
		SolraLixDragonApp.api = WXAPIFactory.createWXAPI(getActivity(), Constants.WEIXINKEY, true);
		SolraLixDragonApp.api.registerApp(Constants.WEIXINKEY);
		
		request();
		
		return view;
	}
	
	//请求邀请信息
	private void request() {

		// Each call builds a new task and replaces mTask. On success the result goes to
		// updateViews; on failure only a toast is shown and the views keep their inflated state.
		mTask = new GetInviteInfoTask(new GetInviteInfoTask.GetInviteInfoListener() {

			@Override
			public void onPostInviteInfoListener(InviteRank inviteRank) {
				updateViews(inviteRank);
			}

			@Override
			public void onError() {
				Toast.makeText(SolraLixDragonApp.app, "获取邀请信息失败!", 0).show();
			}
		});
		mTask.executeA(null, null);
	}

	//处理邀请数据并更新界面的UI信息
	private void updateViews(final InviteRank inviteRank) {
		
		// The entry for claiming invite points is shown only while
		// SolraLixDragonApp.user.getInvited() returns 0.
		if (SolraLixDragonApp.user.getInvited() != 0) {
			getScorePage.setVisibility(View.GONE);
		} else {											
			getScorePage.setVisibility(View.VISIBLE);
		}
		
		// A count of 0 or less shows the not-yet-invited layout; any positive count switches to
		// the layout that shows the count and score.
		if (inviteRank.getMyCount() > 0) {
			invitedLayout.setVisibility(View.VISIBLE);
			unInviteLayout.setVisibility(View.GONE);
		} else {
			invitedLayout.setVisibility(View.GONE);
			unInviteLayout.setVisibility(View.VISIBLE);
		}

		getScorePage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				Intent intent=new Intent(getActivity(),StubActivity.class);							
				Bundle bundle=new Bundle();
				// The rank is stored under the key "invite", the same key
				// InviteInputFragment(Bundle) reads, and the fragment class goes under
				// "fragmentclass" for StubActivity.
				bundle.putSerializable("invite", inviteRank);
				intent.putExtra("bundle", bundle);
				intent.putExtra("fragmentclass", InviteInputFragment.class);				
				startActivityForResult(intent,20);	
			}
		});

		
		shareInvite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context menu is attached only for this one opening and detached right after,
				// so a long press on the view does not also open it.
				registerForContextMenu(v);
				getActivity().openContextMenu(v);
				unregisterForContextMenu(v);
			}
		});
		appIcon.setImageResource(R.drawable.icon);
		inviteDesc.setText(SolraLixDragonApp.app.getResources().getString(R.string.app_name)+"的强大,需要家人们的每一点努力,一起来邀请更多家人加入我们吧。");
		inviteNote.setText("注:新用户获取积分请在"+inviteRank.getExpireDay()+"天内领取");
		inviteMaxScore.setText("最多赠送:"+inviteRank.getLimiteScore()+"积分");
		// Html.fromHtml turns the font tags into coloured spans, so parts of the sentence appear
		// in red and the rest in black.
		String inviteStr = "<html><font color='black'>您的好友安装"+this.getResources().getString(R.string.app_name)+"后,打开\"</font><font color='red'>邀请好友</font><font color='black'>\"页面右上角的\"</font><font color='red'>获取积分</font><font color='black'>\",输入您的ID成功后:您获得"+inviteRank.getInviteScore()+"积分,您的好友获得"+inviteRank.getInvitedScore()+"积分</font></html>";
		invitedScore.setText(Html.fromHtml(inviteStr));
		String inviteScoreStr = "<html><font color='black'>积分奖励:</font><font color='red'>+"+inviteRank.getInviteScore()+"积分</font><font color='black'>(每成功邀请一位)</font></html>";
		inviteScore.setText(Html.fromHtml(inviteScoreStr));
		inviteAppDesc.setText(SolraLixDragonApp.app.getResources().getString(R.string.app_name)+" 因为你的努力更加强大了!继续努力吧。");
		inviteFriendCount.setText("你已经成功邀请"+inviteRank.getMyCount()+"位家人");
		inviteFriendScore.setText("获得"+inviteRank.getMyScore()+"积分");
	}
	

	/**
	 * Every selection first makes sure the snapshot exists, built once from the view's drawing
	 * cache, then dispatches on the item id set in onCreateContextMenu. Ids 1, 2, 3 and 5 go
	 * through LoginHelper.login with a numeric sns id and a callback that opens ShareAppActivity.
	 * Ids 4 and 6 pass the file straight to WeixinShareUtil with 0 or 1. Any Throwable, including
	 * one from the snapshot, is caught and ignored, and the super result is returned in every
	 * case.
	 */
	public boolean onContextItemSelected(android.view.MenuItem item) {
		try{
			
			if(view!=null){
				if(file==null){
					// The drawing cache is switched on only around the capture and switched off
					// again once the bitmap has been saved.
					view.setDrawingCacheEnabled(true);
					Bitmap bmp=view.getDrawingCache();
					file=Utils.saveBitmapToLocal(bmp);
					view.setDrawingCacheEnabled(false);
				}
			}
			
			switch (item.getItemId()) {
			case 1:
				// sina
				LoginHelper.login(getActivity(),0, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent=new Intent(getActivity(), ShareAppActivity.class);
						intent.putExtra("snsid",0);
						// When no file was saved, the activity is started without the my_bmp
						// extra.
						if(file!=null)
							intent.putExtra("my_bmp", file);
						startActivity(intent);
					}

				});
				Analytic.onAnalyticEvent("share_with_weibo");
				break;
			case 2:
				// qzone
				LoginHelper.login(getActivity(),5, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(getActivity(), ShareAppActivity.class);
						intent.putExtra("snsid",5);
						if(file!=null)
							intent.putExtra("my_bmp", file);
						startActivity(intent);
					}
				});
				Analytic.onAnalyticEvent("share_with_qzone");
				break;
				
			case 3:
				// renren
				LoginHelper.login(getActivity(),1, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(getActivity(), ShareAppActivity.class);
						intent.putExtra("snsid",1);
						if(file!=null)
							intent.putExtra("my_bmp", file);
						startActivity(intent);
					}
				});
				Analytic.onAnalyticEvent("share_with_renren");
				break;
			case 4:
				WeixinShareUtil.shareInviteToWeiXin(SolraLixDragonApp.app,
						SolraLixDragonApp.api,file,
						0);
				break;
			case 5:
				LoginHelper.login(getActivity(),2, new View.OnClickListener() {					
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(getActivity(), ShareAppActivity.class);
						intent.putExtra("snsid",2);
						if(file!=null)
							intent.putExtra("my_bmp", file);
						startActivity(intent);	
					}
				});
				Analytic.onAnalyticEvent("share_with_qqweibo");

				break;
			case 6:
				WeixinShareUtil.shareInviteToWeiXin(SolraLixDragonApp.app,
						SolraLixDragonApp.api,file,
						1);
				break;

			default:
				break;
			}
			
		}catch (Throwable e) {
		}
		
		return super.onContextItemSelected(item);
	};

	/**
	 * Items are added in display order, which differs from id order: id 5 appears third, before
	 * ids 3 and 4.
	 */
	public void onCreateContextMenu(android.view.ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, R.string.sharetosina);
		menu.add(0, 2, 0, R.string.sharetoqqspace);
		menu.add(0, 5, 0, R.string.sharetoqqweibo);
		menu.add(0, 3, 0, R.string.sharetorenren);
		menu.add(0, 4, 0, R.string.sharetoweixin);
		menu.add(0, 6, 0, R.string.sharetoweixinquan);
		super.onCreateContextMenu(menu, v, menuInfo);
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so it spans the fragment's lifetime
		// rather than its view's.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(updateReceiver, new IntentFilter(HIDE_TEXT_ACTION));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(updateReceiver);
		if (mTask != null) {
			mTask.cancel(true);
		}
	}
	
	private BroadcastReceiver updateReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Reloads the invite data so the counts and layouts reflect a claim just made in
			// InviteInputFragment.
			request();
		}

	};

}
