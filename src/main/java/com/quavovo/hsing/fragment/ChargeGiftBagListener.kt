/*
 * Handles the gift-bag response for RushingFragment. It starts or hides the countdown and passes
 * the bag to a MultiActionRunnable on the thread pool. It then chooses which prize to preselect
 * and refreshes the adapter, and the rebind of the chosen row places the tip bubble. Failures are
 * ignored.
 */
package com.quavovo.hsing.fragment

import android.os.SystemClock
import android.view.View
import com.quavovo.hsing.model.ChargeGiftBag
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import unnamed.MultiActionRunnable

class ChargeGiftBagListener(
    private val fragment: RushingFragment,
) : OnHttpsListener<BaseRes<ChargeGiftBag>>() {

    override fun onResult(code: Int, response: BaseRes<ChargeGiftBag>?, requestId: Int, extra: Any?) {
        // Returns early when either the response or its data is null.
        val giftBag = (response as BaseRes<*>?)?.response_data as ChargeGiftBag? ?: return
        // The fragment's views are only touched while it is active.
        if (fragment.isActive) {
            with(fragment) {
                if (giftBag.surplus > 0) {
                    tvTime.visibility = View.VISIBLE
                    // The surplus is taken as seconds and the base is set in the future, so a
                    // surplus of 90 puts the base 90 000 ms past the current elapsed time.
                    tvTime.base = SystemClock.elapsedRealtime() + giftBag.surplus * 1000
                    tvTime.start()
                }else {
                    tvTime.visibility = View.GONE
                }
                ThreadPool.getInstance().executeShort(MultiActionRunnable(giftBag, 3, this))
                // The selection falls on the unclaimed prize with the largest num. Because the
                // comparison is strict, the earliest index wins a tie. If every prize is claimed
                // or no num is above 0, it stays at -1.
                var choicePosition = -1
                var maxCount = 0

                giftBag.prizeList?.forEachIndexed { index, item ->
                    if (!item.isIsGot && item.num > maxCount) {
                        maxCount = item.num
                        choicePosition = index
                    }
                }
                adapter.replaceData(giftBag.prizeList)
                // `it` holds the old selection before it is overwritten. Both the old row and the
                // new row are rebound only when the selection changed, and binding the newly
                // selected row fires onItemBound.
                adapter.selectedPosition.let {
                    adapter.selectedPosition = choicePosition
                    if (it != choicePosition) {
                        adapter.notifyItemChanged(it)
                        adapter.notifyItemChanged(choicePosition)
                    }

                }
            }
        }
    }

    /**
     * On failure the dialog keeps whatever it already shows.
     */
    override fun onFailure(code: Int, message: String?, requestId: Int, extra: Any?) {
    }
}
