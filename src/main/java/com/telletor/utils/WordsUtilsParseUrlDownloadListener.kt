/*
 * Download callback for one word-list file. On success it reloads the target list from the path
 * passed as tag and deletes the matching ".temp" file. On failure it restarts the same download
 * with itself as listener.
 */
package com.telletor.utils

import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.net.DownloadExecutor
import com.quavovo.hsing.utils.net.Downloader
import java.io.File

class WordsUtilsParseUrlDownloadListener(
    val url: String,
    val file: File,
    val listKeyFormat: String,
    val words: MutableList<String>
) : DownloadExecutor.OnDownloadListener {

    var retryCount = 0

    override fun onProgress(downloadId: Long, total: Long, downloadLength: Long, tag: String?) {
    }

    override fun onComplete(downloadId: Long, state: Int, tag: String?) {
        // States other than 0 and 1 are ignored.
        when (state) {
            // 下载成功
            0 -> {
                if (tag != null) {
                    WordsUtils.loadWordsFileAsync(File(tag), listKeyFormat, words)
                    FileUtil.deleteFile("$tag.temp") // 成功后删除临时文件
                } else {
                    WordsUtils.loadWordsFileAsync(null, listKeyFormat, words)
                }
            }
            // 下载失败，最多重试 5 次
            1 -> {
                // The counter is incremented before the check, so there are five attempts in
                // total: the first download plus four retries. After the last failure no reload
                // happens and the list keeps its current contents.
                retryCount++
                if (retryCount < 5) {
                    Downloader.getInstance()
                        .download(url, file.name, file.parent, this)
                }
            }
        }
    }
}
