/*
 * Shows a dialog explaining upgrade gifts: a title, four description lines and four numbered
 * markers. onCreateView inflates the layout, and onViewCreated fills in the text. Each
 * setTextAndFindView call receives a string resource, its text view, the root view and the id of
 * the next marker; the TextView it returns gets that marker's digit.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

import unnamed.ComposeUtilsKt;

public class UpgradeGiftDesFragmentDialog extends BaseDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade_gift_des,container,false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout upgrade_gift = view.findViewById(R.id.ll_upgrade_gift);

        // The title call returns the view for marker one, which is given "1"; the three chained
        // calls below follow the same pattern for markers two to four.
        TextView upgrade_des_title = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.upgrade_gift_des_title,(TextView) view.findViewById(R.id.tv_title),view,R.id.iv_des_one);

        upgrade_des_title.setText("1");
        ((TextView) ComposeUtilsKt.setTextAndFindView(R.string.upgrade_gift_des_one,(TextView) view.findViewById(R.id.tv_des_one),view,R.id.iv_des_two)).setText("2");
        ((TextView) ComposeUtilsKt.setTextAndFindView(R.string.upgrade_gift_des_two,(TextView) view.findViewById(R.id.tv_des_two),view,R.id.iv_des_three)).setText("3");
        ((TextView) ComposeUtilsKt.setTextAndFindView(R.string.upgrade_gift_des_three,(TextView) view.findViewById(R.id.tv_des_three),view,R.id.iv_des_four)).setText("4");
        ((TextView) view.findViewById(R.id.tv_des_four)).setText(ArbChatApplication.getResString(R.string.upgrade_gift_des_four));
    }
}
