package com.solralix.x585.entity;

import java.io.Serializable;

/**
 * The home page as the square's init answer describes it: the icon node with the tabs, and the
 * background.
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1520866330158961417L;

	private Icon timeline = new Icon();
	private BackgroundImage background;

	public Icon getTimeline() {
		return timeline;
	}

	public void setTimeline(Icon timeline) {
		this.timeline = timeline;
	}

	public BackgroundImage getBackground() {
		return background;
	}

	public void setBackground(BackgroundImage background) {
		this.background = background;
	}
}
