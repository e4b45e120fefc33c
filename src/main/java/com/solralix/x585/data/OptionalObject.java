package com.solralix.x585.data;

import java.io.Serializable;

/**
 * A row of a list the user can tick.
 */
public class OptionalObject implements Serializable {

	private static final long serialVersionUID = -6880707271931416208L;

	private boolean check;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
