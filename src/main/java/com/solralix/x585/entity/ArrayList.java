package com.solralix.x585.entity;

/**
 * The app's paged list: a java.util.ArrayList that also carries the server's "total" count.
 */
public class ArrayList<E> extends java.util.ArrayList<E> {

	private static final long serialVersionUID = 3118062418393650421L;

	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
