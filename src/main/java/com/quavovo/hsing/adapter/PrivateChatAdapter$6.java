/*
 * Click handler that passes the captured banner and the adapter's context to ActivityUtil's banner
 * handler, then tracks the click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.ActivityUtil;

class PrivateChatAdapter$6 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final BannerInfo bannerInfo;

    public PrivateChatAdapter$6(PrivateChatAdapter adapter, BannerInfo bannerInfo) {
        this.adapter = adapter;
        this.bannerInfo = bannerInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The context is read from the adapter at click time and is not stored in this listener.
        ActivityUtil.handleBannerClick(this.adapter.context, this.bannerInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
