/*
 * Lets the user enter the ID of the person who invited them and submit it to the server to claim
 * invite points. The numbers shown come from the InviteRank passed in through the Bundle
 * constructor. The button runs InviteTask, and its status result picks a toast. On success it also
 * notifies other screens and closes the host activity.
 */
package com.solralix.x585.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.InviteRank;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

public class InviteInputFragment extends Fragment{
	InviteTask task;
	TextView inviteBtn;
	TextView inviteDesc;
	EditText inviteInput;
	TextView inviteNote;

	/**
	 * Set only by the Bundle constructor; with the no-arg constructor it stays null, and the
	 * description and note keep their layout text.
	 */
	InviteRank inviteRank;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.input_invite,null);
		inviteDesc = (TextView) view.findViewById(R.id.invite_desc);
		inviteBtn = (TextView) view.findViewById(R.id.invite_btn);
		inviteNote = (TextView) view.findViewById(R.id.invite_note_text);	
		inviteInput = (EditText) view.findViewById(R.id.invite_id_text);

		if (inviteRank != null) {
			inviteDesc.setText("您的邀请人将获得" + inviteRank.getInviteScore() + "您也将获得"
					+ inviteRank.getInvitedScore() + "积分");
			inviteNote.setText("注:新用户获取积分请在" + inviteRank.getExpireDay() + "天内领取");
		}
		
		inviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Only empty input is rejected here; any other text is sent as entered.
				if(inviteInput.getText().toString().length()==0){
					Toast.makeText(SolraLixDragonApp.app, "请先输入ID,只能是数字", 0).show();
				}else {
				
					// A previous task is cancelled before a new one starts, so task always refers
					// to the latest request.
					if (task != null) {
						task.cancel(true);
					}										
					task = new InviteTask();
					task.execute(null,null);						
				}
			};
		});
		
		return view;
	}

	public InviteInputFragment(Bundle bundle) {
		inviteRank = (InviteRank) bundle.getSerializable("invite");
	}

	public InviteInputFragment() {
	}

	class InviteTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Sends the uid, token and device key held in SolraLixDragonApp, plus the entered ID as
		 * iuid, and returns the JSON "status" field. A null response gives 0, as does a missing
		 * field, and 0 falls into the default branch.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			final String url = Constants.INVITE_URL;

			paras.put("uid",SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("iuid", inviteInput.getText().toString());
			paras.put("mkey", SolraLixDragonApp.imsi);

			JSONObject json = ServerStub.JSONRequest(
					ServerStub.buildURL(paras, url), true, false);
			return (json != null ? json.optInt("status") : 0);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Each known failure status gets its own toast: 400 invalid ID, 401 unknown ID, 402
			// own ID, 403 points already claimed, 405 existing user. Any other value, including 0,
			// is treated as a failed connection.
			switch (result) {
			case 400:
				Toast.makeText(SolraLixDragonApp.app, "非法ID!", 0).show();
				break;
			case 401:
				Toast.makeText(SolraLixDragonApp.app, "没有此ID!", 0).show();
				break;
			case 402:
				Toast.makeText(SolraLixDragonApp.app, "不能自己邀请自己!", 0).show();
				break;
			case 403:
				Toast.makeText(SolraLixDragonApp.app, "已经获取过积分!", 0).show();
				break;
			case 405:
				Toast.makeText(SolraLixDragonApp.app, "您是老用户，不能获取积分!", 0).show();
				break;
			case 200:
				Toast.makeText(SolraLixDragonApp.app, "获取积分成功!", 0).show();
				if (inviteBtn != null) {
					inviteBtn.setVisibility(View.GONE);
				}
				
				// After a success, the user-info broadcast and HIDE_TEXT_ACTION let other screens
				// refresh before the host activity is finished.
				Intent intent1 = new Intent("com.solralix.update.userinfo.action");
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent1);
				
				Intent intent = new Intent(InviteFriendFragment.HIDE_TEXT_ACTION);
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
				getActivity().finish();
				
				break;
			default:
				Toast.makeText(SolraLixDragonApp.app, "连接服务器失败!", 0).show();
				break;
			}

		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(task!=null)
			task.cancel(true);
	}
}
