/*
 * Link handling for a TextView in which a ClickableSpan fires only when the finger lifts within
 * 500 ms of pressing a link. A down on a link selects the link's text and records lastClickTime;
 * the matching up checks the elapsed time against that stamp. A touch off any link clears the
 * selection. Every other action goes to LinkMovementMethod.
 */
package com.telletor.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementClickMethod extends LinkMovementMethod {
    public long lastClickTime;
    @Override
    public final boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            try {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Moves the touch point into layout coordinates. Example: x 120 with 20 left
                // padding and scrollX 0 gives 100.
                x = x - widget.getTotalPaddingLeft();
                y = y - widget.getTotalPaddingTop();
                x = x + widget.getScrollX();
                y = y + widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = spannable.getSpans(off, off,
                        ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        long current = System.currentTimeMillis();
                        // An up with no earlier down on a link compares against 0, so no click
                        // fires. The up may also land on a different link than the down did.
                        if (current - lastClickTime < 500) {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(spannable,
                                spannable.getSpanStart(link[0]),
                                spannable.getSpanEnd(link[0]));
                        lastClickTime = System.currentTimeMillis();
                    }

                    // Down and up on a link are consumed whether or not the click fired.
                    return true;
                } else {
                    Selection.removeSelection(spannable);
                }
            } catch (Exception e) {
            }

        }
        // Events that throw, or touches that miss every link, still reach the superclass.
        return super.onTouchEvent(widget, spannable, event);
    }
}
