/*
 * Builds a tab header in code: a centered single-line title, a short bar along the bottom and a
 * small badge placed to the right of the title that starts hidden. Callers reach the parts through
 * getters; ri and indexId are only stored and returned here.
 */
package com.solralix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.fragments.RefreshInterface;
import com.solralix.x585.utils.Utils;

@SuppressLint("ViewConstructor")
public class ListenerLayout extends RelativeLayout{
	private TextView titleText;
	private StyleButtonView bottomLine;
	private RefreshInterface ri;
	private int indexId;
	private TextView newsText;

	public StyleButtonView getBottomLine() {
		return bottomLine;
	}

	public int getIndexId() {
		return indexId;
	}

	public void setIndexId(int indexId) {
		this.indexId = indexId;
	}

	public ListenerLayout(Context context) {
		super(context);
		titleText = new TextView(context);
		titleText.setTextColor(Color.BLACK);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine();
		// The fixed id lets the badge's RIGHT_OF rule find the title; both places must use the
		// same number.
		titleText.setId(987654);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleText, lp);
		bottomLine = new StyleButtonView(context);
		bottomLine.setHeight(5);
		bottomLine.setWidth(100);
		RelativeLayout.LayoutParams focusLayoutParams =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		focusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		focusLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(bottomLine, focusLayoutParams);

		

		
		RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(
				(int)Utils.dip2px(SolraLixDragonApp.app, 16),(int)Utils.dip2px(SolraLixDragonApp.app, 16));
		// Sizes are converted from 16dp, while the margins set below are raw pixels.
		fl.addRule(RelativeLayout.RIGHT_OF, 987654);
		
		newsText = new TextView(context);
		newsText.setTextSize(10f);
		newsText.setGravity(Gravity.CENTER);
		fl.topMargin = 8;
		fl.width = (int)Utils.dip2px(SolraLixDragonApp.app, 16);
		// Height copies width so the badge stays square.
		fl.height = fl.width;
		fl.rightMargin = 8;
		// The negative left margin pulls the badge back over the title's right edge so it sits
		// like a corner marker.
		fl.leftMargin = -15;
		newsText.setTextColor(Color.WHITE);
		// INVISIBLE rather than GONE keeps the badge's place; callers show it through getNewsText.
		newsText.setVisibility(View.INVISIBLE);
		addView(newsText,fl);
	}

	public TextView getTitleText() {
		return titleText;
	}

	/**
	 * Only the field is replaced; the TextView added in the constructor stays in the layout.
	 */
	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}

	public TextView getNewsText() {
		return newsText;
	}

	/**
	 * As with setTitleText, the view already attached to the layout is not swapped out.
	 */
	public void setNewsText(TextView newsText) {
		this.newsText = newsText;
	}

	public RefreshInterface getRi() {
		return ri;
	}

	public void setRi(RefreshInterface ri) {
		this.ri = ri;
	}

}
