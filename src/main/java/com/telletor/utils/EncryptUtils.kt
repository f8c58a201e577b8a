/*
 * Byte-level XOR helpers that pair a repeating key with Base64 decoding or encoding, plus hex
 * formatting of digest output. Each transform XORs data byte i with key byte i modulo the key
 * length, so applying the same key again restores the input. The action-password key is cached in
 * actionPwd and loaded from EnvConfig whenever it is blank at call time.
 */
package com.telletor.utils

import com.telletor.config.EnvConfig
import com.quavovo.hsing.pay.util.Base64
import com.quavovo.hsing.utils.MD5Utils
import com.quavovo.hsing.utils.gson.JsonParser
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object EncryptUtils {
    @JvmField
    var actionPwd: String = ""

    /**
     * The 0xFF mask maps negative bytes to 0..255, and single digits get a leading zero. For
     * example, byte -1 gives "ff" and byte 10 gives "a", which is padded to "0a", so each byte
     * becomes exactly two lowercase characters.
     */
    fun toHex(bytes: ByteArray): String {
        var result = ""
        for (b in bytes) {
            val str = Integer.toHexString(b.toInt() and 0xFF)
            if (str.length == 1) {
                result += "0"
            }
            result += str
        }
        return result
    }

    @JvmStatic
    fun xorWithDigest(source: ByteArray): ByteArray {
        // The source bytes are treated as Base64 text and decoded before the XOR.
        val data = Base64.decode(source.size, source)
        val key = "".toByteArray()
        var hexKey: String? = null
        try {
            if ("" == "") {
                val md = MessageDigest.getInstance("")
                md.update(key)
                hexKey = toHex(md.digest())
            }
        } catch (e: NoSuchAlgorithmException) {
        }
        val keyByteArray = hexKey!!.toByteArray(Charset.forName("UTF-8"))
        val result = ByteArray(data.size)
        val length = keyByteArray.size
        for (i in data.indices) {
            result[i] = (data[i].toInt() xor keyByteArray[i % length].toInt()).toByte()
        }
        return result
    }

    /**
     * The source is XORed as given, with no Base64 step, and the output is decoded with the
     * platform default charset. The key must not be empty, because i % keyArray.size would then
     * throw an ArithmeticException.
     */
    fun xorDecryptToString(key: String, source: ByteArray): String {
        val keyArray = key.toByteArray(Charset.forName("utf-8"))
        val result = ByteArray(source.size)
        for (i in result.indices) {
            result[i] = (source[i].toInt() xor keyArray[i % keyArray.size].toInt()).toByte()
        }
        return String(result)
    }

    @kotlin.jvm.JvmStatic
    fun encryptWithActionPwd(source: ByteArray): ByteArray {
        if (actionPwd.isBlank()) {
            actionPwd = EnvConfig.info?.action_pwd ?: ""
        }
        // With no password from either source, the input comes back unchanged and still
        // Base64-encoded, unlike the decoded bytes returned on the normal path.
        if (actionPwd.isBlank()) return source
        val key = actionPwd.toByteArray(Charset.forName("utf-8"))
        val data = Base64.decode(source.size, source)
        val result = ByteArray(data.size)
        for (i in result.indices) {
            result[i] = (data[i].toInt() xor key[i % key.size].toInt()).toByte()
        }
        return result
    }

    /**
     * The map is serialised to JSON and its UTF-8 bytes are XORed with the UTF-8 text of an
     * MD5Utils.md5 result. The output is Base64-encoded, so the return value is printable text.
     */
    fun encryptParams(params: Map<*, *>): String {
        val data = JsonParser.toJsonString(params).toByteArray(Charset.forName("UTF-8"))
        val keyByteArray = MD5Utils.md5("", "UTF-8").toByteArray(Charset.forName("UTF-8"))
        val result = ByteArray(data.size)
        val length = keyByteArray.size
        for (i in data.indices) {
            result[i] = (data[i].toInt() xor keyByteArray[i % length].toInt()).toByte()
        }
        return Base64.encode(result)
    }
}
