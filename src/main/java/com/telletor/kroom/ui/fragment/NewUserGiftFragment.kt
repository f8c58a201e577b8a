/*
 * Dialog presenting a new-user gift for the user held in userInfo, which must be set before the
 * view is created. onViewCreated fills the avatar, nick and fixed texts from that user. It wires a
 * wait button that closes the dialog and a give-back button that closes it and opens the gift
 * popup aimed at that user. Without userInfo the dialog dismisses itself at once.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.base.richmedia.RichTextView
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomPresenter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.task.ThreadPool
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.TaskRunnable2

/**
 * 新人礼物展示弹框
 */
class NewUserGiftFragment : BaseDialogFragment() {

    var userInfo: KRoomUserInfo? = null
    var sourceId: Int? = null

    /**
     * Each view is found on first access through requireView, so these may only be read after
     * onCreateView has returned a view. The first lookup is then kept for the life of this object.
     */
    private val avatarView by lazy { requireView().findViewById<CircleImageView>(R.id.ivAvatar) }
    private val nickView by lazy { requireView().findViewById<TextView>(R.id.tvNick) }
    val descView by lazy { requireView().findViewById<RichTextView>(R.id.tvDesc) }
    private val subDescView by lazy { requireView().findViewById<TextView>(R.id.tvSubDesc) }
    private val cancelView by lazy { requireView().findViewById<TextView>(R.id.tvCancel) }
    private val submitView by lazy { requireView().findViewById<TextView>(R.id.tvSubmit) }

    var giftBean: GiftBean? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The dialog spans the full width and wraps its height.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kroom_fragment_new_user_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The value is copied into a local so the non-null user is captured by the click listeners
        // and the background task even if userInfo changes later.
        val user = userInfo
        if (null != user) {
            cancelView.text = ArbChatApplication.getResString(R.string.kroom_wait)
            cancelView.setOnClickListener { dismissAllowingStateLoss() }
            ImageLoader.getInstance().displayImage(user.propers?.avatar, avatarView)
            nickView.text = user.nick
            submitView.text = ArbChatApplication.getResString(R.string.give_back)
            // Closes this dialog first, then asks the presenter for the gift popup addressed to
            // this user's uid.
            submitView.setOnClickListener {
                dismissAllowingStateLoss()
                KRoomPresenter.getInstance().showGiftPopup(user.uid, -1)
            }
            subDescView.text = ArbChatApplication.getResString(R.string.kroom_new_user_gift_sub_desc)
            // The description (sender, count and gift icon) is built on a pool thread and set on
            // the view's queue (TaskRunnable2 28 and 29).
            ThreadPool.getInstance().executeShort(TaskRunnable2(user, 28, this))
        } else {
            // There is nothing to show without a user, so the dialog closes as soon as its view
            // exists.
            dismissAllowingStateLoss()
        }

    }

    companion object {
        const val defaultCode = 0
    }
}
