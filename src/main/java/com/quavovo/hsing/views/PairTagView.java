/*
 * A rounded tag with an optional icon and a text, styled from PairTagView XML attributes. The
 * constructor reads the attributes, inflates the layout, sets the icon's visibility and the text
 * colour, and draws the background through BGUtil. Background colour, border colour and border
 * width are read only there, so no setter changes them later. setText hides the whole tag when the
 * text is empty.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.ViewUtil;

public class PairTagView extends ConstraintLayout {

    public int iconRes;
    public int textColor;
    public int backgroundColor;
    public int borderColor;
    public int borderWidth;

    public ImageView iconView;
    public TextView textView;

    public PairTagView(Context context) {
        this(context, null);
    }

    public PairTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PairTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PairTagView, defStyleAttr, 0);
        // Attributes are read by index: 1 is the icon resource, 4 the text colour with
        // color_645e82 as default, 0 the background, 2 the border colour and 3 the border width in
        // pixels. recycle releases the array once they are read.
        iconRes = typedArray.getResourceId(1, 0);
        textColor = typedArray.getColor(4, getResources().getColor(R.color.color_645e82));
        backgroundColor = typedArray.getColor(0, 0);
        borderColor = typedArray.getColor(2, 0);
        borderWidth = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_pair_personal_tag, this);
        iconView = findViewById(R.id.ivIcon);
        textView = findViewById(R.id.tvText);

        // Resource 0 means no icon, so the icon view is removed from the layout.
        if (iconRes == 0) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconRes);
        }
        textView.setTextColor(textColor);

        // Passes 15dp converted to pixels together with the border width and colour; zero values
        // are passed through as they were read.
        BGUtil.Companion.create(this)
                .applySolidBackground(backgroundColor, ViewUtil.dp2px(15), borderWidth, borderColor);
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
        if (iconRes == 0) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconRes);
        }
    }

    public void setText(String text) {
        textView.setText(text);
        // An empty or null text hides the whole tag, not just the text view.
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

}
