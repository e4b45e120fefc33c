/*
 * Holds one user's entry in a draw: who took part, which goods and snapshot, the bet count, flags
 * for win, tail and top spender, and timestamps. fillThis or fillSnatchDetialUserList fills an
 * instance from a server JSON object. The two methods map the same keys except the one that sets
 * isTail. It passes between Android components as a Parcelable, so the Parcel constructor and
 * writeToParcel must read and write the fields in the same order.
 */
package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用户参与夺宝的信息
 */
public class SnatchUser implements Parcelable {

    public static final int SNATCHER_COMMON = 0;//普通用户

    public static final int SNATCH_RICHER = 1;//土豪

    /**
     * Android uses this to rebuild a SnatchUser from a Parcel through the protected constructor;
     * newArray only allocates, leaving every slot null.
     */
    public static final Creator<SnatchUser> CREATOR = new Creator<SnatchUser>() {
        @Override
        public SnatchUser createFromParcel(Parcel in) {
            return new SnatchUser(in);
        }

        @Override
        public SnatchUser[] newArray(int size) {
            return new SnatchUser[size];
        }
    };

    public static final int SNATCH_TAIL = 1;//尾巴

    /**
     * Starts as an empty UserInfo, so getSnatchUserInfo returns non-null on a new object; both
     * fill methods replace it with a new instance rather than updating this one.
     */
    private UserInfo snatchUserInfo = new UserInfo();
    private String goodsId;//用户参与的商品id
    private String goodsSnapshotId;//用户参与的商品快照id
    private String id;
    private String ip;
    private String address;
    private long snatchTime;//出手时间
    /**
     * Starts empty; neither fill method writes it or snatchLuckyNum, so those two change only
     * through their setters or a Parcel.
     */
    private ArrayList<String> snatchNumList = new ArrayList<>();//出手的数字
    private int betPool;//出手的投注池
    private String snatchLuckyNum;//出手所猜的幸运号码
    private boolean backhander;//是否是追踪者
    private boolean isLuckyUser;//是否是中奖用户
    private long createTimeMill;
    private boolean isRicher = false;
    private boolean isTail = false;



    public SnatchUser() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a read without
     * the matching write shifts every later value. Each boolean comes from one byte, where any
     * nonzero value means true.
     */
    protected SnatchUser(Parcel in) {
        id = in.readString();
        goodsId = in.readString();
        goodsSnapshotId = in.readString();
        betPool = in.readInt();
        backhander = in.readByte() != 0;
        isLuckyUser = in.readByte() != 0;
        snatchTime = in.readLong();
        // UserInfo's class loader lets the Parcel find UserInfo.CREATOR for the nested object; if
        // null was written, the field becomes null here despite its initializer.
        snatchUserInfo = in.readParcelable(UserInfo.class.getClassLoader());
        // createStringArrayList returns null when a null list was written, so the list can be null
        // after unparcelling.
        snatchNumList = in.createStringArrayList();
        snatchLuckyNum = in.readString();
        address = in.readString();
        ip = in.readString();
        createTimeMill = in.readLong();
        isRicher = in.readByte() != 0;
        isTail = in.readByte() != 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsSnapshotId(String goodsSnapshotId) {
        this.goodsSnapshotId = goodsSnapshotId;
    }

    public String getGoodsSnapshotId() {
        return goodsSnapshotId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setSnatchUserInfo(UserInfo snatchUserInfo) {
        this.snatchUserInfo = snatchUserInfo;
    }

    public UserInfo getSnatchUserInfo() {
        return snatchUserInfo;
    }

    public void setBetPool(int betPool) {
        this.betPool = betPool;
    }

    public long getCreateTimeMill() {
        return createTimeMill;
    }

    public void setCreateTimeMill(long createTimeMill) {
        this.createTimeMill = createTimeMill;
    }

    public int getBetPool() {
        return betPool;
    }

    public void setBackhander(boolean backhander) {
        this.backhander = backhander;
    }

    public boolean isBackhander() {
        return backhander;
    }

    public void setLuckyUser(boolean isLuckyUser) {
        this.isLuckyUser = isLuckyUser;
    }

    public boolean isLuckyUser() {
        return isLuckyUser;
    }

    public void setSnatchTime(long snatchTime) {
        this.snatchTime = snatchTime;
    }

    public long getSnatchTime() {
        return snatchTime;
    }

    public void setSnatchNumList(ArrayList<String> snatchNumList) {
        this.snatchNumList = snatchNumList;
    }

    public ArrayList<String> getSnatchNumList() {
        return snatchNumList;
    }

    public void setSnatchLuckyNum(String snatchLuckyNum) {
        this.snatchLuckyNum = snatchLuckyNum;
    }

    public String getSnatchLuckyNum() {
        return snatchLuckyNum;
    }

    public boolean isRicher() {
        return isRicher;
    }

    public void setIsRicher(boolean isRicher) {
        this.isRicher = isRicher;
    }

    public boolean isTail() {
        return isTail;
    }

    public void setIsTail(boolean isTail) {
        this.isTail = isTail;
    }

    /**
     * Copies one JSON record into this object; a null argument leaves it unchanged. Missing keys
     * give the opt defaults of empty string, false, 0 or 0L, so an absent voteNum, for example,
     * sets betPool to 0.
     */
    public void fillThis(JSONObject jsonObject){
        if(jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.goodsId = jsonObject.optString("goodsId");
            this.goodsSnapshotId = jsonObject.optString("goodsSnapshotId");
            // The fresh UserInfo carries only uid, nick, head and mobile; its other fields stay at
            // their defaults, and any earlier snatchUserInfo is dropped.
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(jsonObject.optString("userId"));
            userInfo.setNickName(jsonObject.optString("nick"));
            userInfo.setHeadface(jsonObject.optString("head"));
            userInfo.setTelphoneNum(jsonObject.optString("mobile"));
            this.snatchUserInfo = userInfo;
            // The JSON key added sets backhander, voteNum sets betPool and win sets isLuckyUser.
            this.backhander = jsonObject.optBoolean("added");
            this.address = jsonObject.optString("address");
            this.ip = jsonObject.optString("ip");
            this.betPool = jsonObject.optInt("voteNum");

            this.isLuckyUser = jsonObject.optBoolean("win");
            // createTime and createTimeMill are two separate keys read into snatchTime and
            // createTimeMill; neither value is derived from the other.
            this.snatchTime = jsonObject.optLong("createTime");

            this.createTimeMill = jsonObject.optLong("createTimeMill");

            // luckyWholly sets isTail here; fillSnatchDetialUserList reads wholly instead, and
            // both methods take isRicher from luckyTop.
            this.isTail = jsonObject.optBoolean("luckyWholly");
            this.isRicher = jsonObject.optBoolean("luckyTop");


        }
    }

    /**
     * Uses the same mapping as fillThis for every field, including the replacement UserInfo,
     * except that the tail flag is read from the key wholly.
     */
    public void fillSnatchDetialUserList(JSONObject jsonObject){
        if(jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.goodsId = jsonObject.optString("goodsId");
            this.goodsSnapshotId = jsonObject.optString("goodsSnapshotId");
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(jsonObject.optString("userId"));
            userInfo.setNickName(jsonObject.optString("nick"));
            userInfo.setHeadface(jsonObject.optString("head"));
            userInfo.setTelphoneNum(jsonObject.optString("mobile"));
            this.snatchUserInfo = userInfo;
            this.backhander = jsonObject.optBoolean("added");
            this.address = jsonObject.optString("address");
            this.ip = jsonObject.optString("ip");
            this.betPool = jsonObject.optInt("voteNum");

            this.isLuckyUser = jsonObject.optBoolean("win");
            this.snatchTime = jsonObject.optLong("createTime");

            this.createTimeMill = jsonObject.optLong("createTimeMill");

            this.isTail = jsonObject.optBoolean("wholly");
            this.isRicher = jsonObject.optBoolean("luckyTop");


        }
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goodsId);
        dest.writeString(goodsSnapshotId);
        dest.writeInt(betPool);
        // Each boolean goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (backhander ? 1 : 0));
        dest.writeByte((byte) (isLuckyUser ? 1 : 0));
        dest.writeLong(snatchTime);
        // writeParcelable records the class name before the UserInfo data, and the constructor's
        // readParcelable uses it to pick the matching CREATOR.
        dest.writeParcelable(snatchUserInfo, flags);
        dest.writeStringList(snatchNumList);
        dest.writeString(snatchLuckyNum);
        dest.writeString(address);
        dest.writeString(ip);
        dest.writeLong(createTimeMill);
        dest.writeByte((byte) (isRicher ? 1 : 0));
        dest.writeByte((byte) (isTail ? 1 : 0));
    }
}
