/*
 * Tab view for one face group: it inflates face_group_icon into itself with zero relative padding
 * and keeps the title TextView. The selected state is copied onto that title, so the title's own
 * styling can follow tab selection.
 */
package com.quavovo.hsing.ui.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.telletor.ar.R;

public class FaceGroupIcon extends RelativeLayout {
    public TextView titleView;

    public FaceGroupIcon(Context context) {
        super(context);
        initView();
    }

    /**
     * All three constructors call this right after super, so titleView is set before
     * setFaceTabName or setSelected can use it.
     */
    public final void initView() {
        ViewCompat.setPaddingRelative(this, 0, 0, 0, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.face_group_icon, this);
        titleView = findViewById(R.id.face_group_tab_title);
    }

    public void setFaceTabName(String faceTabName) {
        titleView.setText(faceTabName);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        titleView.setSelected(selected);
    }

    public FaceGroupIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FaceGroupIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
