/*
 * A bottom dialog that shows an activity's title, description and stage rules. Its views are
 * looked up lazily from the inflated layout, so they can only be read once onCreateView has
 * returned a view; requireView throws otherwise. onViewCreated first wires the click listeners and
 * chooses backgrounds by act type. It then shows the owner-only controls and fills the fixed
 * titles from string resources. Last, it requests the rule for the current room and act and writes
 * the description and rule text when the response arrives. announcementView is public so that
 * ActRuleTextSetter can replace the rule text after an edit.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.RoomActInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class ActRuleFragment : BaseBottomDialogFrament() {

    companion object {}

    private val topBgImage: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.ivTopBg)
    }
    private val titleView: TextView by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val closeIcon: ImageView by lazy { requireView().findViewById<ImageView>(R.id.ivClose) }

    private val descTitleView: TextView by lazy {
        requireView().findViewById<TextView>(R.id.tvDescTitle)
    }
    private val descView: TextView by lazy { requireView().findViewById<TextView>(R.id.tvDesc) }

    private val announcementTitleView: TextView by lazy {
        requireView().findViewById<TextView>(R.id.tvAnnouncementTitle)
    }

    private val broadcastView: TextView by lazy {
        requireView().findViewById<TextView>(R.id.tvBroadcast)
    }

    /**
     * Not private, unlike the other views, because ActRuleTextSetter writes its text from outside
     * the fragment.
     */
    val announcementView: TextView by lazy {
        requireView().findViewById<TextView>(R.id.tvAnnouncement)
    }

    private val editIcon: ImageView by lazy { requireView().findViewById<ImageView>(R.id.ivEdit) }
    private val layoutControl: View by lazy { requireView().findViewById<View>(R.id.ctlLayout) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.kroom_fragment_acti_rule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three clickable views share the ActRuleClickListener class; each instance gets this
        // fragment and a different number (0, 1, 2).
        closeIcon.setOnClickListener(ActRuleClickListener(this, 0))
        broadcastView.setOnClickListener(ActRuleClickListener(this, 1))
        editIcon.setOnClickListener(ActRuleClickListener(this, 2))
        val activeId = KRoomCore.getInstance().game.getActType()
        // An act type of 10 puts a drawable on the whole control layout and hides the top image.
        // Any other value shows the top image and uses a rounded white top shape instead.
        if (activeId == 10) {
            ImageLoader.getInstance().displayInto(layoutControl,R.drawable.kroom_act_rule_birthday_bg)
            topBgImage.visibility = View.GONE
        } else {
            topBgImage.visibility = View.VISIBLE
            ImageLoader.getInstance().displayImage(R.drawable.gift_gift_atlas_pre_top_bg, topBgImage)
            ImageLoader.getInstance().displayInto(layoutControl,R.drawable.shape_bg_white_top_r13)
        }

        val roomUserUserInfo = KRoomCore.getCurrentUserInfo()
        // A null user info counts as not the owner, so the edit icon and broadcast view keep their
        // layout visibility. For the owner, only the bottom padding of the rule text changes, to
        // ViewUtil.bottomPadding.
        if (roomUserUserInfo?.isOwner == true) {
            editIcon.visibility = View.VISIBLE
            broadcastView.visibility = View.VISIBLE
            announcementView.setPaddingRelative(
                announcementView.paddingStart,
                announcementView.paddingTop,
                announcementView.paddingEnd,
                ViewUtil.bottomPadding
            )
        }

        titleView.text = ArbChatApplication.getResString(R.string.activity_rule)
        descTitleView.text = ArbChatApplication.getResString(R.string.activity_description)
        announcementTitleView.text = ArbChatApplication.getResString(R.string.activity_stage_rules)
        broadcastView.text = ArbChatApplication.getResString(R.string.broadcast)

        val roomId = KRoomCore.getInstance().roomId
        val actId = KRoomCore.getInstance().activeStatus.actId
        // The request names the action and carries the room id as rid and the current act id as
        // actId.
        val roomRuleParam = ApiUtils.createRequestMap("Action/RoomAct.getRule")
        roomRuleParam["rid"] = roomId
        roomRuleParam["actId"] = actId
        HttpsUtils.getWithListener(
            roomRuleParam,
            object : OnHttpsListener<BaseRes<RoomActInfo>>() {
                // Failures are ignored, so the description and rule keep the text the layout gave
                // them.
                override fun onFailure(
                    s: Int,
                    e: String?,
                    requestId: Int,
                    params: Any?,
                ) {
                }

                override fun onResult(
                    result: Int,
                    response: BaseRes<RoomActInfo>?,
                    requestId: Int,
                    params: Any?,
                ) {
                    val res = response
                    // The reply can arrive after the dialog is gone, so the texts are set only
                    // while isActive is true and a response exists.
                    if (isActive && res != null) {
                        val roomActInfo = res.response_data
                        // A response without response_data leaves both texts unchanged.
                        if (roomActInfo != null) {
                            descView.text = roomActInfo.bulletin
                            announcementView.text = roomActInfo.rule
                        }
                    }
                }
            })
    }

}
