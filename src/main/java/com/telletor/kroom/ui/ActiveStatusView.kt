/*
 * View holder that inflates the active-status banner layout and sets its coin and active-user
 * labels from fixed string resources.
 */
package com.telletor.kroom.ui

import android.view.ViewGroup
import com.telletor.ar.R
import com.quavovo.hsing.adapter.BaseViewHolder

class ActiveStatusView(parent: ViewGroup) : BaseViewHolder(parent, R.layout.kroom_layout_banner_actives_status) {
    init {
        setTextRes(R.id.tvCoins, R.string.gold_coin_turnover)
        setTextRes(R.id.tvActive, R.string.kroom_active_user)
    }
}
