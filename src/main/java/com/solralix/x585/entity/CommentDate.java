package com.solralix.x585.entity;

import java.io.Serializable;

/**
 * A group of the comment list (hot or latest): its title and comments.
 */
public class CommentDate implements Serializable {

	private static final long serialVersionUID = 3608436520617616236L;

	private String title;
	private boolean hasData;
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}
}
