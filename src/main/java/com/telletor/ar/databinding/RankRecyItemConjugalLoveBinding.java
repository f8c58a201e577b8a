/*
 * Gives typed access to one inflated couple row: bind looks up each child view once by its id
 * under the given root, and the constructor keeps the eleven references as final fields, so
 * callers reach the avatars, names, ring, heat and rank through them without searching the view
 * tree again.
 */
package com.telletor.ar.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;

/**
 * One couple row of the couples' ranking (rank_recy_item_conjugal_love): both partners' avatars,
 * names and shimmers, the ring and its flash, the heat and the rank.
 */
public final class RankRecyItemConjugalLoveBinding implements ViewBinding {

    /**
     * The root is the row itself; bind casts the view it is given to LinearLayout, so a root of
     * any other type throws ClassCastException there.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView ivAvaterMan;
    @NonNull
    public final ImageView ivAvaterFemale;
    @NonNull
    public final TextView tvName1;
    @NonNull
    public final TextView tvName2;
    @NonNull
    public final ShimmerFrameLayout shimmer1;
    @NonNull
    public final ShimmerFrameLayout shimmer2;
    @NonNull
    public final ImageView ivRing;
    @NonNull
    public final SqSvgaImageView ivRingFlash;
    @NonNull
    public final TextView tvHot;
    @NonNull
    public final TextView tvRanking;

    public RankRecyItemConjugalLoveBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvaterMan,
            @NonNull ImageView ivAvaterFemale, @NonNull TextView tvName1, @NonNull TextView tvName2,
            @NonNull ShimmerFrameLayout shimmer1, @NonNull ShimmerFrameLayout shimmer2, @NonNull ImageView ivRing,
            @NonNull SqSvgaImageView ivRingFlash, @NonNull TextView tvHot, @NonNull TextView tvRanking) {
        // References are stored as given, with no lookup or check.
        this.rootView = rootView;
        this.ivAvaterMan = ivAvaterMan;
        this.ivAvaterFemale = ivAvaterFemale;
        this.tvName1 = tvName1;
        this.tvName2 = tvName2;
        this.shimmer1 = shimmer1;
        this.shimmer2 = shimmer2;
        this.ivRing = ivRing;
        this.ivRingFlash = ivRingFlash;
        this.tvHot = tvHot;
        this.tvRanking = tvRanking;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Hands back, as the ViewBinding contract asks, the root that every child field was found
        // under.
        return rootView;
    }

    @NonNull
    public static RankRecyItemConjugalLoveBinding bind(@NonNull View rootView) {
        // findViewById searches rootView and its descendants, and each hit is cast to its field's
        // type, so the layout needs a view of that type under every id; an id the layout lacks
        // yields null.
        return new RankRecyItemConjugalLoveBinding((LinearLayout) rootView,
                (ImageView) rootView.findViewById(R.id.ivAvaterMan),
                (ImageView) rootView.findViewById(R.id.ivAvaterFemale),
                (TextView) rootView.findViewById(R.id.tvName1),
                (TextView) rootView.findViewById(R.id.tvName2),
                (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer1),
                (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer2),
                (ImageView) rootView.findViewById(R.id.ivRing),
                (SqSvgaImageView) rootView.findViewById(R.id.ivRingFlash),
                (TextView) rootView.findViewById(R.id.tvHot),
                (TextView) rootView.findViewById(R.id.tvRanking));
    }
}
