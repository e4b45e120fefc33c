/*
 * Holds one account transaction: ids, goods short name, an income-or-outgo flag, amount, resulting
 * balance, a type label and a time. FillThis copies these from a server JSON object. It turns the
 * numeric style code into a localized label through OneBabyApplication's resources, looking up the
 * string id by name. The class implements Serializable rather than Parcelable.
 */
package com.solralix.onesdk.entity;

import com.solralix.onesdk.OneBabyApplication;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * 交易详情信息
 */

public class TradeInfo implements Serializable {

    private String id;
    private String otherId;
    private String goodsShortName;
    private String accountId;
    /**
     * True for income, false for outgo; optBoolean gives false when the key is missing.
     */
    private boolean income;//收入或支出
    /**
     * money and balance are stored exactly as optLong reads them, with no unit conversion.
     */
    private long money;//金额
    private long balance;//该账户变动后余额

    /**
     * Holds the resolved display text, not the style code; the code itself is not kept.
     */
    private String tradeType;//交易类型
    private long tradeTime;//交易时间



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getGoodsShortName() {
        return goodsShortName;
    }

    public void setGoodsShortName(String goodsShortName) {
        this.goodsShortName = goodsShortName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isIncome() {
        return income;
    }

    public void setIncome(boolean icome) {
        this.income = icome;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }
    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }


    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradeTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public long getTradeTime() {
        return tradeTime;
    }

    /**
     * Null input leaves the object unchanged; missing keys give empty strings, false or 0L.
     */
    public void FillThis(JSONObject jsonObject){
        if(jsonObject != null){
            this.id = jsonObject.optString("id");
            this.otherId = jsonObject.optString("otherId");
            this.goodsShortName = jsonObject.optString("goodsShortName");
            this.accountId = jsonObject.optString("accountId");
            this.income = jsonObject.optBoolean("income");
            this.money = jsonObject.optLong("money");
            this.balance = jsonObject.optLong("balance");

            // A missing or non-numeric style reads as 0 and so falls to the default label.
            int str = jsonObject.optInt("style");

            // Each known code picks a string resource by name: 1, 2, 11 and 50 through 55 have
            // their own labels, and any other value, for example 3 or 12, gets the others label.
            switch (str){
                case 1:
                    // The label text is resolved once, here during parsing, so later changes to
                    // the resources do not alter an already parsed TradeInfo.
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_alipay", "string"));
                    break;
                case 2:
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_wechat", "string"));
                    break;
                case 11:
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_account_balance", "string"));
                    break;
                case 50:
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_purchase_office", "string"));
                    break;
                case 51:
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_activity_11_send", "string"));
                    break;
                case 52:
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_indiana_success", "string"));
                    break;
                case 53:
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_red_packet", "string"));
                    break;
                case 54:
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_game_tucky", "string"));
                    break;
                case 55:
                    this.tradeType = OneBabyApplication.resources
                            .getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_rich_back", "string"));
                    break;
                default:
                    this.tradeType = OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_others", "string"));
                    break;
            }

            // createTime becomes tradeTime as read, with no conversion.
            this.tradeTime = jsonObject.optLong("createTime");
        }
    }


}
