/*
 * Defers one of two results to a later run. The callback constructor sets mode 0, which calls the
 * callback with the text and the received flag. The list constructor sets mode 1, which shows a
 * result dialog.
 */
package unnamed

import android.os.Bundle
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.RushingResFragment
import com.quavovo.hsing.model.ChargeGiftBag

class ResultDispatchRunnable private constructor(
  private val mode: Int,
  private val cond: Boolean,
  private val obj: Any?,
  private val ctx: Any?
) : Runnable {
  constructor(
    callback: ((String?, Boolean) -> Unit)?,
    text: String?,
    received: Boolean
  ) : this(
    0,
    received,
    callback,
    text
  )

  constructor(list: List<*>, received: Boolean, activity: BasicActivity) :
      this(
        1,
        received,
        list,
        activity
      )

  override fun run() {
    when (mode) {
      0 -> {
        val cb = obj as ((String?, Boolean) -> Unit)?
        val text = ctx as String?
        cb?.invoke(text, cond)
      }

      else -> {
        val prizes = obj as List<*>
        val activity = ctx as BasicActivity
        val bundle = Bundle()
        val f = RushingResFragment()
        // The cast is unchecked, so the list elements are not verified at this point.
        @Suppress("UNCHECKED_CAST")
        f.prizeList = prizes as List<ChargeGiftBag.PrizeListDTO>
        f.received = cond
        f.setArguments(bundle)
        // Shown with the tag rushing_res and empty arguments, while the prize list and the flag
        // are passed as fields.
        f.show(
          activity.supportFragmentManager,
          "rushing_res"
        )
      }
    }
  }
}
