/*
 * Builds and drives the heartbeat-matching room layout. The constructor prepares three
 * image-option sets, an empty play queue with an atomic playing flag and a cleanup runnable. It
 * then creates a backdrop image and a caption for the seat grid, and adds a centred seat icon with
 * a two-line label to the bottom container. onClick routes taps by view id to the KRoomPresenter
 * singleton: the first mic user's card, a seat-0 lock for admins, the mode dialog, or the rules
 * web page. It then reports the click to analytics. Room state is read from the shared KRoomCore
 * singleton.
 */
package com.telletor.kroom.game.internal;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.game.HeartbeatCore;
import com.telletor.kroom.ui.HeartbeatPlayRes;
import com.telletor.kroom.ui.IKoomView;
import com.telletor.kroom.ui.adapter.HeartbeatSeatAdapter;
import com.telletor.kroom.ui.adapter.IHeartbeatSetsAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 心动匹配
 */
public class HeartbeatViewDelegate extends BaseGameTypeView<IHeartbeatSetsAdapter> implements IHeartbeatView, View.OnClickListener {
    /**
     * Static sizes computed once at class load through ViewUtil.toPx and shared by every instance.
     */
    private static final int labelLeftMargin = ViewUtil.toPx(8);
    private static final int labelEndMargin = ViewUtil.toPx(4);
    private static final int seatContainerTopMargin = ViewUtil.toPx(15);
    private static final int statusHeight = ViewUtil.toPx(124);
    /**
     * Used for both width and height of the seat icon's layout params, so the icon box is square.
     */
    public static final int seatIconSize = ViewUtil.toPx(57);
    private static final int roomRuleMarginStart = ViewUtil.toPx(2.67f);
    private static final int roomRuleMarginTop = ViewUtil.toPx(19.33f);
    /**
     * Applied as both start and end margin of the backdrop, so it is inset equally on each side.
     */
    public static final int horizontalMargin = ViewUtil.toPx(13);

    public final TextView textView;

    public final ImageView imageView;

    /**
     * Besides spacing, the constructor also assigns this value as both emptyRes and fallbackRes of
     * imageOptions.
     */
    public static final int smallSpacing = ViewUtil.toPx(9.33f);

    private final ImageOptions options;

    /**
     * Fade-in options whose fallbackRes and emptyRes both receive the same toPx(95) result.
     */
    private final ImageOptions maskOptions;
    private final List<Object> cashGiftInfoList;

    private final List<Runnable> pendingQueue;
    /**
     * Starts false; as an AtomicBoolean it can be tested and flipped with compareAndSet without a
     * lock.
     */
    private final AtomicBoolean playing;
    private final ImageOptions imageOptions;
    /**
     * Cleanup task: clears the image first, then stops the presenter's face animation.
     */
    private final Runnable end;

    /**
     * Built from the host activity, which must be a BasicActivity or the cast in the constructor
     * throws ClassCastException.
     */
    private final HeartbeatPlayRes playRes;
    public final HeartbeatCore core;

    public HeartbeatViewDelegate(HeartbeatCore core,
                          IKoomView koomView,
                          FrameLayout layout,
                          HeartbeatSeatAdapter adapter,
                          RecyclerView recyclerView,
                          RelativeLayout bottomContainer) {
        // The base constructor stores the view, layout and adapter before any options or views are
        // built.
        super(koomView, layout, adapter);
        ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
        optionsBuilder.fadeIn = true;
        // overrideWidth is the corner radius (ImageOptions hands it to GlideLoader's RoundedCorners).
        optionsBuilder.overrideWidth = 50;
        options = new ImageOptions(optionsBuilder);

        ImageOptions.Builder maskBuilder = new ImageOptions.Builder();
        maskBuilder.fadeIn = true;
        int maskFallback = ViewUtil.toPx(95);
        int maskEmpty = ViewUtil.toPx(95);
        maskBuilder.fallbackRes = maskFallback;
        maskBuilder.emptyRes = maskEmpty;
        maskOptions = new ImageOptions(maskBuilder);

        cashGiftInfoList = new ArrayList<>();
        pendingQueue = new ArrayList<>();
        playing = new AtomicBoolean(false);

        ImageOptions.Builder imageBuilder = new ImageOptions.Builder();
        imageBuilder.fadeIn = true;
        imageBuilder.emptyRes = imageBuilder.fallbackRes = smallSpacing;
        imageOptions = new ImageOptions(imageBuilder);

        end = new Runnable() {
            @Override
            public void run() {
                clearImage();

                KRoomPresenter.getInstance().stopFaceAnimation();
            }
        };

        playRes = new HeartbeatPlayRes((BasicActivity) koomView.getActivity());

        this.core = core;

        // A non-grid layout manager makes this cast throw ClassCastException; a null manager
        // passes through the cast.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        imageView = new ImageView(bottomContainer.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Paints the backdrop with a solid dark color, passing ViewUtil.cornerRadius and two zeros
        // to BGUtil.
        BGUtil.Companion.create(imageView).applySolidBackground(Color.parseColor("#100A39"),
                ViewUtil.cornerRadius, 0, 0);
        // The top is pinned to the parent's top and the bottom to the RecyclerView's bottom. The
        // backdrop therefore spans from the container top down to the end of the seat grid.
        // RelativeLayout only honours this when the RecyclerView has an id and sits in the same
        // parent.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, recyclerView.getId());

        rlp.setMarginStart(horizontalMargin);
        rlp.setMarginEnd(horizontalMargin);

        // Relative padding runs start, top, end, bottom, so only the bottom edge gets
        // ViewUtil.bottomPadding.
        imageView.setPaddingRelative(0, 0, 0, ViewUtil.bottomPadding);
        imageView.setLayoutParams(rlp);
        // GONE also takes the view out of layout, so it occupies no space until made visible.
        imageView.setVisibility(View.GONE);

        textView = new TextView(bottomContainer.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        textView.setTextColor(Color.parseColor("#9BC0D4"));
        // A fresh params object is needed because imageView keeps a reference to the previous one;
        // editing it would move the backdrop too.
        rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With ALIGN_BOTTOM, RelativeLayout subtracts bottomMargin from the anchor's bottom. The
        // caption therefore sits ViewUtil.defaultMargin above the grid's lower edge.
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, recyclerView.getId());

        rlp.bottomMargin = ViewUtil.defaultMargin;

        rlp.setMarginStart(ViewUtil.defaultMargin);
        rlp.setMarginEnd(ViewUtil.defaultMargin);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(rlp);

        ImageView seatIcon = new ImageView(bottomContainer.getContext());
        ImageLoader.getInstance().displayImage(R.drawable.kroom_heartbeat_seat_icon, seatIcon);
        // Square seatIconSize box centred in the bottom container.
        rlp = new RelativeLayout.LayoutParams(seatIconSize, seatIconSize);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        seatIcon.setLayoutParams(rlp);

        TextView seatMicTeamTV = new TextView(bottomContainer.getContext());
        seatMicTeamTV.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
        seatMicTeamTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        // Nine-dip white text wrapped to at most two lines inside a fixed labelWidth by
        // labelHeight box.
        seatMicTeamTV.setMaxLines(2);
        String text = ArbChatApplication.getResString(R.string.heart_match);
        seatMicTeamTV.setText(text);

        seatMicTeamTV.setGravity(Gravity.CENTER);
        rlp = new RelativeLayout.LayoutParams(ViewUtil.labelWidth, ViewUtil.labelHeight);
        // Uses the same centring rule as the icon, so the label sits over the icon's centre.
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        seatMicTeamTV.setLayoutParams(rlp);
        // Add order matters: the label is added after the icon, so it draws on top where both
        // overlap.
        bottomContainer.addView(seatIcon);
        bottomContainer.addView(seatMicTeamTV);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNext:
                throw null;
            case R.id.ivAvatar:
                // Any exception from the room lookup or presenter calls is printed and swallowed.
                // The tracking call after the switch still runs.
                try {
                    List<KRoomUserInfo> userInfoList = KRoomCore.getInstance().micUserList;
                    // With someone on the mic, the tap opens the info card of the user at index 0
                    // of micUserList.
                    if (!userInfoList.isEmpty()) {
                        KRoomPresenter.getInstance().showUserInfoCard(userInfoList.get(0).getUid());
                    } else {
                        // A null current user throws here and lands in the catch block instead of
                        // showing a tip.
                        boolean canHandle = KRoomCore.getInstance().getCurrentUserInfo().canHandle();

                        if (!canHandle) {
                            koomView.showTip(ArbChatApplication.getResString(R.string.not_admin_tip));
                            // This break leaves the whole switch, so no seat is locked and the
                            // click is still tracked.
                            break;
                        }

                        // Only users who canHandle reach this call, which locks seat index 0
                        // through the room view.
                        koomView.setSeatLocked(0, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivClose:
                KRoomPresenter.getInstance().showHeartbeatModeDialog(false);
                break;
            case R.id.ivGameDesc:
                // The bundle carries the rules URL and a height_width_ration of 1.24 for the web
                // dialog.
                Bundle bundle = new Bundle();
                bundle.putString("base_webview_url", Constants.makeFriendsExplainUrl);
                bundle.putFloat("height_width_ration", 1.24f);
                KRoomPresenter.getInstance().showWebDialog(bundle);
                break;
            default:
                break;
        }
        // Runs after every case except tvNext, including the early break in the avatar branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called first by the end runnable, before the face animation is stopped; it passes null to
     * the loader's clear2.
     */
    public final void clearImage() {
        ImageLoader.getInstance().clear2(null);
        throw null;
    }

    @Override
    public void refreshAdminState(int state) {
        // The raw admin state int is reduced to a yes/no flag through KRoomUserInfo.isAdmin.
        boolean isAdmin = KRoomUserInfo.isAdmin(state);
        throw null;
    }

    @Override
    public void start3() {
        throw null;
    }

    @Override
    public void stop() {
        throw null;
    }

    @Override
    public void reset() {
        throw null;
    }
}
