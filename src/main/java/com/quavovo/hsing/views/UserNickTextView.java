/*
 * A TextView subclass with no added behavior; its three constructors only pass their arguments to
 * the matching TextView constructors.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UserNickTextView extends TextView {
    public UserNickTextView(Context context) {
        super(context);
    }

    public UserNickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserNickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
