/*
 * A vertical LinearLayout, hidden at first, that stacks an image above a text, both centred
 * horizontally and built in code. The setters forward to these two children. They need initViews
 * to have run, which the one-argument constructor and onFinishInflate do.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class LoadingTextView extends LinearLayout {

    public LoadingTextView(Context context) {
        super(context);
        initViews();
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageView imageView;
    public TextView textView;

    public final void initViews() {
        setOrientation(VERTICAL);
        // The view starts GONE, and nothing here shows it again, so callers must set it visible.
        setVisibility(GONE);
        imageView = new ImageView(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(llp);
        addView(imageView);

        textView = new TextView(getContext());
        // The text gets its own params object, so it doesn't share the image's.
        llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        // The top margin puts 12dp between the image and the text.
        llp.topMargin = ViewUtil.dip2px(getContext(), 12);
        textView.setLayoutParams(llp);
        addView(textView);
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setImageSrc(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int textId) {
        // The ID is resolved through the application's string lookup, not this view's context.
        textView.setText(ArbChatApplication.getResString(textId));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) takes scaled sp units.
     */
    public void setTextSize(float sz) {
        textView.setTextSize(sz);
    }
}
