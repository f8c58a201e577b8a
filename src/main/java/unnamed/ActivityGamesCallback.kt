/*
 * Rebuilds the list in the fragment's play adapter when the room manager reports its activity
 * games. The fragment's magic chest entry always comes first, followed by any loaded games.
 */
package unnamed

import com.quavovo.hsing.utils.KRoomManager
import com.telletor.kroom.entity.LuckyBoxInfo
import com.telletor.kroom.ui.fragment.ActivityGameFragment

/**
 * Fills the activity-games grid once KRoomManager has the list.
 */
class ActivityGamesCallback(@JvmField val fragment: ActivityGameFragment) : KRoomManager.IActivityGames {

    override fun onActivityGamesLoaded(games: ArrayList<*>?) {
        // A detached fragment is skipped, and a null list still shows the chest entry on its own.
        if (!fragment.isDetached) {
            val activityGames = ArrayList<LuckyBoxInfo>()
            activityGames.add(fragment.magicChestInfo)
            if (games != null) {
                @Suppress("UNCHECKED_CAST")
                activityGames.addAll(games as ArrayList<LuckyBoxInfo>)
            }
            fragment.playAdapter.replaceData(activityGames)
        }
    }
}
