/*
 * Shows one dot ImageView per page and marks one of them with the selected drawable. setCount
 * rebuilds every dot and resets the selection to the first. selectDot swaps drawables between the
 * previous and the new index, using the shared currentIndex. setDrawables reloads both images and
 * rebuilds through setCount, so it also sends the selection back to dot 0.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class IndicatorView extends LinearLayout {

    public Drawable selectedDrawable;
    public Drawable unselectedDrawable;
    public int count; //点的个数
    public int currentIndex = 0; //当前的数字

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedDrawable = ArbChatApplication.instance.getDrawable(R.drawable.shape_circle_dot_select);
        unselectedDrawable = ArbChatApplication.instance.getDrawable(R.drawable.shape_circle_white_p30);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 切换选择的点
     *
     * @param position 切换数字
     */
    public final void selectDot(int position) {
        // getChildAt returns null for an out-of-range index, so positions with no dot are ignored
        // rather than failing.
        ImageView lastDot = (ImageView) getChildAt(currentIndex);
        if (lastDot != null) {
            lastDot.setImageDrawable(unselectedDrawable);
        }
        // currentIndex takes the new position even when no dot exists there; a later call then has
        // nothing to unselect.
        currentIndex = position;
        ImageView currentDot = (ImageView) getChildAt(position);
        if (currentDot != null) {
            currentDot.setImageDrawable(selectedDrawable);
        }
    }

    /**
     * @param count 有几个数字，就有几个点
     */
    public final void setCount(int count) {
        this.count = count;
        // Old dots are removed so repeated calls don't pile up. A count of zero or below leaves
        // the row empty.
        removeAllViews();
        currentIndex = 0;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 2dp margin on each side gives 4dp between neighbouring dots.
            lp.setMarginStart(ViewUtil.dpToPx(2));
            lp.setMarginEnd(ViewUtil.dpToPx(2));
            imageView.setImageDrawable(currentIndex == i ? selectedDrawable : unselectedDrawable);
            addView(imageView, lp);
        }
    }


    /**
     * Moves the row of dots by x and y pixels from where its parent lays it out.
     */
    public final void setOffset(int x, int y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    /**
     * @param unselectedDrawableRes 控制真个view界面的显示样式
     * @param selectedDrawableRes   控制真个view界面的显示样式
     */
    public final void setDrawables(int unselectedDrawableRes, int selectedDrawableRes) {
        // A failed lookup leaves that drawable null, so the matching dots show no image.
        try {
            selectedDrawable = ArbChatApplication.instance.getDrawable(selectedDrawableRes);
        } catch (Exception e) {
        	selectedDrawable = null;
        }
        try {
            unselectedDrawable = ArbChatApplication.instance.getDrawable(unselectedDrawableRes);
        } catch (Exception e) {
            unselectedDrawable = null;
        }
        // Rebuilding is what applies the new images, and it selects dot 0 again.
        setCount(this.count);
    }
}
