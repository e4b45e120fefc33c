// Stand-in for the TAE SDK's result codes (com.taobao.tae.sdk.constant.ResultCode): the code the app tests, and the one these stand-ins answer with.
package com.taobao.tae.sdk.constant;

public class ResultCode {

	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(1001, "确认交易订单失败");
	/** The stand-ins' answer: no trade service here, nothing was paid. */
	public static final ResultCode NOT_AVAILABLE = new ResultCode(1002, "交易服务不可用，未支付");

	public final int code;
	public final String message;

	private ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
