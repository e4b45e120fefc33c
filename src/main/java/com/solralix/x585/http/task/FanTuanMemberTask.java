package com.solralix.x585.http.task;

import android.content.Context;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member list of a fan group and the owner's removal of members.
 */
public class FanTuanMemberTask {

	/**
	 * Loads one page of members after the member id lastId ("0" = from the start), in the order
	 * mode (0 by join time, 1 by contribution). A failure reports an empty page and 0 members.
	 */
	public static class GetFTMembersTask extends AsyncTask<Void, Void, ArrayList<UserInfo>> {

		private String ftid;
		private String lastId;
		private int mode;
		private int total;
		private onGetMemberListener listener;

		public GetFTMembersTask(Context context, String ftid, String lastId, onGetMemberListener l, int mode) {
			this.ftid = ftid;
			this.lastId = lastId;
			this.mode = mode;
			listener = l;
		}

		@Override
		protected ArrayList<UserInfo> doInBackground(Void... params) {
			ArrayList<UserInfo> users = new ArrayList<UserInfo>();
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("ftid", ftid);
			paras.put("lastid", lastId);
			paras.put("order", String.valueOf(mode));
			paras.put("size", "20");
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_FTUAN_MEMBERS), true, false);
			json = json == null ? null : json.optJSONObject("attachment");
			if (json != null) {
				total = json.optInt("total");
				JSONArray array = json.optJSONArray("users");
				for (int i = 0; array != null && i < array.length(); i++) {
					UserInfo info = new UserInfo();
					info.fillThis(array.optJSONObject(i));
					users.add(info);
				}
			}
			return users;
		}

		@Override
		protected void onPostExecute(ArrayList<UserInfo> result) {
			super.onPostExecute(result);
			if (listener != null) {
				listener.onGetMembers(result, total);
			}
		}
	}

	/**
	 * Removes the selected entries of the given list from the group; reports false when none is
	 * selected or the server refuses.
	 */
	public static class RemoveMemberTask extends AsyncTask<Void, Void, Boolean> {

		private String ftid;
		private List<UserInfo> infos;
		private onRemoveMemberListener listener;

		public RemoveMemberTask(Context context, String ftid, List<UserInfo> infos, onRemoveMemberListener l) {
			this.ftid = ftid;
			this.infos = infos;
			listener = l;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			StringBuffer ids = new StringBuffer();
			for (UserInfo info : infos) {
				if (info.isSelected()) {
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(info.getId());
				}
			}
			if (ids.length() == 0) {
				return false;
			}
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("ftid", ftid);
			paras.put("uids", ids.toString());
			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.REMOVE_FTUAN_MEMBERS), true, false);
			return json != null && json.optInt("status") == 200;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (listener != null) {
				listener.onRemoveMember(result);
			}
		}
	}

	public interface onGetMemberListener {
		void onGetMembers(ArrayList<UserInfo> infos, int totalMem);
	}

	public interface onRemoveMemberListener {
		void onRemoveMember(boolean isSuccess);
	}
}
