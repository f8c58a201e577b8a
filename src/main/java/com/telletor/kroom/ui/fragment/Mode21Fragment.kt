/*
 * Bottom-sheet dialog for configuring a chip stake, shown full screen, with steps of 10. On view
 * creation it binds the views and shows the calculator row only for seat mode 1. It then fills the
 * labels, takes the percent and the starting chip count from the room info, or 80 and 0 when there
 * is none, and syncs the toggle and minus button with that count. After that, onClick changes the
 * shared chips field and redraws the count after each toggle, minus or plus tap.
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
import com.quavovo.hsing.utils.Utils

import kotlin.math.max

class Mode21Fragment : BaseBottomDialogFrament(), View.OnClickListener {


    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Overrides the base bottom dialog so this sheet is shown full screen.
     */
    override fun isFullScreen() = true

    private lateinit var tvGameConfig2: TextView
    private lateinit var tvGameConfigBet1: TextView
    private lateinit var tvGameConfigBet2: TextView
    lateinit var ivGameConfigBet: ImageView
    lateinit var btnChipsLuss: ImageView
    private lateinit var tvChipsCount: TextView
    private lateinit var btnChipsAdd: ImageView
    private lateinit var tvChips: TextView

    lateinit var rlCalulator: RelativeLayout
    lateinit var ivCalulator: ImageView
    private lateinit var tvCalulator: TextView
    private lateinit var tvAction: TextView

    /**
     * Current stake in chips; 0 means betting is off, and it is kept in multiples of 10 when it
     * starts from one.
     */
    var chips = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_mode_21, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvGameConfig2 = view.findViewById(R.id.tv_game_config2)
        tvGameConfigBet1 = view.findViewById(R.id.tv_game_config_bet1)
        tvGameConfigBet2 = view.findViewById(R.id.tv_game_config_bet2)
        ivGameConfigBet = view.findViewById(R.id.iv_game_config_bet)

        val rlBet = view.findViewById(R.id.rl_bet) as RelativeLayout
        btnChipsLuss = view.findViewById(R.id.btn_chips_luss)
        tvChipsCount = view.findViewById(R.id.tv_chips_count)
        btnChipsAdd = view.findViewById(R.id.btn_chips_add)
        tvChips = view.findViewById(R.id.tv_chips)
        val rlChips = view.findViewById(R.id.rlChips) as RelativeLayout

        val rlModeBlackJack = view.findViewById<RelativeLayout>(R.id.rl_mode_black_jack)
        tvCalulator = view.findViewById(R.id.tvCalulator)
        ivCalulator = view.findViewById(R.id.ivCalulator)

        rlCalulator = view.findViewById(R.id.rlCalulator)
        tvAction = view.findViewById(R.id.tvAction)
        val seatMode = KRoomCore.getInstance().seatMode
        // The calculator row appears only when the core reports seat mode 1; any other value
        // removes it from layout with GONE.
        rlCalulator.visibility = if (seatMode == 1) View.VISIBLE else View.GONE

        tvCalulator.text = ArbChatApplication.getResString(R.string.reset_counter_tips)

        tvAction.text = ArbChatApplication.getResString(R.string.confirm_change)
        // The confirm button only dismisses the dialog; it does not write chips back anywhere in
        // this code.
        tvAction.setOnClickListener {
            dismiss()
        }
        ivCalulator.setOnClickListener {
            //todo 显示 计算器 弹窗
        }

        val kRoomInfo = com.telletor.kroom.core.KRoomJNI.getRoomInfo()

        // Without room info the tip text falls back to 80, so it reads as 80% in the bet label.
        val percent = if (kRoomInfo != null) kRoomInfo.propers.percent else 80

        tvGameConfigBet2.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.chips_tips3), "$percent%")
        tvChips.text = ArbChatApplication.getResString(R.string.chips_count)

        tvGameConfig2.text = ArbChatApplication.getResString(R.string.game_config)
        tvGameConfigBet1.text = ArbChatApplication.getResString(R.string.chips_tips1)
        ivGameConfigBet.setOnClickListener(this)

        btnChipsLuss.setOnClickListener(this)
        btnChipsAdd.setOnClickListener(this)

        chips = if (kRoomInfo != null) kRoomInfo.propers.zhuma else INITIAL_VALUE
        // Minus is enabled only above 10, so tapping down stops at 10: from 20 one tap gives 10
        // and disables the button.
        btnChipsLuss.isEnabled = chips > 10
        tvChipsCount.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.d_coin), chips)
        // The bet toggle starts selected whenever a saved stake is above zero, so a zhuma of 30
        // shows it on with 30 coins.
        ivGameConfigBet.isSelected = chips > 0
    }

    /**
     * Each branch changes chips first, then redraws the coin count and re-evaluates whether minus
     * may be pressed.
     */
    override fun onClick(v: View) {// 控制 筹码
        when (v.id) {
            R.id.iv_game_config_bet -> {
                v.isSelected = !v.isSelected
                chips = if (v.isSelected) {
                    // Turning the bet on raises the stake to at least 10 (0 becomes 10) but keeps
                    // a larger saved value such as 30.
                    max(chips, 10)
                } else {
                    // Turning the bet off clears the stake to 0, which also disables minus.
                    0
                }
                tvChipsCount.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.d_coin), chips)
                btnChipsLuss.isEnabled = chips > 10
            }
            R.id.btn_chips_luss -> {
                // Reachable only while chips > 10, because the button is disabled at 10 or below,
                // so the result never drops under 10.
                chips -= 10
                btnChipsLuss.isEnabled = chips > 10
                tvChipsCount.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.d_coin), chips)
            }
            R.id.btn_chips_add -> {
                // No upper limit is applied; each tap adds 10 and re-enables minus once the total
                // passes 10.
                chips += 10
                tvChipsCount.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.d_coin), chips)

                btnChipsLuss.isEnabled = chips > 10
            }
        }
    }

}
