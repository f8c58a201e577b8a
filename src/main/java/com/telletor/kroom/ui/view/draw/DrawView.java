/*
 * Custom View that turns touch events into DrawPointInfo samples and hands each to the attached
 * Draw, tagged with the current drawAction and a finger phase. Touches are consumed but ignored
 * until setSelfDraw(true) is called, and nothing is sent until setDraw supplies a Draw. Each move
 * event is first expanded into its batched historical points and then its latest point, so Draw
 * receives the stroke in order. Every handled down, move or up calls invalidate to request a
 * redraw.
 */
package com.telletor.kroom.ui.view.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.ViewUtil;

public class DrawView extends View {

    public Draw draw;

    public boolean selfDraw = false; //是否可以自己绘制

    public int drawAction = 0;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtil.getPixelsValue(1f);
        ViewUtil.getPixelsValue(10f);
    }


    @Override
    public final void onDraw(Canvas canvas) {
    }

    @Override
    public final void onMeasure(int w, int h) {
        super.onMeasure(w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Returning true even while drawing is off still claims the gesture, so parent views do
        // not get these touches.
        if (!selfDraw) {
            return true;
        }


        if (draw != null) {

            final float xPoint = e.getX();
            final float yPoint = e.getY();

            final int width = getWidth();
            final int height = getHeight();


            DrawPointInfo pointInfo = new DrawPointInfo(xPoint, yPoint);
            pointInfo.drawAction = drawAction; //画笔动作

            int actionMasked = e.getActionMasked();
            // Other actions, such as ACTION_CANCEL or pointer changes, fall through without
            // reaching Draw, so a cancelled gesture sends no lift sample.
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    pointInfo.actionType = 1; //按下
                    draw.handlePoint(pointInfo);

                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Android batches several move samples into one event; replaying them from
                    // index 0, the oldest, keeps a fast stroke from turning into straight jumps
                    // between frames.
                    int iMax = e.getHistorySize();
                    for (int i = 0; i < iMax; i++) {
                        float xPointTmp = e.getHistoricalX(i);
                        float yPointTmp = e.getHistoricalY(i);

                        int widthTmp = getWidth();
                        int heightTmp = getHeight();

                        DrawPointInfo tmp = new DrawPointInfo(xPointTmp, yPointTmp);
                        tmp.drawAction = drawAction; //画笔动作
                        tmp.actionType = 2; //滑动中
                        draw.handlePoint(tmp);
                    }

                    pointInfo.actionType = 2; //滑动中
                    draw.handlePoint(pointInfo);

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    pointInfo.actionType = 3; //抬起
                    draw.handlePoint(pointInfo);

                    invalidate();
                    break;
            }
        }

        return true;
    }

    public void setSelfDraw(boolean selfDraw) {
        this.selfDraw = selfDraw;
    }

    public void setDrawSize(float size) {

    }

    public void setDrawColor(int color) {

    }

    public void setDraw(Draw draw) {
        this.draw = draw;
    }

    public void setDrawAction(int drawAction) {
        this.drawAction = drawAction;
    }
}
