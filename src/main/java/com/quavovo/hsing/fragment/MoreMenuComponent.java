/*
 * Builds the popup menu that FollowDynamicListFragment shows over a tapped moment; the guide
 * places it using the anchor, offset and fit values. getView inflates the layout and wires its
 * rows to DeleteReportClickListener, ShieldClickListener and ShareClickListener. Each of these
 * reads back this component's fragment and item.
 */
package com.quavovo.hsing.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telletor.ar.R;
import com.telletor.view.guideview.Component;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;

import unnamed.ComposeHelpers;
import unnamed.ComposeUtilsKt;

class MoreMenuComponent implements Component {
    public final FollowDynamicListFragment fragment;
    public final DynamicItem item;

    public MoreMenuComponent(FollowDynamicListFragment fragment, DynamicItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final int getAnchor() {
        String url = Constants.familyTreasuryUrl;
        // Alignment switches between right and left with the layout direction.
        return Utils.isRtlLayout() ? Component.ANCHOR_RIGHT : Component.ANCHOR_LEFT;
    }

    @Override
    public final int getXOffset() {
        // Fixed offsets handed to the guide; together with getYOffset's 10 they shift the menu
        // away from the target view.
        return -10;
    }

    @Override
    public final int getYOffset() {
        return 10;
    }

    @Override
    public final int getFitPosition() {
        return Component.FIT_START;
    }

    @Override
    public final View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.moment_layout_more, null);
        TextView tvReport = (TextView) view.findViewById(R.id.tvReport);
        // For the current user's own moment, the first row reads delete with a delete icon and the
        // shield row is left as inflated. For anyone else's moment, it reads report and the shield
        // row is made visible.
        if (item.getUid() == ArbChatApplication.instance.getUid()){
            ComposeHelpers.setTextWithDrawables(R.string.delete, tvReport, R.drawable.delete_more, 0, 0, 0);
        }else {
            tvReport.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
            TextView tvShield = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.report, tvReport, view, R.id.tvShield);
            tvShield.setVisibility(View.VISIBLE);
            tvShield.setText(ArbChatApplication.getResString(R.string.shield));
            tvShield.setOnClickListener(new ShieldClickListener(this));
        }
        // One listener serves both labels; it repeats the uid test to choose delete or report.
        tvReport.setOnClickListener(new DeleteReportClickListener(this));
        TextView tvShare = (TextView) view.findViewById(R.id.tvShare);
        tvShare.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);
        tvShare.setText(ArbChatApplication.getResString(R.string.share));
        tvShare.setOnClickListener(new ShareClickListener(this));

        return view;
    }
}
