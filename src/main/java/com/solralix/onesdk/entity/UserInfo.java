/*
 * Holds a user's account and profile: ids, token, contact and display fields, balances, counters,
 * status and timestamps, plus a public login flag. Three parsers match different server shapes.
 * parseThis reads a wrapper with totals and a nested user object, fillMarquee reads a flat user
 * record keyed by id, and parseLogin reads a login payload keyed by uid. Each parser sets only its
 * own fields and leaves the rest as they were, and the object travels as a Parcelable with isLogin
 * written last.
 */
package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class UserInfo implements Parcelable {


    /**
     * Values for isLogin.
     */
    public static final int LOGOUT = 0;
    public static final int LOGIN = 1;
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    /**
     * Public and starts at LOGOUT; none of the parsers sets it, so it changes only by direct
     * assignment or unparcelling.
     */
    public int isLogin = LOGOUT;

    private int id;
    private String uid;//用户id
    private String token;//用户标识
    private String telphoneNum;//手机号码
    private String nickName;//昵称
    /**
     * Separate from nickName; no parser here sets it, only setUserName and the Parcel.
     */
    private String UserName;//真实名字

    private String headface;//头像
    private int gender;//性别
    private int balance;//余额
    private int luckBalance;
    private int winCount;//中奖次数
    private int couponCount;//优惠卷个数

    private int status;//状态 1正常用户，2屏蔽，3雷锋用户
    private long createTime;//用户创建时间
    private long modifyTime;//用户修改时间
    private int type;//类型

    private String pName;//用户名称
    private int orderCount;//订单数量

    public UserInfo() {

    }

    /**
     * Reads in the same order writeToParcel writes, ending with isLogin, so both methods must
     * change together.
     */
    protected UserInfo(Parcel in) {
        id = in.readInt();
        uid = in.readString();
        token = in.readString();
        telphoneNum = in.readString();
        nickName = in.readString();
        UserName = in.readString();
        headface = in.readString();
        gender = in.readInt();
        balance = in.readInt();
        luckBalance = in.readInt();
        winCount = in.readInt();
        couponCount = in.readInt();
        status = in.readInt();
        createTime = in.readLong();
        modifyTime = in.readLong();
        type = in.readInt();
        pName = in.readString();
        orderCount = in.readInt();
        isLogin = in.readInt();
    }

    public int getWinCount() {
        return winCount;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setLuckBalance(int luckBalance) {
        this.luckBalance = luckBalance;
    }

    public int getLuckBalance() {
        return luckBalance;
    }

    public String getToken() {
        // TextUtils.isEmpty is true for null and for an empty string; the empty string is stored
        // back, so later reads see an empty string instead of null until setToken changes it.
        if (TextUtils.isEmpty(token)) {
            token = "";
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
        this.UserName = userName;
    }

    public void setHeadface(String headface) {
        this.headface = headface;
    }



    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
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
        // Same handling as getToken: a null uid is replaced with an empty string, which is stored.
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        return uid;
    }

    /**
     * Needs a non-null argument. The totals come from the top level: balance and winCount by name,
     * myRedPacketNum into couponCount and tuckyAmount into luckBalance, each 0 when missing.
     */
    public void parseThis(JSONObject jsonObject) {
        this.balance = jsonObject.optInt("balance");
        this.winCount = jsonObject.optInt("winCount");
        this.couponCount = jsonObject.optInt("myRedPacketNum");
        // optJSONObject returns null when user is absent or not an object, and then the identity
        // fields keep their previous values.
        JSONObject userObject = jsonObject.optJSONObject("user");
        this.luckBalance = jsonObject.optInt("tuckyAmount");
        if (userObject != null) {

            // Here the nested key id fills uid; the int id field is not touched.
            this.uid = userObject.optString("id");
            this.token = userObject.optString("token");
            this.headface = userObject.optString("head");
            this.nickName = userObject.optString("nick");
            this.telphoneNum = userObject.optString("mobile");
        }
    }


    /**
     * Reads a flat user record where id fills uid and pname fills pName; balances, counters and
     * isLogin stay unchanged, and a null argument throws.
     */
    public void fillMarquee(JSONObject jsonObject) {

        this.uid = jsonObject.optString("id");
        this.token = jsonObject.optString("token");
        this.headface = jsonObject.optString("head");
        this.nickName = jsonObject.optString("nick");
        this.telphoneNum = jsonObject.optString("mobile");
        this.status = jsonObject.optInt("status");
        this.createTime = jsonObject.optLong("createTime");
        this.modifyTime = jsonObject.optLong("modifyTime");
        this.type = jsonObject.optInt("type");
        this.pName = jsonObject.optString("pname");
    }
    /**
     * Login payloads name the user id uid rather than id; only the five identity fields change.
     */
    public void parseLogin(JSONObject userObject) {

        this.uid = userObject.optString("uid");
        this.token = userObject.optString("token");
        this.headface = userObject.optString("head");
        this.nickName = userObject.optString("nick");
        this.telphoneNum = userObject.optString("mobile");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(telphoneNum);
        dest.writeString(nickName);
        dest.writeString(UserName);
        dest.writeString(headface);
        dest.writeInt(gender);
        dest.writeInt(balance);
        dest.writeInt(luckBalance);
        dest.writeInt(winCount);
        dest.writeInt(couponCount);
        dest.writeInt(status);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeInt(type);
        dest.writeString(pName);
        dest.writeInt(orderCount);
        dest.writeInt(isLogin);
    }
}
