/*
 * Extends AdminInfo with a user's profile page data: sign, background picture, fan and follow
 * counts, visitors, games, coin, VIP and binding details, plus fields describing an edit (opType,
 * modifyType, modifySuccess). fillThis maps one JSON object onto its own and inherited setters,
 * appends parsed visitors and games, rebuilds the inherited rights list from "fcode", and writes
 * "maxBest" into a static field of SolraLixDragonApp as a side effect. Several string getters turn
 * a stored null into a default and keep it, so callers get "" or "0" instead of null.
 */
package com.solralix.x585.entity;

import com.solralix.x585.SolraLixDragonApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowUserInfo extends AdminInfo {
	private static final long serialVersionUID = -6944349461951108L;
	public static final int LOGOUT = 0;
	public static final int LOGIN = 1;
	/**
	 * NICK through BACKPCK run 0 to 3 and share values with LOGOUT and LOGIN, so an int alone does
	 * not tell which group it came from.
	 */
	public static final int NICK = 0;
	public static final int SIGN = 1;
	public static final int HEADFACE = 2;
	public static final int BACKPCK = 3;
	/**
	 * String fields start as "" rather than null; follow and collectCount also start empty, though
	 * their getters give "0" only for null.
	 */
	private String sign="";
	private String backpic="";
	private int funs=0;
	private String follow="";
	private String location="";
	private int visicount=0;
	private String collectCount="";
	private boolean modifySuccess;
	private int opType;
	private int modifyType;
	/**
	 * Both lists start empty and fillThis appends to them, so filling the same object twice
	 * doubles each list; the setters keep the caller's list by reference.
	 */
	private List<UserInfo> visitors = new ArrayList<UserInfo>();
	private List<GameEntity> myGames = new ArrayList<GameEntity>();
	private int mySupportPopularity;
	private int myFlower;
	private int xcoinRest;// 我的x币
	/**
	 * Public, so it can be written directly as well as through setIsLogin.
	 */
	public int isLogin;
	private long birthday;// 生日
	private String address;// 地址
	private boolean disable=false;// 禁止
	private boolean isBinding;
	private String telphoneNum;
	private int todayVisicount;
	private int ftuancount;
	private int count;
	private int xcoinRank;
	private int xcoinSum;
	private int albumVersion;
	private int albumLength;
	private long vipEndDate;
	private String uid;
	private boolean mobileBinding;

	
	
	public boolean isMobileBinding() {
		return mobileBinding;
	}

	public void setMobileBinding(boolean mobileBinding) {
		this.mobileBinding = mobileBinding;
	}

	public String getTelphoneNum() {
		return telphoneNum;
	}

	public void setTelphoneNum(String telphoneNum) {
		this.telphoneNum = telphoneNum;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isBinding() {
		return isBinding;
	}

	public void setBinding(boolean isBinding) {
		this.isBinding = isBinding;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getXcoinRest() {
		return xcoinRest;
	}

	public void setXcoinRest(int xcoinRest) {
		this.xcoinRest = xcoinRest;
	}

	public int getMyFlower() {
		return myFlower;
	}

	public void setMyFlower(int myFlower) {
		this.myFlower = myFlower;
	}

	public int getMySupportPopularity() {
		return mySupportPopularity;
	}

	public void setMySupportPopularity(int mySupportPopularity) {
		this.mySupportPopularity = mySupportPopularity;
	}

	public int getTodayVisicount() {
		return todayVisicount;
	}

	public void setTodayVisicount(int todayVisicount) {
		this.todayVisicount = todayVisicount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getXcoinRank() {
		return xcoinRank;
	}

	public void setXcoinRank(int xcoinRank) {
		this.xcoinRank = xcoinRank;
	}

	public int getFtuancount() {
		return ftuancount;
	}

	public void setFtuancount(int ftuancount) {
		this.ftuancount = ftuancount;
	}

	public int getXcoinSum() {
		return xcoinSum;
	}

	public void setXcoinSum(int xcoinSum) {
		this.xcoinSum = xcoinSum;
	}

	public int getAlbumVersion() {
		return albumVersion;
	}

	public void setAlbumVersion(int albumVersion) {
		this.albumVersion = albumVersion;
	}

	public int getAlbumLength() {
		return albumLength;
	}

	public void setAlbumLength(int albumLength) {
		this.albumLength = albumLength;
	}

	public String getCollectCount() {
		// Null reads as "0" but is not stored, unlike the other defaulting getters; an empty
		// string is returned unchanged.
		return collectCount==null?"0":collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public boolean isModifySuccess() {
		return modifySuccess;
	}

	public void setModifySuccess(boolean modifySuccess) {
		this.modifySuccess = modifySuccess;
	}

	public List<GameEntity> getMyGames() {
		return myGames;
	}

	public void setMyGames(List<GameEntity> myGames) {
		this.myGames = myGames;
	}

	public List<UserInfo> getVisitors() {
		// Recreates the list after setVisitors(null), so callers of this getter always receive a
		// list.
		if (visitors==null) {
			visitors = new ArrayList<UserInfo>();
		}
		return visitors;
	}

	public void setVisitors(List<UserInfo> visitors) {
		this.visitors = visitors;
	}

	public String getSign() {
		if (sign==null) {
			sign="";
		}
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getBackpic() {
		if (backpic==null) {
			backpic = "";
		}
		return backpic;
	}

	public void setBackpic(String backpic) {
		this.backpic = backpic;
	}

	public int getFuns() {
		return funs;
	}

	public void setFuns(int funs) {
		this.funs = funs;
	}

	public String getFollow() {
		// The null default here is "0", not the "" the field starts with.
		if (follow == null) {
			follow = "0";
		}
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getLocation() {
		if (location==null) {
			location = "";
		}
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getVisicount() {
		return visicount;
	}

	public void setVisicount(int visicount) {
		this.visicount = visicount;
	}

	/**
	 * Uses the opt readers, so a key missing from the object resets the matching field to "" for
	 * strings, 0 for numbers and false for booleans instead of keeping the old value.
	 */
	public void fillThis(JSONObject jsonObject) {

		setNickname(jsonObject.optString("nick"));
		setHeadimage(jsonObject.optString("headface"));
		setSign(jsonObject.optString("sign"));
		setVisicount(jsonObject.optInt("visicount"));
		setBackpic(jsonObject.optString("backpic"));
		setFollow(jsonObject.optString("follow"));
		// The JSON key "fans" goes into the funs field.
		setFuns(jsonObject.optInt("fans"));
		setLocation(jsonObject.optString("location"));
		setCollectCount(jsonObject.optString("collectCount"));
		setLevel1(jsonObject.optString("level1"));
		setLevel2(jsonObject.optString("level2"));
		setGender(jsonObject.optInt("gender"));
		setHasFollowed(jsonObject.optBoolean("hasfollowed"));
		setFolloweachother(jsonObject.optBoolean("followeachother"));
		setRcode(jsonObject.optInt("rcode"));
		setUser_level(jsonObject.optInt("level"));
		setScore(jsonObject.optInt("score"));
		setLovedays(jsonObject.optInt("loveDayCount"));
		setLoved(jsonObject.optBoolean("loved"));
		setLoveRank(jsonObject.optInt("loveRank"));
		setAlbumLength(jsonObject.optInt("albumLength"));
		setAlbumVersion(jsonObject.optInt("albumVersion"));
		setTodayVisicount(jsonObject.optInt("todayVisicount"));
		setVip(jsonObject.optInt("vip"));
		setVipLevel(jsonObject.optInt("vlevel"));
		setXcoinRank(jsonObject.optInt("xcoinRank"));
		setXcoinSum(jsonObject.optInt("xcoinSum"));
		setFtuancount(jsonObject.optInt("ftuanCount"));
		setVipEndDate(jsonObject.optLong("vipEndDate"));
		
		setAddress(jsonObject.optString("address"));
		setBirthday(jsonObject.optLong("birthday"));
		setXcoinRest(jsonObject.optInt("xcoinRest"));
		setDisable(jsonObject.optBoolean("disabled"));
		setInvited(jsonObject.optInt("invited"));
		setMyFlower(jsonObject.optInt("flowerCount"));
		setMySupportPopularity(jsonObject.optInt("popularityCount"));
		setBinding(jsonObject.optBoolean("binding"));
		
		setMobileBinding(jsonObject.optBoolean("mobileBinding"));
		
		// Writes a static field, so the last profile filled anywhere in the app sets maxBest for
		// every reader; it becomes 0 when the key is absent.
		SolraLixDragonApp.maxBest = jsonObject.optInt("maxBest");
		
		JSONArray tempArrs = jsonObject.optJSONArray("visitors");
		// optJSONArray gives null when the key is absent or not an array; that and an empty array
		// both leave visitors as it was.
		if (tempArrs != null && tempArrs.length()>0) {
			for (int i = 0; i < tempArrs.length(); i++) {
				UserInfo user = new UserInfo();
				user.fillThis(tempArrs.optJSONObject(i));
				visitors.add(user);
			}
		}
		
		
		// Same pattern as visitors: each element goes through GameEntity.fillThis and is appended
		// to myGames.
		JSONArray games = jsonObject.optJSONArray("mygames");
		if (games!=null&&games.length()>0) {
			JSONObject game;
			for (int i = 0; i < games.length(); i++) {
				game = games.optJSONObject(i);
				GameEntity entity = new GameEntity();
				entity.fillThis(game);
				myGames.add(entity);
			}
		}
		
		JSONArray rights = jsonObject.optJSONArray("fcode");
		// Rights are cleared first, unlike the two lists above, so they reflect only this object:
		// "fcode":[3,7] leaves [3,7], and a missing "fcode" leaves the list empty.
		getRights().clear();
		if (rights != null) {
			int length = rights.length();
			for (int i = 0; i < length; i++) {
				// optInt gives 0 for an element that is not a number.
				getRights().add(rights.optInt(i));
			}
		}
	}

	public long getVipEndDate() {
		return vipEndDate;
	}

	public void setVipEndDate(long vipEndDate) {
		this.vipEndDate = vipEndDate;
	}
	
	/**
	 * Reads its own fields directly, so a null sign prints as "null" rather than the getter's
	 * default; games, coin, VIP, birthday and binding fields are left out.
	 */
	@Override
	public String toString() {
		return "ShowUserInfo [sign=" + sign + ", backpic=" + backpic
				+ ", funs=" + funs + ", follow=" + follow + ", location="
				+ location + ", visicount=" + visicount + ", collectCount="
				+ collectCount + ", modifySuccess=" + modifySuccess
				+ ", opType=" + opType + ", modifyType=" + modifyType
				+ ", visitors=" + visitors + ", id=" + getId() + ", astar=" + getAstar()
				+ ", nickname=" + getNickname() + ", headimage=" + getHeadimage()
				+ ", mobile=" + getMobile() + ", level1=" + getLevel1() + ", level2="
				+ getLevel2() + ", gender=" + getGender() + ", followed="
				+ getFollowed() + ", followedMe=" + getFollowedMe()
				+ ", eachOther=" + getEachOther() + ", isSelected=" + isSelected()
				+ "]";
	}
	
	
	
}
