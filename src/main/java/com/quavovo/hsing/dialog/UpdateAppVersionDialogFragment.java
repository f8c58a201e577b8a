/*
 * Asks the user to update the app, with wording chosen by updateType. Type 1 shows a skippable
 * prompt, and type 2 hides the later button and turns off cancelling. The caller must set
 * updateType, updateContent and downloadUrl before the view is created, since onViewCreated reads
 * them once. The update button opens downloadUrl, or this package's Play Store page when that is
 * blank, and leaves the dialog open.
 */
package com.quavovo.hsing.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Utils;

public class UpdateAppVersionDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    public TextView titleView, tipView;
    public TextView nowUpdateButton, nextTimeButton;
    public TextView contentTitleView;
    public TextView contentView;
    public String updateContent, downloadUrl;
    /**
     * Any value other than 1 or 2 leaves the title, tip, later button and cancelability as the
     * layout and base class set them.
     */
    public int updateType;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.pop_update_app_version, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title1);
        tipView = view.findViewById(R.id.tv_tip1);
        nowUpdateButton = view.findViewById(R.id.rc_dialog_bottom_ok);
        nowUpdateButton.setText(ArbChatApplication.getResString(R.string.now_update));
        nowUpdateButton.setOnClickListener(this);
        nextTimeButton = view.findViewById(R.id.rc_dialog_bottom_cancel);
        nextTimeButton.setText(ArbChatApplication.getResString(R.string.next_time));
        nextTimeButton.setOnClickListener(this);
        contentTitleView = view.findViewById(R.id.tv_update_content_title);
        contentView = view.findViewById(R.id.tv_update_content);
        contentTitleView.setText(ArbChatApplication.getResString(R.string.update_content));
        if (updateType == 1) { // 非强制更新
            titleView.setText(ArbChatApplication.getResString(R.string.update_app_title1));
            tipView.setText(ArbChatApplication.getResString(R.string.update_app_tip1));
            nextTimeButton.setVisibility(View.VISIBLE);
            // Cancelable lets back press and outside taps close the dialog. The type 2 branch
            // below turns both off.
            setCancelable(true);
        } else if (updateType == 2) { // 强制更新
            titleView.setText(ArbChatApplication.getResString(R.string.update_app_title2));
            tipView.setText(ArbChatApplication.getResString(R.string.update_app_tip2));
            nextTimeButton.setVisibility(View.GONE);
            setCancelable(false);
        }
        // TextUtils.isEmpty treats null and "" alike, so the content title and body show only when
        // there is release text.
        if (!TextUtils.isEmpty(updateContent)) {
            contentTitleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(updateContent);
        } else {
            contentTitleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rc_dialog_bottom_ok) {
            // 启动google play
            try {
                if (Utils.isBlank(downloadUrl)) {
                    // A blank URL is replaced with the Play Store details page for this app's
                    // package name. The result is stored back in downloadUrl, so later taps reuse
                    // it.
                    downloadUrl = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
                }
                // ACTION_VIEW on the parsed URI lets the system choose a handler. A failure only
                // logs, and this branch never dismisses.
                Intent market = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(downloadUrl));
                ActivityUtil.startActivitySafely(getContext(), market);
            } catch (Exception e) {
                Log.e(getClass().getName(), "GoogleMarket Intent not found");
            }
        } else if (id == R.id.rc_dialog_bottom_cancel) {
            dismiss();
        }
        // Every click is reported to analytics, including the update path that keeps the dialog
        // open.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
