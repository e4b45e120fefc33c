/*
 * A selectable option chip: a centred text label, with a selection icon pinned to its bottom-right
 * corner and layered in a FrameLayout. setSelect and unSelect change the text colour, the icon's
 * visibility and the background drawable together, and they record the state that isSelect
 * returns. Until one of them is called, the icon shows, no background is set and isSelect returns
 * false.
 */
package com.solralix.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.onesdk.OneBabyApplication;

public class PropertyView extends FrameLayout {
	private TextView nameView;
	private ImageView iconView;
	private boolean isSelect;
	public PropertyView(Context context){
		super(context);
		nameView = new TextView(context);
		// The minimum width is one ninth of the screen width, using integer division. For example,
		// a width of 1080 gives 120 px.
		nameView.setMinWidth(OneBabyApplication.screenwidth/9);
		nameView.setPadding(10, 10, 10, 10);
		nameView.setGravity(Gravity.CENTER);
		addView(nameView);
		iconView = new ImageView(context);
		LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.RIGHT|Gravity.BOTTOM;
		iconView.setImageResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_selected_icon", "drawable"));
		addView(iconView,flp);
	}
	public void setSelect(){
		isSelect = true;
		nameView.setTextColor(OneBabyApplication.app.getResources().getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_theme_red", "color")));
		iconView.setVisibility(View.VISIBLE);
		setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_red_line_white_content", "drawable"));
	}
	public void unSelect(){
		isSelect = false;
		// GONE removes the icon from layout entirely.
		iconView.setVisibility(View.GONE);
		nameView.setTextColor(OneBabyApplication.app.getResources().getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_gray_font", "color")));
		setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_gray_line_white_content", "drawable"));
	}
	public void setText(String value){
		nameView.setText(value);
	}
	public String getText(){
		// Returns the label's current text as a String, which includes text set directly through
		// getNameView.
		return nameView.getText().toString();
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setNameTextSize(int textSize){
		// TextView.setTextSize with a single number treats the value as scaled pixels (sp).
		nameView.setTextSize(textSize);
	}
	public TextView getNameView() {
		return nameView;
	}
	
}
