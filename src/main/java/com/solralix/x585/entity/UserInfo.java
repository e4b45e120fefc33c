/*
 * Represents a user profile built from server JSON and kept as a Serializable object. fillThis
 * maps one user JSON object onto the fields through the setters. The static parseJSONForList walks
 * a ranking response: it calls fillThis, or StarInfo.fillThis, on each list entry, then collects
 * the lists, the current user and the header strings into a map keyed by name. Most String getters
 * turn null into an empty string. Constants named for roles and genders sit at the end of the
 * class.
 */
package com.solralix.x585.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo implements Serializable{
	
	public static final long serialVersionUID = -5585406275069497656L;
	/**
	 * These String fields, and sign, start as empty strings; level0 and address start as null
	 * instead.
	 */
	private String id="";
	private String token="";
	private String astar="";
	private String nickname="";
	private String headimage="";
	private String mobile="";
	private String level1="";
	private String level2="";
	private int gender;//1: 男  2: 女  0:未知
	private int head;
	private int followed;
	private int followedMe;
	private int eachOther;
	private int rank;
	private String level0;
	private int level;
	private int uid;
	private int vlevel;
	private int userweekpopularity;
	private int userpopularity;
	private int userscore;
	private int userflower;
	private int userxpurchase;
	private int invited;
	public int getInvited() {
		return invited;
	}
	public void setInvited(int invited) {
		this.invited = invited;
	}
	public int getUserpopularity() {
		return userpopularity;
	}
	public void setUserpopularity(int userpopularity) {
		this.userpopularity = userpopularity;
	}
	public int getUserscore() {
		return userscore;
	}
	public void setUserscore(int userscore) {
		this.userscore = userscore;
	}
	public int getUserflower() {
		return userflower;
	}
	public void setUserflower(int userflower) {
		this.userflower = userflower;
	}
	public int getUserxpurchase() {
		return userxpurchase;
	}
	public void setUserxpurchase(int userxpurchase) {
		this.userxpurchase = userxpurchase;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getLevel0() {
		return level0;
	}
	public void setLevel0(String level0) {
		this.level0 = level0;
	}
	public int getHead() {
		return head;
	}
	public void setHead(int head) {
		this.head = head;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getVlevel() {
		return vlevel;
	}
	public void setVlevel(int vlevel) {
		this.vlevel = vlevel;
	}
	public int getUserweekpopularity() {
		return userweekpopularity;
	}
	public void setUserweekpopularity(int userweekpopularity) {
		this.userweekpopularity = userweekpopularity;
	}
	private int rcode;
	private int user_level;
	private int score;
	private String sign="";
	private int lovedays;
	private int loveRank;
	private boolean loved;
	private String address;
	private long birthday;
	private int xcoinRest;
	
	private int sum;
	private int vip;
	private long visitime;
	/**
	 * VIP_TYPE is the value getVipLevel reports when vipLevel is 0.
	 */
	public static final int VIP_ORIG = 0;
	public static final int VIP_TYPE = 1;
	
	private long numberValue;
	private int vipLevel;
	
	/**
	 * isSelected, hasFollowed, followeachother, invited, mobile, token and LoginType are not read
	 * by fillThis; they change only through their setters.
	 */
	private boolean isSelected;
	
	public long getNumberValue() {
		return numberValue;
	}
	/**
	 * Treats an unset level of 0 as VIP_TYPE, so 0 reads back as 1 while 3 stays 3. A stored 0
	 * therefore reads back differently from what was set.
	 */
	public int getVipLevel() {
		return vipLevel == 0 ? VIP_TYPE : vipLevel;
	}
	
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	private int LoginType;
	public void setLoginType(int LoginType) {
		this.LoginType = LoginType;
	}
	public int getLoginType() {
		return LoginType;
	}
	
	
	public int getSum() {
		return sum;
	}
	public void setSum(int sum) {
		this.sum = sum;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public long getVisitime() {
		return visitime;
	}
	public void setVisitime(long visitime) {
		this.visitime = visitime;
	}
	public int getLovedays() {
		return lovedays;
	}
	public void setLovedays(int lovedays) {
		this.lovedays = lovedays;
	}
	public int getLoveRank() {
		return loveRank;
	}
	public void setLoveRank(int loveRank) {
		this.loveRank = loveRank;
	}
	public boolean isLoved() {
		return loved;
	}
	public void setLoved(boolean loved) {
		this.loved = loved;
	}
	private boolean hasFollowed;
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	private boolean followeachother;
	
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public boolean isFolloweachother() {
		return followeachother;
	}
	public void setFolloweachother(boolean followeachother) {
		this.followeachother = followeachother;
	}
	public boolean isHasFollowed() {
		return hasFollowed;
	}
	public void setHasFollowed(boolean hasFollowed) {
		this.hasFollowed = hasFollowed;
	}
	public String getLevel1() {
		if (level1 == null) {
			level1 = "";
		}
		return level1;
	}
	public void setLevel1(String level1) {
		this.level1 = level1;
	}
	public String getLevel2() {
		if (level2 == null) {
			level2 = "";
		}
		return level2;
	}
	public void setLevel2(String level2) {
		this.level2 = level2;
	}
	public String getAstar() {
		if (astar == null) {
			astar = "";
		}
		return astar;
	}
	public void setAstar(String astar) {
		this.astar = astar;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getFollowed() {
		return followed;
	}
	public void setFollowed(int followed) {
		this.followed = followed;
	}
	public int getFollowedMe() {
		return followedMe;
	}
	public void setFollowedMe(int followedMe) {
		this.followedMe = followedMe;
	}
	public int getEachOther() {
		return eachOther;
	}
	public void setEachOther(int eachOther) {
		this.eachOther = eachOther;
	}
	public String getMobile() {
		if (mobile == null) {
			mobile = "";
		}
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getId() {
		if(id==null){
			id = "";
		}
		return id;
	}
	/**
	 * uid is derived only when id is one to nine digits, which always fits an int. For example,
	 * "12345" gives 12345, while null, "abc" or "1234567890" give 0.
	 */
	public void setId(String id) {
		this.id = id;
		// the same account id, as the readers of getUid (the user row, the top-ups) take it
		this.uid = id != null && id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0;
	}
	public void setToken(String token){
		this.token=token;
	}
	
	public String getToken(){
		return token;
	}
	
	/**
	 * Returns an empty string for null without storing it, unlike the other normalizing getters.
	 */
	public String getNickname() {
		return nickname==null? "":nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimage() {
		if (headimage == null) {
			headimage = "";
		}
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public int getRcode() {
		return rcode;
	}
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}
	public int getUser_level() {
		return user_level;
	}
	public void setUser_level(int user_level) {
		this.user_level = user_level;
	}
	/**
	 * Copies a user object through the setters. A null argument is logged under the json_parse_log
	 * tag and leaves the object unchanged. Missing keys yield org.json defaults (0, false or an
	 * empty string), so a sparse object resets fields rather than keeping their old values.
	 */
	public void fillThis(JSONObject jsonObject){
		if (jsonObject == null) {
			Log.e("json_parse_log", "user json is null!");
			return;
		}
		
		// The uid key is read twice: here as a string, through setId, which also derives uid, and
		// again as an int near the end, which sets uid last.
		setId(jsonObject.optString("uid"));
		setNickname(jsonObject.optString("nick"));
		setHeadimage(jsonObject.optString("headFace"));
		setFollowed(jsonObject.optInt("followed"));
		setFollowedMe(jsonObject.optInt("followedMe"));
		setEachOther(jsonObject.optInt("eachOther"));
		setGender(jsonObject.optInt("gender"));
		setAstar(jsonObject.optString("astar"));
		setLevel1(jsonObject.optString("level1"));
		setLevel2(jsonObject.optString("level2"));
		setRcode(jsonObject.optInt("rcode"));
		// The level key fills both user_level here and level below; likewise, vlevel fills both
		// vipLevel and vlevel.
		setUser_level(jsonObject.optInt("level"));
		setScore(jsonObject.optInt("score"));
		setSign(jsonObject.optString("sign"));
		setLovedays(jsonObject.optInt("loveDayCount"));
		setLoved(jsonObject.optBoolean("loved"));
		setLoveRank(jsonObject.optInt("loveRank"));
		setVip(jsonObject.optInt("vip"));
		setVipLevel(jsonObject.optInt("vlevel"));
		setVisitime(jsonObject.optLong("visitTime"));
		setAddress(jsonObject.optString("address"));
		setBirthday(jsonObject.optLong("birthday"));
		setXcoinRest(jsonObject.optInt("xcoinRest"));
		setSum(jsonObject.optInt("sum"));
		// numberValue has no setter, so it is assigned directly.
		numberValue = jsonObject.optLong("numberValue");
		setUserweekpopularity(jsonObject.optInt("userweekpopularity"));
		setUserpopularity(jsonObject.optInt("userpopularity"));
		setUserscore(jsonObject.optInt("userscore"));
		setUserflower(jsonObject.optInt("userflower"));
		setUserxpurchase(jsonObject.optInt("userxpurchase"));
		setRank(jsonObject.optInt("rank"));
		setLevel0(jsonObject.optString("level0"));
		setHead(jsonObject.optInt("head"));
		setLevel(jsonObject.optInt("level"));
		// Overwrites the uid that setId derived, so the final uid is optInt of the key: 0 when the
		// key is absent or not a number.
		setUid(jsonObject.optInt("uid"));
		setVlevel(jsonObject.optInt("vlevel"));
		
	}

	public long getBirthday() {
		return birthday;
	}
	

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getXcoinRest() {
		return xcoinRest;
	}
	public void setXcoinRest(int xcoinRest) {
		this.xcoinRest = xcoinRest;
	}
	
	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", astar=" + astar + ", nickname="
				+ nickname + ", headimage=" + headimage + ", mobile=" + mobile
				+ ", level1=" + level1 + ", level2=" + level2 + ", gender="
				+ gender + ", followed=" + followed + ", followedMe="
				+ followedMe + ", eachOther=" + eachOther + ", rcode=" + rcode
				+ ", user_level=" + user_level + ", score=" + score
				+ ", isSelected=" + isSelected + ", hasFollowed=" + hasFollowed
				+ ", followeachother=" + followeachother + "]";
	}
	
	
	public static final int ADMIN = 1999;
	public static final int TASK_MAN = 1100;
	public static final int EDITOR = 1110;
	public static final int USER = 1000;
	
	public static final int GENDER_UNKOWN = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	
	
	
	/**
	 * Returns null when json has no keys or lacks an attachment object. Otherwise it returns a map
	 * whose list keys depend on which lists are present, plus startDate, endDate, title, subtitle,
	 * desc and starRank. Those are put whenever parsing reaches them, as empty strings or 0 when
	 * absent. category decides only how the me object is parsed.
	 */
	public static HashMap<String, Object> parseJSONForList(JSONObject json,int category){
		// An empty object such as {} returns null before any map is built.
		if (json.length() == 0 || "".equals(json)) {
			return null;
		}
		// on a parse error, whatever was collected so far is returned
		HashMap<String, Object> infos = null;
		try {
			// The response body sits under attachment; without it the method returns null, not an
			// empty map.
			JSONObject jsonObject = json.optJSONObject("attachment");
			if (jsonObject == null || "".equals(jsonObject)) {
				return null;
			}
			infos = new HashMap<String, Object>();
			//热门列表用户
			JSONArray jUsers = jsonObject.optJSONArray("popularityList");
			// A missing or empty list adds no key, so callers must handle an absent users or stars
			// entry.
			if (jUsers!=null && jUsers.length()>0) {
				ArrayList<UserInfo> users = new ArrayList<UserInfo>();
				for (int i = 0; i < jUsers.length(); i++) {
					UserInfo info = new UserInfo();
					// getJSONObject throws for an entry that is not an object. The catch below
					// then ends parsing, dropping this list and everything after it.
					info.fillThis(jUsers.getJSONObject(i));
					users.add(info);
				}
				infos.put("users", users);
			}
			//明星列表
			JSONArray jStars = jsonObject.optJSONArray("starList");
			if (jStars!=null && jStars.length()>0) {
				ArrayList<StarInfo> stars = new ArrayList<StarInfo>();
				for (int i = 0; i < jStars.length(); i++) {
					StarInfo info = new StarInfo();
					info.fillThis(jStars.getJSONObject(i));
					stars.add(info);
				}
				infos.put("stars", stars);
			}
			//亲密度列表
			JSONArray jScores = jsonObject.optJSONArray("userScoreList");
			if (jScores!=null && jScores.length()>0) {
				ArrayList<UserInfo> scores = new ArrayList<UserInfo>();
				for (int i = 0; i < jScores.length(); i++) {
					UserInfo info = new UserInfo();
					info.fillThis(jScores.getJSONObject(i));
					scores.add(info);
				}
				// popularityList, userScoreList, richList and flowerList all share the users key.
				// When several are non-empty, the one parsed last wins: flowerList over richList
				// over userScoreList over popularityList.
				infos.put("users", scores);
			}
			//富豪列表
			JSONArray jRichs = jsonObject.optJSONArray("richList");
			if (jRichs!=null && jRichs.length()>0) {
				ArrayList<UserInfo> richs = new ArrayList<UserInfo>();
				for (int i = 0; i < jRichs.length(); i++) {
					UserInfo info = new UserInfo();
					info.fillThis(jRichs.getJSONObject(i));
					richs.add(info);
				}
				infos.put("users", richs);
			}
			//鲜花榜
			JSONArray jFlowers = jsonObject.optJSONArray("flowerList");
			if (jFlowers!=null && jFlowers.length()>0) {
				ArrayList<UserInfo> flowers = new ArrayList<UserInfo>();
				for (int i = 0; i < jFlowers.length(); i++) {
					UserInfo info = new UserInfo();
					info.fillThis(jFlowers.getJSONObject(i));
					flowers.add(info);
				}
				infos.put("users", flowers);
			}
			//当前人信息
			JSONObject jMe = jsonObject.optJSONObject("me");
			// A missing me object adds neither a start nor a me entry to the map.
			if (jMe != null && !"".equals(jMe)) {
				// Category 0 parses me as a StarInfo stored under the start key; any other
				// category stores a UserInfo under the me key.
				if (category == 0) {
					StarInfo info = new StarInfo();
					info.fillThis(jMe);
					infos.put("start", info);
					
				}else{
					UserInfo me = new UserInfo();
					me.fillThis(jMe);
					infos.put("me", me);
				}
				
			}
			
			String startDate = jsonObject.optString("startDate");
			String endDate = jsonObject.optString("endDate");
			infos.put("startDate", startDate);
			infos.put("endDate", endDate);
			infos.put("title", jsonObject.optString("title"));
			infos.put("subtitle", jsonObject.optString("subtitle"));
			infos.put("desc", jsonObject.optString("desc"));
			infos.put("starRank", jsonObject.optInt("starRank"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// infos stays null only if an exception happens before the map is created; otherwise a
		// partly or fully filled map comes back.
		return infos;
	}
	
}
