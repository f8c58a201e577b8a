/*
 * Shows a gift picker popup for a karaoke room, extending GiftPopWindow with its own tabs, a
 * recipient list and a draw-to-send mode for gifts of kind "7". Selecting such a gift creates or
 * reuses a DrawGiftControl once the content view has a measured height, loads the gift image into
 * it and posts a callback to its container. Choosing any other gift, or dismissing the popup,
 * posts an ActionRunnable to that control. The control reports count changes back through
 * onCountChanged. When a gift is sent, createExtraParams turns the drawn positions into extra
 * request parameters and records analytics events.
 */
package com.telletor.kroom.ui

import android.view.View
import android.view.ViewTreeObserver

import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity

import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.ui.gift.GiftPopWindow
import com.quavovo.hsing.ui.gift.TabPageInfo
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.views.RCToast

import unnamed.ActionRunnable
import unnamed.CallbackRunnable
import unnamed.EventReporter

open class GiftPopWindowKRoom(activity: FragmentActivity) : GiftPopWindow(activity) {

    companion object {
        const val DEFAULT_VALUE2 = 0
    }

    var drawControl: DrawGiftControl? = null
    /**
     * A zero count is shown and stored as 1 with send state 0. Otherwise the state is 1 without
     * animation, 2 when animated below 10, and 3 when animated at 10 or more. For example, value
     * 12 with anim true sets giftCount to 12 and state 3.
     */
    val onCountChanged: (Int, Boolean) -> Unit = { value: Int, anim: Boolean ->
        var newValue = value
        if (newValue == 0) {
            newValue = 1
        }
        giftCount = newValue
        if (value == 0) {
            countText.setText(1.toString())
            updateSendState(0)
        } else {
            updateSendState(if (anim) if (value < 10) 2 else 3 else 1)
        }
    }

    override fun prepareWalletCheck() {
    }

    override fun defaultTabs(): ArrayList<TabPageInfo> {
        val tabs = ArrayList<TabPageInfo>()
        // The third argument is true only for the second tab, kroom_gift.
        tabs.add(TabPageInfo(ArbChatApplication.getResString(R.string.commonly_used), -3, false))
        tabs.add(TabPageInfo(ArbChatApplication.getResString(R.string.kroom_gift), 0, true))
        tabs.add(TabPageInfo(ArbChatApplication.getResString(R.string.kroom_noble_gift), 1, false))
        tabs.add(TabPageInfo(ArbChatApplication.getResString(R.string.kroom_backpack), -5, false))
        return tabs
    }

    /**
     * Returns an empty map unless a draw control exists and the selected gift is kind "7", matches
     * control.currentGiftId and has bid <= 0.
     */
    override fun createExtraParams(): ArrayMap<String, Any> {
        val extras = ArrayMap<String, Any>()

        drawControl?.let { control ->
            selectedGift?.let { giftItem ->
                if (giftItem.kind == "7" && giftItem.id == control.currentGiftId && giftItem.bid <= 0) {
                    // 画图里打赏礼物
                    val drawParams = LinkedHashMap<String, String>()
                    // Parameters come only from an attached control; a detached one leaves
                    // drawParams empty.
                    if (control.attached) {
                        val drawW = control.drawView.getWidth().toFloat()
                        val drawH = control.drawView.getHeight().toFloat()
                        val drawArray = control.drawView.getAllDrawGiftArray()
                        // Coordinates are divided by the view size, so a zero width or height
                        // skips them, as does an empty drawing. Each point becomes "x,y" and
                        // points are joined by ";". A point at scaleX 270 in a 540-wide view gives
                        // 0.5, and a 540x960 view gives a drawRatio of 540/960, both formatted by
                        // decimalFormat.
                        if (drawArray.size > 0 && drawW > 0 && drawH > 0) {
                            val sb = StringBuffer()
                            for (giftInfo in drawArray) {
                                if (sb.length > 0) {
                                    sb.append(";")
                                }
                                sb.append(DrawGiftControl.decimalFormat.format(giftInfo.scaleX / drawW)).append(",")
                                    .append(DrawGiftControl.decimalFormat.format(giftInfo.scaleY / drawH))
                            }
                            val ratio = DrawGiftControl.decimalFormat.format(drawW / drawH)

                            drawParams["drawRatio"] = ratio
                            drawParams["drawXY"] = sb.toString()

                            // drawRatio and drawXY are already set by this point, so fewer than 10
                            // points still adds them to the extras. Only the toast and the
                            // analytics event differ.
                            if (drawArray.size < 10) {
                                // 少于10个礼物
                                RCToast.showMessageRes(
                                    ArbChatApplication.instance,
                                    R.string.kroom_gift_min_num
                                )

                                SensorsReport.Builder("app_drawGiftToast_display")
                                    .apply { put("type", "少于10个礼物") }
                                    .build().track2()

                            } else {
                                val sensorsBuilder = SensorsReport.Builder("app_drawGift_send")
                                val inputText = control.inputText
                                if (!inputText.isNullOrEmpty()) {
                                    sensorsBuilder.put("template_name", inputText)
                                    sensorsBuilder.put("send_mode", "模板")
                                } else {
                                    sensorsBuilder.put("send_mode", "自定义绘画")
                                }
                                sensorsBuilder.build().track2()
                            }
                        } else {
                            // 直接送出
                            EventReporter.track("app_drawGift_send", "send_mode", "直接送出")
                        }
                    }

                    // If nothing was drawn, the extras stay empty.
                    if (!drawParams.isEmpty()) {
                        extras.putAll(drawParams)
                    }
                }
            }
        }
        return extras
    }


    override fun selectGift(item: FriendsSongMenuGiftItem) {
        // super runs first so that selectedGift already holds the new item when its kind is
        // checked.
        super.selectGift(item)
        updateSendState(0)
        if (selectedGift?.kind == "7") {
            setupDrawControl()
        } else {
            drawControl?.let { control ->
                control.container.post(ActionRunnable(control, 22))
            }
        }
    }


    override fun onDismiss() {
        super.onDismiss()
        //重置用户列表
        setUserList(null)
        // Clears the recipients and selection before posting the same action used when a
        // non-drawing gift is selected.
        drawControl?.let { control ->
            control.container.post(ActionRunnable(control, 22))
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Runs on a thread-pool thread and swallows any exception. Within tabList, the first top-level
     * tab with selectedRow >= 0 has its groups cleared and the scan stops. Before that, each
     * earlier tab has its first sub-tab with selectedRow >= 0 cleared, and the scan then moves on
     * to the next top-level tab.
     */
    fun clearTabCaches() {
        ThreadPool.getInstance().executeShort {
            try {
                for (tab in tabList as List<TabPageInfo>) {
                    if (tab.selectedRow >= 0) {
                        tab.groups.clear()
                        break
                    }
                    tab.tabs?.let { tarray ->
                        if (tarray.size > 0) {
                            for (ti in tarray as List<TabPageInfo>) {
                                if (ti.selectedRow >= 0) {
                                    ti.groups.clear()
                                    break
                                }
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    fun setUserList(list: List<KRoomUserInfo>?) {
        if (list != null) {
            // The first user in a non-null list is preselected before the adapter data is
            // replaced. A null list clears the data and the selection.
            if (list.size > 0) {
                userAdapter.addSelectedUser(list[0])
            }
            userAdapter.replaceData(list)
        } else {
            userAdapter.replaceData(ArrayList())
            userAdapter.selectedUsers.clear()
            userAdapter.notifyDataSetChanged()
        }
    }

    fun setupDrawControl() {
        // A zero height means the popup has not been laid out yet. A one-shot global layout
        // listener then removes itself after the first layout with a height and retries.
        val measuredHeight = contentView.measuredHeight
        if (measuredHeight > 0) {
            selectedGift?.let { giftItem ->
                if (giftItem.kind == "7") {
                    // The control is created once and reused across selections.
                    if (drawControl == null) {
                        drawControl = DrawGiftControl(activity, onCountChanged)
                    }
                    drawControl?.apply {
                        // 更改画绘后清空编辑数据
                        if (currentGiftId != giftItem.id) {
                            drawView.clearDrawing()
                            drawView.setDrawType(0)
                        }

                        currentGiftId = giftItem.id
                        // perGiftCount takes the gift price.
                        perGiftCount = giftItem.price
                        ImageLoader.getInstance().load(
                            giftItem.image,
                            imageOptions,
                            SetDrawGiftLoadListener(this@apply, giftItem)
                        )
                        // The measured height is handed to the control through a runnable posted
                        // to its container.
                        container.post(CallbackRunnable(this@apply, measuredHeight, 1))
                    }
                }
            }
        } else {
            contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (contentView.measuredHeight > 0) {
                        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        setupDrawControl()
                    }
                }
            })
        }
    }
}
