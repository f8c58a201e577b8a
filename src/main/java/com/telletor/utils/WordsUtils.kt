/*
 * Keeps two shared word lists, prohibited and sensitive, loads them from encrypted files on pool
 * threads, and checks or masks user text against them. loadWordsAsync maps a URL to a cached file,
 * downloading it first when absent. loadWordsFileAsync then clears the target list and refills it
 * through readWordsFile, which decrypts each line with wordKey. During checks, a word containing
 * CJK characters is matched as a plain substring and any other word as a regular expression. All
 * checks except maskSensitiveWords post their result to the main thread through UIHandler.
 */
package com.telletor.utils

import com.quavovo.hsing.pay.util.Base64
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.Downloader
import unnamed.WordsFlagRunnable
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object WordsUtils {

    /**
     * loadWordsFileAsync clears and refills this list from pool threads. containsProhibitedWords
     * and fetchWordsText loop over a copy of it, while fetchWordsList iterates it directly.
     */
    @JvmField
    val prohibitedWords = ArrayList<String>()

    @JvmField
    val sensitiveWords = ArrayList<String>()

    /**
     * Cached decryption key. loadWordsFileAsync refreshes it from the "word_key" preference before
     * each read, and readWordsFile falls back to that preference whenever it is blank.
     */
    @JvmField
    var wordKey: String = ""

    fun loadWordsAsync(url: String?, listKeyFormat: String, words: ArrayList<String>) {
        ThreadPool.getInstance().executeLong(Runnable {
            // A null or blank URL still goes through loadWordsFileAsync with no file, which leaves
            // the list cleared and empty.
            if (url.isNullOrBlank()) {
                loadWordsFileAsync(null, listKeyFormat, words)
                return@Runnable
            }

            val fileFolder = FileUtil.getWordsPath()
            // The cache file is named by the Base64 of the URL bytes, so each distinct URL gets
            // its own file and a URL seen before is read from disk without downloading again.
            val fileName = Base64.encode(url.toByteArray())
            val file = File(fileFolder, fileName)
            if (!file.exists()) { // 下载单词文件
                Downloader.getInstance()
                    .download(
                        url,
                        file.name, file.parent,
                        WordsUtilsParseUrlDownloadListener(url, file, listKeyFormat, words)
                    )
            } else {
                loadWordsFileAsync(file, listKeyFormat, words)
            }
        })
    }

    fun loadWordsFileAsync(file: File?, listKeyFormat: String, words: MutableList<String>) {
        ThreadPool.getInstance().executeShort(Runnable {
            // The list is cleared before the file is checked, so a missing file empties the list
            // instead of keeping old words.
            words.clear()
            wordKey = PublicSPUtil.getInstance().getString("word_key", "") ?: ""

            if (file == null || !file.exists()) return@Runnable
            val wordList = readWordsFile(file)
            if (wordList.isNotEmpty()) {
                words.addAll(wordList)
            }
        })
    }

    // 检查文本是否包含违禁词
    @JvmStatic
    fun containsProhibitedWords(text: String?): Boolean {
        // Null or blank text returns false straight away, without posting the flag runnable.
        if (text.isNullOrBlank()) return false
        val words = ArrayList<String>()
        words.addAll(prohibitedWords)
        var found: String? = null
        for (item in words) {
            // Non-CJK words are compiled as patterns on every call, and a pattern that fails to
            // compile is logged and counted as no match.
            val matched = if (Utils.containsCjk(item)) {
                text.contains(item)
            } else {
                try {
                    Regex("" + item + "").containsMatchIn(text)
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }
            if (matched) {
                found = item
                break
            }
        }
        val prohibited = !found.isNullOrEmpty()
        // The same result goes both to the main thread, as a WordsFlagRunnable with the value 1,
        // and synchronously to the caller.
        UIHandler.post(WordsFlagRunnable(prohibited, 1))
        return prohibited
    }

    // 在后台检查文本是否包含违禁词，结果在主线程回调
    @JvmStatic
    fun fetchWordsList(text: String?, onResult:(text: String?, prohibited: Boolean?)->Unit) {
        // For non-null text, including blank text, the search runs on a short-task thread and
        // onResult receives the original text and whether any prohibited word matched.
        ThreadPool.getInstance().executeShort(Runnable {
            text?.let {
                var found = false
                for (item in prohibitedWords) {
                    if (Utils.containsCjk(item)) {
                        if (it.contains(item)) {
                            found = true
                            break
                        }
                    } else {
                        try {
                            if (Regex(item).containsMatchIn(it)) {
                                found = true
                                break
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                UIHandler.post(Runnable {
                    onResult.invoke(it, found)
                })
                // This return skips the post below, which is reached only for null text and
                // reports (null, false).
                return@Runnable
            }
            UIHandler.post(Runnable {
                onResult.invoke(null, false)
            })
        })
    }

    // 读取单词文件，逐行解密
    fun readWordsFile(file: File): ArrayList<String> {
        // Returns an empty list when no key is available or the file cannot be opened. A line that
        // fails to decode is logged and skipped, so one bad line does not drop the rest of the
        // file.
        try {
            var key = wordKey
            if (Utils.isBlank(key)) {
                key = PublicSPUtil.getInstance().getString("word_key", "") ?: ""
            }

            if (Utils.isBlank(key)) {
                return ArrayList()
            }

            BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8)).use {
                val list = ArrayList<String>()
                while (true) {
                    val line = it.readLine() ?: break
                    try {
                        var lineKey = wordKey
                        if (Utils.isBlank(lineKey)) {
                            lineKey = PublicSPUtil.getInstance().getString("word_key", "") ?: ""
                        }
                        // Each line is Base64-decoded, XORed with the key, Base64-decoded a second
                        // time and read as UTF-8, and blank results are dropped.
                        val lineBytes = line.toByteArray()
                        val decodeByteArray = Base64.decode(lineBytes.size, lineBytes)
                        val wordBytes = EncryptUtils.xorDecryptToString(lineKey, decodeByteArray).toByteArray()
                        val base64WordBytes = Base64.decode(wordBytes.size, wordBytes)
                        val word = String(base64WordBytes, Charsets.UTF_8)
                        if (Utils.isBlank(word))
                            continue
                        list.add(word)
                    } catch (e: Exception) {
                        LogUtil.errorWithThrowableNoMessage("WordsUtils", e)
                    }
                }
                return list
            }
        } catch (e: Exception) {
            return ArrayList()
        }
    }

    // 在后台检查文本是否包含违禁词，回调原文和是否允许发送
    @JvmStatic
    fun fetchWordsText(text: String?, onResult: (result: String, sensitiveAllowed: Boolean) -> Unit) {
        // Null or blank text reports ("", false), so empty text is never allowed. Otherwise the
        // flag is true only when no prohibited word matched.
        ThreadPool.getInstance().executeShort {
            if (text.isNullOrBlank()) {
                UIHandler.post(Runnable {
                    onResult.invoke("", false)
                })
                return@executeShort
            }
            val sensitive = ArrayList<String>()
            sensitive.addAll(prohibitedWords)
            var found = ""
            for (item in sensitive) {
                if (Utils.containsCjk(item)) {
                    if (text.contains(item)) {
                        found = item
                        break
                    }
                } else {
                    try {
                        // Non-CJK words must match as whole words between \b boundaries here,
                        // unlike the other two checks. For example, "cat" matches in "a cat" but
                        // not in "concat".
                        if (Regex("\\b$item\\b").containsMatchIn(text)) {
                            found = item
                            break
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val allowSend = !(found.isNotEmpty())
            UIHandler.post(Runnable {
                onResult.invoke(text, allowSend)
            })
        }
    }

    // 将敏感词替换为“*”，并返回是否有替换
    @JvmStatic
    fun maskSensitiveWords(text: String?): Pair<String, Boolean> {
        if (text.isNullOrBlank()) return Pair("", false)
        var output: String = text
        val extra = ArrayList<String>()
        extra.addAll(sensitiveWords)
        for (item in extra) {
            // Blank entries are skipped because an empty pattern matches at every position, and
            // replacing it would insert "*" between all characters.
            if (Utils.isBlank(item)) continue
            if (Utils.containsCjk(item)) {
                // Each occurrence becomes a single "*" whatever its length. For example, masking
                // "bad" in "so bad" gives "so *".
                output = output.replace(item, "*")
            } else {
                try {
                    output = Regex("" + item + "").replace(output,"*")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The flag is true when masking changed the text content.
        return Pair(output, output != text)
    }
}
