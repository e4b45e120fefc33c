/*
 * Two TextView helpers: fake-bold text through the paint, and text converted by
 * ParseMsgUtil.convetToHtml into a SpannableStringBuilder before it is set.
 */
package com.solralix.x585.utils;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.emoji.ParseMsgUtil;

public class TextViewUitils {

	/**
	 * 设置粗体（通过画笔的伪粗体实现）
	 */
	public static void setBoldText(TextView textView) {
		
		textView.getPaint().setFakeBoldText(true);
		
	}
	
	public static void setEmojiFormat(TextView textView, String str) {
		SpannableStringBuilder html = ParseMsgUtil.convetToHtml(str, SolraLixDragonApp.app);
		
		textView.setText(html);
	}
}
