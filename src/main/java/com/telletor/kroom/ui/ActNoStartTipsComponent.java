/*
 * Guide-view tip saying the birthday activity has not started. It draws a text bubble on a rounded
 * primary-colored background, with a triangle indicator below it in the same color. The guide
 * framework reads the anchor, offsets and fit position to place the tip, then calls getView to
 * inflate its content.
 */
package com.telletor.kroom.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telletor.TriangleDrawable;
import com.telletor.ar.R;
import com.telletor.view.guideview.Component;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class ActNoStartTipsComponent implements Component {
    public ActNoStartTipsComponent() {
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getXOffset() {
        // Zero x and y offsets leave the tip at exactly the position the guide computes from the
        // anchor and fit values.
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.kroom_layout_act_no_start_tips, null);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        tvDesc.setText(ArbChatApplication.getResString(R.string.kroom_act_birthday_no_start));
        // The bubble and the triangle both take R.color.primary, so together they read as one
        // pointer shape.
        BGUtil.Companion.create(tvDesc).applySolidBackground(ArbChatApplication.getResColor(R.color.primary), ViewUtil.defaultCornerRadius, 0, 0);

        ImageView imageView = view.findViewById(R.id.ivIndicator);
        // The triangle's size comes from ViewUtil's shared indicator dimensions, matching other
        // tips that use them.
        Drawable drawable = new TriangleDrawable(ViewUtil.indicatorWidth, ViewUtil.indicatorHeight, ContextCompat.getColor(ArbChatApplication.instance, R.color.primary), 0);
        imageView.setImageDrawable(drawable);
        return view;
    }
}
