package com.solralix.x585.data;

import com.solralix.x585.entity.UserInfo;

/**
 * A user the user can tick in a list.
 */
public class OptionalUser extends OptionalObject {

	private static final long serialVersionUID = 2861409395627410170L;

	private UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
