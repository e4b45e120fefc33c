package com.solralix.x585.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of a user list.
 */
public class UserListHolder {

	public ImageView headface;
	public ImageView firstIcon;
	public TextView nick;
	public View icons;
	public TextView underName;
	public ImageView vipIcon;
	public TextView level;
	public ImageView userGender;
	public ImageView userPosition;
	public View line;
	public CheckBox checked;
}
