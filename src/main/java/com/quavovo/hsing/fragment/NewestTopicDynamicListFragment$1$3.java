/*
 * Click handler for the share entry of the more menu. It closes the guide and copies the moment's
 * nick, usid, song URL, avatar, title, photos and text into a ShareMoment. It then hands that
 * moment to the fragment's share handler and either shares it directly or shows the share popup.
 */
package com.quavovo.hsing.fragment;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.view.guideview.Guide;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.ShareMoment;

class NewestTopicDynamicListFragment$1$3 implements View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        Guide guide = component.fragment.guide;
        if(guide != null)
        {
            guide.dismiss();
        }
        NewestTopicDynamicListFragment fragment = component.fragment;
        DynamicItem item = component.item;
        // A null item skips the share entirely, but the click is still tracked.
        if(item != null)
        {
            ShareMoment moment = new ShareMoment();
            moment.setMomentUserNick(item.getNick());
            moment.setUsid(item.getUsid());
            moment.setSongUrl(item.getBottle());
            moment.setMomentUserAvatar(item.getAvatar());
            // The song name joins title and artist, so "Song" and "Singer" give "Song - Singer"; a
            // null part shows as "null".
            moment.setSongName(item.getName() + " - " + item.getArtist());
            moment.setPicArray(item.getPhoto());
            moment.setMomentText(item.getDesc());
            fragment.shareHandler.setShareMoment(moment);
            // Moments without a song go straight to friends; others open the share popup at the bottom
            if(TextUtils.isEmpty(moment.getSongUrl()))
            {
                fragment.shareHandler.shareToFriends();
            } else
            {
                // The popup is anchored to the fragment's root view with zero x and y offsets.
                fragment.sharePopup.showAtLocation(fragment.getView(), 80, 0, 0);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final NewestTopicDynamicListFragment$1 component;

    public NewestTopicDynamicListFragment$1$3(NewestTopicDynamicListFragment$1 component)
    {
        this.component = component;
    }
}
