/*
 * Describes the pop-up more menu that the guide shows next to a tapped moment. The guide asks this
 * component for its anchor, offsets and fit, and inflates its view through getView. getView labels
 * the entries for the item's owner and attaches the three click handlers, and each handler reaches
 * back to the fragment and item held here.
 */
package com.quavovo.hsing.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telletor.ar.R;
import com.telletor.view.guideview.Component;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.Utils;

import unnamed.ComposeHelpers;
import unnamed.ComposeUtilsKt;

class NewestTopicDynamicListFragment$1 implements Component
{
    @Override
    public int getAnchor()
    {
        int anchor;
        // In right-to-left layouts the menu anchors to the right of the target, and otherwise to
        // the left.
        if(Utils.isRtlLayout())
        {
            anchor = Component.ANCHOR_RIGHT;
        } else
        {
            anchor = Component.ANCHOR_LEFT;
        }
        return anchor;
    }

    @Override
    public int getXOffset()
    {
        // The offsets are fixed at -10 on x and +10 on y, and are the same in both layout
        // directions.
        return -10;
    }

    @Override
    public int getYOffset()
    {
        return 10;
    }

    @Override
    public View getView(LayoutInflater layoutinflater)
    {
        View view = layoutinflater.inflate(R.layout.moment_layout_more, null);
        TextView reportView = (TextView)view.findViewById(R.id.tvReport);
        // For the signed-in user's own item the first entry becomes Delete and the shield entry
        // stays as inflated. For anyone else's item it becomes Report and the shield entry is made
        // visible.
        if(item.getUid() == ArbChatApplication.instance.getUid())
        {
            ComposeHelpers.setTextWithDrawables(R.string.delete, reportView, R.drawable.delete_more, 0, 0, 0);
        } else
        {
            reportView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
            TextView shieldView = (TextView)ComposeUtilsKt.setTextAndFindView(R.string.report, reportView, view, R.id.tvShield);
            // The shield entry is only shown for other users' items.
            shieldView.setVisibility(View.VISIBLE);
            shieldView.setText(ArbChatApplication.getResString(R.string.shield));
            shieldView.setOnClickListener(new NewestTopicDynamicListFragment$1$1(this));
        }
        reportView.setOnClickListener(new NewestTopicDynamicListFragment$1$2(this));
        TextView shareView = (TextView)view.findViewById(R.id.tvShare);
        shareView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);
        shareView.setText(ArbChatApplication.getResString(R.string.share));
        shareView.setOnClickListener(new NewestTopicDynamicListFragment$1$3(this));
        return view;
    }

    @Override
    public int getFitPosition()
    {
        return Component.FIT_START;
    }

    public final NewestTopicDynamicListFragment fragment;
    public final DynamicItem item;

    public NewestTopicDynamicListFragment$1(NewestTopicDynamicListFragment fragment, DynamicItem item)
    {
        this.fragment = fragment;
        this.item = item;
    }
}
