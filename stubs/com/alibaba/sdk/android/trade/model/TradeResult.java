// Stand-in for Baichuan's trade result (com.alibaba.sdk.android.trade.model.TradeResult). Nothing is paid here, so none is made.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
