/*
 * A bottom sheet that fills a four-column grid with a fixed list of five RoomModelInfo entries and
 * routes item taps to ClickRouter with code 15. The adapter is created with the fragment, not with
 * the view, so getModeAdapter returns the same instance before and after the view exists. The list
 * is replaced each time the view is recreated.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.kroom.entity.RoomModelInfo
import com.telletor.kroom.ui.adapter.ModeSelectAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.views.WrapContentGridLayoutManager
import unnamed.ClickRouter

/**
 * The room mode sheet: singing, chat, KTV, heartbeat and host mode; a tap switches through
 * ClickRouter 15.
 */
class ModeSelectFragment : BaseBottomDialogFrament() {
    private val modeAdapter = ModeSelectAdapter()

    /**
     * Returns the single adapter instance, which holds entries only after onViewCreated has run.
     */
    fun getModeAdapter(): ModeSelectAdapter = modeAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kroom_fragment_mode_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerview).apply {
            // Four columns lay the five entries out as one full row plus a second row with one
            // entry.
            layoutManager = WrapContentGridLayoutManager(4)
            adapter = modeAdapter
        }
        modeAdapter.setOnItemClickListener(ClickRouter(this, 15))
        // The first two numbers tell the entries apart: sing is (1, 0), while chat, KTV, heartbeat
        // and host all share 2 as the first value and differ by the second, 0, 3, 8 and 9.
        // replaceData swaps out whatever list the adapter held before.
        modeAdapter.replaceData(arrayListOf(
            RoomModelInfo(1, 0, ArbChatApplication.getResString(R.string.kroom_mode_sing), null, R.drawable.kroom_mode_sing),
            RoomModelInfo(2, 0, ArbChatApplication.getResString(R.string.kroom_mode_radio), null, R.drawable.kroom_mode_radio),
            RoomModelInfo(2, 3, ArbChatApplication.getResString(R.string.kroom_mode_ktv), null, R.drawable.kroom_mode_ktv),
            RoomModelInfo(2, 8, ArbChatApplication.getResString(R.string.kroom_mode_heartbeat), null, R.drawable.kroom_mode_heartbeat),
            RoomModelInfo(2, 9, ArbChatApplication.getResString(R.string.kroom_mode_host), null, R.drawable.kroom_mode_host),
        ))
    }
}
