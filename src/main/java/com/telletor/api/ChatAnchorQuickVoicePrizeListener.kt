/*
 * Handles the reply to a quick-voice prize request and passes the prize to a callback. A failure
 * reports no prize with zero jewels. A reply with prize data first stores the current time, then
 * hands over the prize. A reply without data calls nothing back.
 */
package com.telletor.api

import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class ChatAnchorQuickVoicePrizeListener(
	private val callback: (CustomChatMsgApi.QuickVoicePrize) -> Unit
): OnHttpsListener<BaseRes<CustomChatMsgApi.QuickVoicePrize>?>() {
	override fun onFailure(code: Int, message: String?, flag: Int, data: Any?) {
		 callback(CustomChatMsgApi.QuickVoicePrize(false, 0))
	}

	override fun onResult(code: Int, o: BaseRes<CustomChatMsgApi.QuickVoicePrize>?, flag: Int, data: Any?) {
		val res = o as BaseRes<CustomChatMsgApi.QuickVoicePrize>?
		if (res!=null && res.response_data!=null){
			val prize = res.response_data as CustomChatMsgApi.QuickVoicePrize
			LoginedSPUtil.getInstance().apply {
				//记录本次获取奖励的时间
				saveLong(System.currentTimeMillis(), "chat_first_add_voice")
			}
			callback(prize)
		}
	}
}
