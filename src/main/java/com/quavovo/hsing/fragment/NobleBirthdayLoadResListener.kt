/*
 * Handles the server's reply listing the items shown after the birthday action. It first saves
 * today's formatted date under a fixed key. Then, if the fragment is still active, it either
 * dismisses the dialog when no list came back or swaps the tip panel for a result panel inflated
 * from the stub and filled through NobleBirthdayResAdapter. Failures are ignored, so no date is
 * saved and the dialog is left as it was.
 */
package com.quavovo.hsing.fragment

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.telletor.ar.R
import com.telletor.entity.BasicProductInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseListRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import unnamed.NobleBirthdayClickListener

class NobleBirthdayLoadResListener(private val fragment: NobleBirthdayFragment)
    : OnHttpsListener<BaseRes<BaseListRes<BasicProductInfo>>>() {

    override fun onResult(
        code: Int,
        data: BaseRes<BaseListRes<BasicProductInfo>>?,
        extra: Int,
        extra1: Any?
    ) {
        // This is saved on every result, even when the fragment is no longer active or the list is
        // missing.
        LoginedSPUtil.getInstance().saveString(
            "first_show_noble_birthday",
            DateUtil.formatDate(System.currentTimeMillis())
        )
        if (!fragment.isActive) {
            return
        }
        val list = data?.response_data?.list
        // A null list closes the dialog. An empty but present list still shows the result panel,
        // with no rows.
        if (list == null) {
            fragment.dismissAllowingStateLoss()
        } else {
            fragment.ctlBirthdayTip.visibility = View.GONE
            fragment.vsRes.apply {
                // the stub only has a parent until it has been inflated once
                if (parent != null) {
                    // All setup happens inside this block, so a second result skips it and leaves
                    // the first list and listeners in place.
                    inflate()
                    BGUtil.create(fragment.ctlBirthdayRes).applyGradientBackground(
                        intArrayOf(ArbChatApplication.getResColor(R.color.color_40d1ff), ArbChatApplication.getResColor(R.color.color_4489ff)),
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        0,
                        ViewUtil.cornerRadius,
                        0,
                        0
                    )
                    fragment.tvResDesc.text = ArbChatApplication.getResString(R.string.noble_birthday_res_desc)
                    fragment.tvActionShare.apply {
                        text = ArbChatApplication.getResString(R.string.share_dynamic)
                        setOnClickListener(NobleBirthdayClickListener(
                            fragment, 2
                        ))
                    }
                    fragment.rvRes.apply {
                        layoutManager = WrapContentLinearLayoutManager(false)
                        adapter = NobleBirthdayResAdapter().apply { replaceData(list) }
                    }
                }
            }
        }
    }

    override fun onFailure(code: Int, message: String?, extra: Int, extra1: Any?) {
    }
}
