/*
 * HTTP callback that starts loading both word lists. On success it passes the "prohibited" and
 * "sensitive" URLs from response_data to WordsUtils.loadWordsAsync. On failure it passes null,
 * which clears both lists.
 */
package com.telletor.utils

import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class WordsUtilsLoadWords1 : OnHttpsListener<BaseRes<Map<String,Any?>>>() {

    override fun onFailure(errorCode: Int, message: String?, retry: Int, extra: Any?) {
        WordsUtils.loadWordsAsync(null, "prohibited_%s", WordsUtils.prohibitedWords)
        WordsUtils.loadWordsAsync(null, "sensitive_%s", WordsUtils.sensitiveWords)
    }

    override fun onResult(
        errorCode: Int,
        data: BaseRes<Map<String, Any?>>?,
        retry: Int,
        extra: Any?
    ) {
        // A null response or a missing key gives a null URL, which is handled the same way as a
        // failure.
        WordsUtils.loadWordsAsync(data?.response_data?.get("prohibited")?.toString(),
            "prohibited_%s",
            WordsUtils.prohibitedWords)
        WordsUtils.loadWordsAsync(data?.response_data?.get("sensitive")?.toString(),
            "sensitive_%s",
            WordsUtils.sensitiveWords)
    }

}
