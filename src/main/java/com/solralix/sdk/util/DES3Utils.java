package com.solralix.sdk.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) as the login sends its device facts: the key is the
 * UTF-8 bytes of a text, cut or filled with zero bytes to 24, and the cipher text goes as Base64.
 */
public class DES3Utils {

	public static final String ALGORITHM = "DESede";

	public static Key generateSecretKey(String keyText) {
		try {
			byte[] key = new byte[24];
			byte[] text = keyText.getBytes("UTF-8");
			System.arraycopy(text, 0, key, 0, Math.min(text.length, key.length));
			return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(key));
		} catch (Exception e) {
			dLog.e("DES3Utils", "key: " + e);
			return null;
		}
	}

	/** src encrypted with key, or null when it cannot be. */
	public static byte[] encryptMode(byte[] src, Key key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(src);
		} catch (Exception e) {
			dLog.e("DES3Utils", "encrypt: " + e);
			return null;
		}
	}


	public static String encodeBase64(byte[] data) {
		return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
