/*
 * Static helpers that put user-related values onto views: emoji text, gender icons, role badges,
 * level text, VIP text colour and badge, page indicator dots, and abbreviated counts. Drawables
 * and the emoji parser are reached through the application singleton SolraLixDragonApp.app, which
 * must be set before these helpers run. The indicator methods work as a pair: setPointLayout
 * builds the dots and upDatePointLayout moves the selection among them.
 */
package com.solralix.x585.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.emoji.ParseMsgUtil;

import java.math.BigDecimal;
import java.util.HashMap;

public class WidgetUtils {
	/**
	 * Maps VIP levels 1 to 9 to badge drawables; no other keys exist.
	 */
	static HashMap<Integer,Integer> vipLevelMap = new HashMap<Integer,Integer>();
	static{
		vipLevelMap.put(1, R.drawable.vip_1);
		vipLevelMap.put(2, R.drawable.vip_2);
		vipLevelMap.put(3, R.drawable.vip_3);
		vipLevelMap.put(4, R.drawable.vip_4);
		vipLevelMap.put(5, R.drawable.vip_5);
		vipLevelMap.put(6, R.drawable.vip_6);
		vipLevelMap.put(7, R.drawable.vip_7);
		vipLevelMap.put(8, R.drawable.vip_8);
		vipLevelMap.put(9, R.drawable.vip_9);
	}
	
	public static void setEmojiText(TextView mTextView,String emojiText){
		// Null or blank text returns early, so the view keeps whatever it showed before.
		if (emojiText==null||emojiText.trim().length()==0){
			return;
		}
		SpannableStringBuilder spann = ParseMsgUtil.convetToHtml(emojiText,SolraLixDragonApp.app);
		mTextView.setText(spann, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * 0 clears the compound drawables, 1 shows the male icon and 2 the female icon on the right
	 * side; any other value leaves the view unchanged.
	 */
	public static void setUserGenderIcon(TextView view,int sex){
		if(sex==0){
			view.setCompoundDrawables(null, null, null, null);
		}
		if(sex==1){
			Drawable boyIconDrawable = SolraLixDragonApp.app.getResources().getDrawable(R.drawable.male_icon);
			// setCompoundDrawables uses the bounds as given, so they must be set or the icon would
			// not be drawn at its natural size.
			boyIconDrawable.setBounds(0, 0, boyIconDrawable.getMinimumWidth(), boyIconDrawable.getMinimumHeight());
			view.setCompoundDrawables(null, null, boyIconDrawable, null);
		}
		if(sex==2){
			Drawable girlIconDrawable = SolraLixDragonApp.app.getResources().getDrawable(R.drawable.female_icon);
			girlIconDrawable.setBounds(0, 0, girlIconDrawable.getMinimumWidth(), girlIconDrawable.getMinimumHeight());
			view.setCompoundDrawables(null, null, girlIconDrawable, null);
		}
	}
	/**
	 * Gender values other than 1 and 2 leave the previous image in place.
	 */
	public static void showUserGender(ImageView genderIcon,int gender){
		if(gender==1){
			genderIcon.setImageResource(R.drawable.male_icon);
		}
		if(gender==2){
			genderIcon.setImageResource(R.drawable.female_icon);
		}
	}
	/**
	 * 1100 shows the master badge, 1110 the editor badge and 1999 the admin badge; any other code
	 * hides the view with GONE.
	 */
	public static void setUserRcode(ImageView view,int rcode){
		switch (rcode) {
		case 1100:
			view.setImageResource(R.drawable.user_master_icon);
			view.setVisibility(View.VISIBLE);
			break;
		case 1110:
			view.setImageResource(R.drawable.user_editor_icon);
			view.setVisibility(View.VISIBLE);
			break;
		case 1999:
			view.setImageResource(R.drawable.user_admin_icon);
			view.setVisibility(View.VISIBLE);
			break;
		default:
			view.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Same mapping as setUserRcode, written as an if/else chain.
	 */
	public static void setHUserRcode(ImageView view,int rcode){
		if(rcode!=1999&&rcode!=1100&&rcode!=1110){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			if(rcode==1999){
				view.setImageResource(R.drawable.user_admin_icon);
			}else if(rcode==1110){
				view.setImageResource(R.drawable.user_editor_icon);
			}else{
				view.setImageResource(R.drawable.user_master_icon);
			}
		}
	}
	public static void setUserLevel(TextView view,int level){
		String lv2="LV";
		// For example, level 5 shows "LV5".
		view.setText(lv2+String.valueOf(level));
	}
	public static void setVipRedFont(TextView view,int type ){
		if(type==1){
			// ARGB values: type 1 gets opaque red and every other type opaque black.
			view.setTextColor(0xffff0000);
		}
		else{
			view.setTextColor(0xff000000);
		}	
	}
	public static void setVipLevel(ImageView view,int level){
		// level must be 1 to 9. Any other value gets null from the map, which cannot be unboxed to
		// the int resource id.
		view.setImageResource(vipLevelMap.get(level));
	}
	/**
	 * 设置指示点，第一个为选中状态
	 * @param point  指示点的父视图
	 * @param size  指示点的数量
	 */
	public static void setPointLayout(ViewGroup point,int size){
		// Removing the old children first lets repeated calls replace the dots rather than add to
		// them. A size of zero or less leaves the parent empty.
		if (point!=null) {
			point.removeAllViews();
			for (int i = 0; i < size; i++) {
				ImageView imgview = new ImageView(SolraLixDragonApp.app);
				if (i==0) {
					imgview.setImageResource(R.drawable.gray_point);
				}else{
					imgview.setImageResource(R.drawable.white_point);
				}
				point.addView(imgview);
			}
		}
	}
	/**
	 * 更新指示点的选中位置
	 * @param point  指示点的父视图
	 * @param index  选中的位置
	 */
	public static void upDatePointLayout(ViewGroup point,int index){
	 if (point!=null) {
			// Every child is cast to ImageView, so the parent must hold only the dots built by
			// setPointLayout. An index outside the range leaves all dots white.
			for (int i = 0; i < point.getChildCount(); i++) {
				View child = point.getChildAt(i);
				if (index==i) {
					((ImageView)child).setImageResource(R.drawable.gray_point);
				}else{
					((ImageView)child).setImageResource(R.drawable.white_point);
				}
			}
		}
	}
	/**
	 * Abbreviates counts to one decimal place: above 999 as thousands with "K" in the
	 * international build, and above 9999 as ten-thousands with "万" otherwise. For example, 12345
	 * gives "1.2万" and 1250 gives "1.3K". 1000 gives "1.0K", because a double always prints its
	 * decimal.
	 */
	public static String getTenThouandsCountStr(int count){
		String str=null;
		if(SolraLixDragonApp.internationalVersion){
			if(count>999){
				double f=((double)count)/1000.00;
				// Rounds half-up on the exact binary value of f. 1.25 is stored exactly, so it
				// rounds to 1.3.
				BigDecimal bdouble=new BigDecimal(f);
				double f1=bdouble.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				str=""+f1+"K";
			}else{
				str=String.valueOf(count);
			}
		}else{
			if(count>9999){
				double f=((double)count)/10000.00;
				BigDecimal bdouble=new BigDecimal(f);
				double f1=bdouble.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				str=""+f1+"万";
			}else{
				str=String.valueOf(count);
			}
		}
		
		return str;
	}

}
