/*
 * Shows a dialog previewing one pretty-UID offer. showGoodNum stores the offer and then shows the
 * dialog. onCreateView inflates the layout, and onViewCreated binds the views and fills them from
 * the stored offer. Tapping buy dismisses the dialog and passes that same offer to the callback,
 * if one is set. Tapping close only dismisses.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.GoodNumList;
import com.quavovo.hsing.utils.Utils;

import unnamed.ComposeUtilsKt;

public class GoodNumPreviewDialogFragment extends BaseDialogFragment {
    public ImageView closeButton;
    public TextView priceText;
    public TextView buyButton;
    /**
     * Receives the offer when buy is tapped; while it is null, buy only dismisses the dialog.
     */
    public BuyGoodNumCallBack callback;
    public SqSvgaImageView svgaView;
    public TextView uidText;
    public GoodNumList.ListBean goodNum;

    public interface BuyGoodNumCallBack {
        void onBuy(GoodNumList.ListBean goodNum);
    }

    public static final int defaultIndex = 0;

    /**
     * goodNum is assigned before show so that onViewCreated, which runs once the dialog's view is
     * created, can read it; the empty string is passed as the fragment tag.
     */
    public final void showGoodNum(GoodNumList.ListBean listBean, @NonNull FragmentManager fragmentManager) {
        this.goodNum = listBean;
        super.show(fragmentManager,"");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_good_num_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(R.id.iv_close);
        svgaView = view.findViewById(R.id.svga_good_num);
        uidText = view.findViewById(R.id.tv_good_num);

        // The view returned by setTextAndFindView for R.id.tv_good_num_price is cast and kept as
        // the price label; the buy button below is obtained the same way.
        priceText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.good_num, view.findViewById(R.id.tv_good_num_text), view, R.id.tv_good_num_price);
        buyButton = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.good_num_desc, view.findViewById(R.id.tv_good_num_desc), view, R.id.tv_buy);
        buyButton.setText(ArbChatApplication.getResString(R.string.buy));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and the callback receives
                // goodNum as it was stored by showGoodNum, which may be null.
                dismiss();
                if (callback != null) {
                    callback.onBuy(goodNum);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // With no stored offer, the UID, price and animation keep whatever the layout defines.
        if (goodNum != null) {
            uidText.setText(goodNum.getPretty_uid());
            int textColor = Color.parseColor("#F17231");
            String svgaPath = "svga/uid/goodNum1.svga";
            // Only levels 2 and 3 change the defaults; any other parsed level, such as 1 or 0,
            // keeps the goodNum1 animation and the first colour.
            int level = Utils.parseIntSafe(goodNum.getLevel());
            switch (level) {
                case 2:
                    svgaPath = "svga/uid/goodNum2.svga";
                    textColor = Color.parseColor("#CC25F3");
                    break;
                case 3:
                    svgaPath = "svga/uid/goodNum3.svga";
                    textColor = Color.parseColor("#F92D32");
                    break;
            }
            svgaView.setFromAssets(svgaPath);
            uidText.setTextColor(textColor);
            priceText.setText(goodNum.getPrice());
        }
    }
}
