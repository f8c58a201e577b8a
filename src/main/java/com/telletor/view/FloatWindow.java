/*
 * FloatView remembers where a touch gesture starts. Once the pointer has moved far enough on both
 * axes, it takes the rest of the gesture from its children. FloatView and WindowTouchListener are
 * inner, non-static classes, so each instance needs an enclosing FloatWindow.
 */
package com.telletor.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FloatWindow {

    public static class With {

    }

    public class FloatView extends FrameLayout {

        /**
         * Position of the down event in this view's local pixels, truncated to int. Each later
         * move is measured against it.
         */
        public int downX,downY;

        protected FloatView(Context context) {
            super(context);
        }

        @Override
        public final boolean onInterceptTouchEvent(MotionEvent ev) {


            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN :
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    ev.getX();
                    // The down itself stays with the children; only a later move may be taken.
                    break;
                case MotionEvent.ACTION_MOVE:

                    float dx = Math.abs(ev.getX() - downX );
                    float dy = Math.abs(ev.getY() - downY);

                    // Both axes must move more than 5 pixels. A move of 10 by 2 stays with the
                    // children, while 6 by 6 is intercepted. After that, the rest of the gesture
                    // goes to this view's onTouchEvent.
                    if(dx > 5 && dy > 5){
                        return true;
                    }

                    break;
            }

            // Up, cancel and any other action leave the event with the children.
            return false;
        }


    };

    public class WindowTouchListener implements View.OnTouchListener{


        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            motionEvent.getRawX();
            throw null;
        }
    }

}
