// Stand-in for the Alimama feed SDK's account (com.taobao.newxp.controller.AccountService): remembers the context, signs in nowhere.
package com.taobao.newxp.controller;

import android.content.Context;

public class AccountService {

	private static final AccountService instance = new AccountService();

	private Context context;

	public static AccountService getDefault() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
}
