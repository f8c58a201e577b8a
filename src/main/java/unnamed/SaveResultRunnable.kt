package unnamed

import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast
import com.telletor.ar.R

/**
 * On the main thread after an image was saved to the gallery: says whether it was.
 */
class SaveResultRunnable(@JvmField val saved: Boolean, @JvmField val mode: Int) : Runnable {

    override fun run() {
        RCToast.showMessageRes(ArbChatApplication.instance, if (saved) R.string.save_success else R.string.save_fail)
    }
}
