/*
 * An edit text whose text watcher decides after each change whether the end compound drawable
 * should be the clear icon, and whose touch handler empties the text when a release lands on the
 * icon's strip. Each update passes the start, top and bottom drawables through unchanged.
 */
package com.telletor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A search field with a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Loaded once in the constructor and reused. Its bounds are set there because
     * setCompoundDrawablesRelative draws each drawable at its own bounds.
     */
    private final Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the usual edit text look when the view is inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.2 times the text size; for example, 40 px text gives a 48 px
        // icon, with the fraction truncated by the cast.
        int size = (int) (getTextSize() * 1.2f);
        clearIcon.setBounds(0, 0, size, size);
        // Runs once before the watcher exists, so text already set by the super constructor from
        // XML shows the icon.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText(""), so the icon disappears as soon as
                // the field is empty.
                updateClearIcon();
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The icon shows only when the text has at least one character; null or empty text removes
        // it.
        boolean show = getText() != null && getText().length() > 0;
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Only the release is checked, so down and move events still get the normal handling.
        // Without an end drawable, no check is made.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // The tap strip covers the icon plus the drawable padding and the end padding; for
            // example, a 48 px icon with 8 px drawable padding and 16 px end padding gives 72 px.
            int iconWidth = end.getBounds().width() + getCompoundDrawablePadding() + getPaddingEnd();
            // In right-to-left layout the end is the left side, so the strip is measured from x 0;
            // otherwise it is measured from the right edge. For example, a width of 500 with a 72
            // px strip matches x at 428 or more.
            boolean onIcon = rtl ? event.getX() <= iconWidth : event.getX() >= getWidth() - iconWidth;
            if (onIcon) {
                // Clearing fires the watcher, which removes the icon. Returning true consumes the
                // release, so it does not reach the default touch handling.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
