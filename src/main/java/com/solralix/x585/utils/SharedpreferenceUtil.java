/*
 * Reads and writes small values in the "maintime" preference file: a stored time string and a
 * flower count for the current user. Every call opens the file by name again instead of caching
 * the instance, and the setters write with commit, which finishes the write before returning.
 */
package com.solralix.x585.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solralix.x585.SolraLixDragonApp;

import java.util.List;

public class SharedpreferenceUtil {
	/**
	 * 发现界面首次加载
	 * 值事数据包含纯时间
	 */
	private final static String SHAREDPREFERENCE_KEY="maintime";
	/**
	 * 发现界面首次加载
	 * 值事数据包含纯时间
	 */
	private final static String TIME_KEY="time";
	/**
	 * 发现界面首次加载
	 * 获取的时间
	 */
	public static String mainGetTime(){
		// Returns an empty string when nothing has been stored.
		String time=	SolraLixDragonApp.app.getSharedPreferences(SHAREDPREFERENCE_KEY, Context.MODE_PRIVATE)
				.getString(TIME_KEY, "");
		return time;
	}
	/**
	 * 发现界面首次加载
	 * 存储的时间
	 */
	public static void mainSetTime(String time){
		SharedPreferences preferences=SolraLixDragonApp.app.getSharedPreferences(SHAREDPREFERENCE_KEY, Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putString(TIME_KEY, time);
		editor.commit();
	}
 
	/**
	 * 获取个人中心红花数量
	 */
	public static int  personlGetFlower(){
		SharedPreferences preferences=SolraLixDragonApp.app.getSharedPreferences(SHAREDPREFERENCE_KEY, Context.MODE_PRIVATE);
		// The count is stored per user id in the "maintime" file, so SolraLixDragonApp.user must be
		// non-null here.
		int num=preferences.getInt(SolraLixDragonApp.user.getId(), 0);
		return num;
	}
	
	/**
	 * 记录个人中心红花数
	 */
	public static void  personlSetFlower(int flower){
		SharedPreferences preferences=SolraLixDragonApp.app.getSharedPreferences(SHAREDPREFERENCE_KEY, Context.MODE_PRIVATE);
		Editor editor=preferences.edit();
		// Each account keeps its own count in the same file, so switching user switches the value
		// read.
		editor.putInt(SolraLixDragonApp.user.getId(), flower);
		editor.commit();
	}
	
	
	/**
	 * 保存当前广告列表
	 */
	public static void storeAds(List  list){
		SharedPreferences preferences=SolraLixDragonApp.app.getSharedPreferences("adlist", Context.MODE_WORLD_WRITEABLE);
		preferences.edit();
		 
	}
}
