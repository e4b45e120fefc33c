/*
 * Decides on worker threads whether the signed-in user should be prompted to follow the current
 * app's group or to apply as its admin, and reports each outcome to a Handler as a message code.
 * request runs the full check, follow adds a follow and then repeats the admin part, and
 * startApplyPage opens the apply page. Both threaded paths read the user id, token and user object
 * held statically in SolraLixDragonApp.
 */
package com.solralix.x585.transction;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.RecommendActivity;
import com.solralix.x585.entity.MyGroup;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsRecommend {
	/**
	 * FOLLOW_FAILED shares the value 5 with REQUEST; the code here sends only SHOW_FOLLOW,
	 * SHOW_APPLY_ADMIN, HIDE_FOLLOW and FOLLOW_FAILED.
	 */
	public static final int REQUEST=5;
	public static final int SHOW_FOLLOW=1;
	public static final int SHOW_APPLY_ADMIN=2;
	public static final int HIDE_FOLLOW=3;
	public static final int HIDE_APPLY_ADMIN=4;
	public static final int FOLLOW_FAILED=5;
	public static final int FOLLOW=6;
	public static final int APPLY=7;
	
	Handler mHandler;
	public NewsRecommend(Handler handler) {
		mHandler=handler;
	}
	/**
	 * For pid 133 the follow check runs first: not following gives SHOW_FOLLOW, while following,
	 * not admin and eligible gives SHOW_APPLY_ADMIN. Other pids skip the follow check, and every
	 * remaining case sends no message.
	 */
	public void request() {
		Thread attendThread=new Thread(new Runnable() {
			public void run() {
				if (SolraLixDragonApp.metedataPid.equals("133")) {//是否是pid为133的应用
					if (!getMyFollowList()) {//第一步我是否关注了本圈子
						Message msg=new Message();
						msg.what=SHOW_FOLLOW;
						mHandler.sendMessage(msg);
					}else if (!isAdmin()) {//关注了的话 当前用户是否是管理员
						if (getAdminMemberMoreThanTen()) {//是否有申请管理员的资格
							mHandler.sendEmptyMessage(SHOW_APPLY_ADMIN);
						}
					}
				}else if (!isAdmin()) {//当前用户是否是管理员
					if (getAdminMemberMoreThanTen()) {//是否有申请管理员的资格
						mHandler.sendEmptyMessage(SHOW_APPLY_ADMIN);
					}
				}

			}

		});
		attendThread.start();
	}
	
	
	/**
	 * Returns true when attachment.appList holds a group whose app id, as a string, equals
	 * Constants.PID; a null response, missing attachment or empty list gives false, so a failed
	 * request reads as not following.
	 */
	private boolean getMyFollowList() {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url=Constants.MYFOLLOW_FTUAN;
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);

		JSONObject json = ServerStub.JSONRequest(
				ServerStub.buildSpecialURL(paras, url), true, false);
		if (json != null) {
			json = json.optJSONObject("attachment");
			if (json != null) {
				JSONArray jsonArray = json.optJSONArray("appList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						MyGroup myGroup=new MyGroup();
						myGroup.fillThis(jsonArray.optJSONObject(i));
						if (Constants.PID.equals(String.valueOf(myGroup.getAppId()))) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads SolraLixDragonApp.user, so that user must be set before any thread calls this. Only
	 * rcodes 1999, 1110 and 1100 count as admin.
	 */
	private boolean isAdmin() {
			int rcode=SolraLixDragonApp.user.getRcode();
			if (rcode==1999||rcode==1110||rcode==1100) {
				return true;
			}
		return false;
	}

	/**
	 * Returns true when the admin member list has fewer than ten users and none has rcode 1999.
	 */
	private boolean getAdminMemberMoreThanTen() {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url=Constants.APP_ADMIN_MEMBERS_URL;
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("sid", Constants.SID);

		JSONObject json = ServerStub.JSONRequest(
				ServerStub.buildURL(paras, url), true, false);
		boolean hasSuperMan=false;
		List<UserInfo> users=new ArrayList<UserInfo>();
		if (json != null) {
			JSONObject jsonObecjt = json.optJSONObject("attachment");
			if (jsonObecjt != null) {
				JSONArray array = jsonObecjt.optJSONArray("users");
				if (array != null && array.length() > 0) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						UserInfo user = new UserInfo();
						user.fillThis(array.optJSONObject(i));
						users.add(user);
						if (user.getRcode()==1999) {
							hasSuperMan=true;
						}
					}
				}
			}

		}
		// For example 7 users without a 1999 gives true, 12 users gives false, and 3 users
		// including one 1999 gives false; a null response leaves the list empty, so 0 < 10 gives
		// true.
		return hasSuperMan ? false : users.size() < 10;
	}

	/**
	 * Adds a follow for appId on a worker thread, then sends exactly one message: SHOW_APPLY_ADMIN
	 * if the user is not admin and eligible, HIDE_FOLLOW otherwise.
	 */
	public void follow(final int appId) {
		Thread attendThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("uid", SolraLixDragonApp.myuserid);
				hashMap.put("token", SolraLixDragonApp.token);
				hashMap.put("fappid", Integer.toString(appId));
				JSONObject jsonObject = ServerStub.JSONRequest(
						ServerStub.buildSpecialURL(hashMap, Constants.ADD_ATTENTION), true,
						false);
				// A null response or one without attachment both count as failure and send
				// FOLLOW_FAILED.
				if (jsonObject != null) {
					JSONObject object=jsonObject.optJSONObject("attachment");
					if (object!=null) {
						if (!isAdmin()) {//关注了的话 当前用户是否是管理员
							if (getAdminMemberMoreThanTen()) {//是否有申请管理员的资格
								mHandler.sendEmptyMessage(SHOW_APPLY_ADMIN);
							}else {
								mHandler.sendEmptyMessage(HIDE_FOLLOW);
							}
						}else {
							mHandler.sendEmptyMessage(HIDE_FOLLOW);
						}
						
					}else {
						mHandler.sendEmptyMessage(FOLLOW_FAILED);
					}
				}else {
					mHandler.sendEmptyMessage(FOLLOW_FAILED);
				}
			}
		});
		attendThread.start();

	}
	public void startApplyPage(Context context) {
		Intent groupTransctionIntent = new Intent(context, RecommendActivity.class);
		groupTransctionIntent.putExtra("url", Constants.MANAGE_URL);
		// The title extra is the resource id as an int, not the resolved text, so the receiving
		// activity gets an int.
		groupTransctionIntent.putExtra("title", R.string.group_transction);
		context.startActivity(groupTransctionIntent);

	}
}
