/*
 * Builds a tip bubble for the guide overlay: a text view on a rounded primary-colour background,
 * with a triangle indicator in the same colour. The constructor's text is shown as given. Tapping
 * anywhere on the bubble opens the gift popup through KRoomPresenter. Anchor and offsets are
 * fixed, while the fit position depends on whether the layout is right-to-left.
 */
package com.telletor.kroom.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.TriangleDrawable;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.view.guideview.Component;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class GiftComponet implements Component {
    public String text = "";

    public GiftComponet(String text) {
        this.text = text;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.kroom_layout_gift_tips, null);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        tvDesc.setText(text);
        BGUtil.Companion.create(tvDesc)
                .applySolidBackground(ArbChatApplication.getResColor(R.color.primary), ViewUtil.tipCornerRadius, 0, 0);
        ImageView ivIndicator = view.findViewById(R.id.ivIndicator);
        // Uses the same primary colour as the text background so the indicator and bubble match.
        ivIndicator.setImageDrawable(new TriangleDrawable(ViewUtil.triangleWidth, ViewUtil.triangleHeight, ContextCompat.getColor(ArbChatApplication.instance, R.color.primary), 0));
        // The listener sits on the root, so a tap on the indicator opens the popup just as a tap
        // on the text does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRoomPresenter.getInstance().showGiftPopup(0, -1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public int getFitPosition() {
        return Utils.isRtlLayout() ? 16 : 48;
    }
}
