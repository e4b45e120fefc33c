// Stand-in for the TAE SDK's affiliate parameters (com.taobao.tae.sdk.model.TaokeParams).
package com.taobao.tae.sdk.model;

public class TaokeParams {
	public String pid;
}
