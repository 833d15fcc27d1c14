/*
 * RC4 stream cipher, keyed once per instance. Each call restarts the keystream from the keyed
 * state, so applying it twice with the same key restores the input.
 */
package com.calrivel.hourroom.common;

import java.io.UnsupportedEncodingException;

/**
 * RC4流加密；每次调用都从密钥的初始状态开始
 */
public class RC4 {
	private final int[] box = new int[256];

	public RC4(String key) {
		byte[] k = toBytes(key);
		for (int i = 0; i < 256; i++) {
			box[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			// The key must encode to at least one byte, since its length is the divisor here. The
			// & 0xff turns signed Java bytes into values from 0 to 255.
			j = (j + box[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = box[i];
			box[i] = box[j];
			box[j] = t;
		}
	}

	public byte[] rc4(byte[] source) {
		byte[] buf = source.clone();
		rc4Self(buf);
		return buf;
	}

	public byte[] rc4(String str) {
		return rc4(toBytes(str));
	}

	public void rc4Self(byte[] buf) {
		// Working on a copy leaves box untouched, which is why every call starts afresh.
		int[] s = box.clone();
		for (int n = 0, i = 0, j = 0; n < buf.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			buf[n] ^= s[(s[i] + s[j]) & 0xff];
		}
	}

	private static byte[] toBytes(String str) {
		try {
			return str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str.getBytes();
		}
	}
}
