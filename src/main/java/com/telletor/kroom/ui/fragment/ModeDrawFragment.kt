/*
 * Bottom-sheet dialog for picking the topic type of a draw-and-guess room, shown as a two-column
 * grid. On view creation it builds the adapter, marks the type saved in the room info, and posts a
 * drawGuess.getTypes request with the user's token. The response is parsed first as a generic map,
 * and its typeList entry is converted again into RoomModeDrawItem objects. On success the
 * adapter's items are replaced and the saved type is marked again. User taps come back through
 * onTypeClick, which updates guessType and re-marks the items.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.telletor.ar.R
import com.telletor.kroom.ui.adapter.RoomModeDrawAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.model.RoomModeDrawItem
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentGridLayoutManager

import okhttp3.Response

/**
 * 你画我猜
 */
class ModeDrawFragment

    : BaseBottomDialogFrament(),
    RoomModeDrawAdapter.RoomGuessTypeClickListener {


    companion object {
        const val INITIAL_SELECTION = 0
    }

    override fun isFullScreen() = true

    private lateinit var tvMoodDrawSelectTip: TextView
    private lateinit var rvDrawThemeList: RecyclerView
    private lateinit var tvDrawResetCounter: TextView
    private lateinit var tvAction: TextView

    lateinit var modeDrawAdapter: RoomModeDrawAdapter
    // Selected topic type; -1 until applySavedGuessType or a tap sets it.
    var guessType = -1

    // Called by the adapter on a tap; every item is re-marked so that only items whose type equals
    // the new value are selected, e.g. tapping type 3 clears the flag on type 1.
    override fun onTypeClick(newSelectType: Int) {
        guessType = newSelectType

        modeDrawAdapter.items.indices.forEach { i ->
            modeDrawAdapter.items[i].isSelect = modeDrawAdapter.items[i].type == guessType
        }

        // A full refresh is used because both the old and new selections change.
        modeDrawAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_mode_draw, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvMoodDrawSelectTip = view.findViewById(R.id.tv_mood_draw_select_tip)
        rvDrawThemeList = view.findViewById(R.id.rv_draw_theme_list)
        tvDrawResetCounter = view.findViewById(R.id.tvDrawResetCounter)
        val llDraw = view.findViewById<LinearLayout>(R.id.ll_draw)
        tvAction = view.findViewById(R.id.tvAction)

        tvAction.text = ArbChatApplication.getResString(R.string.confirm_change)
        // Confirm only dismisses; guessType is not sent anywhere in this code.
        tvAction.setOnClickListener {


            dismiss()
        }

        tvMoodDrawSelectTip.text = ArbChatApplication.getResString(R.string.mood_draw_select_tip)
        tvDrawResetCounter.text = ArbChatApplication.getResString(R.string.draw_off_counter)
        rvDrawThemeList.layoutManager = WrapContentGridLayoutManager(2)

        modeDrawAdapter = RoomModeDrawAdapter()
        modeDrawAdapter.clickListener = this
        rvDrawThemeList.adapter = modeDrawAdapter

        // Runs before the network list arrives so guessType already holds the saved value; it runs
        // again once items load.
        applySavedGuessType()

        val keyValue = HashMap<String, String>()
        keyValue["action"] = "drawGuess.getTypes"
        val token = ArbChatApplication.instance.token
        keyValue["token"] = token
        HttpsUtils.postWithCallback(keyValue, object : OnHttpsListener<BaseRes<List<RoomModeDrawItem>>>() {
            // Parses in two passes: the body is read into a map-typed BaseRes, then typeList is
            // turned back into JSON and parsed with a List<RoomModeDrawItem> type token.
            override fun onTransformRes(response: Response?): BaseRes<List<RoomModeDrawItem>> {
                val jsonReader = JsonReader(response!!.body!!.charStream())
                val result: BaseRes<List<RoomModeDrawItem>>
                val responseMapType = object : TypeToken<BaseRes<Map<String, Any>>>() {}.type
                val baseRes =
                    JsonParser.parseFromReader(jsonReader, responseMapType) as BaseRes<Map<String, Any>>?
                response.close()
                if (baseRes != null) {
                    // typeList 需要再转一次才能得到 RoomModeDrawItem 列表
                    result = BaseRes()
                    result.response_status = baseRes.response_status
                    // On a non-success status, response_data is left unset, so onResult skips the
                    // list update.
                    if (baseRes.isSuccess) {
                        val jsonString = JsonParser.toJsonString(baseRes.response_data["typeList"])
                        result.response_data =
                            JsonParser.parseFromStringWithType(
                                jsonString,
                                object : TypeToken<List<RoomModeDrawItem>>() {}.type
                            )
                    }

                    return result
                }
                // Reached when the body parses to null; the exception leaves the listener's
                // handling to HttpsUtils.
                throw RuntimeException("do not onTransform")
            }

            // Replaces rather than appends the list, then re-applies the saved type, because
            // freshly parsed items carry their own isSelect values.
            override fun onResult(code: Int, res: BaseRes<List<RoomModeDrawItem>>?, reqcode: Int, `object`: Any?) {
                if (res != null) {
                    val tempDrawList = res.response_data
                    if (tempDrawList != null) {
                        modeDrawAdapter.items.clear()
                        modeDrawAdapter.items.addAll(tempDrawList)
                        modeDrawAdapter.notifyDataSetChanged()
                        applySavedGuessType()
                    }
                }
            }

            // Failures are ignored, so the list keeps whatever it held before, possibly nothing.
            override fun onFailure(code: Int, msg: String?, reqcode: Int, `object`: Any?) {
            }

        })
    }

    // Copies guess_type from the room info into guessType and selects matching items; getRoomInfo
    // returning null throws here through the !! operator.
    fun applySavedGuessType() {
        val roomInfo = com.telletor.kroom.core.KRoomJNI.getRoomInfo()
        guessType = roomInfo!!.propers.guess_type

        modeDrawAdapter.items.indices.forEach { i ->
            modeDrawAdapter.items[i].isSelect = modeDrawAdapter.items[i].type == guessType
        }
        modeDrawAdapter.notifyDataSetChanged()
    }


}
