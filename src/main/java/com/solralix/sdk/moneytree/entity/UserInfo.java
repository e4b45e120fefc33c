/*
 * Holds the user's profile and session token, filled from a JSON response by parseThis. Parsing
 * also writes the bubble count into a static field of InitRequest, so it has an effect beyond this
 * object.
 */
package com.solralix.sdk.moneytree.entity;

import android.text.TextUtils;

import com.solralix.sdk.request.impl.InitRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo  implements Serializable{
    public static final int LOGOUT = 0;
    public static final int LOGIN = 1;
    
    /**
     * Starts at LOGOUT; parseThis never touches it, so login state is set separately.
     */
    public int isLogin = LOGOUT;
    
    private int orderCount;
    
    private String token;
    private String headface;
    private String nickName;// 昵称
    private String UserName;
    private String telphoneNum;//电话号码
    private int gender;//性别
    private int id;//userId
    private String uid;//用于处理社交结构中

    
    public int getOrderCount() {
        return orderCount;
    }
    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
    public String getToken() {
        // Turns a null or empty token into an empty string, so callers never get null; the getter
        // changes the field.
        if(TextUtils.isEmpty(token)){
            token="";
        }
        return token;
    }
    public String getTelphoneNum() {
        return telphoneNum;
    }
    public String getNickName() {
        return nickName;
    }
    public String getUserName() {
        return UserName;
    }
    public String getHeadface() {
        return headface;
    }
    public int getGender() {
        return gender;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setTelphoneNum(String telphoneNum) {
        this.telphoneNum = telphoneNum;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public void setHeadface(String headface) {
        this.headface = headface;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }
    public String getUid() {
        // Same null-to-empty handling as getToken.
        if(TextUtils.isEmpty(uid)){
            uid="";
        }
        return uid;
    }
    /**
     * Overwrites uid, token, head, nick and mobile; optString gives an empty string for absent
     * keys, so missing keys clear old values. id, gender and UserName are left unchanged.
     */
    public void parseThis(JSONObject jsonObject) {
        this.uid = jsonObject.optString("uid");
        this.token = jsonObject.optString("token");

        this.headface = jsonObject.optString("head");
        
        this.nickName = jsonObject.optString("nick");
        
        this.telphoneNum = jsonObject.optString("mobile");
        
        // The redPoint value becomes orderCount; 0 when absent.
        this.orderCount=jsonObject.optInt("redPoint");
        
        // Static assignment, so each parse replaces the one shared bubble count.
        InitRequest.orderMsgCount=jsonObject.optInt("bubbleCount");
    }
}
