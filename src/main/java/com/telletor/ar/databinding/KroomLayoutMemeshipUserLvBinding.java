/*
 * Gives typed references to the kroom_layout_memeship_user_lv layout: its LinearLayout root and
 * the single badge text. inflate creates the layout and passes its root to bind, which looks up
 * the text by id.
 */
package com.telletor.ar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telletor.ar.R;

/**
 * The room-membership level badge (kroom_layout_memeship_user_lv): one text whose background is
 * the level's bubble.
 */
public final class KroomLayoutMemeshipUserLvBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;
    /**
     * The badge text, the layout's tvName.
     */
    @NonNull
    public final TextView levelText;

    public KroomLayoutMemeshipUserLvBinding(@NonNull LinearLayout rootView, @NonNull TextView levelText) {
        this.rootView = rootView;
        this.levelText = levelText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static KroomLayoutMemeshipUserLvBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so parent only supplies the layout params; the addView below
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.kroom_layout_memeship_user_lv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KroomLayoutMemeshipUserLvBinding bind(@NonNull View rootView) {
        // levelText is filled from the view with id tvName. A root that is not a LinearLayout
        // throws ClassCastException here.
        return new KroomLayoutMemeshipUserLvBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.tvName));
    }
}
