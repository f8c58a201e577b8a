/*
 * A bottom dialog that lists activity games in a five-column grid. For act type 10 it also shows
 * an award section, inflating turntable and lucky 777 controls from view stubs when the room has
 * matching data. Item clicks go through ClickRouter, and the game list is loaded through
 * KRoomManager with a callback that holds this fragment. launchGame opens a LuckyBoxInfo either as
 * an in-room web dialog or as a separate activity. ThirdGameInfoListener calls it after adding
 * game credentials to the entry's url.
 */
package com.telletor.kroom.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.entity.LuckyBoxInfo
import com.telletor.kroom.ui.Lucky777Control
import com.telletor.kroom.ui.TurntableControl
import com.telletor.kroom.ui.adapter.ActivityPlayAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.jump.RestMatcher
import com.quavovo.hsing.views.WrapContentGridLayoutManager

import unnamed.ClickRouter

class ActivityGameFragment : BaseBottomDialogFrament() {

    companion object {}

    private val titleView: TextView by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * Created with the fragment, so the string resource is read at construction time, not when the
     * view is built.
     */
    val magicChestInfo = LuckyBoxInfo(
        1.24f,
        ArbChatApplication.getResString(R.string.magic_chest),
        Constants.MAGIC_BOX_URL,
        R.drawable.kroom_imag_magic_box,
        Int.MIN_VALUE
    )
    val playAdapter = ActivityPlayAdapter()

    /**
     * The credentials are first copied into extras. A positive ratio, such as 1.24, opens a web
     * dialog sized by that ratio and titled with the box name. A ratio of 0 or below takes the url
     * path instead.
     */
    fun launchGame(boxInfo: LuckyBoxInfo) {
        val extras = Bundle()
        extras.putInt("extra_third_game", boxInfo.thirdGame)
        extras.putString("extra_game_token", boxInfo.token)
        extras.putString("base_webview_url", boxInfo.url)
        if (boxInfo.ratio > 0.0f) {
            extras.putFloat("height_width_ration", boxInfo.ratio)
            extras.putString("actionbar_title", boxInfo.name)
            KRoomPresenter.getInstance().showWebDialog(extras)
        } else {
            val ct = ArbChatApplication.instance
            if (extras.containsKey("base_webview_url")) {
                val sUri = extras.getString("base_webview_url")
                val uri = Uri.parse(sUri)
                try {
                    // A url without a scheme launches nothing. An http url opens
                    // BaseWebViewActivity with all the extras. Any other scheme is passed to
                    // RestMatcher, and a null match launches nothing.
                    if (!TextUtils.isEmpty(uri.scheme)) {
                        if (Utils.isHttpUrl(sUri)) {
                            val intent = Intent(ct, BaseWebViewActivity::class.java)
                            intent.putExtras(extras)
                            ActivityUtil.startActivitySafely(ct, intent)
                        } else {
                            val intent = RestMatcher.match(ct, uri, null)
                            if (intent != null) {
                                ActivityUtil.startActivitySafely(ct, intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.errorWithThrowableNoMessage("ActivityUtil", e)
                }
            }
        }
        if (boxInfo.eventId > 0) {
            ReportUtil.appName
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The background uses room_dialog_bg_color, with ViewUtil.cornerRadius given for two
        // corners and zero for the other two.
        val view = inflater.inflate(R.layout.kroom_fragment_activity_game, container, false)
        val bgUtil = BGUtil.create(view)
        bgUtil.applySolidBackground(
            ArbChatApplication.instance.resources.getColor(R.color.room_dialog_bg_color),
            0.0f, 0, 0
        )
        bgUtil.setCornerRadii2(
            ViewUtil.cornerRadius,
            ViewUtil.cornerRadius,
            0.0f,
            0.0f
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activeId = KRoomCore.getInstance().game.getActType()
        // findViewById with let skips the award section if the layout lacks either view.
        if (activeId == 10) {
            view.findViewById<TextView>(R.id.tvActTitle)?.let {
                it.visibility = View.VISIBLE
                it.text = ArbChatApplication.getResString(R.string.activity_award)
            }
            view.findViewById<LinearLayout>(R.id.llActLayout)?.let {
                it.visibility = View.VISIBLE

                val turnTableInfo =
                    KRoomCore.getInstance().turntable
                if (turnTableInfo != null) {
                    val id = turnTableInfo.id
                    // Only turntable ids 1 and 2 get a control; any other id, or no turntable,
                    // leaves the stub uninflated.
                    if (id == 1 || id == 2) {
                        // ViewStub.inflate replaces the stub in its parent, so it can run only
                        // once per created view.
                        val turntableControl = it.findViewById<ViewStub>(R.id.vsTurntable).inflate()
                        TurntableControl(turntableControl).bindInfo(turnTableInfo)
                    }
                }
                val luck777Info = KRoomCore.getInstance().lucky777
                // The lucky 777 control is shown only when its type is 1.
                if (luck777Info != null && luck777Info.type == 1) {
                    val turntableControl = it.findViewById<ViewStub>(R.id.vsLucky777).inflate()
                    Lucky777Control(turntableControl).updateInfo(luck777Info)
                }

            }
        }
        titleView.text = ArbChatApplication.getResString(R.string.activity_play)

        recyclerView.layoutManager = WrapContentGridLayoutManager(5)
        recyclerView.adapter = playAdapter
        // ClickRouter receives this fragment and the code 11; by the document's own alias, it
        // refers to ThirdGameInfoListener as ThirdGameInfoCallback.
        playAdapter.setOnItemClickListener(ClickRouter(this, 11))
        KRoomManager.getInstance().loadActivityGames(unnamed.ActivityGamesCallback(this))
    }
}
