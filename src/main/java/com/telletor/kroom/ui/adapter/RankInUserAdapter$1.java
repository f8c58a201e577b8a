/*
 * Handles taps inside a rank row's nested title list. It reads the tapped title from that row's
 * own title adapter, and only when its icon is the boss drawable does it call the outer adapter's
 * boss listener, if one is set. Taps on other titles do nothing.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.entity.UserTitleInfo;

class RankInUserAdapter$1 implements BaseRecyAdapter.OnItemClickListener {
    public final RankInUserAdapter outerAdapter;
    public final UserTitleAdapter titleAdapter;

    public RankInUserAdapter$1(RankInUserAdapter outerAdapter, UserTitleAdapter titleAdapter) {
        this.outerAdapter = outerAdapter;
        this.titleAdapter = titleAdapter;
    }

    @Override
    public final void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        UserTitleInfo info = (UserTitleInfo) titleAdapter.getData().get(position);
        if (info.icon == R.drawable.ic_user_boss) {
            RankInUserAdapter.OnBossListener onBossListener = outerAdapter.mOnBossListener;
            if (onBossListener != null) {
                onBossListener.onBossClick(view);
            }
        }
    }
}
