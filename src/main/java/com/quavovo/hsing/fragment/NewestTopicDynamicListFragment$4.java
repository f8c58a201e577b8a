/*
 * Receives row events from the fragment's list adapter. A row tap builds a guide around the tapped
 * view with the more menu for that item, and stores it on the fragment so the menu handlers can
 * dismiss it. A like tap records the tapped count view and sends a like or unlike request.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.TextView;

import com.telletor.dynamic.SongActionCore;
import com.telletor.view.guideview.GuideBuilder;
import com.quavovo.hsing.adapter.DynamicListAdapter;
import com.quavovo.hsing.model.DynamicItem;

class NewestTopicDynamicListFragment$4 implements DynamicListAdapter.OnControlLisent {

    public final NewestTopicDynamicListFragment fragment;

    public NewestTopicDynamicListFragment$4(NewestTopicDynamicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, DynamicItem item) {
        GuideBuilder builder = new GuideBuilder();
        builder.setAutoDismiss(true);
        builder.setAlpha(0);
        builder.setTargetView(v);
        builder.addComponent(new NewestTopicDynamicListFragment$1(fragment, item));
        fragment.guide = builder.createGuide();
        fragment.guide.show(fragment.getActivity());
    }

    @Override
    public void onLikeClick(int likeStatus, TextView likesView, DynamicItem item) {
        fragment.likesView = likesView;
        // A status of 0 means unlike and any other value means like; the fragment's like callbacks
        // later update likesView.
        if (likeStatus == 0) {
            if (item == null) return;
            SongActionCore.instance.unlikeBottle(item.getUsid(), item.getUid());
        } else {
            if (item == null) return;
            SongActionCore.instance.likeBottle(item.getUsid(), item.getUid());
        }
    }
}
