/*
 * Encrypts and decrypts strings with one DES key. The constructor derives the key once and
 * prepares one cipher for each direction. encrypt turns the UTF-8 text into lowercase hex, and
 * decrypt parses that hex back into bytes before deciphering, so both sides must be built from the
 * same key string.
 */
package com.lanrora.babymaker.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES keyed from the key's bytes (zero-padded to 8); encrypted text is hex. Both directions throw
 * on failure, so decrypting text that is not hex, such as "0", throws.
 */
public class DesUtils {
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public DesUtils(String key) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] given = key.getBytes("UTF-8");
		// A key longer than 8 UTF-8 bytes keeps only its first 8, so two keys that share those
		// bytes encrypt alike.
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		javax.crypto.SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(keyBytes));
		// ECB with PKCS5 padding pads output to the next multiple of 8 bytes: "hello" (5 bytes)
		// gives 8 bytes, or 16 hex characters, and equal texts always give equal hex.
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, secret);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, secret);
	}

	public String encrypt(String text) throws Exception {
		byte[] bytes = encryptCipher.doFinal(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public String decrypt(String hex) throws Exception {
		// An odd length is rejected before any parsing; a non-hex pair then fails in parseInt
		// below.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("not hex text: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// A wrong key or a damaged text fails here on the padding check.
		return new String(decryptCipher.doFinal(bytes), "UTF-8");
	}
}
