/*
 * Bottom dialog that guides the user in picking a profile photo. It inflates a fixed layout, fills
 * in its texts, and chooses boy or girl sample images from gender. Its select button hands off to
 * the image selector through BasicPhotoDialogFrgament$1. isTopDialog is forced to false, so
 * BaseDialogFragment never applies the panel theme. onViewCreated reads gender once, so a later
 * change does not update the shown views.
 */
package com.quavovo.hsing.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;

import unnamed.ComposeUtilsKt;

public class BasicPhotoDialogFrgament extends BaseBottomDialogFrament {
    /**
     * 0 selects the boy samples and tip text; any other value selects the girl ones.
     */
    public int gender;
    public TextView tipView;
    public ImageView correctPhotoView;
    public TextView errorPhotoView;
    public TextView backViewText;
    public TextView selectCoverView;

    @Override
    public final boolean isTopDialog() {
        return false;
    }

    public final void showWithGender(int gender, FragmentManager manager) {
        super.show(manager, "");
        this.gender = gender;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_select_photo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        correctPhotoView = (ImageView) view.findViewById(R.id.iv_correct_photo);
        tipView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.photo_tip1, (TextView) view.findViewById(R.id.tv_photo_tip1), view, R.id.tv_photo_tip2);
        errorPhotoView = (TextView) view.findViewById(R.id.tv_error_photo1);
        backViewText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.back_view, errorPhotoView, view, R.id.tv_error_photo2);
        selectCoverView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.net_pic, backViewText, view, R.id.tv_select);
        selectCoverView.setText(ArbChatApplication.getResString(R.string.select_cover));
        selectCoverView.setOnClickListener(new BasicPhotoDialogFrgament$1(this));
        ((TextView)view.findViewById(R.id.tv_error_photo3)).setText(ArbChatApplication.getResString(R.string.cartoons));

        // The gender test repeats for all three sample images and for the tip string.
        correctPhotoView.setImageResource(gender == 0 ? R.drawable.photo_sample_for_boy : R.drawable.photo_sample_for_girl);
        Drawable errorPhotoDrawable = getResources().getDrawable(gender == 0 ? R.drawable.photo_back_smple_for_boy : R.drawable.photo_back_smple_for_girl);
        // Each drawable goes in the top slot. The relative variant keeps start and end correct in
        // RTL layouts.
        errorPhotoView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, errorPhotoDrawable, null, null);
        Drawable netPhotoDrawable = getResources().getDrawable(gender == 0 ? R.drawable.photo_net_smple_for_boy : R.drawable.photo_net_smple_for_girl);
        backViewText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, netPhotoDrawable, null, null);
        // The tip string is formatted with 586 as its argument and then parsed as HTML, so the
        // resource may contain markup.
        tipView.setText(Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(gender == 0 ? R.string.photo_tip2 : R.string.photo_tip_she), Integer.valueOf(586))));
    }
}
