/*
 * Inflates the game-action animation layout into this RelativeLayout and wires its SVGA player so
 * that, when playback finishes, the whole view hides itself and empties the evaluation container.
 * Each constructor runs initView, and detaching from the window empties the same container.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;

/**
 * Desc:游戏动画view
 */
public class GameActionAnimView extends RelativeLayout {
    /**
     * Container whose children are removed both when the SVGA playback finishes and when the view
     * leaves the window.
     */
    public LinearLayout evaluateLayout;

    public GameActionAnimView(Context context) {
        super(context);
        initView();
    }

    public GameActionAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GameActionAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    public final void initView() {
        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById lookups below find llEvaluate and lavEvaluate.
        View.inflate(getContext(), R.layout.kroom_layout_game_tools_anim, this);

        evaluateLayout = findViewById(R.id.llEvaluate);
        SqSvgaImageView lav = findViewById(R.id.lavEvaluate);
        lav.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // INVISIBLE rather than GONE keeps the view's layout space reserved after the
                // animation ends.
                setVisibility(INVISIBLE);
                evaluateLayout.removeAllViews();

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        evaluateLayout.removeAllViews();
    }

    public static class AnimInfo {

    }
}
