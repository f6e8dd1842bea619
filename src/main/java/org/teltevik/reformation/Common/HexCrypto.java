/*
 * Reversible byte-to-hex encoding: byte i is XORed with byte i mod 4 of key, lowest first, and
 * written as two lowercase hex digits. With key 0x0A0B0C0D, byte 5 uses 0x0C. An odd trailing
 * digit is dropped on decrypt.
 */
package org.teltevik.reformation.Common;

/** 키의 바이트와 XOR한 값을 16진수 문자열로 저장한다 */
public class HexCrypto {

	public String encrypt(byte[] data, int key) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			hex.append(String.format("%02x", (data[i] ^ keyByte(key, i)) & 0xff));
		}
		return hex.toString();
	}

	public byte[] decrypt(String hex, int key) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) ^ keyByte(key, i));
		}
		return data;
	}

	private static int keyByte(int key, int index) {
		return key >>> (8 * (index % 4));
	}
}
