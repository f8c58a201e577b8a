/*
 * Download callback that acts only when success is true. It then runs a DispatchRunnable of kind
 * 10, carrying msg, info and fragment, through ThreadPool's executeShort. Failed downloads are
 * ignored.
 */
package unnamed

import com.telletor.gift.GiftRes
import com.telletor.gift.entity.GiftAtlasInfo
import com.telletor.gift.ui.fragment.GiftAtlasPreviewFragment
import com.quavovo.hsing.task.ThreadPool

class GiftDownloadListener(
    private val info: GiftAtlasInfo,
    private val fragment: GiftAtlasPreviewFragment,
) : GiftRes.DownloadListener {

    override fun onDownloadResult(msg: String?, success: Boolean) {
        if (success) {
            ThreadPool.getInstance().executeShort(DispatchRunnable(msg, info, fragment, 10))
        }
    }
}
