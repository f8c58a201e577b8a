/*
 * Handles the share row of the more menu: it closes the guide, builds a ShareMoment from the
 * chosen moment and hands it to the fragment's shared SongShareHandler. A moment with no song URL
 * goes straight to shareToFriends. One with a song opens the share popup at the bottom of the
 * fragment's view.
 */
package com.quavovo.hsing.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

class ShareClickListener implements View.OnClickListener {
    public final MoreMenuComponent guideComponent;

    public ShareClickListener(MoreMenuComponent component) {
        this.guideComponent = component;
    }

    @Override
    public final void onClick(View view) {
        if (guideComponent.fragment.guide != null) {
            guideComponent.fragment.guide.dismiss();
        }
        DynamicItem playStatus = this.guideComponent.item;
        if (playStatus != null) {
            // The popup and handler are made together on first use and reused for later shares
            // until the fragment's onDestroy releases them.
            if (guideComponent.fragment.sharePopup == null && guideComponent.fragment.shareHandler == null) {
                guideComponent.fragment.sharePopup = new ShareSongPopupWindow(guideComponent.fragment.getActivity());
                guideComponent.fragment.shareHandler = SongShareHandler.create(guideComponent.fragment.getActivity(), guideComponent.fragment.sharePopup);
            }
            String tag = ReportUtil.TAG;
            ShareMoment moment = new ShareMoment();
            moment.setMomentUserNick(playStatus.getNick());
            moment.setUsid(playStatus.getUsid());
            moment.setSongUrl(playStatus.getBottle());
            moment.setMomentUserAvatar(playStatus.getAvatar());
            // E.g. name "Song" and artist "Band" give "Song - Band".
            moment.setSongName(playStatus.getName() + " - " + playStatus.getArtist());
            moment.setPicArray(playStatus.getPhoto());
            moment.setMomentText(playStatus.getDesc());
            guideComponent.fragment.shareHandler.setShareMoment(moment);
            // A null or empty URL skips the popup.
            if (TextUtils.isEmpty(moment.getSongUrl())) {
                guideComponent.fragment.shareHandler.shareToFriends();
            } else {
                guideComponent.fragment.sharePopup.showAtLocation(guideComponent.fragment.getView(), Gravity.BOTTOM, 0, 0);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
