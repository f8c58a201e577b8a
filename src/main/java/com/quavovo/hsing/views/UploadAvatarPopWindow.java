/*
 * Shows a centered popup offering two ways to set an avatar: take a photo or choose one from the
 * album. The constructor inflates the layout and sizes it to the screen width less 96 dp. It fills
 * four texts from string resources and makes this popup the click listener for the two choices.
 * onClick starts the matching PhotoUtil flow on the activity and reports the click to the
 * analytics helper.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import unnamed.ComposeUtilsKt;

public class UploadAvatarPopWindow extends BasePopupWindow implements View.OnClickListener {
    public final Activity activity;
    public final View dialogView;
    public TextView photographView;
    public TextView selectAlbumView;

    public UploadAvatarPopWindow(Context context) {
        super(context);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        dialogView = View.inflate(context, R.layout.dialog_upload_avatar, null);
        setContentView(dialogView);
        // Only the width is set here: a 1080 px screen at 3x density, where 96 dp is 288 px,
        // leaves 1080 - 288 = 792 px.
        setWidth(ViewUtil.getScreenWidth() - ViewUtil.dpToPx(96.0f));
        photographView = (TextView) dialogView.findViewById(R.id.tv_photograph);
        photographView.setText(ArbChatApplication.getResString(R.string.photograph));
        photographView.setOnClickListener(this);
        selectAlbumView = (TextView) dialogView.findViewById(R.id.tv_select_from_album);
        selectAlbumView.setText(ArbChatApplication.getResString(R.string.select_from_album));
        selectAlbumView.setOnClickListener(this);
        // The title text and the tips view come from the helper call below, whose result is cast
        // to TextView and given the tips text.
        TextView portraitTitleView = (TextView) dialogView.findViewById(R.id.tv_upload_portrait);
        ((TextView) ComposeUtilsKt.setTextAndFindView(R.string.upload_portrait, portraitTitleView, dialogView, R.id.tv_upload_portrait_tips)).setText(ArbChatApplication.getResString(R.string.upload_portrait_tips));
    }

    public final void showCentered() {
        // Placed over the activity's decor view.
        super.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public final void onClick(View view) {
        // An id other than the two choices starts nothing but is still tracked, and nothing here
        // dismisses the popup.
        switch (view.getId()) {
            case R.id.tv_photograph:
                PhotoUtil.openCameraForResult(activity, 1, 1.0F, 100);
                break;

            case R.id.tv_select_from_album:
                PhotoUtil.openImageSelectorWithRatio(1.0F, 100, activity);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
