/*
 * Supplies a full-screen gift layout as a guide component and shows it over the activity's content
 * view, then removes it through a delayed task. showGuide builds the Guide, keeps it in the guide
 * field and shows it; hideGuideTask, posted when the guide appears, dismisses that stored guide.
 */
package com.telletor.dynamic.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.ar.R;
import com.telletor.view.guideview.Component;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;

public class GiftTopComponent implements Component {
    public final Activity activity;
    public final View giftView;
    public final TextView nameView;
    public final ImageView imageView;
    public Guide guide;

    public GiftTopComponent(final Activity activity) {
        this.activity = activity;
        giftView = activity.getLayoutInflater().inflate(R.layout.dynamic_layout_gift_show, null);
        // Inflating with a null parent can leave no layout params, so new MATCH_PARENT params are
        // created; if the layout does have params, they are widened to MATCH_PARENT in both
        // directions.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) giftView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        giftView.setLayoutParams(lp);
        nameView = (TextView) giftView.findViewById(R.id.tvGiftName);
        imageView = (ImageView) giftView.findViewById(R.id.ivImage);
    }

    public void showGuide() {
        GuideBuilder builder = new GuideBuilder();
        // Targets the content view found under the window's decor view.
        builder.setTargetView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        builder.setAlpha(0);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                // hide the guide again two seconds after it appears
                giftView.postDelayed(hideGuideTask, 2000);
            }

            @Override
            public void onDismiss() {
            }
        });
        builder.addComponent(this);
        builder.setOverlayTarget(false);
        guide = builder.createGuide();
        guide.show(activity);
    }

    public final Runnable hideGuideTask = new Runnable() {
        @Override
        public void run() {
            // guide is assigned before show is called, so by the time onShown posts this task it
            // refers to the current guide; a later showGuide call replaces it.
            if (guide != null) {
                guide.dismiss();
            }
        }
    };

    @Override
    public View getView(LayoutInflater inflater) {
        return giftView;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_OVER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
    }
}
