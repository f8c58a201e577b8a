/*
 * Holds the views and sizes for a PK progress display inside a seat layout. It positions a thumb
 * along a progress bar, pads user lists for two adapters, and keeps a countdown timer for the
 * remaining-time text. PKTimeViewLayoutListener writes barWidth and thumbWidth once both views are
 * measured, after which layoutThumb places the thumb. dismissThumb tears the thumb down and stops
 * the timer.
 */
package com.telletor.kroom.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.base.richmedia.RichTextView
import com.telletor.kroom.entity.KUTimingPKInfo
import com.telletor.kroom.ui.adapter.PKingUserAdapter
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ViewUtil
import unnamed.ActionRunnable

class PKTimeView(
    val seatLayout: RelativeLayout,
    val seatIndex: Int
) {

    var countdownText: TextView? = null
    var progressBar: ProgressBar? = null
    var leftNameText: RichTextView? = null
    var rightNameText: RichTextView? = null
    var leftAvatarView: View? = null
    var leftUserList: RecyclerView? = null //PK左侧用户列表
    var rightUserList: RecyclerView? = null
    val leftUserAdapter: PKingUserAdapter = PKingUserAdapter(0)
    val rightUserAdapter: PKingUserAdapter = PKingUserAdapter(1)
    var leftScoreText: TextView? = null
    var rightScoreText: TextView? = null
    var thumbContainer: View? = null
    var thumbView: SqSvgaImageView? = null
    var rightAvatarView: View? = null
    var countDownTimer: PKTimeViewCountDownTimer? = null
    /**
     * Zero until measured, so layoutThumb before then puts the thumb at minus half its width.
     */
    var barWidth = 0
    var thumbWidth = ViewUtil.thumbDefaultWidth
    var endTime = 0L


    fun layoutThumb() {

        // Without a bar, max 100 and progress 50 put the thumb mid-bar. The margin centres the
        // thumb on the progress point: progress 30 of 100 on a 600px bar with a 40px thumb gives
        // 0.3 * 600 - 20 = 160.
        val max = progressBar?.max?.toFloat() ?: 100f
        val progress = (progressBar?.progress ?: 50)
        val offset = progress / max
        LogUtil.debug("layoutThumb", "offest=$offset")
        thumbView?.layoutParams?.let { plp ->
            if (plp is ViewGroup.MarginLayoutParams) {
                plp.marginStart = (offset * barWidth).toInt() - thumbWidth / 2
            }
            // The params are assigned back so the view picks up the new margin; only margin-based
            // params are changed.
            thumbView?.layoutParams = plp
        }
    }

    fun dismissThumb() {
        // Clears the end time, removes the thumb container, cancels the countdown and posts a
        // follow-up action 100 ms later, then drops the container reference.
        endTime = 0L
        seatLayout.removeView(thumbContainer)
        countDownTimer?.cancel()
        seatLayout.postDelayed(ActionRunnable(this, 23), 100L)
        thumbContainer = null
    }

    companion object {

        @JvmStatic
        fun fillAdapter(adapter: PKingUserAdapter, userList: ArrayList<KUTimingPKInfo>) {
            val list = ArrayList<KUTimingPKInfo?>()
            list.addAll(userList)
            while (list.size < 4) {
                list.add(null)
            }
            adapter.replaceData(list)
        }
    }
}
