/*
 * Handles item clicks in GroupSettingFragment's red list (mode 0) or blue list (any other mode). A
 * click moves the clicked user from that team adapter into pkUserAdapter. When the team adapter
 * returns no item for the position, the user at pkUserAdapter's selectedPosition moves back into
 * the team list instead, so one click moves at most one user.
 */
package unnamed

import android.view.View

import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.kroom.ui.fragment.GroupSettingFragment
import com.quavovo.hsing.model.KRoomUserInfo

class PkItemClickListener(val fragment: GroupSettingFragment, val mode: Int) : BaseRecyAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, position: Int) {
        var curInfo: KRoomUserInfo? = null
        when (mode) {
            0 -> {
                val redUserAdapter = fragment.redUsersAdapter
                val pkUserAdapter = fragment.pkUserAdapter
                // A non-null item is removed by index and appended to pkUserAdapter, which also
                // marks it in curInfo.
                val info = redUserAdapter.getItem(position)
                if (info != null) {
                    redUserAdapter.remove(position)
                    pkUserAdapter.addData(info)
                    curInfo = info
                }
                // curInfo stays null only when getItem gave nothing. For example, with no red item
                // at the position and selectedPosition 1, pk row 1's user is removed by object and
                // added back to the red list.
                if (curInfo == null) {
                    val pkUserInfo = pkUserAdapter.getItem(pkUserAdapter.selectedPosition)
                    if (pkUserInfo != null) {
                        pkUserAdapter.remove(pkUserInfo)
                        redUserAdapter.addData(pkUserInfo)
                    }
                }
            }
            else -> {
                // Works like mode 0, with blueUsersAdapter as the team list.
                val blueUserAdapter = fragment.blueUsersAdapter
                val pkUserAdapter = fragment.pkUserAdapter
                val info = blueUserAdapter.getItem(position)
                if (info != null) {
                    blueUserAdapter.remove(position)
                    pkUserAdapter.addData(info)
                    curInfo = info
                }
                if (curInfo == null) {
                    val pkUserInfo = pkUserAdapter.getItem(pkUserAdapter.selectedPosition)
                    if (pkUserInfo != null) {
                        pkUserAdapter.remove(pkUserInfo)
                        blueUserAdapter.addData(pkUserInfo)
                    }
                }
            }
        }
    }
}
