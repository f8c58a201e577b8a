/*
 * Guide tip inviting the user to follow someone, showing their avatar, nickname and a
 * caller-supplied description across the full width. The owner builds the Guide with this
 * component and assigns it to the guide field. The follow button dismisses the tip and follows the
 * user through NewFocusFansUtil. A timer posted on the inflated view dismisses the tip after ten
 * seconds.
 */
package com.telletor.kroom.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.view.guideview.Component;
import com.telletor.view.guideview.Guide;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;

import unnamed.ComposeUtilsKt;

/**
 * Guide tip offering to follow a user. Tapping the avatar opens their space. The guide field must
 * be set before any click or the ten-second runnable fires, or guide.dismiss() throws
 * NullPointerException.
 */
public class FollowComponent implements Component {
    public final NewUserInfo user;
    public final String desc;
    /**
     * Assigned by the owner after the guide is built. Both the follow click and the timer dismiss
     * whatever guide it holds when they run.
     */
    public Guide guide;


    public FollowComponent( NewUserInfo user, String desc) {
        this.user = user;
        this.desc = desc;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -10;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public View getView( LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.kroom_layout_follow, null);
        // With a null parent the inflated view usually has no layout params, so full-width params
        // are created; any that exist have their width forced to MATCH_PARENT.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(layoutParams);

        TextView tvFollow = (TextView) view.findViewById(R.id.tvFollow);
        ImageView ivAvatar = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.follow_now, tvFollow, view, R.id.ivAvatar);
        ImageLoader.getInstance().displayImage(user.avatar, ivAvatar);
        ((TextView) view.findViewById(R.id.tvDesc)).setText(desc);
        ((TextView) view.findViewById(R.id.tvUserName)).setText(user.getNick());

        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip closes before the follow request, so it disappears whatever the follow
                // call does.
                guide.dismiss();
                NewFocusFansUtil.getInstance().follow(user.getUid());
                String tag = ReportUtil.TAG;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the user's space leaves the tip on screen; only the follow button and
                // the timer dismiss it.
                UserSpaceActivity.openSpace(v.getContext(), user.getUid());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Dismiss the tip automatically after ten seconds
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer is not cancelled by a follow click, so dismiss is called again on a
                // guide that is already closed.
                guide.dismiss();
            }
        }, 10000L);

        return view;
    }
}
