/*
 * Shows the card shown while waiting for the lead singer. After inflation it sets the waiting
 * description from resources and prepares a 200ms fade-out. When the fade-out ends, the view hides
 * itself.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.ArbChatApplication;

import de.hdodenhof.circleimageview.CircleImageView;

public class KTVReadyView extends FrameLayout {

    /**
     * Kept as a field so the description can be replaced after inflation.
     */
    public TextView readyDesc;
    /**
     * Fades from full to zero opacity. It is only configured here, in onFinishInflate, and not
     * started.
     */
    public final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);

    public KTVReadyView(@NonNull Context context) {
        super(context);
    }

    public KTVReadyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KTVReadyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.kroom_layout_ktv_ready, this);
        CircleImageView avatar = findViewById(R.id.ivAvatar);
        AnimPlayView avatarSVGA = findViewById(R.id.svgaAvatar);
        readyDesc = findViewById(R.id.tvReadyDesc);
        TextView tvUserName = findViewById(R.id.tvUserName);

        readyDesc.setText(ArbChatApplication.getResString(R.string.lead_singer_pre));

        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so once faded the card no longer takes layout space.
                KTVReadyView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
