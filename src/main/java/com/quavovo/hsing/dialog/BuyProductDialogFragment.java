/*
 * Dialog fragment that asks the user to confirm buying or giving a product, optionally with a
 * quantity. Each of the three show methods stores the listener, product id, image URL and its own
 * mode field, then shows the fragment. onViewCreated reads those fields to choose between the
 * quantity layout and a combo confirmation text, and to label the action button. For this reason
 * the fields must be set before the view is created. Clicks change the count, pass it to the
 * listener, or close the dialog.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.Utils;

public class BuyProductDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public ImageView topBgView;
    public ImageView giftView;
    public TextView buyCountView;
    public TextView countView;
    /**
     * Quantity to buy. The minus button keeps it at 1 or more, and it is reset to 1 each time the
     * view is created.
     */
    public int count = 1;
    public int productId;
    public String imageUrl;
    public TextView cancelView;
    public TextView buyView;
    public View numLayout;
    /**
     * When non-empty, the dialog asks to confirm a combo purchase and hides the image header and
     * the quantity controls.
     */
    public String comboName;
    /**
     * Chooses the action button label: give when true, buy otherwise.
     */
    public boolean isGift;
    /**
     * Receives the chosen count when the action button is pressed; it may be null, in which case
     * the press does nothing.
     */
    public BuyGoodsListener listener;

    /**
     * Sets only the listener, product and image; comboName and isGift are not touched, so they
     * keep their current values on this instance.
     */
    public void showBuy(FragmentTransaction fragmentTransaction,BuyGoodsListener listener,int productId,String imageUrl) {
        this.listener = listener;
        this.productId = productId;
        this.imageUrl = imageUrl;
        show(fragmentTransaction, "");
    }

    /**
     * Combo mode: a non-empty comboName switches the view to the combo confirmation text without
     * quantity controls.
     */
    public void showCombo(FragmentTransaction fragmentTransaction,BuyGoodsListener listener, String comboName,int productId,String imageUrl) {
        this.listener = listener;
        this.comboName = comboName;
        this.productId = productId;
        this.imageUrl = imageUrl;
        show(fragmentTransaction, "");
    }

    /**
     * Gift mode; isGift only changes the action button label.
     */
    public void showGift(FragmentTransaction fragmentTransaction, BuyGoodsListener listener, boolean isGift,int productId,String imageUrl) {
        this.listener = listener;
        this.isGift = isGift;
        this.productId = productId;
        this.imageUrl = imageUrl;
        show(fragmentTransaction, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_remove_goods:
                // The count is clamped at 1: for example, count 1 minus 1 gives 0, which is set
                // back to 1.
                count -= 1;
                if (count < 1) {
                    count = 1;
                }
                countView.setText(count + "");
                break;
            case R.id.iv_add_goods:
                count += 1;
                countView.setText(count + "");
                break;

            case R.id.tv_buy_goods:
                if (listener != null) {
                    // This branch reports the count but does not dismiss the dialog.
                    listener.onBuy(count);
                }
                break;

            case R.id.tv_cancel_buy:
                dismiss();
                break;
        }
        // Every click is reported to the analytics helper after the switch, whether or not a case
        // matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_buy_goods,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBgView = view.findViewById(R.id.ivTopBg);
        numLayout = view.findViewById(R.id.ll_num);
        giftView = view.findViewById(R.id.ivGift);

        buyCountView = view.findViewById(R.id.tv_buy_count);
        // TextUtils.isEmpty treats null and "" alike, so an unset comboName shows the normal
        // quantity layout.
        if (TextUtils.isEmpty(comboName)) {
            topBgView.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.VISIBLE);
            buyCountView.setText(ArbChatApplication.getResString(R.string.buy_count));
        } else {
            topBgView.setVisibility(View.GONE);
            numLayout.setVisibility(View.GONE);
            // Inserts the combo name into the localized confirmation string.
            buyCountView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.are_you_sure_to_purchase_the_combo), comboName));
        }
        ((ImageView) view.findViewById(R.id.iv_remove_goods)).setOnClickListener(this);
        countView = view.findViewById(R.id.tv_count);
        ((ImageView) view.findViewById(R.id.iv_add_goods)).setOnClickListener(this);
        cancelView = view.findViewById(R.id.tv_cancel_buy);
        cancelView.setText(ArbChatApplication.getResString(R.string.cancel));
        cancelView.setOnClickListener(this);
        buyView = view.findViewById(R.id.tv_buy_goods);
        buyView.setText(ArbChatApplication.getResString(isGift ? R.string.give : R.string.buy));
        buyView.setOnClickListener(this);
        // Resets the count so a reused instance starts from 1 rather than the previous count.
        count = 1;
        countView.setText(count + "");
        ImageLoader.getInstance().displayImage(imageUrl, giftView);
    }

    /**
     * Callback for a confirmed purchase; count is always at least 1.
     */
    public interface BuyGoodsListener {
        void onBuy(int count);
    }
}
