/*
 * Runnable that either shows a no-network toast or opens a RushingFragment dialog, chosen by kind.
 * Kind 0 shows the toast and never reads target; any other value takes the dialog path.
 */
package unnamed

import android.os.Bundle
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.RushingFragment
import com.quavovo.hsing.views.RCToast

class ActionRunnable2(
    private val target: Any,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                RCToast.showToast(
                    ArbChatApplication.instance,
                    null,
                    null,
                    ArbChatApplication.getResString(R.string.no_net)
                )
            }
            else -> {
                // Any kind other than 0 needs target to be a BasicActivity; otherwise this cast
                // throws ClassCastException. The fragment is given an empty Bundle as its
                // arguments.
                val activity = target as BasicActivity
                val bundle = Bundle()
                RushingFragment().apply {
                    arguments = bundle
                    show(activity.supportFragmentManager, "rushing")
                }
            }
        }
    }
}
