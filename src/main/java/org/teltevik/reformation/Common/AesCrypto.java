/*
 * Encrypts strings with AES under the shared key in AppUtil.secretKey and carries the result as
 * single-line Base64 text. Decrypt reverses both steps, so only text produced by encrypt under the
 * same key comes back intact.
 */
package org.teltevik.reformation.Common;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/** 문자열을 AES로 암호화하여 Base64 문자열로 만든다 (키: AppUtil.secretKey) */
public class AesCrypto {

	public String encrypt(String text) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, AppUtil.secretKey);
		return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.NO_WRAP);
	}

	public String decrypt(String text) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, AppUtil.secretKey);
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)));
	}
}
