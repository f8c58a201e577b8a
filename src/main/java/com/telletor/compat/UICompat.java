/*
 * Turns a shimmer layout's highlight effect on or off from a numeric level, choosing one of two
 * fixed color pairs read through the application's resource-color helper. Each call builds a new
 * color-highlight shimmer, installs it on the layout and starts it; any level below 6 only hides
 * the effect.
 */
package com.telletor.compat;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

public class UICompat {
    /** 等级6与7及以上显示不同颜色的闪光效果，其余隐藏 */
    public static void applyShimmer(int level, ShimmerFrameLayout shimmerLayout) {
        if (shimmerLayout == null) {
            return;
        }
        // Checked before the level 6 case so every level from 7 upward, for example 9 or 30, gets
        // the same color pair; there is no separate set of colors above 7.
        if (level >= 7) {
            shimmerLayout.showShimmer(true);
            Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
            // Start from the layout's shimmer, the library default (shimmer 0.5.0 has no getter and the
            // layouts set no shimmer attributes), so only the two colors change.
            builder.copyFrom(new Shimmer.AlphaHighlightBuilder().build());
            builder.setBaseColor(ArbChatApplication.getResColor(R.color.color_eb196f));
            builder.setHighlightColor(ArbChatApplication.getResColor(R.color.color_ffef10));
            // The new shimmer is installed after showShimmer and started last, so the running
            // animation uses the colors just built.
            shimmerLayout.setShimmer(builder.build());
            shimmerLayout.startShimmer();
        } else if (level == 6) {
            shimmerLayout.showShimmer(true);
            Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
            builder.copyFrom(new Shimmer.AlphaHighlightBuilder().build());
            builder.setBaseColor(ArbChatApplication.getResColor(R.color.color_e23e00_90));
            builder.setHighlightColor(ArbChatApplication.getResColor(R.color.color_ffc047));
            shimmerLayout.setShimmer(builder.build());
            shimmerLayout.startShimmer();
        } else {
            // Levels 5 and below, including 0 and negative values, hide the effect.
            shimmerLayout.hideShimmer();
        }
    }
}
