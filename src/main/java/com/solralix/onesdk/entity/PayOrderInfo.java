package com.solralix.onesdk.entity;

/**
 * One payment for snatch numbers: which issue (commodityId, the snapshot id), how many, how it is
 * paid (payType: 3 balance, 6 Alipay web page) and, once the server has it, its order id.
 */
public class PayOrderInfo {

	/** Request code of the Alipay web page, whose result comes back to the pay screen. */
	public static final int RECHANGE_ZFB_REQUEST_CODE = 1006;

	private int commodityId;
	private String commodityName;
	private String commodityDescr;
	private Integer num;
	private int payType;
	private int payOrderId;
	private boolean vote;
	private boolean tail;

	public int getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public void setCommodityDescr(String commodityDescr) {
		this.commodityDescr = commodityDescr;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getPayOrderId() {
		return payOrderId;
	}

	public void setVote(boolean vote) {
		this.vote = vote;
	}

	/** Whether the buy takes all the numbers left (the "wholly" param). */
	public boolean isTail() {
		return tail;
	}
}
