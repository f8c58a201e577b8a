/*
 * Handles clicks in the group PK settings sheet, with the action code given to the constructor
 * choosing what a click does. On confirm, timed mode checks both team lists, collects the members
 * and the duration, and starts a timed group PK. The other mode divides the room into groups. When
 * the current game has type 0 and state 1, both modes first show a confirmation dialog whose
 * listener carries the pending choice. Every path reports the click to analytics.
 */
package unnamed

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.quavovo.hsing.model.KRoomUserInfo
import com.telletor.kroom.game.IGame
import com.telletor.kroom.ui.fragment.GroupSettingFragment
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.views.RCToast

class FragmentClickListener(private val fragment: GroupSettingFragment, private val action: Int) : View.OnClickListener {
    public override fun onClick(view: View) {
        var game: IGame<*>
        when (action) {
            CONFIRM
            -> {
                game = KRoomCore.getInstance().game
                // The selected state of the timed-PK icon decides which of the two modes confirm
                // applies.
                if (fragment.ivPKTime!!.isSelected()) {
                    val redUsersAdapter = fragment.redUsersAdapter
                    val blueUsersAdapter = fragment.blueUsersAdapter
                    // If either team has fewer than 2 entries, the code shows a toast and stops.
                    // The early return reports the click itself because the call at the end is
                    // skipped.
                    if (redUsersAdapter.getListSize() < 2 || blueUsersAdapter.getListSize() < 2) {
                        RCToast.showMessageRes(fragment.requireContext(), R.string.kroom_pk_least_one)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }
                    val redList: MutableList<KRoomUserInfo?> = ArrayList()
                    redList.addAll(redUsersAdapter.getData())
                    // remove drops one null entry from the copied adapter data before the list is
                    // passed on as non-null.
                    redList.remove(null)
                    val blueList: MutableList<KRoomUserInfo?> = ArrayList()
                    blueList.addAll(blueUsersAdapter.getData())
                    blueList.remove(null)
                    // The duration is in seconds. The 30 and 60 buttons give 1800 and 3600, and
                    // any other checked id keeps 600.
                    var time = 600
                    when (fragment.rgGroup!!.getCheckedRadioButtonId()) {
                        R.id.tvTime30 -> time = 1800
                        R.id.tvTime60 -> time = 3600
                        else -> time = 600
                    }
                    if (game.getGameType() == 0 && game.getGameState() == 1) {
                        // The dialog defers the start to GroupSettingDialogListener, which
                        // receives the same duration and teams.
                        KRoomPresenter.getInstance().showConfirm(ArbChatApplication.getResString(
                                R.string.kroom_switch_pk_tip),
                                GroupSettingDialogListener(time, redList.requireNoNulls(), blueList.requireNoNulls(), fragment),
                                MultiplexedCallback(3))
                    } else {
                        KRoomJNI.startTimingPKGroup(time, redList.requireNoNulls(), blueList.requireNoNulls(),
                                fragment.editDesc!!.getText().toString())
                    }
                } else {
                    if (game.getGameType() == 0 && game.getGameState() == 1) {
                        KRoomPresenter.getInstance().showConfirm(ArbChatApplication.getResString(
                                R.string.kroom_switch_pk_tip),
                                DialogClickListener(fragment, 0),
                                MultiplexedCallback(4))
                    } else {
                        // The checked group button sets the divideGroup argument: tvGroup2 passes
                        // 4, tvGroup4 passes 2, and no match passes 0.
                        when (fragment.rgPkGroup!!.getCheckedRadioButtonId()) {
                            R.id.tvGroup2 -> KRoomJNI.divideGroup(4)
                            R.id.tvGroup4 -> KRoomJNI.divideGroup(2)
                            else -> KRoomJNI.divideGroup(0)
                        }
                    }
                }
                // The sheet closes in both modes, even when only a confirmation dialog was shown.
                fragment.dismissAllowingStateLoss()
            }

            TIME_PK_MODE -> fragment.selectPkMode(fragment.ivPKTime)
            CLOSE -> fragment.dismissAllowingStateLoss()
            CLOSE_SOFT_INPUT -> InputMethodUtils.hideSoftInput(fragment.editDesc)
            BACK_TO_CLOSE -> fragment.dismissAllowingStateLoss()
            else -> fragment.selectPkMode(fragment.ivPK)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {
        private val CLOSE: Int = 0
        private val CLOSE_SOFT_INPUT: Int = 1
        private val CONFIRM: Int = 2
        private val BACK_TO_CLOSE: Int = 3
        private val TIME_PK_MODE: Int = 4
    }
}
