/*
 * Shows a loading dialog while local music files are scanned. The dialog dims what is behind it
 * and sets the loading text from app resources.
 */
package com.telletor.kroom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;

/**
 * 本地mp3扫描弹窗
 */
public class BgmScanDialog extends BaseDialogFragment {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() must be non-null here, so the fragment has to be shown as a dialog. A dim
        // amount of 0.8 darkens the content behind it heavily.
        getDialog().getWindow().setDimAmount(0.8f);
        return inflater.inflate(R.layout.kroom_dialog_bgm_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SqSvgaImageView loadingView = view.findViewById(R.id.lavLoading);
        TextView textView = view.findViewById(R.id.tvLoading);
        textView.setText(ArbChatApplication.getResString(R.string.scan_local_music));
    }
}
