/*
 * Holds a news item parsed from JSON: its author's UserInfo, an attached photo file, three id
 * strings and a flower count, all read by fillThis from one response object.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class UserNews implements Serializable {

    private static final long serialVersionUID = -1408442374439162529L;

    private UserInfo userInfo;

    private XFile xFile;

    private String spid;

    private String auid;

    private String suid;

    private int flower;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public XFile getxFile() {
        return xFile;
    }

    public void setxFile(XFile xFile) {
        this.xFile = xFile;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    /**
     * The user and photo are replaced only when their objects are present, so refilling from JSON
     * that lacks them keeps the earlier values; the id strings and the count are always
     * overwritten, with optString and optInt defaults for missing keys.
     */
    public void fillThis(JSONObject json) {
        JSONObject userInfoJson = json.optJSONObject("user");
        if(userInfoJson != null) {
            userInfo = new UserInfo();
            userInfo.fillThis(userInfoJson);
        }

        JSONObject photoJson = json.optJSONObject("photos");
        if(photoJson != null) {
            xFile = new XFile();
            xFile.fillAtom(photoJson);
        }

        spid = json.optString("spid");
        suid = json.optString("suid");
        auid = json.optString("auid");

        // The flower count comes from the "actCount" key.
        flower = json.optInt("actCount");
    }
}
