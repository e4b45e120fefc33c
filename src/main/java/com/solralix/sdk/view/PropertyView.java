/*
 * A selectable label tile: centered text with a minimum width of one ninth of
 * solraLixAgent.screenwidth, overlaid by an icon pinned to the bottom-right corner. setSelect and
 * unSelect switch the text color, icon visibility and background together and record the state
 * that isSelect reports.
 */
package com.solralix.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.solraLixAgent;

public class PropertyView extends FrameLayout{

	private ImageView iconView;
	private TextView nameView;
	
	/**
	 * Until setSelect or unSelect runs, this reads false while the icon is still visible.
	 */
	private boolean isSelect;

	public PropertyView(Context context) {
		super(context);
		nameView = new TextView(context);
		nameView.setMinWidth(solraLixAgent.screenwidth / 9);
		nameView.setPadding(10, 10, 10, 10);
		nameView.setGravity(Gravity.CENTER);
		addView(nameView);
		
		iconView = new ImageView(context);
		LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		iconView.setImageResource(R.drawable.solralix_sdk_selected_icon);
		addView(iconView, flp);
	}
	
	public void setSelect() {
		isSelect = true;
		// Colors are read through the static solraLixAgent.app, which must be set before either
		// state method runs.
		nameView.setTextColor(solraLixAgent.app.getResources().getColor(R.color.solralix_sdk_app_theme_red));
		iconView.setVisibility(View.VISIBLE);
		setBackgroundResource(R.drawable.solralix_sdk_red_line_white_content);
	}
	
	public void unSelect() {
		isSelect = false;
		iconView.setVisibility(View.GONE);
		nameView.setTextColor(solraLixAgent.app.getResources().getColor(R.color.solralix_sdk_app_gray_font));
		setBackgroundResource(R.drawable.solralix_sdk_gray_line_white_content);
	}
	
	public void setText(String value) {
		nameView.setText(value);
	}
	public String getText(){
		return nameView.getText().toString();
	}
	public boolean isSelect(){
		return isSelect;
	}

	public void setNameTextSize(int textSize) {
		nameView.setTextSize(textSize);
	}

	public TextView getNameView(){
		return nameView;
	}
}
