/*
 * Holds one winner's display post: poster, goods, picture ids, text, draw issue, prize type and
 * delivery status. fillThis builds the full record from a server JSON object. It splits pids into
 * pidList, pads the issue number and derives commodityStatus from the prize type. fillSample fills
 * only a small subset of fields. Instances move between Android components as a Parcelable; the
 * Parcel constructor and writeToParcel share one field order, which differs from the declaration
 * order.
 */
package com.solralix.onesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 晒单信息
 *
 */
public class SunInfo implements Parcelable {


    /**
     * Android uses this to rebuild SunInfo from a Parcel via the protected constructor; newArray
     * returns an array of nulls.
     */
    public static final Creator<SunInfo> CREATOR = new Creator<SunInfo>() {
        @Override
        public SunInfo createFromParcel(Parcel in) {
            return new SunInfo(in);
        }

        @Override
        public SunInfo[] newArray(int size) {
            return new SunInfo[size];
        }
    };


    private int id;
    private int uid;
    private String userName;
    /**
     * Stored as a long, but fillThis reads it with optInt, so only values in int range arrive from
     * JSON.
     */
    private long userHead;
    private String mobile;
    private int goodsId;
    /**
     * Raw comma-separated text, kept alongside pidList, which holds the parsed parts.
     */
    private String pids;
    /**
     * Starts empty, and the fill methods only ever append to it, never clearing it, so filling the
     * same object twice repeats the ids.
     */
    private ArrayList<String> pidList = new ArrayList<>();
    private String address;
    private String reason;
    private long createTime;

    private String snatchIssue;//抽奖期
    private String ip;//ip地址
    private int snatchId;//商品id

    private int snatchType;//1参与夺宝所得，2等值商品，3干脆利索
    private int commodityStatus;//0已申请1已发货2已领取
    private String commodityName;//夺宝商品名称
    private int luckCoin;//所获金币
    private String luckHintStr;//所获提示

    public SunInfo() {
    }

    /**
     * Field order here mirrors writeToParcel, not the declarations; a mismatch would shift every
     * later value.
     */
    protected SunInfo(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        userName = in.readString();
        userHead = in.readLong();
        address = in.readString();
        ip = in.readString();
        mobile = in.readString();
        snatchIssue = in.readString();
        goodsId = in.readInt();
        pids = in.readString();
        // Returns null if a null list was written, so pidList can be null after unparcelling even
        // though it starts empty.
        pidList = in.createStringArrayList();
        reason = in.readString();
        snatchId = in.readInt();
        createTime = in.readLong();
        commodityStatus = in.readInt();
        snatchType = in.readInt();
        commodityName = in.readString();
        luckCoin = in.readInt();
        luckHintStr = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserHead() {
        return userHead;
    }

    public void setUserHead(long userHead) {
        this.userHead = userHead;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getPids() {
        return pids;
    }

    public void setPids(String pids) {
        this.pids = pids;
    }

    public ArrayList<String> getPidList() {
        return pidList;

    }

    public void setPidList(ArrayList<String> pidList) {
        this.pidList = pidList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSnatchIssue(String snatchIssue) {
        this.snatchIssue = snatchIssue;
    }

    public String getSnatchIssue() {
        return snatchIssue;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public int getSnatchId() {
        return snatchId;
    }

    public void setSnatchId(int snatchId) {
        this.snatchId = snatchId;
    }

    public void setCommodityStatus(int commodityStatus) {
        this.commodityStatus = commodityStatus;
    }

    public int getCommodityStatus() {
        return commodityStatus;
    }

    public void setSnatchType(int snatchType) {
        this.snatchType = snatchType;
    }

    public int getSnatchType() {
        return snatchType;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setLuckCoin(int luckCoin) {
        this.luckCoin = luckCoin;
    }

    public int getLuckCoin() {
        return luckCoin;
    }

    public void setLuckHintStr(String luckHintStr) {
        this.luckHintStr = luckHintStr;
    }

    public String getLuckHintStr() {
        return luckHintStr;
    }

    /**
     * Requires a non-null jsonObject, since there is no null check and the first optInt would
     * throw. Missing keys fall back to 0, 0L or an empty string.
     */
    public void fillThis(JSONObject jsonObject){
        id = jsonObject.optInt("id");
        uid = jsonObject.optInt("uid");
        userName = jsonObject.optString("userName");
        // userHead comes from optInt and is widened to long.
        userHead = jsonObject.optInt("userHead");
        mobile = jsonObject.optString("mobile");
        goodsId = jsonObject.optInt("goodsId");
        // pids is a comma-separated list of entries, each optionally followed by a colon and more
        // text, and only the part before the first colon is kept; for pids a:1,b:2, pidList gains
        // a and b.
        pids = jsonObject.optString("pids");
        if(pids!=null&&pids.length()>0){
            // String.split drops trailing empty pieces, so a,b, yields two entries, while an empty
            // middle entry, as in a,,b, yields an empty string that is still added.
            String pidStrArray[] = pids.split(",");
            if(pidStrArray.length>0){
                for(int j=0;j<pidStrArray.length;j++){
                    // An entry that is only a colon splits into an empty array and is skipped by
                    // the length check; an entry without a colon is kept whole.
                    String pidStubArray[] = pidStrArray[j].split(":");
                    if(pidStubArray.length>0){
                        pidList.add(pidStubArray[0]);
                    }
                }
            }
        }
        address = jsonObject.optString("address");
        // The JSON key description fills reason.
        reason = jsonObject.optString("description");

        ip = jsonObject.optString("ip");
        // Issue numbers below 1000 are zero-padded to four digits, so 7 becomes 0007 and 999
        // becomes 0999, while 1000 and up stay as they are, such as 12345. A missing issue reads
        // as 0 and becomes 0000.
        int issue = jsonObject.optInt("issue");
        if(issue<1000){
            snatchIssue = new DecimalFormat("0000").format(issue);
        }else{
            snatchIssue = String.valueOf(issue);
        }

        // gsid fills snatchId and tucky fills snatchType.
        snatchId = jsonObject.optInt("gsid");
        snatchType = jsonObject.optInt("tucky");
        // For snatchType 2 the status is set to 0 whatever goodsStatus says; every other type
        // takes goodsStatus, or 0 when that key is missing.
        if(snatchType == 2){
            commodityStatus = 0;
        }else{
            commodityStatus = jsonObject.optInt("goodsStatus");
        }
        createTime = jsonObject.optLong("createTime");
        commodityName = jsonObject.optString("commodityName");
        // luckyNum fills luckCoin and rule fills luckHintStr.
        luckCoin = jsonObject.optInt("luckyNum");
        luckHintStr = jsonObject.optString("rule");
    }

    /**
     * Fills only id, goodsId, userName, mobile, pids and pidList, and every other field keeps its
     * earlier value. Like fillThis, it needs a non-null argument and appends to pidList using the
     * same comma and colon rules.
     */
    public void fillSample(JSONObject jsonObject){
        id = jsonObject.optInt("id");
        goodsId = jsonObject.optInt("goodsId");
        userName = jsonObject.optString("userName");
        mobile = jsonObject.optString("mobile");
        pids = jsonObject.optString("pids");
        if(pids!=null&&pids.length()>0){
            String pidStrArray[] = pids.split(",");
            if(pidStrArray.length>0){
                for(int j=0;j<pidStrArray.length;j++){
                    String pidStubArray[] = pidStrArray[j].split(":");
                    if(pidStubArray.length>0){
                        pidList.add(pidStubArray[0]);
                    }
                }
            }
        }
    }






    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeString(userName);
        dest.writeLong(userHead);
        dest.writeString(address);
        dest.writeString(ip);
        dest.writeString(mobile);
        dest.writeString(snatchIssue);
        dest.writeInt(goodsId);
        dest.writeString(pids);
        dest.writeStringList(pidList);
        dest.writeString(reason);
        dest.writeInt(snatchId);
        dest.writeLong(createTime);
        dest.writeInt(commodityStatus);
        dest.writeInt(snatchType);
        dest.writeString(commodityName);
        dest.writeInt(luckCoin);
        dest.writeString(luckHintStr);
    }
}
