/*
 * Shows the members of one group, loaded from the server through FanTuanMemberTask, with the group
 * owner moved to the top. The group (Ftuan) and guid come from the argument bundle. onCreate and
 * onResume each start a fetch, and every response goes through showData. showData refills the
 * shared visitors list and refreshes the adapter built in onCreateView. The image button opens a
 * menu that refetches in join-time order (mode 0) or post-time order (mode 1), and for the owner
 * it also offers DelGroupMemActivity. Tapping a row opens that member's homepage inside a stub
 * activity.
 */
package com.solralix.x585.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.x585.DelGroupMemActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.MainStubActivity;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.adapter.GroupMembersAdapter;
import com.solralix.x585.entity.Ftuan;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.task.FanTuanMemberTask;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

public class GroupMembersFragment extends UserListFragment{
	private ListView gourpMemberList;
	private String guid;
	private GroupMembersAdapter adapter;
	private FanTuanMemberTask.GetFTMembersTask task;
	/**
	 * Backing list for the adapter, filled only by showData; it also resolves tapped rows and is
	 * handed to DelGroupMemActivity.
	 */
	private ArrayList<UserInfo> visitors=new ArrayList<UserInfo>();
	private int totalMemberCount=0;
	View footerView;
	private Ftuan mFtuan;
	private ImageView imageView;
	/**
	 * Sort mode of the last completed menu fetch, 0 for join order and 1 for post order; onResume
	 * refetches with it and the deletion screen receives it.
	 */
	private int mode=0;
	/**
	 * When true, a tap on the first tappable rows opens MainHomepageFragment instead of
	 * HomepageFragment.
	 */
	private boolean mainApp;
	public GroupMembersFragment(){
		
	}
	
	/**
	 * Fields are filled directly, and the bundle is also stored as the arguments so onCreate can
	 * restore them after Android recreates the fragment.
	 */
	public GroupMembersFragment(Bundle bundle){
	    	guid=bundle.getString("guid");
	    	mFtuan=(Ftuan)bundle.getSerializable("ftid");
	    	mainApp=bundle.getBoolean("main_app");
	    	setArguments(bundle);
	}
	
	/**
	 * Sets the same fields on an instance built with the no-argument constructor, which Android
	 * can recreate later from the stored arguments.
	 */
	public static GroupMembersFragment newInstance(Bundle bundle) {
	    	GroupMembersFragment f = new GroupMembersFragment();
	    	f.guid=bundle.getString("guid");
	    	f.mFtuan=(Ftuan)bundle.getSerializable("ftid");
	    	f.mainApp=bundle.getBoolean("main_app");
	    	f.setArguments(bundle);
	        return f;
	    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are empty when Android recreated the fragment through the no-argument
        // constructor, so they are read back from the arguments; mFtuan must be non-null
        // afterwards because its id is used for the fetch.
        if(mFtuan==null&&getArguments()!=null){
        	Bundle args=getArguments();
        	guid=args.getString("guid");
        	mFtuan=(Ftuan)args.getSerializable("ftid");
        	mainApp=args.getBoolean("main_app");
        }
        // The first fetch always uses sort mode 0 and leaves the adapter's state flag as it is.
        task=new FanTuanMemberTask.GetFTMembersTask(getActivity(), Long.toString(mFtuan.getId()), "0", new FanTuanMemberTask.onGetMemberListener() {
			
			@Override
			public void onGetMembers(ArrayList<UserInfo> users,int totalMembers) {
					showData(users, totalMembers);
			}
		},0);
        task.execute(null,null);
        
    }
	
	/**
	 * Precondition: onCreateView has already run, because footerView, gourpMemberList and adapter
	 * are used here.
	 */
	private void showData(ArrayList<UserInfo> users,int totalMembers){
		totalMemberCount=totalMembers;
		// With zero members, the loading footer stays and only its text switches to the empty
		// message; visitors keeps its previous content.
		if(totalMembers==0){
			TextView footerTip=(TextView)footerView.findViewById(R.id.comment_footer_tip);
			footerTip.setText(SolraLixDragonApp.app.getString(R.string.no_group_member));
		}else{
			gourpMemberList.removeFooterView(footerView);
			// Cleared and refilled in place rather than reassigned, because this is the list
			// instance handed to the adapter in onCreateView.
			visitors.clear();
			visitors.addAll(users);
			if(visitors.size()>0){
				// move the group owner to the top of the list
				for (int i = 0; i < visitors.size(); i++) {
					if (mFtuan.getUserInfo().getId().equals(visitors.get(i).getId())) {
						UserInfo owner = visitors.get(i);
						visitors.remove(i);
						visitors.add(0, owner);
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.groupmemberfragment,null);
		gourpMemberList=(ListView)view.findViewById(R.id.vistor_list);
		imageView=(ImageView)view.findViewById(R.id.groupmember_image);
		gourpMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Taps on the footer row are ignored.
				if(itemView!=footerView){
					dLog.e("TAGTAG", mainApp+"");
					// Position 1 opens visitors index 0, the owner after showData's reordering; a
					// position above 2 opens index position-2, so position 5 opens index 3;
					// positions 0 and 2 open nothing.
					if(position>2){
						// The tapped member's id travels as "guid" inside a nested bundle, and the
						// fragment class tells the stub activity what to host.
						if(mainApp){
							Intent intent=new Intent(getActivity(),MainStubActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("guid", visitors.get(position-2).getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragmentclass", MainHomepageFragment.class);
							startActivity(intent);
						}else{
							Intent intent=new Intent(getActivity(),StubActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("guid", visitors.get(position-2).getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragmentclass", HomepageFragment.class);
							startActivity(intent);
						}
					}else if(position==1){
						// On this branch a main-app tap still uses StubActivity, only with
						// MainHomepageFragment.
						if(mainApp){
							Intent intent=new Intent(getActivity(),StubActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("guid", visitors.get(0).getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragmentclass", MainHomepageFragment.class);
							startActivity(intent);
						}else{
							Intent intent=new Intent(getActivity(),StubActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("guid", visitors.get(0).getId());
							intent.putExtra("bundle", bundle);
							intent.putExtra("fragmentclass", HomepageFragment.class);
							startActivity(intent);
						}
					}
				}
			}

		});
		
		imageView.setOnClickListener(listener);
		// The footer is added before the adapter is set and shows the loading text until showData
		// either removes it or swaps its text.
		footerView=LayoutInflater.from(getActivity()).inflate(R.layout.foot_view,null);
		TextView footerTip=(TextView)footerView.findViewById(R.id.comment_footer_tip);
		footerTip.setText(SolraLixDragonApp.app.getString(R.string.loading_group_member));
		gourpMemberList.addFooterView(footerView);
		// The adapter gets the same visitors list that showData later refills.
		adapter=new GroupMembersAdapter(visitors,getActivity(),guid,true);
		gourpMemberList.setAdapter(adapter);
		return view;
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	// Refetches on every resume with the current mode, so the list also reloads when returning
    	// from any started activity; the adapter flag is true for mode 0 and false otherwise.
    	task=new FanTuanMemberTask.GetFTMembersTask(getActivity(), Long.toString(mFtuan.getId()), "0", new FanTuanMemberTask.onGetMemberListener() {
			
			@Override
			public void onGetMembers(ArrayList<UserInfo> users,int totalMembers) {
				if (mode == 0) {
					adapter.setWhichState(true);
				} else {
					adapter.setWhichState(false);
				}
				showData(users, totalMembers);
			}
		},mode);
        task.execute(null,null);
		
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	/**
	 * Labels read "sort by join time", "sort by post time" and "cancel"; the owner's menu inserts
	 * "delete member" at index 2, so cancel is index 3 there, index 2 here, and matches no case.
	 */
	private String items[] = { "按入团时间排序", "按发言时间排序", "取消" };
	private String delect[] = { "按入团时间排序", "按发言时间排序","删除成员", "取消" };
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			// Only the group owner, compared by user id, gets the delete option.
			if (SolraLixDragonApp.user.getId().equals(mFtuan.getUserInfo().getId())) {
				builder.setItems(delect, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {

						case 0:
							task=new FanTuanMemberTask.GetFTMembersTask(getActivity(), Long.toString(mFtuan.getId()), "0", new FanTuanMemberTask.onGetMemberListener() {
								
								@Override
								public void onGetMembers(ArrayList<UserInfo> users,int totalMembers) {
									adapter.setWhichState(true);
									// mode changes only once the response arrives, not when the
									// option is picked.
									mode=0;
									showData(users, totalMembers);
								}
							},0);
					        task.execute(null,null);
							break;
						case 1:
							task=new FanTuanMemberTask.GetFTMembersTask(getActivity(), Long.toString(mFtuan.getId()), "0", new FanTuanMemberTask.onGetMemberListener() {
								
								@Override
								public void onGetMembers(ArrayList<UserInfo> users,int totalMembers) {
									adapter.setWhichState(false);
									mode=1;
									showData(users, totalMembers);
								}
							},1);
					        task.execute(null,null);
							break;
						case 2:
							// Passes the current mode, the members now shown and the group to the
							// deletion screen.
							Intent intent = new Intent(getActivity(), DelGroupMemActivity.class);
							intent.putExtra("moder", mode);
							intent.putExtra("list", visitors);
							intent.putExtra("ftuan", mFtuan);
							startActivity(intent);
							break;
						}
					}
				});
			} else {
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {

						case 0:
							task=new FanTuanMemberTask.GetFTMembersTask(getActivity(), Long.toString(mFtuan.getId()), "0", new FanTuanMemberTask.onGetMemberListener() {
								
								@Override
								public void onGetMembers(ArrayList<UserInfo> users,int totalMembers) {
									adapter.setWhichState(true);
									mode=0;
									showData(users, totalMembers);
								}
							},0);
					        task.execute(null,null);
							break;
						case 1:
							task=new FanTuanMemberTask.GetFTMembersTask(getActivity(), Long.toString(mFtuan.getId()), "0", new FanTuanMemberTask.onGetMemberListener() {
								
								@Override
								public void onGetMembers(ArrayList<UserInfo> users,int totalMembers) {
									adapter.setWhichState(false);
									mode=1;
									showData(users, totalMembers);
								}
							},1);
					        task.execute(null,null);
							break;
						}
					}
				});
			}
			builder.show();
		}
	};
}
