package com.telletor.kroom.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.quavovo.hsing.model.MsgItem

/**
 * The room's chat list and its two hints: "new messages" while the user has scrolled up, and "you
 * were mentioned" with the positions of the messages that mention this user. GameView fills the
 * views in attachView.
 */
class KRoomMsgView(val koomView: IKoomView) : View.OnClickListener {
    lateinit var newMsgText: TextView
    lateinit var aitMsgText: TextView
    lateinit var msgList: RecyclerView
    lateinit var adapter: KroomMsgAdapter
    /** The list's view, which layouts pad. */
    val contentView: View get() = msgList
    val messages = ArrayList<MsgItem>()
    val aitPositions = ArrayList<Int>()
    var unreadCount = 0
    var userScrolling = false

    /** After messages changed: follows the list unless the user scrolled up, then counts them as unread. */
    fun onNewMessage(reset: Boolean) {
        if (reset || !userScrolling) {
            scrollToLatest(false)
        } else {
            unreadCount++
            newMsgText.visibility = View.VISIBLE
        }
    }

    fun scrollToLatest(smooth: Boolean) {
        val last = adapter.itemCount - 1
        unreadCount = 0
        userScrolling = false
        newMsgText.visibility = View.GONE
        if (last < 0) return
        if (smooth) msgList.smoothScrollToPosition(last) else msgList.scrollToPosition(last)
    }

    override fun onClick(v: View) {
        if (v === newMsgText) {
            scrollToLatest(true)
        } else if (v === aitMsgText && aitPositions.isNotEmpty()) {
            userScrolling = true
            msgList.smoothScrollToPosition(aitPositions.removeAt(0))
            if (aitPositions.isEmpty()) aitMsgText.visibility = View.GONE
        }
    }
}
