/*
 * Shows a group's members in a pull-to-refresh list so the user can pick members to remove, then
 * removes them in a background task after a confirmation dialog. The members come from the
 * intent's "list" extra, or else from a fetch that starts at "0". Each pull fetches again from the
 * id of the last row shown. A broadcast receiver counts the selection changes the adapter reports,
 * and that count decides whether the confirm button opens the dialog. After a successful removal
 * the screen sets GroupMemberActivity.hasDelMember, reloads the members and sends a delmember
 * broadcast.
 */
package com.solralix.x585;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.widget.pulltorefresh.library.PullToRefreshBase;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.adapter.DelGroupMemAdapter;
import com.solralix.x585.adapter.GroupMemberAdapter;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.task.FanTuanMemberTask;
import com.solralix.x585.utils.Utils;

import java.util.ArrayList;

public class DelGroupMemActivity extends Activity {

	
	DelGroupMemAdapter mGroupDelAdapter;
	FanTuanMemberTask.GetFTMembersTask mFtMembersTask;
	FanTuanMemberTask.RemoveMemberTask mRemoveMemberTask;
	
	PullToRefreshListView mRefreshGridView;
	ListView mGridView;
	
	TextView mSelectOkButton;
	
	String mFtid;
	private int mMode;
	private ArrayList<UserInfo> infos=new ArrayList<UserInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.delgroupmemactivity);
		
		// The caller must supply "ftuan": its id, as a string in mFtid, keys every member fetch
		// and removal below.
		Ftuan ftuan=(Ftuan) getIntent().getSerializableExtra("ftuan");
		// The mode defaults to 0 and is passed to the adapter and to every fetch task.
		mMode = getIntent().getIntExtra("moder", 0);
		
		// The "list" extra is optional; when it is null or empty, the fetch further down loads the
		// members instead.
		infos=(ArrayList<UserInfo>) getIntent().getSerializableExtra("list");
		mFtid=String.valueOf(ftuan.getId());
		mRefreshGridView=(PullToRefreshListView) findViewById(R.id.member_add_list);
		mGridView = mRefreshGridView.getRefreshableView();
		mSelectOkButton=(TextView) findViewById(R.id.select_ok);
		
		//Reset delgroup member flag
		GroupMemberActivity.hasDelMember = false;

		//Do grid view work.
		mGroupDelAdapter = new DelGroupMemAdapter(this, mMode);
		mGridView.setAdapter(mGroupDelAdapter);
		if(infos!=null&&infos.size()!=0){
			mGroupDelAdapter.setInfos(infos);
			mGroupDelAdapter.notifyDataSetChanged();
		}
		
		//Update layout with relative layout.
		RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) mSelectOkButton.getLayoutParams();
		// Pins the confirm button to the parent's right edge, with a 10dp right margin converted
		// to pixels.
		parm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parm.setMargins(0, 0, Utils.dip2px(SolraLixDragonApp.app, 10), 0);
		mSelectOkButton.setLayoutParams(parm);
		
		//Need get all members for show.
		if(infos==null||infos.size()==0){
		// A start id of "0" loads the member list from the beginning.
		mFtMembersTask=new FanTuanMemberTask.GetFTMembersTask(DelGroupMemActivity.this, mFtid, "0", new FanTuanMemberTask.onGetMemberListener() {
			
			@Override
			public void onGetMembers(ArrayList<UserInfo> infos, int totalMem) {
				mGroupDelAdapter.setInfos(infos);
				mGroupDelAdapter.notifyDataSetChanged();
			}
		},mMode);
		mFtMembersTask.execute(null,null);
		}
		
		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The pull only fetches when the adapter already has rows, and it uses the last
				// row's id as the starting point.
				if(mGroupDelAdapter.getInfos().size()>0){
					mFtMembersTask=new FanTuanMemberTask.GetFTMembersTask(DelGroupMemActivity.this, mFtid,
							mGroupDelAdapter.getInfos().get(mGroupDelAdapter.getInfos().size()-1).getId(), new FanTuanMemberTask.onGetMemberListener() {
								
								@Override
								public void onGetMembers(ArrayList<UserInfo> infos, int totalMem) {
									if(infos.size()>0){
										mGroupDelAdapter.setInfos(infos);
										mGroupDelAdapter.notifyDataSetChanged();
									}else{
										// An empty result leaves the list as it is and shows the
										// no_more_data toast.
										Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
									}
									
								}
							},mMode);
					mFtMembersTask.execute(null,null);
				}
				// The refresh indicator is ended right away, without waiting for the fetch
				// callback.
				mRefreshGridView.onRefreshComplete();
			}
		});
		
		mSelectOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mMemberSelected comes from the broadcast receiver; a count of zero or less shows
				// select_none instead of the dialog.
				if(mMemberSelected>0){
					AlertDialog.Builder builder=new AlertDialog.Builder(DelGroupMemActivity.this);
					builder.setTitle(R.string.prompt);
					// "$var" in the message is replaced by the selection count; for example, 3
					// selected gives "3" in its place.
					builder.setMessage(SolraLixDragonApp.app.getString(R.string.delgroupmem_message).replace("$var", mMemberSelected+""));
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The task receives the adapter's whole list rather than the selection
							// count.
							mRemoveMemberTask=new FanTuanMemberTask.RemoveMemberTask(DelGroupMemActivity.this, mFtid, mGroupDelAdapter.getInfos(), new FanTuanMemberTask.onRemoveMemberListener() {
								
								@Override
								public void onRemoveMember(boolean isSuccess) {
									if(isSuccess){
										Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.kick_success), Toast.LENGTH_SHORT).show();
										// The selection count is reset because a successful
										// removal ends the current selection.
										mMemberSelected=0;
										GroupMemberActivity.hasDelMember = true;
										// Reloads from the last row's id; if that returns nothing,
										// a second fetch from "0" reloads the full list.
										mFtMembersTask=new FanTuanMemberTask.GetFTMembersTask(DelGroupMemActivity.this, mFtid, mGroupDelAdapter.getInfos().get(mGroupDelAdapter.getInfos().size()-1).getId(), new FanTuanMemberTask.onGetMemberListener() {
											
											@Override
											public void onGetMembers(ArrayList<UserInfo> infos, int totalMem) {
												if(infos.size()>0){
													mGroupDelAdapter.setInfos(infos);
													mGroupDelAdapter.notifyDataSetChanged();
												}else{
													mFtMembersTask=new FanTuanMemberTask.GetFTMembersTask(DelGroupMemActivity.this, mFtid, "0", new FanTuanMemberTask.onGetMemberListener() {
														
														@Override
														public void onGetMembers(ArrayList<UserInfo> infos, int totalMem) {
															mGroupDelAdapter.setInfos(infos);
															mGroupDelAdapter.notifyDataSetChanged();
														}
													},mMode);
													mFtMembersTask.execute(null,null);
												}
												
												// The delmember broadcast is sent once the first
												// reload returns, whichever branch ran.
												Intent intent = new Intent("com.solralix.group.delmember.action");
												sendBroadcast(intent);
											}
										},mMode);
										mFtMembersTask.execute(null,null);
									}else{
										Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.kick_fail), Toast.LENGTH_SHORT).show();
									}
								}
							});
							mRemoveMemberTask.execute(null,null);
						}
					});
					
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.show();
				}else{
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getString(R.string.select_none), Toast.LENGTH_SHORT).show();
				}
			}
		});
		registerReceiver(receiver,
				new IntentFilter(GroupMemberAdapter.DEL_MEMBER_SELECTED));
	}
	/**
	 * Changes by one for each broadcast: plus one when "isSelected" is true, minus one otherwise,
	 * and a missing extra counts as false.
	 */
	int mMemberSelected;
	BroadcastReceiver receiver=new BroadcastReceiver() {  
        
        @Override  
        public void onReceive(Context context, Intent intent) {  
           boolean isSelected=intent.getBooleanExtra("isSelected", false);
           
           if(isSelected){
        	   mMemberSelected++;
           }else{
        	   mMemberSelected--;
           }
        }  
	};  
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call at the end of onCreate.
		unregisterReceiver(receiver);
	}
	
}
