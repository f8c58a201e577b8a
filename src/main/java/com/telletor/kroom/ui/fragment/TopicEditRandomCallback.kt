package com.telletor.kroom.ui.fragment

import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * Puts the random topic of room.getTopicRandom ("talk_topic") into the editor; a failure leaves
 * the text as it is.
 */
class TopicEditRandomCallback(private val fragment: TopicEditFragment) : OnHttpsListener<BaseRes<Map<String, Any?>>>() {
    override fun onResult(code: Int, res: BaseRes<Map<String, Any?>>?, requestId: Int, extra: Any?) {
        val topic = res?.response_data?.get("talk_topic") as String? ?: return
        if (fragment.isActive) fragment.getTopicInput().setText(topic)
    }

    override fun onFailure(code: Int, message: String?, requestId: Int, extra: Any?) {}
}
