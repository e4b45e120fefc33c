package com.solralix.onesdk.pay;

import java.security.MessageDigest;

/**
 * The MD5 of a text as 32 lower-case hex digits, for the pay and login signatures.
 */
public class MD5Util {

	/** charsetname names the text's encoding ("utf8", "UTF-8", ...); null or empty: the platform's. */
	public static String MD5Encode(String origin, String charsetname) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = charsetname == null || charsetname.length() == 0 ? origin.getBytes()
					: origin.getBytes(charsetname);
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(bytes)) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException("md5 of text in " + charsetname, e);
		}
	}
}
