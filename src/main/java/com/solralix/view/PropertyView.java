/*
 * Shows a selectable text chip: a centred label with a check icon pinned to its bottom-right
 * corner. setSelect and unSelect switch the label colour, the icon visibility and the border
 * background together, and they record the state that isSelect reports. The constructor sets no
 * state, so the icon shows with the default text colour until one of them runs.
 */
package com.solralix.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;

public class PropertyView extends FrameLayout {
	private boolean isSelect;
	private ImageView iconView;
	private TextView nameView;

	public PropertyView(Context context) {
		super(context);
		
		nameView = new TextView(context);
		// Minimum width is one ninth of the screen width held by the app class, so 1080 pixels
		// gives 120.
		nameView.setMinWidth(SolraLixDragonApp.screenwidth/9);
		nameView.setPadding(10, 10, 10, 10);
		nameView.setGravity(Gravity.CENTER);
		addView(nameView);
		
		iconView = new ImageView(context);
		LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		iconView.setImageResource(R.mipmap.selected_icon);
		// Added after the label, so the icon is drawn on top of it.
		addView(iconView,flp);
	}

	public void setSelect() {
		this.isSelect = true;
		nameView.setTextColor(SolraLixDragonApp.app.getResources().getColor(R.color.app_theme_red));
		iconView.setVisibility(VISIBLE);
		setBackgroundResource(R.drawable.red_line_white_content);
	}

	public void unSelect() {
		this.isSelect = false;
		iconView.setVisibility(GONE);
		nameView.setTextColor(SolraLixDragonApp.app.getResources().getColor(R.color.app_gray_font));
		setBackgroundResource(R.drawable.gray_line_white_content);
	}

	public void setText(String value) {
		nameView.setText(value);
	}
	
	public String getText() {
		return nameView.getText().toString();
	}

	public boolean isSelect() {
		return isSelect;
	}
	
	

	/**
	 * The one-argument setTextSize reads the value as scaled pixels (sp).
	 */
	public void setNameTextSize(int textSize) {
		nameView.setTextSize(textSize);
	}
	
	public TextView getNameView() {
		return nameView;
	}
		
}
