package unnamed

import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast
import com.telletor.ar.R

/**
 * On the main thread after a prohibited-words check: tells the user when the text holds one.
 */
class WordsFlagRunnable(@JvmField val prohibited: Boolean, @JvmField val mode: Int) : Runnable {

    override fun run() {
        if (prohibited) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.words_prohibited_tip)
        }
    }
}
