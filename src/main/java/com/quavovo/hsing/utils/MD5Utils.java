/*
 * Computes MD5 digests as 32 lowercase hex characters. md5 encodes the input with the named
 * charset, or with the platform default when charset is null or empty. @SneakyThrows lets a bad
 * charset name propagate unchecked. toHexString reads exactly 16 bytes and writes two digits for
 * each, so byte -1 gives ff.
 */
package com.quavovo.hsing.utils;

import java.security.MessageDigest;

import lombok.SneakyThrows;

public class MD5Utils {
	public static String toHexString(byte[] b) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char str[] = new char[16 * 2]; // 每个字节⽤16进制表⽰的话，使⽤两个字符，
		// 所以表⽰成16进制需要32个字符
		int k = 0; // 表⽰转换结果中对应的字符位置
		for (int i = 0; i < 16; i++) { // 从第⼀个字节开始，对 MD5 的每⼀个字节
			// 转换成 16 进制字符的转换
			byte byte0 = b[i]; // 取第 i 个字节s
			str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中⾼ 4 位的数字转换,
			// >>> 为逻辑右移，将符号位⼀起右移
			str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
		}
		return new String(str); // 换后的结果转换为字符串
	}

	@SneakyThrows
	public static String md5(String in, String charset) {
		MessageDigest mbs;
		mbs = MessageDigest.getInstance("MD5");
		byte[] source;
		if (charset != null && !"".equals(charset)) {
			source = in.getBytes(charset);
		} else {
			source = in.getBytes();
		}
		mbs.update(source);
		return toHexString(mbs.digest());
	}
}
