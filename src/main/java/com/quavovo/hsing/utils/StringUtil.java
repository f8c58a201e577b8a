/*
 * Measures text length in GBK bytes, so each ASCII character counts one byte and a common Chinese
 * character counts two.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StringUtil {
    public static final int ZERO = 0;
	private static String SEPARATOR_LINE = System.getProperty("line.separator");

	/**
	 * Null or empty text gives 0, and "a中" gives 3. If an encoding is unsupported, the char count
	 * is returned instead.
	 */
	public static int getByteLength(String value) {
		if(TextUtils.isEmpty(value))
			return 0;
		String unicode = value;
		try {
			unicode = new String(value.getBytes("utf-8"), "utf-8");
			return unicode.getBytes("gbk").length;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return value.length();
	}

	public static int getLength(String value) { return getByteLength(value); }

	private static DecimalFormat format = new DecimalFormat();
	static {
		// Keeps at most one decimal digit and rounds down, so 1.29 formats as 1.2.
		format.setMaximumFractionDigits(1);
		format.setGroupingSize(0);
		format.setRoundingMode(RoundingMode.FLOOR);
	}
}
