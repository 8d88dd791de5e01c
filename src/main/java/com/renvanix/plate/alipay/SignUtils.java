package com.renvanix.plate.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs Alipay order strings with the merchant's private key (PKCS#8, Base64): SHA1withRSA for
 * RSA, SHA256withRSA for RSA2.
 */
public class SignUtils {

	/** Base64 signature of the content, or null when the key is missing or not valid. */
	public static String sign(String content, String privateKey) {
		return sign(content, privateKey, false);
	}

	public static String sign(String content, String privateKey, boolean rsa2) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature
					.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the signature that goes into the order string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when a step fails: bad Base64, a key that is not PKCS#8 or a missing
		// algorithm.
		return null;
	}
}
