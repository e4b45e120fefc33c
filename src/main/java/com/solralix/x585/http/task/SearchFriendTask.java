package com.solralix.x585.http.task;

import android.content.Context;

import com.solralix.x585.data.OptionalUser;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the users the current user follows by nickname ("" = all of them), a page of 20 from
 * offset start, each wrapped unchecked; a failure gives an empty page.
 */
public class SearchFriendTask extends AsyncTask<Void, Void, List<OptionalUser>> {

	private String text;
	private String start;
	private SearchFriendsCallback callback;

	public SearchFriendTask(Context context, String text, String start, SearchFriendsCallback cb) {
		this.text = text;
		this.start = start;
		callback = cb;
	}

	@Override
	protected List<OptionalUser> doInBackground(Void... params) {
		List<OptionalUser> friends = new ArrayList<OptionalUser>();
		for (UserInfo info : SearchFansTask.searchUsers(Constants.SEARCH_FRIENDS, text, start)) {
			OptionalUser user = new OptionalUser();
			user.setUser(info);
			friends.add(user);
		}
		return friends;
	}

	@Override
	protected void onPostExecute(List<OptionalUser> result) {
		super.onPostExecute(result);
		callback.onPostFriends(result);
	}

	public interface SearchFriendsCallback {
		void onPostFriends(List<OptionalUser> friends);
	}
}
