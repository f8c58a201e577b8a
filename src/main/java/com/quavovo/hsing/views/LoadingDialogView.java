/*
 * Inflates the loading_dialog layout, which holds an animated image and an optional caption. show
 * and hide toggle both the visibility and the frame animation. The code constructor calls
 * initViews directly; XML inflation reaches it through onFinishInflate.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;

public class LoadingDialogView extends RelativeLayout implements View.OnClickListener {
	public ImageView loadingImage;
	public AnimationDrawable animation;
	public TextView loadingText;

	public View loadingLayout;

	public LoadingDialogView(Context context) {
		super(context);
		initViews();
	}

	public LoadingDialogView(Context context, AttributeSet attrs) { super(context, attrs); }

	public final void hide() {
	    setVisibility(GONE);
		if (animation != null) {
	    	animation.stop();
	    }
	}

	public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, this);
        loadingLayout = findViewById(R.id.loading_layout);
        // The container stays transparent until setText applies the black rounded background.
        loadingLayout.setBackgroundDrawable(null);
        loadingImage = (ImageView) findViewById(R.id.loading_iv);
        loadingText = (TextView) findViewById(R.id.loading_tv);
        // The image's background in the layout must be an AnimationDrawable, or this cast fails.
        // show also needs it to be non-null.
        animation = (AnimationDrawable) loadingImage.getBackground();
        // Setting a listener makes the view clickable, so taps on it are consumed here.
        setOnClickListener(this);
	}

    public void setText(String aText) {
        loadingLayout.setBackgroundResource(R.drawable.shape_loading_bg_black);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(aText);
    }

	public final void show() {
        setVisibility(VISIBLE);
        // Checking first avoids restarting an animation that is already running.
        if (!animation.isRunning()) {
            animation.start();
        }
    }

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		// Each click is reported to the analytics auto-tracking helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		// Forces left-to-right layout whatever the locale.
		setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        initViews();
	}
}
