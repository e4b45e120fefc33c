/*
 * Describes an item placed at a point, with a type, coordinates, a direction, an answer, an amount
 * and a description, all read from JSON by fillThis. getPrice turns an integer amount counted in
 * hundredths into display text, with a precision that depends on its size.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class VenusInfo implements Serializable {

    /**
     * 房间里创建的类型
     */
    public static final int TYPE_TROOP_STAR = 1; // 房间创建的明星

    public static final int TYPE_TROOP_BRAND = 2; // 房间创建的品牌

    public static final int TYPE_TROOP_ADDRESS = 3; // 房间创建的地址

    public static final int TYPE_TROOP_STYLE = 4; // 房间里造型创建

    public static final int TYPE_TROOP_STYLE_EX = 5; // 房间里造型创建

    /**
     * 外部创建的类型
     */

    public static final int TYPE_RED_PACKAGE = 60; // 红包

    public static final int TYPE_QUESTION = 61; // 有奖问答

    public static final int TYPE_GUESS = 62; // 猜价格

    public static final int TYPE_COMMODITY = 50;

    public static final int DIRECTION_RIGHT_UP = 1; // 向右向上

    public static final int DIRECTION_RIGHT_DOWN = 3; // 向右向下

    public static final int DIRECTION_LEFT_DOWN = 5; // 向左向下

    public static final int DIRECTION_LEFT_UP = 7; // 向左向上

    private static final long serialVersionUID = -4316950145361274982L;

    public int id;

    public int type;

    public String name;

    public float fx;

    public float fy;

    public int direction;

    public String answer;

    public int price;

    public int coin;

    public boolean getCoin; //是否点击领取（抢，看）

    public int theId; // 房间里表态ID

    public int fashion; // 0:非散星 1：散星

    public String descr;
    
    public int pid;//商品的id
    
    public int pMid;//商品MID

    public void fillThis(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        type = json.optInt("type");
        // optDouble returns NaN for a missing "x" or "y", so fx and fy become NaN in that case.
        fx = (float) json.optDouble("x");
        fy = (float) json.optDouble("y");
        direction = json.optInt("d");
        answer = json.optString("answer");
        // price and coin both read the same "amount" key, so after fillThis they hold the same
        // value.
        price = json.optInt("amount");
        coin = json.optInt("amount");
        theId = json.optInt("theId");
        fashion = json.optInt("fashion");
        descr = json.optString("descrp");
    }

    /**
     * Zero gives "0.00". Above 9999 the integer division drops the fraction: 12345 gives "123".
     * Below 10, negatives included, two decimals are kept: 5 gives "0.05". From 10 to 9999 the
     * value is rounded half up to one decimal: 1234 gives "12.3", 1235 gives "12.4" and 10 gives
     * "0.1".
     */
    public static String getPrice(int price) {
        String value;
        if (price == 0) {
            value = "0.00";
        } else if (price > 9999) {
            value = String.valueOf(price / 100);
        } else if (price < 10) {
            value = new BigDecimal(price / 100f).setScale(2,
                    BigDecimal.ROUND_HALF_UP).toString();
        } else {
            value = BigDecimal.valueOf(price, 2).setScale(1,
                    BigDecimal.ROUND_HALF_UP).toString();
        }

        return value;
    }
}
