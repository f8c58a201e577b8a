/*
 * Bottom-sheet dialog for choosing the room's sing mode: it shows room types in a two-column grid,
 * marks the one matching selectedType, and on confirm dismisses itself and sends that type through
 * KRoomCore. Types come from SquareManger's cached list when it is non-empty. Otherwise the
 * fragment registers as a SquareManger callback, sends a room.roomTypeList GET request, fills the
 * adapter in onRoomTypesLoaded, and unregisters in onDismiss. The same sheet also toggles a charm
 * counter through KRoomJNI when the seat mode is 1, and opens the song table.
 */
package com.telletor.kroom.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.ui.adapter.RoomSongTypeAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.model.HotRoomItem
import com.quavovo.hsing.model.KTVCharmItem
import com.quavovo.hsing.model.RoomTypeItem
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.SquareManger
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.WrapContentGridLayoutManager
import java.util.ArrayList
import java.util.HashMap

class ModeSingFragment : BaseBottomDialogFrament(), SquareManger.ISquareCallback, RoomSongTypeAdapter.RoomSongTypeClickListener {

    override fun isCancelable() = true

    /**
     * The adapter's list is replaced only when the load succeeded, so a failed load leaves the
     * grid as it was. A null list with success empties the grid.
     */
    override fun onRoomTypesLoaded(types: ArrayList<RoomTypeItem>?, success: Boolean) {
        if (success) {
            songTypeAdapter.apply {
                items.clear()
                types?.let { items.addAll(it) }
                refreshSelection()
            }
        }
    }

    override fun onMyRoomIdLoaded(value: Int, success: Boolean) {
    }

    override fun onMyRoomsLoaded() {
    }

    override fun onRecommendRoomsLoaded(success: Boolean, rooms: ArrayList<HotRoomItem>?, offset: Int, count: Int) {
    }

    override fun onCharmRanksLoaded(ranks: ArrayList<KTVCharmItem>?) {
    }

    override fun onHotUsersLoaded() {
    }

    override fun onHallOfFameLoaded() {
    }

    override fun onRoomConfigLoaded() {
    }

    /**
     * The clicked adapter position is stored as selectedType, so the item marked afterwards is the
     * one whose type equals that position.
     */
    override fun onTypeClick(position: Int) {
        selectedType = position
        refreshSelection()
    }

    /**
     * Sets isSelect to true only on items whose type equals selectedType, and false on all others,
     * then redraws the whole list. With an empty list it only notifies.
     */
    private fun refreshSelection() {
        for (index in 0 until songTypeAdapter.items.size) {
            songTypeAdapter.items[index].isSelect = songTypeAdapter.items[index].type == selectedType
        }
        songTypeAdapter.notifyDataSetChanged()
    }

    private lateinit var tvSelectSongType: TextView
    private lateinit var tvMusic: TextView
    private lateinit var tvCalulator: TextView
    lateinit var ivCalulator: ImageView
    private lateinit var tvAction: TextView
    lateinit var rlCalulator: RelativeLayout
    private lateinit var rvSongType: RecyclerView
    lateinit var songTypeAdapter: RoomSongTypeAdapter

    /**
     * Starts at the room's current type, read when the fragment is constructed, so a confirm
     * without any click resends the existing mode.
     */
    var selectedType = KRoomJNI.getRoomInfo()!!.type

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kroom_fragment_mode_sing, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        SquareManger.getInstance().removeCallback(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSelectSongType = view.findViewById(R.id.tv_select_song_type)
        tvMusic = view.findViewById(R.id.tvMusic)
        rvSongType = view.findViewById(R.id.rv_song_type)
        val llSongType = view.findViewById<LinearLayout>(R.id.ll_song_type)
        tvCalulator = view.findViewById(R.id.tvCalulator)
        ivCalulator = view.findViewById(R.id.ivCalulator)
        rlCalulator = view.findViewById(R.id.rlCalulator)
        tvAction = view.findViewById(R.id.tvAction)

        tvSelectSongType.text = ArbChatApplication.getResString(R.string.select_song_type)
        tvAction.text = ArbChatApplication.getResString(R.string.confirm_change)
        // The counter row is shown only in seat mode 1. Other modes use GONE, so the row takes no
        // space.
        rlCalulator.visibility = if (KRoomCore.getInstance().seatMode == 1)
            View.VISIBLE
        else View.GONE
        tvCalulator.text = ArbChatApplication.getResString(R.string.reset_counter_tips)
        songTypeAdapter = RoomSongTypeAdapter().apply {
            clickListener = this@ModeSingFragment
        }
        rvSongType.apply {
            layoutManager = WrapContentGridLayoutManager(2)
            adapter = songTypeAdapter
        }

        // The cached types are reused when present. Only an empty cache takes the network path,
        // and only then is this fragment registered for the callback that onDismiss removes.
        if (SquareManger.getInstance().roomTypes.size > 0) {
            songTypeAdapter.apply {
                items.clear()
                items.addAll(SquareManger.getInstance().roomTypes)
                refreshSelection()
            }
        } else {
            SquareManger.getInstance().addCallback(this)
            // request the room type list; the result comes back through the square callback
            val manger = SquareManger.getInstance()
            val params = HashMap<String, Any>()
            params["action"] = "room.roomTypeList"
            params["uid"] = ArbChatApplication.instance.uid
            params["token"] = ArbChatApplication.instance.token
            HttpsUtils.request(Constants.API_HOST, "room.roomTypeList", HttpsUtils.HttpMethod.GET, params, manger, 1101, null)
        }

        ivCalulator.setOnClickListener {
            // Flips the icon's activated state and sends it as 1 or 0. A first tap on an inactive
            // icon activates it and sends 1, and a second tap sends 0.
            it.isActivated = !it.isActivated
            KRoomJNI.setRoomCharmConfig(if (it.isActivated) 1 else 0, "")
        }

        tvAction.setOnClickListener {
            // The sheet is dismissed before sendMode, using the state-loss variant so dismissal
            // still proceeds if state was already saved.
            dismissAllowingStateLoss()
            KRoomCore.getInstance().sendMode(selectedType)
        }

        tvMusic.text = ArbChatApplication.getResString(R.string.choose_song)
        tvMusic.setOnClickListener {
            KRoomPresenter.getInstance().showSongTable()
        }
        // Runs in both branches. In the request branch the list is still empty here, so marks
        // appear once onRoomTypesLoaded refreshes again.
        refreshSelection()

    }

    companion object {
        const val defaultType = 0
    }
}
