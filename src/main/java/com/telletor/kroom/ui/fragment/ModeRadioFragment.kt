/*
 * A bottom sheet that offers the counter reset only when the room's seat mode is 1, keeps the
 * reset choice as the selected state of ivCalulator, and hands the confirm tap to ClickDispatcher
 * with code 19. The two lateinit views are set in onViewCreated, so reading them before the view
 * exists throws. They are public, so other code can read the toggle once the view is built.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import unnamed.ClickDispatcher

/**
 * Confirms switching the room back to the plain chat mode; in counter mode the counters can be
 * reset on the way (ClickDispatcher 19).
 */
class ModeRadioFragment : BaseBottomDialogFrament() {
    lateinit var rlCalulator: RelativeLayout
    lateinit var ivCalulator: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kroom_fragment_mode_radio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rlCalulator = view.findViewById(R.id.rlCalulator)
        ivCalulator = view.findViewById(R.id.ivCalulator)
        // Any seat mode other than 1 hides the whole reset row, and the toggle then stays
        // unselected.
        rlCalulator.visibility = if (KRoomCore.getInstance().seatMode == 1) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tvCalulator).text = ArbChatApplication.getResString(R.string.reset_counter_tips)
        // The icon works as a checkbox: each tap flips isSelected, starting from unselected.
        ivCalulator.setOnClickListener { it.isSelected = !it.isSelected }
        view.findViewById<TextView>(R.id.tvAction).apply {
            text = ArbChatApplication.getResString(R.string.confirm_change)
            setOnClickListener(ClickDispatcher(this@ModeRadioFragment, 19))
        }
    }
}
