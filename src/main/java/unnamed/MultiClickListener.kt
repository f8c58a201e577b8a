/*
 * One click listener shared by two screens, with behaviour chosen by kind. With 0, target is a
 * TagEditFragment and a non-blank topic goes to its presenter. With any other value, target is a
 * PKResHolder and a PKResFragment opens for its item's PK status. Each path reports the click to
 * SensorsDataAutoTrackHelper.
 */
package unnamed

import android.os.Bundle
import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.game.DefCore
import com.telletor.kroom.ui.fragment.PKResFragment
import com.telletor.kroom.ui.holder.PKResHolder
import com.telletor.onlinematch.ui.fragment.TagEditFragment

class MultiClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // This cast throws ClassCastException if kind and the target's type disagree.
                val target = target as TagEditFragment
                with(target) {
                    val content = editTopic.text
                    // Null, empty or whitespace-only text is not submitted, but the click is still
                    // tracked.
                    if (content.isNullOrBlank()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return@with
                    } else {
                        // With no presenter the text is dropped and nothing is shown.
                        presenter?.let { presenter ->
                            presenter.addSpecialLabel(editTopic.text.toString())
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
                return
            }
            else -> {
                val target = target as PKResHolder
                with(target) {
                    // A null item, or an extra that is not a PkStatusInfo, opens nothing.
                    val pkStatusInfo = item?.extra as? DefCore.PkStatusInfo
                    pkStatusInfo?.let { info ->
                        val activity = KRoomPresenter.getInstance().hostActivity
                        // This bail-out happens before the fragment manager is used, so no dialog
                        // is shown on an invalid host.
                        if (KRoomPresenter.getInstance().isActivityInvalid) return@let
                        val fm = activity.supportFragmentManager
                        PKResFragment().apply {
                            arguments = Bundle()
                            statusInfo = info
                            show(fm, "pkRes")
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
        }
    }
}
