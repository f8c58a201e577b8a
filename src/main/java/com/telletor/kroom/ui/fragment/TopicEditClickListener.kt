/*
 * Handles the clicks of the topic edit dialog: type 0 sends the typed topic to
 * WordsUtils.fetchWordsList with a TopicEditWordsCallback, type 1 dismisses, and any other type
 * asks the server for a random topic. That request carries the current room's game type and little
 * game type, and its reply goes to a TopicEditRandomCallback.
 */
package com.telletor.kroom.ui.fragment

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.KRoomCore
import com.telletor.utils.WordsUtils
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils

class TopicEditClickListener(val fragment: TopicEditFragment, val clickType: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (clickType) {
            0 -> {
                // Unlike the announcement listeners, this branch does not check for blank input
                // first.
                WordsUtils.fetchWordsList(fragment.getTopicInput().text.toString(), TopicEditWordsCallback(fragment))
            }

            1 -> {
                fragment.dismiss()
            }

            else -> {
                // The random topic is chosen per game, so both type fields of the room are sent
                // with the request.
                val topicRes = KRoomCore.getInstance().ensureRoom()
                val type = topicRes.getGame_type()
                val littleGameType = topicRes.getLittle_game_type()
                val paramsMap = ApiUtils.createRequestMap("room.getTopicRandom")
                paramsMap["game_type"] = type
                paramsMap["little_game_type"] = littleGameType
                HttpsUtils.postWithCallback(paramsMap, TopicEditRandomCallback(fragment))
            }
        }
        // Runs after every branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
