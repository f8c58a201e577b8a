package com.quavovo.hsing.pay.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Standard Base64 (with padding) between bytes and text, as the billing account ids and request tokens use it. */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Decodes the first length bytes of Base64 text. */
    public static byte[] decode(int length, byte[] text) {
        byte[] source = length == text.length ? text : Arrays.copyOf(text, length);
        return java.util.Base64.getDecoder().decode(new String(source, StandardCharsets.US_ASCII).trim());
    }
}
