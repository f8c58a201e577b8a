/*
 * Click listener that opens the system notification settings for this app from a chat tip row. If
 * building or launching that request throws, it falls back to the app's details settings page
 * instead. Both launches go through ActivityUtil.startActivitySafely with the adapter's context,
 * and the click is reported to analytics afterwards.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ActivityUtil;

class PrivateChatAdapter$OpenNoticeTipViewHolder$1 implements View.OnClickListener {

    public final PrivateChatAdapter.OpenNoticeTipViewHolder holder;

    public PrivateChatAdapter$OpenNoticeTipViewHolder$1(PrivateChatAdapter.OpenNoticeTipViewHolder openNoticeTipViewHolder) {
        this.holder = openNoticeTipViewHolder;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // The package name and uid are put under both the platform extra keys and the
            // app_package/app_uid keys, so a settings screen that reads either set finds them.
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", ArbChatApplication.instance.getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", ArbChatApplication.instance.getApplicationInfo().uid);
            localIntent.putExtra("app_package", ArbChatApplication.instance.getPackageName());
            localIntent.putExtra("app_uid", ArbChatApplication.instance.getApplicationInfo().uid);
            ActivityUtil.startActivitySafely(this.holder.adapter.context, localIntent);
        } catch (Exception e) {
            e.printStackTrace();

            // Runs only when the first block throws, and addresses the app through a package: URI
            // rather than through extras.
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", ArbChatApplication.instance.getPackageName(), null));
            ActivityUtil.startActivitySafely(this.holder.adapter.context, localIntent);

        }
        // Reached on both paths, unless the fallback launch itself throws.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
