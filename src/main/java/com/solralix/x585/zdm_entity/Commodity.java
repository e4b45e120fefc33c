/*
 * Holds one product decoded from a JSON object: its price, purchase link, name, parent id,
 * description and a list of CommodityDetail items. fillThis is the only code here that fills the
 * object from the server payload, while the getters and setters expose the fields unchanged. The
 * category constants are not read within this class. Item images are sized from the app's static
 * screen width through dp2px.
 */
package com.solralix.x585.zdm_entity;

import android.util.TypedValue;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.CommodityDetail;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品类
 */
public class Commodity implements Serializable {
	private static final long serialVersionUID = -1443385426910489484L;
	public static final int PURCHASE_COMMODIFY_SECKILL = 1;
	public static final int PURCHASE_COMMODIFY_COMMENT = 2;
	public static final int PURCHASE_COMMODIFY_CUSTOM = 3;
	public static final int OTHER_COMMDIFY = 4;
	
	private int id;
	private float price;
	private String buyUrl;
	
	/**
	 * Starts empty rather than null, and fillThis replaces it with a new list only when the "mids"
	 * array has entries.
	 */
	private ArrayList<String > commodityPicture = new ArrayList<String >();
	private String name;
	private int parentId;
	private String introduce;
 
	private ArrayList<CommodityDetail> commodityDetail;
	
	private ArrayList<String> tbUrls = new ArrayList<String>();
	
	
	
	public ArrayList<String> getTbUrls() {
		return tbUrls;
	}
	public void setTbUrls(ArrayList<String> tbUrls) {
		this.tbUrls = tbUrls;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String inroduce) {
		this.introduce = inroduce;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public ArrayList<String> getCommodityPicture() {
		return commodityPicture;
	}
	public void setCommodityPicture(ArrayList<String> commodityPicture) {
		this.commodityPicture = commodityPicture;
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
	
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public ArrayList<CommodityDetail> getCommodityDetail() {
		return commodityDetail;
	}
	public void setCommodityDetail(ArrayList<CommodityDetail> commodityDetail) {
		this.commodityDetail = commodityDetail;
	}
	
	
	/**
	 * 
	 * @return 购买链接
	 */
	public String getBuyUrl() {
		return buyUrl;
	}
	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}
	
	public void fillThis(JSONObject jsonObject){
		id = jsonObject.optInt("id");
		// The JSON price is divided by 100, so 1999 becomes 19.99; a missing price gives NaN from
		// optDouble.
		price = (float)jsonObject.optDouble("price") / 100.0f;
		buyUrl = jsonObject.optString("url");
		name =  jsonObject.optString("name");
		parentId = jsonObject.optInt("parentId");
		introduce =jsonObject.optString("descrp");
		
		JSONObject brandObject = jsonObject.optJSONObject("brand");
		JSONArray midsArray = jsonObject.optJSONArray("mids");
		if(midsArray != null && midsArray.length() > 0){
			commodityPicture = new ArrayList<String>();
			
			for (int i = 0; i < midsArray.length(); i++) {
				int midsid = midsArray.optInt(i);
			}
		}
		
		JSONArray itemArray = jsonObject.optJSONArray("items");
		// Always replaced with a fresh list, so a payload without "items" leaves an empty list and
		// never the previous contents.
		commodityDetail = new ArrayList<CommodityDetail>();
		if(itemArray != null && itemArray.length() > 0){
			for (int i = 0; i < itemArray.length(); i++) {
				CommodityDetail detail = new CommodityDetail();
				// Width and height are both half of the screen width less 30dp; a 1080 px screen
				// at density 2 gives (1080 - 60) / 2 = 510.
				detail.fillThis(itemArray.optJSONObject(i), (SolraLixDragonApp.screenwidth-dp2px(30))/2, (SolraLixDragonApp.screenwidth-dp2px(30))/2, "icon");
				commodityDetail.add(detail);
			}
		}
		
	}

	/**
	 * Converts density-independent pixels to pixels using the app's current display metrics, and
	 * the cast to int drops the fraction.
	 */
	private  int  dp2px(int dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, SolraLixDragonApp.app.getResources().getDisplayMetrics());
	}
}
