/*
 * An empty-state panel with an icon and a message, hidden until one of the show methods makes it
 * visible and sets what it displays. init() inflates the layout, caches the text and icon views
 * and the default no-data message, then hides the view. It runs from the one-argument constructor
 * or, after XML inflation, from onFinishInflate. Setters that use textView, iconView or rootLayout
 * without a null check need init() to have run first.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class NoDataView2 extends RelativeLayout {
    public LinearLayout rootLayout;
    public TextView textView;
    public ImageView iconView;
    /**
     * Message used by showNoData; setNoDataText replaces it.
     */
    public String noDataText;

    public NoDataView2(Context context) {
        super(context);
        init();
    }

    public NoDataView2(Context context, AttributeSet attrs) {
        // No init here, because the views are created when onFinishInflate runs after XML
        // inflation.
        super(context, attrs);
    }


    public final void hide(){
        this.setVisibility(GONE);
    }

    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data_view, this);
        rootLayout=  findViewById(R.id.no_data_root_layout);
        textView = (TextView) findViewById(R.id.layout_no_data_text);
        textView.setText(ArbChatApplication.getResString(R.string.no_net));
        iconView = (ImageView) findViewById(R.id.layout_no_data_iv);
        noDataText = ArbChatApplication.getResString(R.string.no_data);
        hide();
    }

    public final void showNoData(){
        this.setVisibility(VISIBLE);
        // Resource 0 removes the icon background, so the no-data state shows text only.
        iconView.setBackgroundResource(0);
        textView.setText(noDataText);
    }

    public final void showWithIconAndTextRes(int iconRes,int textRes){
        this.setVisibility(VISIBLE);
        iconView.setBackgroundResource(iconRes);
        // Resource 0 gives an empty message instead of a resource lookup.
        if (textRes!=0){
            textView.setText(ArbChatApplication.getResString(textRes));
        }else{
            textView.setText("");
        }
    }

    public final void showWithIconAndText(int iconRes,String text){
        this.setVisibility(VISIBLE);
        iconView.setBackgroundResource(iconRes);
        textView.setText(text);
        // Also removes any click listener set on the panel.
        setOnClickListener(null);
    }

    public final void showNoNetwork() {
        this.setVisibility(VISIBLE);
        iconView.setBackgroundResource(R.drawable.no_network);
        textView.setText(ArbChatApplication.getResString(R.string.no_net));
    }

    public void setBackgroundImg(int res) {
        iconView.setBackgroundResource(res);
    }

    @Deprecated
    public void setBtnText(int res) {
    }

    /**
     * Colours the inner root layout, not this outer view.
     */
    @Override
    public void setBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setImageViewLp(LinearLayout.LayoutParams lp) {
        if (iconView != null) {
            iconView.setLayoutParams(lp);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setNoDataText(int id) {
        setNoDataText(ArbChatApplication.getResString(id));
    }

    public void setNoDataText(String response) {
        noDataText = response;
        textView.setText(response);
    }
    public void setTextGravity(int gravity) {
        try {
            if (textView != null) {
                // The cast requires the text view's parent to be a LinearLayout. Any failure is
                // ignored, and the gravity stays as it was.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                lp.gravity = gravity;
                textView.setLayoutParams(lp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The int overload sets sp explicitly; the float overload uses TextView's default unit, which
     * is also sp.
     */
    public void setTextSize(int size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    /**
     * Applies the value as top padding converted from dp, not as a margin, and centres the content
     * horizontally.
     */
    public void setLayoutMarginTop(float marginTopDp) {
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setPaddingRelative(0, ViewUtil.dip2px(getContext(), marginTopDp), 0, 0);
    }

}
