/*
 * Button handler for a confirm dialog, picked by mode: 0 dismisses and queues a draft save, 1
 * dismisses and closes the release screen, and any other value cancels the dialog and opens the
 * wallet. The dialog passed to the callback is ignored, and the one given at construction is
 * closed.
 */
package unnamed

import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RcDialog

/**
 * 弹窗点击
 */
class DialogConfirmListener(
  private val dialog: RcConfirmDialog,
  private val activity: BasicActivity,
  private val mode: Int
) : GTDialogInterface.OnClickListener {
  override fun onButtonClick(dialog: RcDialog, which: Int) {
    when (mode) {
      0 -> {
        // Modes 0 and 1 cast the activity, so for them it must be a ReleaseDynamicActivity or the
        // click throws ClassCastException.
        val mActivity = activity as ReleaseDynamicActivity
        this.dialog.dismiss()
        // Mode 1 of DraftSaveRunnable writes the draft and finishes the activity itself, so this
        // branch does not call finish.
        ThreadPool.getInstance().executeShort(DraftSaveRunnable(mActivity, 1))
        val appName = ReportUtil.appName
      }
      1 -> {
        val mActivity = activity as ReleaseDynamicActivity
        this.dialog.dismiss()
        mActivity.finish()
      }
      else -> {
        this.dialog.cancel()
        ActivityUtil.openWallet(activity)
      }
    }
  }
}
