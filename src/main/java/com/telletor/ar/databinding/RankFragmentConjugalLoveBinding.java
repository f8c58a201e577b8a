package com.telletor.ar.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telletor.view.IconTextView;
import com.telletor.view.SqSvgaImageView;
import com.telletor.view.animplay.AnimPlayView;

/**
 * Holds one final reference per view of the layout, all set once in the constructor and never
 * changed. Every field is marked non-null, so the views are expected to exist whenever the binding
 * exists.
 */
public final class RankFragmentConjugalLoveBinding implements ViewBinding {

    /**
     * The outermost view of the layout. It is kept apart from contentFrame, which is a separate
     * FrameLayout inside it.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final AnimPlayView leftAnimView;
    @NonNull
    public final ImageView leftBadgeImage;
    @NonNull
    public final AnimPlayView centerAnimView;
    @NonNull
    public final ImageView centerBadgeImage;
    @NonNull
    public final AnimPlayView rightAnimView;
    @NonNull
    public final ImageView rightBadgeImage;
    /**
     * This is a nested binding for an included layout, not a View. Its own getRoot gives the
     * included view; its child views are reached through it.
     */
    @NonNull
    public final RankRecyItemConjugalLoveBinding includedRankItem;
    /**
     * ConstraintLayout groups change the visibility of all their referenced views together. A
     * view's own visibility setting can be overridden when its group changes.
     */
    @NonNull
    public final Group topGroup;
    @NonNull
    public final Group middleGroup;
    @NonNull
    public final Group bottomGroup;
    @NonNull
    public final ShimmerFrameLayout topLeftShimmer;
    @NonNull
    public final ShimmerFrameLayout topRightShimmer;
    @NonNull
    public final ShimmerFrameLayout middleLeftShimmer;
    @NonNull
    public final ShimmerFrameLayout middleRightShimmer;
    @NonNull
    public final ShimmerFrameLayout bottomLeftShimmer;
    @NonNull
    public final ShimmerFrameLayout bottomRightShimmer;
    @NonNull
    public final SqSvgaImageView crownSvga;
    @NonNull
    public final SqSvgaImageView frameSvga;
    @NonNull
    public final SqSvgaImageView effectSvga;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final IconTextView titleIconText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView scoreText;
    @NonNull
    public final TextView rankText;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final IconTextView levelIconText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final IconTextView statusIconText;
    @NonNull
    public final TextView leftLabelText;
    @NonNull
    public final TextView rightLabelText;
    @NonNull
    public final View dividerView;

    /**
     * Arguments are taken by position in the same order as the fields. Many share a type, such as
     * TextView, ImageView or ShimmerFrameLayout. Swapping two of them still compiles but binds the
     * wrong view, so the order here must match the caller's.
     */
    public RankFragmentConjugalLoveBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout contentFrame,
            @NonNull AnimPlayView leftAnimView,
            @NonNull ImageView leftBadgeImage,
            @NonNull AnimPlayView centerAnimView,
            @NonNull ImageView centerBadgeImage,
            @NonNull AnimPlayView rightAnimView,
            @NonNull ImageView rightBadgeImage,
            @NonNull RankRecyItemConjugalLoveBinding includedRankItem,
            @NonNull Group topGroup,
            @NonNull Group middleGroup,
            @NonNull Group bottomGroup,
            @NonNull ShimmerFrameLayout topLeftShimmer,
            @NonNull ShimmerFrameLayout topRightShimmer,
            @NonNull ShimmerFrameLayout middleLeftShimmer,
            @NonNull ShimmerFrameLayout middleRightShimmer,
            @NonNull ShimmerFrameLayout bottomLeftShimmer,
            @NonNull ShimmerFrameLayout bottomRightShimmer,
            @NonNull SqSvgaImageView crownSvga,
            @NonNull SqSvgaImageView frameSvga,
            @NonNull SqSvgaImageView effectSvga,
            @NonNull TextView titleText,
            @NonNull IconTextView titleIconText,
            @NonNull TextView nameText,
            @NonNull TextView scoreText,
            @NonNull TextView rankText,
            @NonNull TextView levelText,
            @NonNull IconTextView levelIconText,
            @NonNull TextView countText,
            @NonNull TextView timeText,
            @NonNull IconTextView statusIconText,
            @NonNull TextView leftLabelText,
            @NonNull TextView rightLabelText,
            @NonNull View dividerView) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.leftAnimView = leftAnimView;
        this.leftBadgeImage = leftBadgeImage;
        this.centerAnimView = centerAnimView;
        this.centerBadgeImage = centerBadgeImage;
        this.rightAnimView = rightAnimView;
        this.rightBadgeImage = rightBadgeImage;
        this.includedRankItem = includedRankItem;
        this.topGroup = topGroup;
        this.middleGroup = middleGroup;
        this.bottomGroup = bottomGroup;
        this.topLeftShimmer = topLeftShimmer;
        this.topRightShimmer = topRightShimmer;
        this.middleLeftShimmer = middleLeftShimmer;
        this.middleRightShimmer = middleRightShimmer;
        this.bottomLeftShimmer = bottomLeftShimmer;
        this.bottomRightShimmer = bottomRightShimmer;
        this.crownSvga = crownSvga;
        this.frameSvga = frameSvga;
        this.effectSvga = effectSvga;
        this.titleText = titleText;
        this.titleIconText = titleIconText;
        this.nameText = nameText;
        this.scoreText = scoreText;
        this.rankText = rankText;
        this.levelText = levelText;
        this.levelIconText = levelIconText;
        this.countText = countText;
        this.timeText = timeText;
        this.statusIconText = statusIconText;
        this.leftLabelText = leftLabelText;
        this.rightLabelText = rightLabelText;
        this.dividerView = dividerView;
    }

    /**
     * Returns the outer FrameLayout, the view to attach to a parent or hand back from a fragment.
     * It is never contentFrame.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
