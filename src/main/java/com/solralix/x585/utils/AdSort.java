/*
 * Regroups the shared icon-ad list into blocks of four plus one remainder block, then builds
 * typeList by interleaving: each round takes one banner and then one block of four, and the
 * remainder block comes only after every block of four is used. The feed list, if not empty, goes
 * last as a single entry.
 */
package com.solralix.x585.utils;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.AdvertInfo;
import com.taobao.newxp.view.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * All state here is static and is shared with the lists in SolraLixDragonApp. adSort empties
 * appList and bannerr as it runs, so a second call without refilling them yields only the
 * leftovers.
 */
public class AdSort {
	/**
	 * Holds mixed entries: single banner AdvertInfo objects, List<AdvertInfo> blocks, and the
	 * feedList object itself.
	 */
	public static List<Object> typeList = new ArrayList<Object>();

	public static List<AdvertInfo> app_four = new ArrayList<AdvertInfo>();// 4的整数倍的广告
	public static List<AdvertInfo> less_app;
	public static List<AdvertInfo> less_four = new ArrayList<AdvertInfo>();
	/**
	 * These alias the lists SolraLixDragonApp holds when this class is first loaded; a new list
	 * assigned there later is not seen here.
	 */
	public static List<Feed> feedList = SolraLixDragonApp.feedList;
	public static List<AdvertInfo> bannerr = SolraLixDragonApp.bannerr;
	public static List<AdvertInfo> appList = SolraLixDragonApp.appList;
	public static List mTotalAds = SolraLixDragonApp.mTotalAds;

	public static void adSort() {
		int four;// 是四的整数倍个数
		int les_four;// 不是4的整数倍个数
		// 图标广告传过来
		if (appList.size() >= 4) {
			if (appList.size() % 4 == 0) {
				four = appList.size() / 4;
			} else {
				four = appList.size() % 4;
			}
			if (appList.size() % 4 == 0) {
				app_four.clear();
				while (four != 0) {
				
					for (int i = 0; i < 4; i++) {
						AdvertInfo remove = appList.remove(0);
						app_four.add(remove);
					}
					four--;
					
				}

			} else {
				four = appList.size() / 4;
				les_four = appList.size() % 4;
				app_four.clear();
				less_four.clear();
				while (four != 0) {

					for (int i = 0; i < 4; i++) {
						AdvertInfo object = appList.remove(0);
						app_four.add(object);
					}
					four--;
				}
				for (int l = 0; l < les_four; l++) {
					AdvertInfo object = appList.remove(0);
					less_four.add(object);
				}

			}

		} else if (appList.size() < 4) {
			less_four.clear();
			// With fewer than four, items are copied rather than removed, so appList keeps them.
			for (int i = 0; i < appList.size(); i++) {
				less_four.add(appList.get(i));
			}
		}

		// 把图标广告和横幅广告添加起来
		int dex = 0;
		typeList.clear();
		// Example: 10 icons, 2 banners and a non-empty feed give [banner, icons 1-4, banner, icons
		// 5-8, icons 9-10, feedList].
		while (bannerr.size() != 0 || app_four.size() != 0||less_four.size()!=0) {

			// 广告存在
			if (bannerr.size() > 0) {
				typeList.add(dex, bannerr.get(0));
				bannerr.remove(0);
				dex++;
			}

			// 有四的整数倍
			if (app_four.size() > 0) {
				List<AdvertInfo> fourList = new ArrayList<AdvertInfo>();
				for (int j = 0; j < 4; j++) {
					AdvertInfo remove = app_four.remove(0);
					fourList.add(remove);
				}
				typeList.add(dex, fourList);
				dex++;
				continue;
			}
			
			if (less_four.size() > 0) {
				less_app=new ArrayList<AdvertInfo>();
				less_app.addAll(less_four);
				typeList.add(dex, less_app);
				less_four.clear();
				dex++;
			}
			
			
			
		}
		// 信息流广告
		if (feedList.size()>0) {
			typeList.add(dex, feedList);
		}
		
	}

}
