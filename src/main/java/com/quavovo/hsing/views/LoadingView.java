/*
 * Inflates the loading layout, which holds a progress bar and a text, and sets that text to the
 * loading string. The getters expose both children for callers to change.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

public class LoadingView extends RelativeLayout {

    public final ProgressBar progressBar;
    public final TextView textView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors come through here, so both children are looked up before any getter
        // runs.
        LayoutInflater.from(context).inflate(R.layout.loading, this);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        textView = (TextView) findViewById(R.id.loading_text);
        // The default caption is set once at construction; callers can replace it through
        // getmTextView.
        textView.setText(ArbChatApplication.getResString(R.string.loading));
    }

    public ProgressBar getmProgressBar() {
        return progressBar;
    }

    public TextView getmTextView() {
        return textView;
    }
}
