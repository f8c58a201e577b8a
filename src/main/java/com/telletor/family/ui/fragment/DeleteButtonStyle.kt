/*
 * Styles the confirmation dialog's buttons for manager removal, changing only the confirm button.
 */
package com.telletor.family.ui.fragment

import android.widget.TextView
import com.telletor.ar.R
import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.quavovo.hsing.ArbChatApplication

/**
 * 移除管理员 按钮颜色
 */
internal class DeleteButtonStyle : HorizontalConFirmFragment.ButtonConfigStrategy {
    override fun configureButtons(cancleButton: TextView, confirmButton: TextView) {
        // The confirm button gets a rounded primary-colored frame and primary-colored text.
        confirmButton.setBackgroundResource(R.drawable.shape_frame_primary_r40)
        confirmButton.setTextColor(ArbChatApplication.getResColor(R.color.primary))
    }
}
