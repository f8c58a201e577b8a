/*
 * Shows a modal percentage dialog while a song downloads. showWithUrl opens it under the tag
 * "loadSong" and records the URL, setProgress writes the percentage once the view exists, and
 * dismissing it by the close icon or any other way cancels the download task for that URL through
 * DownloadExecutor. Taps outside the dialog do not close it.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

public class LoadSongDialog extends BaseDialogFragment {
    public TextView loadingTextView;
    public ImageView closeView;
    public String downloadUrl;

    /**
     * The URL is stored after show(); onDismiss reads it to know which download task to cancel.
     */
    public void showWithUrl(FragmentManager manager, String url) {
        super.show(manager, "loadSong");
        downloadUrl = url;
    }

    /**
     * Calls made before onCreateView are dropped because the label is still null; a value of 42
     * displays as "42%".
     */
    public void setProgress(int progress) {
        if (loadingTextView != null) {
            loadingTextView.setText("" + progress + "%");
        }
    }

    @Override
    public boolean isTopDialog() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                               Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.kroom_dialog_ktv_download_song, container, false);

        SqSvgaImageView lavLoading = (SqSvgaImageView) v.findViewById(R.id.lavLoading);
        loadingTextView = (TextView) v.findViewById(R.id.tvLoading);
        closeView = (ImageView) v.findViewById(R.id.iv_close);
        loadingTextView.setText("0%");

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the URL after cancelling means a later dismiss with no new URL cancels nothing.
        if (!TextUtils.isEmpty(downloadUrl)) {
            Downloader.getInstance();
            DownloadExecutor.cancelTask(downloadUrl);
            downloadUrl = "";
        }
    }
}
