package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.ActivityUtil;

/**
 * Click handler for a banner row that passes the adapter's context and the captured BannerInfo to
 * ActivityUtil.handleBannerClick. It then records the click for Sensors auto-tracking.
 */
class PrivateChatAdapter$19 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final BannerInfo banner;

    public PrivateChatAdapter$19(PrivateChatAdapter privateChatAdapter, BannerInfo bannerInfo) {
        this.adapter = privateChatAdapter;
        this.banner = bannerInfo;
    }

    @Override
    public void onClick(View view) {
        ActivityUtil.handleBannerClick(this.adapter.context, this.banner);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
