/*
 * Shows a preview of a ring animation. It inflates the ring preview layout, makes a tap anywhere
 * on rl_dialog close the dialog, and loads an SVGA animation from the app's assets that starts
 * playing by itself. The click handler reports each tap to the analytics click tracker after
 * dismissing.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.fragment.BaseDialogFragment;

public class RingPreviewDialogFragment extends BaseDialogFragment {
    /**
     * Set in onViewCreated, so it is null until the view has been created.
     */
    public SqSvgaImageView svgaRing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ring_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View rl_dialog = view.findViewById(R.id.rl_dialog);
        rl_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingPreviewDialogFragment.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        AnimPlayView ivRing = view.findViewById(R.id.iv_ring);
        svgaRing = view.findViewById(R.id.svga_ring);
        // The path is relative to the app's assets folder.
        svgaRing.setFromAssets("svga/cp/ring_flash.svga");
        svgaRing.setAutoPlay(true);
    }

    public interface OnBuyCallBack {
    }
}
