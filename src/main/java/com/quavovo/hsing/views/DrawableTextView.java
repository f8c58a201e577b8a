package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that centers a left drawable together with its text.
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        //finding the left drawable
        Drawable[] drawables = this.getCompoundDrawables();
        // Only the left drawable (index 0) causes a shift. Without one, drawing is unchanged.
        Drawable leftDrawable = drawables[0];
        if (leftDrawable != null) {
            //calculating the size of the text
            String text = getText().toString().trim();
            // The trimmed text is measured as a single line, so leading and trailing spaces add no
            // width.
            int textWidth = (int) getPaint().measureText(text);

            //calculating the size of the drawable plus the padding
            textWidth += leftDrawable.getIntrinsicWidth() + getCompoundDrawablePadding();

            //offset that centers the drawable and the text together
            int translate = (getWidth() - textWidth) / 2;
            canvas.save();

            canvas.translate(translate, 0);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }

        super.onDraw(canvas);
    }

}
