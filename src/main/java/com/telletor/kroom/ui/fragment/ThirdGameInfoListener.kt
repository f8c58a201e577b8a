package com.telletor.kroom.ui.fragment

import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.LuckyBoxInfo
import com.telletor.kroom.entity.MiniGameInfo
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

/**
 * On success, adds the game credentials to boxInfo's url and launches it. boxInfo is the entry that
 * KRoomManager keeps for the next launches, so its own url is put back once the launch has read it.
 */
class ThirdGameInfoListener(
    private val boxInfo: LuckyBoxInfo,
    private val gameFragment: ActivityGameFragment,
) :
    OnHttpsListener<BaseRes<MiniGameInfo>>() {

    /**
     * On failure the game is simply not launched.
     */
    override fun onFailure(s: Int, e: String?, requestId: Int, params: Any?) {
    }

    override fun onResult(result: Int, response: BaseRes<MiniGameInfo>?, requestId: Int, params: Any?) {
        val res = response
        if (res?.isSuccess == true) {
            // Example: "a/b" becomes "a/b?&uid=5&token=t&lang=en&roomid=9", and a url already
            // holding "?" gets "&uid=..." added directly. Null fields appear as the text "null".
            val url = boxInfo.url
            boxInfo.url = boxInfo.url + (if (boxInfo.url.contains("?", true)) "" else "?") + "&uid=" + res?.response_data?.gameUid + "&token=" + res?.response_data?.gameToken + "&lang=" + res?.response_data?.gameLang + "&roomid=" + KRoomCore.getInstance().getRoomId()
            boxInfo.token = res?.response_data?.gameToken
            // Runs after the token is set, because launchGame copies boxInfo.token into the
            // extras.
            this.gameFragment.launchGame(boxInfo)
            boxInfo.url = url
        }
    }
}

/** ClickRouter names this listener ThirdGameInfoCallback. */
typealias ThirdGameInfoCallback = ThirdGameInfoListener
