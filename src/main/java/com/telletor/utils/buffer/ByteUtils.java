/*
 * Converts raw bytes into 16-bit little-endian samples.
 */
package com.telletor.utils.buffer;

public class ByteUtils {

    public static short[] toShortArray(byte[] srcArray) {
        int destLen = (srcArray.length + 1) / 2;
        short[] destArray = new short[destLen];
        int i;
        // Example: bytes {0x01, 0x02, 0x03} give destLen 2, dest[0] = 0x01 | 0x02 << 8 = 513, and
        // the odd trailing byte becomes dest[1] = 3; that byte is sign-extended, so 0xFF gives -1.
        for (i = 0; i < srcArray.length / 2; i++) {
            destArray[i] = (short) ((srcArray[i * 2] & 0xff) | (srcArray[2 * i + 1] & 0xff) << 8);
        }
        if (srcArray.length % 2 != 0) {
            destArray[destLen - 1] = (short) srcArray[srcArray.length - 1];
        }
        return destArray;
    }
}
