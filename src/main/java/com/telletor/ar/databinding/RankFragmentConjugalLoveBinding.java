/*
 * Gives typed, final references to the views of the rank_fragment_conjugal_love layout so callers
 * skip repeated id lookups. inflate creates the view tree from that layout with no parent and
 * hands its root to bind, which finds each child by id, casts it and, for layoutSelf, wraps the
 * found view in a nested RankRecyItemConjugalLoveBinding; the constructor then stores the results.
 * The views come in three parallel sets named First, Second and Third, each with an AnimPlayView,
 * a ring ImageView, a Group, two shimmer layouts, an SVGA flash view, two name texts and a Hot
 * text. Every field is set once, so a view swapped into the tree after bind is not picked up.
 */
package com.telletor.ar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telletor.ar.R;
import com.telletor.view.IconTextView;
import com.telletor.view.SqSvgaImageView;
import com.telletor.view.animplay.AnimPlayView;

public final class RankFragmentConjugalLoveBinding implements ViewBinding {

    /**
     * The outermost view of the layout. It is kept apart from ffBottom, which is a separate
     * FrameLayout inside it.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout ffBottom;
    @NonNull
    public final AnimPlayView ivSecond;
    @NonNull
    public final ImageView ivSecondRing;
    @NonNull
    public final AnimPlayView ivFirst;
    @NonNull
    public final ImageView ivFirstRing;
    @NonNull
    public final AnimPlayView ivThird;
    @NonNull
    public final ImageView ivThirdRing;
    /**
     * A nested binding rather than a view: bind builds it from the view with id layoutSelf, so its
     * own fields reach that included layout's children.
     */
    @NonNull
    public final RankRecyItemConjugalLoveBinding layoutSelf;
    /**
     * A ConstraintLayout Group; setting its visibility applies to every view it references, so one
     * call can show or hide a whole ranked place.
     */
    @NonNull
    public final Group llFirst;
    @NonNull
    public final Group llSecond;
    @NonNull
    public final Group llThird;
    @NonNull
    public final ShimmerFrameLayout shimmerFirst1;
    @NonNull
    public final ShimmerFrameLayout shimmerFirst2;
    @NonNull
    public final ShimmerFrameLayout shimmerSecond1;
    @NonNull
    public final ShimmerFrameLayout shimmerSecond2;
    @NonNull
    public final ShimmerFrameLayout shimmerThird1;
    @NonNull
    public final ShimmerFrameLayout shimmerThird2;
    @NonNull
    public final SqSvgaImageView svgaFirstRingFlash;
    @NonNull
    public final SqSvgaImageView svgaSecondRingFlash;
    @NonNull
    public final SqSvgaImageView svgaThirdRingFlash;
    @NonNull
    public final TextView tvNoCp;
    @NonNull
    public final IconTextView tvAward;
    @NonNull
    public final TextView tvFirstName1;
    @NonNull
    public final TextView tvFirstHot;
    @NonNull
    public final TextView tvFirstName2;
    @NonNull
    public final TextView tvSecondName1;
    @NonNull
    public final IconTextView tvRanAward;
    @NonNull
    public final TextView tvSecondName2;
    @NonNull
    public final TextView tvSecondHot;
    @NonNull
    public final IconTextView tvThirdHot;
    @NonNull
    public final TextView tvThirdName1;
    @NonNull
    public final TextView tvThirdName2;
    /**
     * Typed as plain View, which is why bind passes its lookup result without a cast.
     */
    @NonNull
    public final View dividerView;

    /**
     * Only copies each argument into the matching final field; it does no lookups and no null
     * checks, so callers normally obtain instances through bind or inflate.
     */
    public RankFragmentConjugalLoveBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout ffBottom,
            @NonNull AnimPlayView ivSecond,
            @NonNull ImageView ivSecondRing,
            @NonNull AnimPlayView ivFirst,
            @NonNull ImageView ivFirstRing,
            @NonNull AnimPlayView ivThird,
            @NonNull ImageView ivThirdRing,
            @NonNull RankRecyItemConjugalLoveBinding layoutSelf,
            @NonNull Group llFirst,
            @NonNull Group llSecond,
            @NonNull Group llThird,
            @NonNull ShimmerFrameLayout shimmerFirst1,
            @NonNull ShimmerFrameLayout shimmerFirst2,
            @NonNull ShimmerFrameLayout shimmerSecond1,
            @NonNull ShimmerFrameLayout shimmerSecond2,
            @NonNull ShimmerFrameLayout shimmerThird1,
            @NonNull ShimmerFrameLayout shimmerThird2,
            @NonNull SqSvgaImageView svgaFirstRingFlash,
            @NonNull SqSvgaImageView svgaSecondRingFlash,
            @NonNull SqSvgaImageView svgaThirdRingFlash,
            @NonNull TextView tvNoCp,
            @NonNull IconTextView tvAward,
            @NonNull TextView tvFirstName1,
            @NonNull TextView tvFirstHot,
            @NonNull TextView tvFirstName2,
            @NonNull TextView tvSecondName1,
            @NonNull IconTextView tvRanAward,
            @NonNull TextView tvSecondName2,
            @NonNull TextView tvSecondHot,
            @NonNull IconTextView tvThirdHot,
            @NonNull TextView tvThirdName1,
            @NonNull TextView tvThirdName2,
            @NonNull View dividerView) {
        this.rootView = rootView;
        this.ffBottom = ffBottom;
        this.ivSecond = ivSecond;
        this.ivSecondRing = ivSecondRing;
        this.ivFirst = ivFirst;
        this.ivFirstRing = ivFirstRing;
        this.ivThird = ivThird;
        this.ivThirdRing = ivThirdRing;
        // Stores the nested binding object itself; the included view is reached through
        // layoutSelf.getRoot().
        this.layoutSelf = layoutSelf;
        this.llFirst = llFirst;
        this.llSecond = llSecond;
        this.llThird = llThird;
        this.shimmerFirst1 = shimmerFirst1;
        this.shimmerFirst2 = shimmerFirst2;
        this.shimmerSecond1 = shimmerSecond1;
        this.shimmerSecond2 = shimmerSecond2;
        this.shimmerThird1 = shimmerThird1;
        this.shimmerThird2 = shimmerThird2;
        this.svgaFirstRingFlash = svgaFirstRingFlash;
        this.svgaSecondRingFlash = svgaSecondRingFlash;
        this.svgaThirdRingFlash = svgaThirdRingFlash;
        this.tvNoCp = tvNoCp;
        this.tvAward = tvAward;
        this.tvFirstName1 = tvFirstName1;
        this.tvFirstHot = tvFirstHot;
        this.tvFirstName2 = tvFirstName2;
        this.tvSecondName1 = tvSecondName1;
        this.tvRanAward = tvRanAward;
        this.tvSecondName2 = tvSecondName2;
        this.tvSecondHot = tvSecondHot;
        this.tvThirdHot = tvThirdHot;
        this.tvThirdName1 = tvThirdName1;
        this.tvThirdName2 = tvThirdName2;
        this.dividerView = dividerView;
    }

    /**
     * Returns the outer FrameLayout, the view to attach to a parent or hand back from a fragment.
     * It is never ffBottom.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflating with a null parent and attachToRoot false means the root gets no parent-generated
     * layout params and is not added anywhere; the caller must place getRoot() into a container
     * itself.
     */
    @NonNull
    public static RankFragmentConjugalLoveBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.rank_fragment_conjugal_love, null, false));
    }

    /**
     * Expects the root of this layout: casting rootView to FrameLayout, or any found child to its
     * declared type, throws ClassCastException when the view differs. A missing id makes
     * findViewById return null, and this method passes that value straight to the constructor.
     */
    @NonNull
    public static RankFragmentConjugalLoveBinding bind(@NonNull View rootView) {
        // Arguments follow the constructor's parameter order exactly; many share a type such as
        // TextView, so swapping two would still compile while wiring, for example, tvFirstName2
        // into the tvFirstHot field.
        return new RankFragmentConjugalLoveBinding((FrameLayout) rootView,
                (FrameLayout) rootView.findViewById(R.id.ffBottom),
                (AnimPlayView) rootView.findViewById(R.id.ivSecond),
                (ImageView) rootView.findViewById(R.id.ivSecondRing),
                (AnimPlayView) rootView.findViewById(R.id.ivFirst),
                (ImageView) rootView.findViewById(R.id.ivFirstRing),
                (AnimPlayView) rootView.findViewById(R.id.ivThird),
                (ImageView) rootView.findViewById(R.id.ivThirdRing),
                RankRecyItemConjugalLoveBinding.bind(rootView.findViewById(R.id.layoutSelf)),
                (Group) rootView.findViewById(R.id.llFirst),
                (Group) rootView.findViewById(R.id.llSecond),
                (Group) rootView.findViewById(R.id.llThird),
                (ShimmerFrameLayout) rootView.findViewById(R.id.shimmerFirst1),
                (ShimmerFrameLayout) rootView.findViewById(R.id.shimmerFirst2),
                (ShimmerFrameLayout) rootView.findViewById(R.id.shimmerSecond1),
                (ShimmerFrameLayout) rootView.findViewById(R.id.shimmerSecond2),
                (ShimmerFrameLayout) rootView.findViewById(R.id.shimmerThird1),
                (ShimmerFrameLayout) rootView.findViewById(R.id.shimmerThird2),
                (SqSvgaImageView) rootView.findViewById(R.id.svgaFirstRingFlash),
                (SqSvgaImageView) rootView.findViewById(R.id.svgaSecondRingFlash),
                (SqSvgaImageView) rootView.findViewById(R.id.svgaThirdRingFlash),
                (TextView) rootView.findViewById(R.id.tvNoCp),
                (IconTextView) rootView.findViewById(R.id.tvAward),
                (TextView) rootView.findViewById(R.id.tvFirstName1),
                (TextView) rootView.findViewById(R.id.tvFirstHot),
                (TextView) rootView.findViewById(R.id.tvFirstName2),
                (TextView) rootView.findViewById(R.id.tvSecondName1),
                (IconTextView) rootView.findViewById(R.id.tvRanAward),
                (TextView) rootView.findViewById(R.id.tvSecondName2),
                (TextView) rootView.findViewById(R.id.tvSecondHot),
                (IconTextView) rootView.findViewById(R.id.tvThirdHot),
                (TextView) rootView.findViewById(R.id.tvThirdName1),
                (TextView) rootView.findViewById(R.id.tvThirdName2),
                rootView.findViewById(R.id.dividerView));
    }
}
