/*
 * Describes one gift animation: its source, scaling and margins, values passed to the player, and
 * a callback run when playback ends.
 */
package com.telletor.gift;

import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;

public class SvgaGiftInfo {
    public String path;
    /**
     * 0:本地文件，1：assets
     */
    public int type;

    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public FrameLayout.LayoutParams layoutParams;
    public HashMap extras;
    public HashMap dynamicParams;
    public OnSvgaCallBack callBack;

    public interface OnSvgaCallBack {
        void onFinish();
    }
}
