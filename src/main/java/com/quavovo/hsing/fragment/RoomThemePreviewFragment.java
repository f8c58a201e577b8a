/*
 * Shows a full-screen, transparent dialog that plays a theme animation inside a card sized from
 * the screen width. onViewCreated looks up the action views, chains most lookups through
 * ComposeUtilsKt.setTextAndFindView, registers this fragment as their click listener and hides
 * every text and action view. It then plays the animation from item, so item must be assigned
 * before the view is created. A confirm dialog with a centered message and a single dismissing
 * button is also built, and a click on the close icon dismisses the dialog.
 */
package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.ComboDetail;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import unnamed.ComposeUtilsKt;

/**
 * Full-screen dialog previewing a room theme animation.
 */
public class RoomThemePreviewFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read only once, in onViewCreated; assigning it later does not change the animation already
     * playing, and leaving it null plays nothing.
     */
    public ComboDetail.ItemsDTO item;

    public TextView themeNameView;
    public TextView themeInfoView;
    public AnimPlayView themeAnimView;
    public TextView goToActivityView;
    public TextView buyView;
    public TextView useView;
    public TextView notUnlockView;
    public LinearLayout renewLayout;
    public TextView renewView;
    public TextView useThemeView;

    public RcConfirmDialog confirmDialog;
    public CardView cardView;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Transparent background, full-screen window layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs after onCreateDialog has set pixel sizes on the window attributes, and stretches
        // the window to match its parent, so the transparent background covers the whole screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //Set the layout size of the entire fragment to match the screen size.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Both sizes are written to the object returned by getAttributes and come from ViewUtil's
        // screen metrics.
        params.width = ViewUtil.getScreenWidth();
        params.height = ViewUtil.getScreenHeight();
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_room_theme, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardView = view.findViewById(R.id.cardview);
        // The card is the screen width minus 142.67dp, and its height is 1.75 times that width.
        // For example, a 1080 px wide screen at density 3 gives about 1080 - 428 = 652 px wide and
        // (int)(652 * 1.75) = 1141 px tall.
        cardView.getLayoutParams().width = ViewUtil.getScreenWidth() - ViewUtil.dp2px(142.67f);
        cardView.getLayoutParams().height = (int) (cardView.getLayoutParams().width * 1.75f);
        //Theme name
        themeNameView = view.findViewById(R.id.tv_theme_name);
        //Theme description
        themeInfoView = view.findViewById(R.id.tv_theme_info);
        //Theme animation
        themeAnimView = view.findViewById(R.id.svga_theme);
        //Go to the event page button
        goToActivityView = view.findViewById(R.id.tv_go_to_activity);
        goToActivityView.setOnClickListener(this);
        //Buy button
        buyView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.go_to_activity, goToActivityView, view, R.id.tv_buy);
        buyView.setOnClickListener(this);
        //Use theme button
        useView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.buy, buyView, view, R.id.tv_use);
        useView.setOnClickListener(this);
        //Not unlocked prompt
        notUnlockView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.use_theme, useView, view, R.id.tv_not_unlock);
        //Renewal area
        renewLayout = (LinearLayout) ComposeUtilsKt.setTextAndFindView(R.string.not_unlock, notUnlockView, view, R.id.ll_renew);
        //Renew button
        renewView = view.findViewById(R.id.tv_renew_theme);
        renewView.setOnClickListener(this);
        //Use theme button in the renewal area
        useThemeView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.renewal, renewView, view, R.id.tv_use_theme);
        useThemeView.setOnClickListener(this);
        //close button
        ((ImageView) ComposeUtilsKt.setTextAndFindView(R.string.use_theme, useThemeView, view, R.id.iv_close)).setOnClickListener(this);

        //------------------Hidden by default--------------------
        themeInfoView.setVisibility(View.GONE);
        // themeAnimView is not in this list and stays visible; the renew and use-theme buttons are
        // hidden together with renewLayout.
        themeNameView.setVisibility(View.GONE);
        goToActivityView.setVisibility(View.GONE);
        useView.setVisibility(View.GONE);
        notUnlockView.setVisibility(View.GONE);
        renewLayout.setVisibility(View.GONE);
        buyView.setVisibility(View.GONE);
        //---------------------------------------------------
        if (item != null) {
            // TextUtils.isEmpty is true for both null and "", so an item without a resource URL
            // previews the room's current background from KRoomCore instead.
            if (TextUtils.isEmpty(item.getUrl_resource())) {
                themeAnimView.play(KRoomCore.getInstance().getRoomBackground(), null);
            } else {
                themeAnimView.play(item.getUrl_resource(), null);
            }

        }
        // A new dialog is created on each view creation, bound to the current activity, with a
        // centered message and a single wait button.
        confirmDialog = new RcConfirmDialog(getActivity());
        confirmDialog.contentGravity = Gravity.CENTER;
        confirmDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        confirmDialog.buttonText = ArbChatApplication.getResString(R.string.wait);
        confirmDialog.onClickListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog alert, int which) {
                // The only button closes the alert and does nothing else.
                alert.dismiss();
            }
        };
    }

    @Override
    public final void onClick(View view) {
        // Clicks on other registered views do nothing here except the tracking call below, which
        // also runs for the close click.
        if (view.getId() == R.id.iv_close) {
            this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
