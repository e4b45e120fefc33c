/*
 * Loads the square page configuration twice in one run and spreads it into app-wide static
 * settings. getTabDetails builds one query from device and user state. It parses a first response
 * as local data and publishes it as progress when it has tabs, then parses a second response to
 * the same URL as server data and returns it. parseJSON builds the Page from attachment.pages and,
 * on both passes, writes many fields of SolraLixDragonApp, Constants, SkinSp and LockScreenSp, so
 * the second pass overwrites what the first set.
 */
package com.solralix.x585.http.task;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solralix.local.LockScreenSp;
import com.solralix.local.SkinSp;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;
import com.solralix.x585.entity.BackgroundImage;
import com.solralix.x585.entity.FtangTagItem;
import com.solralix.x585.entity.Icon;
import com.solralix.x585.entity.MenuItem;
import com.solralix.x585.entity.Page;
import com.solralix.x585.entity.PushAd;
import com.solralix.x585.entity.StorePrice;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitSquareTask extends AsyncTask<Void, Page, Page> {

	Context mContext;
	
	OnGetInitSquareListener listener;
	
	public InitSquareTask(Context cx, OnGetInitSquareListener l){
		mContext = cx;
		listener = l;
	}
	@Override
	protected void onPostExecute(Page rslt) {
		super.onPostExecute(rslt);
		
		// A result counts as usable only when it is non-null and its timeline holds at least one
		// tab. Otherwise the listener gets onGetDataError.
		if (rslt != null && rslt.getTimeline().getTabs().size() > 0) {
			listener.onGetServerData(rslt);
		}else {
			listener.onGetDataError();
		}
	}
	
	@Override
	protected void onProgressUpdate(Page... values) {
		super.onProgressUpdate(values);
		// Repeats the tab check from getTabDetails, so a page without tabs is never handed to
		// onGetLocalData.
		if (values[0] != null && values[0].getTimeline().getTabs().size() > 0) {
			listener.onGetLocalData(values[0]);
		}
	}
	
	@Override
	protected Page doInBackground(Void... params) {
		
		return getTabDetails();
	}

	
	private Page getTabDetails () {
		String requestUrl = Constants.GETSQUARE;
		JSONObject json = null;
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("pid", Constants.PID);
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("model", android.os.Build.MODEL);
		paras.put("rx", String.valueOf(SolraLixDragonApp.screenwidth));
		paras.put("ry", String.valueOf(SolraLixDragonApp.scaleHeight));
		paras.put("os", String.valueOf(android.os.Build.VERSION.RELEASE));
		
		TelephonyManager telephonyManager;
		telephonyManager=(TelephonyManager)SolraLixDragonApp.app.getSystemService(Context.TELEPHONY_SERVICE); 
		String imsi=telephonyManager.getSubscriberId();
		// Requiring more than six characters guarantees substring(0,7) cannot throw. A shorter or
		// missing subscriber id simply leaves out the net parameter.
		if(!TextUtils.isEmpty(imsi)&&imsi.length()>6){
			String mnc=imsi.substring(0,7);
			paras.put("net", mnc);
		}
		
		paras.put("broken", String.valueOf(SolraLixDragonApp.checkRoot()));
		if (SolraLixDragonApp.ispad) {
			// imagetype is 100 on tablets and 1 otherwise.
			paras.put("imagetype", 100 + "");
		}else {
			paras.put("imagetype", 1 + "");
		}
		
		requestUrl = ServerStub.buildURL(paras, requestUrl);
		// The first response is parsed with local true, which skips the menu additions. It is
		// published only when it carries tabs, letting the listener show it before the second
		// request finishes.
		JSONObject tmpJson = ServerStub.JSONRequest(requestUrl, false, true);
		Page page = parseJSON(tmpJson, true);
		if (page != null && page.getTimeline().getTabs().size() > 0) {
			publishProgress(page);
		}
		
		// The second request reuses the same URL with the opposite flags. Its parse result, with
		// or without tabs, becomes the task result.
		json = ServerStub.JSONRequest(requestUrl, true, false);
		return parseJSON(json, false);
	}
	
	/**
	 * Always returns a new Page, even for a null or attachment-less reply. Its timeline and
	 * background are set only when pages.icon and pages.background exist. A true local flag
	 * suppresses the menu items and so also the broadcast they trigger.
	 */
	private Page parseJSON (JSONObject json, boolean local) {
		Page page = new Page();
		boolean isBroad = false;
		//返回的结果中包含 attachment字段，
		json = json == null ? null:json.optJSONObject("attachment");
		if(json != null){
			//页面信息
			JSONObject pageNode = json.optJSONObject("pages");
			if (pageNode != null) {
				JSONObject iconNode = pageNode.optJSONObject("icon");
				if(iconNode != null){
					//AppIcon，里面包括appid appicon,navBar图片
					Icon icon = new Icon();
					icon.fillThis(iconNode);
					// The icon node also sets the global SID and the default circle icon. It
					// replaces SolraLixDragonApp.tabs wholesale, so the latest parse defines the
					// tab list.
					Constants.SID=icon.getSid();
					LockScreenSp.DEFAULT_CIRCLE_ICON = icon.getImageValue();
					page.setTimeline(icon);
					
					//SolraLixDragonApp.tabs 包括spuare 宝贝墙 做客
					SolraLixDragonApp.tabs.clear();
					SolraLixDragonApp.tabs.addAll(icon.getTabs());
					// 给定 name 获 取tab
					for (int i = 0; i < icon.getTabs().size(); i++) {
						SolraLixDragonApp.tabNameMap.put(icon.getTabs().get(i).getName(),icon.getTabs().get(i));
					}
					if (!local) {
						// Each tab with tagtype 7 appends one schedule menu item, so two such tabs
						// add two items. The cached pass never appends.
						for (int i = 0; i < icon.getTabs().size(); i++) {
							WebTab tab = icon.getTabs().get(i);
							if (tab.getTagtype() == 7) {
								MenuItem item = new MenuItem();
								item.setMenuName(SolraLixDragonApp.app.getString(R.string.schedule));
								item.setType(4);
								item.setIconRes(R.drawable.route);
								MenuItem.menus.add(item);
								isBroad = true;
							}
						}
					}
				}
				//背景图片
				JSONObject backgroundNode = pageNode.optJSONObject("background");
				if(backgroundNode != null){
					BackgroundImage bg = new BackgroundImage();
					bg.fillThis(backgroundNode);
					page.setBackground(bg);
				}
			}

			// optString returns an empty string for a missing key. Guarded fields like this one
			// keep their previous value when the reply omits them, while unguarded ones such as
			// QQNUM and APP_URL are overwritten with an empty string.
			String url = json.optString("shopurl");
			if(url != null && !url.equals("")){
				SolraLixDragonApp.SHOP_URL=url;
			}
			
			String vitasRule = json.optString("vitasRuleUrl");
			if (vitasRule != null && !vitasRule.equals("")) {
				SolraLixDragonApp.VITASRULE = vitasRule;
			}
			
			SolraLixDragonApp.QQNUM=json.optString("qq");
			
			String qrcode=json.optString("qrcode");
			if(qrcode != null && !qrcode.equals("")){
				SolraLixDragonApp.qrcode=qrcode;
			}
			Constants.APP_URL = json.optString("qrcodeurl");
			
			String starsinauid=json.optString("sinauid");
			if(starsinauid != null && !starsinauid.equals("")){
				SolraLixDragonApp.STARSINAUID=starsinauid;
			}
			
			String starsinaname=json.optString("sinanick");
			if(starsinaname != null && !starsinaname.equals("")){
				SolraLixDragonApp.STARSINANAME=starsinaname;
			}
			String friendlylink=json.optString("friendlylink");
			if(friendlylink != null && !friendlylink.equals("")){
				SolraLixDragonApp.FRIENDLYLINK = friendlylink;
			}
			String name = json.optString("name");
			if (name != null && !name.equals("")) {
				Constants.STARNAME = name;
			}
			
			// optInt gives 0 when popularity is absent. A zero popularity leaves STARSUPPORT,
			// MYSUPPORT and STARRANK unchanged, since all three checks test starSupport.
			int starSupport = json.optInt("popularity");
			if (starSupport != 0) {
				Constants.STARSUPPORT = starSupport;
			}
			
			int mySupport = json.optInt("userPopularity");
			if (starSupport != 0) {
				Constants.MYSUPPORT = mySupport;
			}
			
			int starRank = json.optInt("starRank");
			if (starSupport != 0) {
				Constants.STARRANK = starRank;
			}
			
			String time = json.optString("time");
			if (time != null && !time.equals("")) {
				Constants.NAME = time;
			}

			String scoreroleurl=json.optString("scoreRoleUrl");
			if (scoreroleurl != null && !scoreroleurl.equals("")) {
				SolraLixDragonApp.SCOREROLEURL=scoreroleurl;
			}
			
			JSONObject dictsTitleJson=json.optJSONObject("dicts");
			if(dictsTitleJson!=null){
				JSONObject levelJson=dictsTitleJson.optJSONObject("levelTitle");
				if(levelJson!=null){
					Constants.levelJson=levelJson;
				}
				JSONObject scoreJson=dictsTitleJson.optJSONObject("levelScore");
				// 用户级别信息更新
				SolraLixDragonApp.levelScoreMap.clear();
				if(scoreJson!=null){
					Iterator<String> scorekeys=scoreJson.keys();
					while(scorekeys.hasNext()){
						String key=scorekeys.next();
						SolraLixDragonApp.levelScoreMap.put(Integer.parseInt(key), scoreJson.optLong(key));
					}
				}
			}

			//换肤接口 切换菜单栏的UI
			String color=json.optString("color");
			if(color!=null&&!"".equals(color)){
				SkinSp.COLOR_NET=color;
				SkinSp.getSkinsp();
			}

			String sinakey =json.optString("sinakey");
			String sinasecret =json.optString("sinasecSecret");
			String weixinkey =json.optString("weixinkey");
			String sinaredirecturl =json.optString("thirdAurl");
			String twitterKey = json.optString("twKey");
			String twitterSecret = json.optString("twSecret");
			String faceAppId = json.optString("fbKey");
			Constants.BAICHANGKEY = json.optString("baichuankey");
			
			Constants.WEIBOKEY=sinakey;
			Constants.WEIBOCONSUMER=sinasecret;
			Constants.WEIBOURL=sinaredirecturl;
			// WEIXINKEY is left untouched when PACKPID equals "a133".
			if(!Constants.PACKPID.equals("a133")){
				Constants.WEIXINKEY=weixinkey;
			}
			Constants.CONSUMER_KEY = twitterKey;
			Constants.CONSUMER_SECRET = twitterSecret;
			Constants.FACEBOOK_APPID = faceAppId;
			
			//普通用户看不到相册锁权限
			SolraLixDragonApp.isAppImgLock=json.optBoolean("isAppImgLock");
			SolraLixDragonApp.isCopyRight = json.optBoolean("copyright");
			
			String picPreUrl =json.optString("picPreUrl");
			String audioPreUrl =json.optString("audioPreUrl");
			Constants.picPreUrl=picPreUrl;
			Constants.audioPreUrl=audioPreUrl;
			Constants.cid=json.optString("cid");
			
			JSONArray adArrayJson = json.optJSONArray("pushAd");
			// The ad lists below are replaced only when the reply has a non-empty array. An empty
			// or missing array keeps the previous entries.
			if (adArrayJson != null && adArrayJson.length() > 0) {
				SolraLixDragonApp.pushAds.clear();
				for (int i = 0;i < adArrayJson.length();i++) {
					JSONObject jsonOne = adArrayJson.optJSONObject(i);
					PushAd ad = new PushAd();
					ad.fillThis(jsonOne);
					SolraLixDragonApp.pushAds.add(ad);
				}
			}
			// Unlike the ad lists, storePriceMap is cleared on every parse, so a price missing
			// from the reply disappears. Each node that is present is stored under its fixed
			// integer key.
			SolraLixDragonApp.storePriceMap.clear();
			JSONObject audioJson=json.optJSONObject("downAudio");
			if(audioJson!=null){
				StorePrice pric=new StorePrice();
				pric.fillThis(audioJson);
				SolraLixDragonApp.storePriceMap.put(404, pric);
			}

			JSONObject videoJson=json.optJSONObject("downVideo");
			if(videoJson!=null){
				StorePrice pric=new StorePrice();
				pric.fillThis(videoJson);
				SolraLixDragonApp.storePriceMap.put(402, pric);
			}

			JSONObject picJson=json.optJSONObject("downPic");
			if(picJson!=null){
				StorePrice pric=new StorePrice();
				pric.fillThis(picJson);
				SolraLixDragonApp.storePriceMap.put(403, pric);
			}

			JSONObject extGroupJson=json.optJSONObject("extFtuan");
			if(extGroupJson!=null){
				StorePrice pric=new StorePrice();
				pric.fillThis(extGroupJson);
				SolraLixDragonApp.storePriceMap.put(300, pric);
			}

			JSONObject emojiJson=json.optJSONObject("buyAimoji");
			if(emojiJson!=null){
				StorePrice pric=new StorePrice();
				pric.fillThis(emojiJson);
				SolraLixDragonApp.storePriceMap.put(200, pric);
			}


			JSONArray adArray = null;
			adArray = json.optJSONArray("adUrls");
			if(adArray != null && adArray.length() > 0){
				int len=adArray.length();
				SolraLixDragonApp.ads.clear();
				for(int i=0;i<len;i++ ){
					SolraLixDragonApp.ads.add(adArray.optString(i));
				}
			}


			JSONArray adHeader ;
			adHeader = json.optJSONArray("adAgents");
			if (null != adHeader && adHeader.length() > 0) {
				SolraLixDragonApp.adRequestHeaders.clear();
				int adHeaderLen = adHeader.length();
				for (int n=0;n< adHeaderLen;n++) {
					SolraLixDragonApp.adRequestHeaders.add(adHeader.optString(n));
				}
			}

			String qqKey = json.optString("qqkey");
			// qqkey is accepted only if it contains some non-whitespace character.
			if (!TextUtils.isEmpty(qqKey.trim())) {
				Constants.qqKey = qqKey;
			}
			
			String umengKey = json.optString("umengkey");
			if (!TextUtils.isEmpty(umengKey)) {
				// Each umeng key is filled only while it is still empty, so the first non-empty
				// value received stays through later parses.
				if (TextUtils.isEmpty(Constants.dynamicUmengKey)) {
					Constants.dynamicUmengKey = umengKey;
				}
				if (TextUtils.isEmpty(Constants.umengKey)) {
					Constants.umengKey = umengKey;
				}
			}
			
			// ftangTags always restarts from the default items, followed by the server tags in
			// reply order. ftangsMap is rebuilt from that list afterwards so the two match.
			SolraLixDragonApp.ftangTags.clear();
			SolraLixDragonApp.ftangTags.addAll(FtangTagItem.getDefaultItems());
			JSONArray ftags = json.optJSONArray("ftags");
			if (ftags != null && ftags.length() > 0) {
				for (int i = 0;i < ftags.length();i++) {
					FtangTagItem item = new FtangTagItem();
					item.fillThis(ftags.optJSONObject(i));
					SolraLixDragonApp.ftangTags.add(item);
				}
			}
			SolraLixDragonApp.ftangsMap.clear();
			for(FtangTagItem tag : SolraLixDragonApp.ftangTags){
				SolraLixDragonApp.ftangsMap.put(tag.getId(), tag.getName());
			}
			
			String managerUrl = json.optString("managerUrl");
			Constants.MANAGE_URL = managerUrl;
			// Like the schedule item, the manager menu item is added only on the server pass.
			if (local == false && !TextUtils.isEmpty(managerUrl.trim())) {
				MenuItem item = new MenuItem();
				item.setMenuName(SolraLixDragonApp.app.getString(R.string.group_transction));
				item.setType(3);
				item.setIconRes(R.drawable.affairs);
				MenuItem.menus.add(item);
				isBroad = true;
			}
			Constants.SIGN_WEB_URL = json.optString("trueloveUrl");
			SolraLixDragonApp.EXTEND_FANGTUAN_NUM = json.optInt("extFtuanNumber");
		}
		// This check runs even when the reply has no attachment. With a non-empty BAICHANGCODE,
		// mShowOrderToBuy turns on only for the literal a999999 together with a received
		// BAICHANGKEY, and USE_BAI_CHUAN is then also set unless APP_INDEX is a133. Any other code
		// turns the flag off.
		if (!TextUtils.isEmpty(Constants.BAICHANGCODE)) {
			if (Constants.BAICHANGCODE.equals("a999999") && !TextUtils.isEmpty(Constants.BAICHANGKEY)) {
				SquareActivity.mShowOrderToBuy = true;
				if(!"a133".equals(Constants.APP_INDEX)){
					Constants.USE_BAI_CHUAN = true;
				}
			}else {
				SquareActivity.mShowOrderToBuy = false;
			}
		}
		
		// One broadcast per parse, sent only after MenuItem.menus has received at least one new
		// item.
		if (isBroad) {
			LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("com.solralix.updatemenu"));
		}
		return page;
	}
	
	/**
	 * Callbacks in the order they can arrive: the cached page first, then either server data or an
	 * error.
	 */
	public interface OnGetInitSquareListener {
		public void onGetLocalData (Page page);
		public void onGetServerData (Page page);
		public void onGetDataError ();
	}
}
