/*
 * Gives typed references to the views of the dialog_sign_in layout, so callers make no lookups of
 * their own. inflate builds the layout and hands its root to bind, which finds each child by id
 * and casts it to its view type. getRoot returns that FrameLayout root, which serves as the
 * dialog's content view.
 */
package com.telletor.ar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telletor.ar.R;

/**
 * The weekly check-in dialog (dialog_sign_in): a background picture under the title, its
 * description, the seven days and the confirm button.
 */
public final class DialogSignInBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ImageView background;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTitleDesc;
    @NonNull
    public final RecyclerView readyView;
    @NonNull
    public final TextView tvConfirm;

    public DialogSignInBinding(@NonNull FrameLayout rootView, @NonNull ImageView background,
            @NonNull TextView tvTitle, @NonNull TextView tvTitleDesc, @NonNull RecyclerView readyView,
            @NonNull TextView tvConfirm) {
        this.rootView = rootView;
        this.background = background;
        this.tvTitle = tvTitle;
        this.tvTitleDesc = tvTitleDesc;
        this.readyView = readyView;
        this.tvConfirm = tvConfirm;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToParent false so parent only supplies the layout params. The
        // explicit addView below then does the attaching, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSignInBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout, and each id must name a view of the cast type, or a
        // ClassCastException is thrown here.
        return new DialogSignInBinding((FrameLayout) rootView,
                (ImageView) rootView.findViewById(R.id.background),
                (TextView) rootView.findViewById(R.id.tvTitle),
                (TextView) rootView.findViewById(R.id.tvTitleDesc),
                (RecyclerView) rootView.findViewById(R.id.readyView),
                (TextView) rootView.findViewById(R.id.tvConfirm));
    }
}
