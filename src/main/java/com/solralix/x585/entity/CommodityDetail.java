/*
 * Holds the detail of one shop item: prices, times, owner, pictures and collection state. Two fill
 * methods handle two response shapes. fillThis reads one picture id, builds a screen-sized cover
 * URL from it and parses the owner. fillPurchaseCommidtys reads a comma-separated list of picture
 * ids and sets no cover from it. Both fill methods append to the same picture list and copy
 * "pubTime" and "endTime" into the seckill start and end times.
 */
package com.solralix.x585.entity;

import com.solralix.x585.http.Constants;

import java.io.Serializable;

import org.json.JSONObject;

public class CommodityDetail implements Serializable{
	

	private static final long serialVersionUID = -5324055660248039365L;
	private long itemId;
	private long createTime;
	private SimpleUser user;
	private long endTime;
	private int icon;
	private long pubTime;
	private double givingPrice;
	private int commissionRate;
	private int commission;
	private int mall;
	private long newProductOverdueTime;
	/**
	 * Like price, this holds the string that VenusInfo.getPrice makes from the integer JSON value.
	 */
	private String originalPrice;
	
	private int commdoityType;
	private long seckillStartTime;
	private long seckillEndTime;



	private int official;
	private int taoke;
	private String openId;
	private String coverPicture;
	private int id;
	private String name;
	/**
	 * Starts empty and is only appended to by the fill methods, so calling a fill method twice
	 * keeps the ids from both calls.
	 */
	private java.util.ArrayList<String> picture = new java.util.ArrayList<String>();
	private String price;
	private String from;
	private String url;
	private int collectCount;
	private boolean isCollect;
	private int newProduct;
	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public SimpleUser getUser() {
		return user;
	}

	public void setUser(SimpleUser user) {
		this.user = user;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public long getPubTime() {
		return pubTime;
	}

	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}

	public double getGivingPrice() {
		return givingPrice;
	}

	public void setGivingPrice(double givingPrice) {
		this.givingPrice = givingPrice;
	}

	public int getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(int commissionRate) {
		this.commissionRate = commissionRate;
	}

	public int getCommission() {
		return commission;
	}

	public void setCommission(int commission) {
		this.commission = commission;
	}

	public int getMall() {
		return mall;
	}

	public void setMall(int mall) {
		this.mall = mall;
	}

	public long getNewProductOverdueTime() {
		return newProductOverdueTime;
	}

	public void setNewProductOverdueTime(long newProductOverdueTime) {
		this.newProductOverdueTime = newProductOverdueTime;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getCommdoityType() {
		return commdoityType;
	}

	public void setCommdoityType(int commdoityType) {
		this.commdoityType = commdoityType;
	}

	public long getSeckillStartTime() {
		return seckillStartTime;
	}

	public void setSeckillStartTime(long seckillStartTime) {
		this.seckillStartTime = seckillStartTime;
	}

	public long getSeckillEndTime() {
		return seckillEndTime;
	}

	public void setSeckillEndTime(long seckillEndTime) {
		this.seckillEndTime = seckillEndTime;
	}

	public int getOfficial() {
		return official;
	}

	public int getNewProduct() {
		return newProduct;
	}

	public void setNewProduct(int newProduct) {
		this.newProduct = newProduct;
	}

	public void setOfficial(int official) {
		this.official = official;
	}

	public int getTaoke() {
		return taoke;
	}

	public void setTaoke(int taoke) {
		this.taoke = taoke;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getCoverPicture() {
		return coverPicture;
	}

	public void setCoverPicture(String coverPicture) {
		this.coverPicture = coverPicture;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public java.util.ArrayList<String> getPicture() {
		return picture;
	}

	public void setPicture(java.util.ArrayList<String> picture) {
		this.picture = picture;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public java.util.ArrayList<TaobaoComment> getComments() {
		return comments;
	}

	public void setComments(java.util.ArrayList<TaobaoComment> comments) {
		this.comments = comments;
	}

	/**
	 * Neither fill method sets this list, so it stays null until setComments is called.
	 */
	private java.util.ArrayList<TaobaoComment> comments;

	/**
	 * picKey names the JSON field that holds the picture id; screenW and screenH size the cover
	 * URL.
	 */
	public void fillThis(JSONObject json,int screenW,int  screenH,String picKey) {
		setName(json.optString("name"));
		setTaoke(json.optInt("taoke"));
		// The JSON key is "openid", and the link comes from "tbUrl".
		setOpenId(json.optString("openid"));
		setId(json.optInt("id"));
		setOfficial(json.optInt("official"));
		setNewProduct(json.optInt("newProduct"));
		setPrice(VenusInfo.getPrice(json.optInt("price")));
		setOriginalPrice(VenusInfo.getPrice(json.optInt("originalPrice")));
		setUrl(json.optString("tbUrl"));
		// A missing or non-numeric picKey gives 0, so "0" is added to picture and the cover URL is
		// built for id 0.
		int mid = json.optInt(picKey);
		picture.add(String.valueOf(mid));
		setCoverPicture(Constants.getPictureUrl(mid, screenW, screenH, 1, 80, ".jpg"));
		setCreateTime(json.optLong("createTime"));
		JSONObject juser = json.optJSONObject("user");
		// The owner is replaced only when a "user" object is present; otherwise any earlier value
		// is kept.
		if (juser != null) {
			SimpleUser su = new SimpleUser();
			SimpleUser.parseSampleUserInfo(su, juser);
			this.user = su;
		}
		setEndTime(json.optLong("endTime"));
		setIcon(json.optInt("icon"));
		setPubTime(json.optLong("pubTime"));
		// optDouble returns NaN, not 0, when "givingPrice" is missing.
		setGivingPrice(json.optDouble("givingPrice"));
		setCommissionRate(json.optInt("commissionRate"));
		setCommission(json.optInt("commission"));
		setMall(json.optInt("mall"));
		setNewProductOverdueTime(json.optLong("newProductOverdueTime"));
		// The seckill window reuses "pubTime" and "endTime", so it always equals pubTime and
		// endTime after this call.
		setSeckillStartTime(json.optLong("pubTime"));
		setSeckillEndTime(json.optLong("endTime"));
		setItemId(json.optLong("itemId"));
	
	}

	/**
	 * Unlike fillThis, this sets no creation time, owner, icon or commission fields, and it does
	 * not build a cover URL from the ids.
	 */
	public void fillPurchaseCommidtys(JSONObject json,int screenW,int  screenH,String picKey) {
		setName(json.optString("name"));
		setTaoke(json.optInt("taoke"));
		setOpenId(json.optString("openid"));
		setId(json.optInt("id"));
		setOfficial(json.optInt("official"));
		setNewProduct(json.optInt("newProduct"));
		setPrice(VenusInfo.getPrice(json.optInt("price")));
		setOriginalPrice(VenusInfo.getPrice(json.optInt("originalPrice")));
		setUrl(json.optString("tbUrl"));
		setItemId(json.optLong("itemId"));
		String midString = json.optString(picKey);
		// An empty value sets the cover to "" and leaves picture unchanged. A non-empty value
		// leaves the cover as it was.
		if (midString == null || midString.equals("")) {
			setCoverPicture("");
		}else {
			// Empty pieces are skipped. For example, "11,,12" adds "11" and "12".
			String[] midArrays = midString.split(",");
			for (int i = 0; i < midArrays.length; i++) {
				if (midArrays[i] == null || midArrays[i].length() <= 0) {
					continue;
				}
				picture.add(midArrays[i]);
			}
			
		}
		setSeckillStartTime(json.optLong("pubTime"));
		setSeckillEndTime(json.optLong("endTime"));
		
	}
	
}
