// Stand-in for Alipay's key holder (com.alipay.android.app.lib.Keys): placeholders only, no real key; the app overwrites them from its init answer.
package com.alipay.android.app.lib;

public class Keys {
	public static String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER";
	public static String DEFAULT_SELLER = "YOUR_ALIPAY_SELLER";
	public static String PRIVATE = "YOUR_ALIPAY_PRIVATE_KEY";
	public static String PUBLIC = "YOUR_ALIPAY_PUBLIC_KEY";
}
