/*
 * Draws page dots for a ViewPager. setViewPager stores the pager and registers a listener whose
 * only job is to redraw on each page change. onDraw then reads the count from the pager's adapter
 * and the current item from the pager. Until setViewPager is called, or while the pager has no
 * adapter, the count is 0, so nothing is drawn and the width is the padding alone.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one a page of its ViewPager, centred; the dot of the current page is drawn in the
 * fill colour, the others in the page colour.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int fillColor = Color.WHITE;
    private int pageColor = Color.GRAY;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius of 3 dp in pixels: at density 2 it is 6 px.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
        invalidate();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one dot plus a pixel; width gives each page four radii, which an EXACTLY
        // spec replaces and an AT_MOST spec caps.
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
        int width = (int) (pageCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        // Dots are 4 radii apart, the row centred in the view.
        float step = radius * 4;
        // Example: width 200, five dots, radius 6, step 24: the row is 120 wide, so the first
        // centre is 40 + 12 = 52 and the last is 148.
        float x = (getWidth() - step * count) / 2 + step / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? fillColor : pageColor);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }
}
