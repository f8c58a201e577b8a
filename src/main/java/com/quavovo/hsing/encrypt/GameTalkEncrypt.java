/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hex. sha1Hex computes the digest
 * and hands it to toHexString.
 */
package com.quavovo.hsing.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameTalkEncrypt {
    /**
     * sha1 加密
    * */
    public static String sha1Hex(String data) {
        byte[] dataByte = data.getBytes();

        String result = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(dataByte);
            byte[] sha1hash = messageDigest.digest();
            result = toHexString(sha1hash);

        } catch (NoSuchAlgorithmException e) {
        }

        // Stays null when the platform has no SHA-1 provider, because the exception is swallowed.
        return result;
    }

    public static String toHexString(byte[] b){
        String str = "";
        for (int i=0; i<b.length; i++){
            // Masking with 0xFF maps a signed byte to 0–255, so -1 becomes "ff" and 10 becomes
            // "a", which is padded to "0a"; each byte always yields two characters.
            String tmp = Integer.toHexString(b[i] & 0xFF);
            if(tmp.length() == 1){
                str += "0";
            }
            str += tmp;
        }
        return str;
    }

}
