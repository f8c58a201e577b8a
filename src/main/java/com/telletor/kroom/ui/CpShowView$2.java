/*
 * Runnable that plays a one-shot CP SVGA animation inside CpShowView's container, placed relative
 * to two seat views. It reuses a cached animation view if one exists, otherwise it builds one
 * whose callback removes it from the container when it finishes or pauses. The item's start and
 * top margins are worked out from window coordinates. Mode 0 centers the item between the two
 * views at the first view's height, and mode 1 centers it vertically across the span from the
 * first view's top to the second view's bottom. In RTL the start margin is counted from the
 * container's right edge.
 */
package com.telletor.kroom.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;

class CpShowView$2 implements Runnable {
    public final CpShowView owner;
    public final View anchor;
    public final View target;
    public final int mode;

    CpShowView$2(CpShowView showView, View seatView, View clickView, int type) {
        owner = showView;
        anchor = seatView;
        target = clickView;
        mode = type;
    }

    @Override
    public final void run() {
        int anchorWidth = this.anchor.getWidth();
        int targetWidth = this.target.getWidth();
        int anchorHeight = this.anchor.getHeight();
        int targetHeight = this.target.getHeight();
        // Skips playing only when neither view has been laid out; if one has a width, placement
        // goes ahead with the other's zero sizes.
        if (anchorWidth <= 0 && targetWidth <= 0) {
            return;
        }

        final CpShowView showView = this.owner;
        SqSvgaImageView svgaView;
        // The cache is read under its own lock, and the first entry is taken out so that no other
        // run uses it at the same time.
        synchronized (showView.cachedViews) {
            if (!showView.cachedViews.isEmpty()) {
                svgaView = (SqSvgaImageView) showView.cachedViews.remove(0);
            } else {
                svgaView = null;
            }
        }

        if (svgaView == null) {
            svgaView = new SqSvgaImageView(ArbChatApplication.instance);
            // The animation plays once from the bundled asset; the callback is attached only to
            // new views, and reused views keep the one they were created with.
            svgaView.setFromAssets("svga/kroom/cp_in_seat.svga");
            svgaView.setLoops(1);
            final SqSvgaImageView playView = svgaView;
            svgaView.setCallback(new SVGACallback() {
                @Override
                public final void onFinished() {
                    View container = showView.container;
                    if (container != null) {
                        // Removal is posted to the container rather than done directly in the SVGA
                        // callback, so the view tree is not changed during callback dispatch.
                        container.post(new Runnable() {
                            @Override
                            public final void run() {
                                showView.container.removeView(playView);
                            }
                        });
                    }

                }

                @Override
                public final void onStep(int frame, double percentage) {
                }

                @Override
                public final void onRepeat() {
                }

                @Override
                public final void onPause() {
                    View container = showView.container;
                    if (container != null) {
                        container.post(new Runnable() {
                            @Override
                            public final void run() {
                                showView.container.removeView(playView);
                            }
                        });
                    }

                }
            });
        }

        // The animation item is a square of itemSize, which is 120dp.
        int size = CpShowView.itemSize;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int[] containerLocation = new int[2];
        this.owner.container.getLocationInWindow(containerLocation);
        int[] anchorLocation = new int[2];
        this.anchor.getLocationInWindow(anchorLocation);
        int[] targetLocation = new int[2];
        this.target.getLocationInWindow(targetLocation);
        int marginStart;
        // In RTL the start margin is measured from the right edge of the container
        if (this.mode == 0) {
            if (Utils.isRtl()) {
                // The right edge of the centered item is subtracted from the container's measured
                // width to give the margin from the right side. Unlike the LTR branch, the
                // container's own window x is not subtracted here.
                marginStart = this.owner.container.getMeasuredWidth() - ((anchorLocation[0] - targetLocation[0] + targetWidth + size) / 2 + targetLocation[0]);
            } else {
                // Centers the item on the span from the anchor's left edge to the target's right
                // edge. For example, with the container at x 0, the anchor at 100, the target at
                // 300 with width 80 and size 120: (300 - 100 + 80) / 2 = 140, and 100 + 140 - 60 =
                // 180, so the item is centered at 240.
                marginStart = anchorLocation[0] - containerLocation[0] + (targetLocation[0] - anchorLocation[0] + targetWidth) / 2 - size / 2;
            }

            params.setMarginStart(marginStart);
            // Vertically centered on the anchor view.
            params.topMargin = anchorLocation[1] - containerLocation[1] + (anchorHeight - size) / 2;
        } else {
            if (Utils.isRtl()) {
                marginStart = this.owner.container.getMeasuredWidth() - (targetLocation[0] + (targetWidth + size) / 2);
            } else {
                // In LTR the item is centered on a span as wide as the target that starts at the
                // anchor's x.
                marginStart = anchorLocation[0] - containerLocation[0] + (targetWidth - size) / 2;
            }

            params.setMarginStart(marginStart);
            // Centered between the anchor's top and the target's bottom, whichever is lower.
            params.topMargin = anchorLocation[1] - containerLocation[1] + (targetLocation[1] - anchorLocation[1] + targetHeight - size) / 2;
        }

        // Adding the view with these params and starting playback must happen together; the
        // callback removes the view once playback finishes.
        this.owner.container.addView(svgaView, params);
        svgaView.startPlay();
    }
}
