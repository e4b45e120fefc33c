/*
 * Describes one advert from the server and reads a list of them from a response. getAdvertList
 * walks attachment.adverts and hands each element to fillThis, which overwrites every field from
 * that JSON object. A missing part at any level gives an empty list rather than null.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so a whole instance can be put into an Intent or a Bundle.
 */
public class AdvertInfo implements Serializable {
    private String androidUrl;
    private String banner;
    private Long createTime;
    private String descrp;
    private String id;
    private int icon;
    private Long modifyTime;
    private String name;
    private String packageName;
    private int status;
    private String iconUrl;
    private String bannerUrl;
    /**
     * forwardType and showType have no setters, so only fillThis assigns them.
     */
    private int forwardType;
    private int showType;

    public int getForwardType() {
        return forwardType;
    }

    public int getShowType() {
        return showType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getDescrp() {
        return descrp;
    }

    public void setDescrp(String descrp) {
        this.descrp = descrp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Every field is overwritten. Absent string keys become "" and absent numbers become 0, so
     * createTime and modifyTime hold a boxed 0 rather than null after this runs.
     */
    public void fillThis(JSONObject jsonObject){
        androidUrl = jsonObject.optString("androidUrl");
        createTime = jsonObject.optLong("createTime");
        banner = jsonObject.optString("banner");
        descrp = jsonObject.optString("descrp");
        id = jsonObject.optString("id");
        icon = jsonObject.optInt("icon");
        name = jsonObject.optString("name");
        status = jsonObject.optInt("status");
        packageName = jsonObject.optString("packageName");
        modifyTime = jsonObject.optLong("modifyTime");
        iconUrl = jsonObject.optString("iconUrl");
        bannerUrl = jsonObject.optString("bannerUrl");
        forwardType = jsonObject.optInt("forwardType");
        showType = jsonObject.optInt("showType");


    }
    /**
     * Expects a shape like {"attachment":{"adverts":[{...}]}}. A null argument, a missing
     * attachment, or a missing or empty adverts array each return an empty list, never null.
     */
    public static List<AdvertInfo> getAdvertList(JSONObject jsonObject){
        List<AdvertInfo> datas = new ArrayList<AdvertInfo>();
        if(jsonObject != null){
            JSONObject attach = jsonObject.optJSONObject("attachment");
            if(attach != null) {
                JSONArray advets = attach.optJSONArray("adverts");
                if (advets != null && advets.length() > 0) {
                    // Builds one AdvertInfo per element in array order, e.g. three adverts give a
                    // list of size 3.
                    for(int i=0;i<advets.length();i++){
                        AdvertInfo advertInfo = new AdvertInfo();
                        JSONObject single = advets.optJSONObject(i);
                        advertInfo.fillThis(single);
                        datas.add(advertInfo);
                    }
                }
            }

        }

        return datas;

    }




    @Override
    public String toString() {
        return "AdvertInfo{" +
                "androidUrl='" + androidUrl + '\'' +
                ", banner='" + banner + '\'' +
                ", createTime=" + createTime +
                ", descrp='" + descrp + '\'' +
                ", id='" + id + '\'' +
                ", icon=" + icon +
                ", modifyTime=" + modifyTime +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", status=" + status +
                ", iconUrl='" + iconUrl + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                '}';
    }



}
