// Stand-in for the old Weibo SDK's sign-in page error (com.weibo.net.DialogError).
package com.weibo.net;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
