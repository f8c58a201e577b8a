/*
 * Shows one horn banner at a time on a TopHornView, and which step runs depends on action. With
 * action 0 it takes the next queued entry, but only while no entry is current. It then plays the
 * entry's SVGA, fills in the avatar, name and content, slides the banner in and hooks up a layout
 * listener. Any other action hides the banner and clears currentInfo. That lets a later action-0
 * run take the next entry, so currentInfo acts as the busy marker that both branches share.
 */
package unnamed

import android.view.View
import com.telletor.image.ImageLoader
import com.telletor.kroom.ui.StartPlayLayoutListener
import com.telletor.kroom.ui.TopHornView
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.Utils

class HornDisplayRunnable(
    private val topHornView: TopHornView,
    private val action: Int
): Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val hornView: View = topHornView.hornView
                if (topHornView.currentInfo == null) {
                    // The polled entry becomes current even when it is null, so an empty queue
                    // leaves nothing current and nothing is shown.
                    val hornInfo: TopHornView.HornInfo? = topHornView.queue.poll()
                    topHornView.currentInfo = hornInfo
                    var imageLoader: ImageLoader? = null
                    if (hornInfo != null) {
                        var playSuccess: Boolean
                        try {
                            // The start offset of 4000 is set on offsetAnimation before the banner
                            // becomes visible, and the optional call skips this when
                            // offsetAnimation is null.
                            topHornView.offsetAnimation?.startOffset = 4000L
                            hornView.visibility = View.VISIBLE
                            topHornView.svgaHorn.play(hornInfo.svgaPath, null)
                            playSuccess = true
                            // If any step in this try throws, playSuccess ends as false, so
                            // imageLoader is only used after getInstance has returned.
                            imageLoader = ImageLoader.getInstance()
                        } catch (e: Exception) {
                            playSuccess = false
                        }
                        // On failure the banner is hidden and the entry is dropped, the same
                        // cleanup the else branch does.
                        if (!playSuccess) {
                            hornView.visibility = View.GONE
                            topHornView.currentInfo = null
                            topHornView.reset()
                        } else {
                            try {
                                val user: KRoomUserInfo? = hornInfo.user
                                imageLoader!!.displayImage(user?.propers?.avatar, topHornView.ivHornAvatar)
                                topHornView.tvHornUserName.text =
                                    Utils.formatArgs("%s:", Utils.truncateWithEllipsis(20, user?.nick))
                                topHornView.contentView.text = hornInfo.content
                                hornView.startAnimation(topHornView.slideInAnimation)
                                // The listener is added after the content text is set, so it runs
                                // on a later global layout pass of contentView.
                                topHornView.contentView.viewTreeObserver.addOnGlobalLayoutListener(
                                    StartPlayLayoutListener(topHornView)
                                )
                            } catch (e: Exception) {
                                hornView.visibility = View.GONE
                                topHornView.currentInfo = null
                                topHornView.reset()
                            }
                        }
                    }
                }
            }
            else -> {
                // Clearing currentInfo here lets the next action-0 run poll a new entry.
                topHornView.hornView.visibility = View.GONE
                topHornView.currentInfo = null
                topHornView.reset()
            }
        }
    }
}
