/*
 * Cycles a rank banner through a list of charm items, showing the current item's name and its top
 * avatars. Posting scrollRunnable starts rankAnimation on the content layout. When the set's first
 * animation ends, OutAnimation advances currentIndex with wrap-around, refreshes the three rank
 * views and the name, and sends message 1 to scrollHandler after 4900 ms. The handler either
 * reports a finished cycle through CallBack or, while not paused, posts scrollRunnable again.
 * Attaching and detaching set attached and paused, which gate each restart.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class ScrollLinearLayout extends LinearLayout implements View.OnClickListener {
    public static final int START_INDEX = 0;

    /**
     * Starts true, so nothing scrolls until scrollRunnable runs and clears it; detaching sets it
     * back to true.
     */
    public boolean paused = true;
    public boolean attached;
    public LinearLayout contentLayout;
    public TextView charmNameView;
    public GiftSenderView firstRankView;
    public GiftSenderView secondRankView;
    public GiftSenderView thirdRankView;
    /**
     * Holds the list passed to setData; entries are cast to KTVCharmItem when read.
     */
    public ArrayList charmItems;
    /**
     * Index into charmItems of the item being shown; it wraps to 0 after the last item.
     */
    public int currentIndex;

    public AnimationSet rankAnimation;
    public Handler scrollHandler;
    public CallBack callBack;

    public ScrollLinearLayout(Context context) {
        super(context);
        // initViews also runs from onFinishInflate, after the children exist, which is when the
        // findViewById lookups can find them.
        initViews();
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initViews() {
        contentLayout = findViewById(R.id.ll_content);
        charmNameView = findViewById(R.id.charm_name);
        firstRankView = findViewById(R.id.rank_first);
        if (firstRankView != null) {
            firstRankView.setSvgaScale(1.44f);
            firstRankView.setAvatarFrameRes(R.drawable.rank_avatar_frame_2);
        }
        secondRankView = findViewById(R.id.rank_second);
        if (secondRankView != null) {
            secondRankView.setSvgaScale(1.44f);
            secondRankView.setAvatarFrameRes(R.drawable.rank_avatar_frame_1);
        }
        thirdRankView = findViewById(R.id.rank_third);
        if (thirdRankView != null) {
            thirdRankView.setSvgaScale(1.44f);
            thirdRankView.setAvatarFrameRes(R.drawable.rank_avatar_frame_3);
        }
        // This anonymous listener is the one registered on the view, not the class's own onClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (charmItems == null) {
                    return;
                }

            }
        });
        rankAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.charm_rank_first);
        // The listener goes on the set's first child animation, so that animation's end, not the
        // whole set's, drives the next step.
        Animation outAnim = rankAnimation.getAnimations().get(0);
        outAnim.setAnimationListener(new OutAnimation());
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 marks the end of the wait after an item change. With a callback and
                // the index back at 0, the cycle ends there. Otherwise the next scroll is queued
                // 100 ms later, after clearing any pending runnable and message so that only one
                // is scheduled.
                if (msg.what == 1) {
                    if (callBack != null && currentIndex == START_INDEX) {
                        callBack.onCycleComplete();
                    } else {
                        if (!paused) {
                            ScrollLinearLayout.this.removeCallbacks(scrollRunnable);
                            if (scrollHandler != null) {
                                scrollHandler.removeMessages(msg.what);
                            }
                            ScrollLinearLayout.this.postDelayed(scrollRunnable, 100);
                        }
                    }
                }
            }
        };
    }

    @Nullable
    private KTVCharmItem getKtvCharmItem() {
        // Returns null when the list is null or empty, or when currentIndex is past its end. As a
        // side effect, matching the roomRank, giftRank, charmRank or cpRank string sets the view
        // tag to 0, 1, 2 or 4; any other name leaves the tag as it was.
        KTVCharmItem ktvCharmItem = null;
        if (charmItems != null && !charmItems.isEmpty()) {
            if (currentIndex < charmItems.size()) {
                ktvCharmItem = (KTVCharmItem) charmItems.get(currentIndex);
                if (ArbChatApplication.getResString(R.string.roomRank).equals(ktvCharmItem.charmName)) {//房间活跃
                    setTag(0);
                } else if (ArbChatApplication.getResString(R.string.giftRank).equals(ktvCharmItem.charmName)) {//送礼
                    setTag(1);
                } else if (ArbChatApplication.getResString(R.string.charmRank).equals(ktvCharmItem.charmName)) {//魅力
                    setTag(2);
                } else if (ArbChatApplication.getResString(R.string.cpRank).equals(ktvCharmItem.charmName)) {//CP
                    setTag(4);
                }
            }
        }
        return ktvCharmItem;
    }

    public final void refreshFirstRank() {
        // Each refresh method calls getKtvCharmItem itself, so the tag is set once per call, each
        // time with the same result.
        KTVCharmItem ktvCharmItem = getKtvCharmItem();
        if (ktvCharmItem == null) {
            return;
        }
        // For the CP ranking, the first avatar is scaled to 1.26 with frame 1 and 10 dp side
        // margins; other rankings use scale 1, frame 2 and 8 dp margins.
        if (ktvCharmItem.charmName.equals(ArbChatApplication.getResString(R.string.cpRank))) {
            firstRankView.setScaleY(1.26f);
            firstRankView.setScaleX(1.26f);
            firstRankView.setAvatarFrameRes(R.drawable.rank_avatar_frame_1);

            ((LinearLayout.LayoutParams) firstRankView.getLayoutParams()).setMargins(ViewUtil.dpToPx(10), 0, ViewUtil.dpToPx(10), 0);

        } else {
            firstRankView.setScaleY(1.0f);
            firstRankView.setScaleX(1.0f);
            firstRankView.setAvatarFrameRes(R.drawable.rank_avatar_frame_2);

            ((LinearLayout.LayoutParams) firstRankView.getLayoutParams()).setMargins(ViewUtil.dpToPx(8), 0, ViewUtil.dpToPx(8), 0);
        }
        firstRankView.setAvatarUrl(ktvCharmItem.firstImgUrl);
    }

    public final void refreshSecondRank() {
        KTVCharmItem ktvCharmItem = getKtvCharmItem();
        if (ktvCharmItem == null) {
            return;
        }
        if (ktvCharmItem.charmName.equals(ArbChatApplication.getResString(R.string.cpRank))) {
            ((LinearLayout.LayoutParams) secondRankView.getLayoutParams()).setMargins(ViewUtil.dpToPx(10), 0, ViewUtil.dpToPx(10), 0);
        } else {
            ((LinearLayout.LayoutParams) secondRankView.getLayoutParams()).setMargins(ViewUtil.dpToPx(8), 0, ViewUtil.dpToPx(8), 0);
        }
        secondRankView.setAvatarUrl(ktvCharmItem.secondImgUrl);
    }

    public final void refreshThirdRank() {
        KTVCharmItem ktvCharmItem = getKtvCharmItem();
        if (ktvCharmItem == null) {
            return;
        }
        // For the CP ranking the third view is hidden and its avatar is left unchanged.
        if (ktvCharmItem.charmName.equals(ArbChatApplication.getResString(R.string.cpRank))) {
            thirdRankView.setVisibility(View.GONE);
        } else {
            thirdRankView.setVisibility(View.VISIBLE);
            thirdRankView.setAvatarUrl(ktvCharmItem.thirdImgUrl);
        }
    }

    public final void refreshCharmName() {
        KTVCharmItem ktvCharmItem = getKtvCharmItem();
        if (ktvCharmItem == null) {
            return;
        }
        if (charmNameView != null) {
            charmNameView.setText(ktvCharmItem.charmName);
        }
    }

    /**
     * Keeps the caller's list by reference; the views change only when the refresh methods run,
     * which happens at each animation end.
     */
    public void setData(ArrayList<KTVCharmItem> charmItems) {
        this.charmItems = charmItems;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Resumes only if scrolling was active before; removing the pending runnable and message 1
        // first keeps a single step scheduled.
        if (!paused) {
            removeCallbacks(scrollRunnable);
            if (scrollHandler != null) {
                scrollHandler.removeMessages(1);
            }
            postDelayed(scrollRunnable, 100);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // With paused set, onAnimationEnd queues no message 1 and the handler does not repost
        // scrollRunnable.
        paused = true;
        if (contentLayout != null) {
            contentLayout.clearAnimation();
        }
    }

    /**
     * Public, so callers can post it to start scrolling. paused is cleared before the attached
     * check, so a run while detached still marks scrolling as active and onAttachedToWindow will
     * restart it.
     */
    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (contentLayout != null) {
                contentLayout.clearAnimation();
            }
            paused = false;
            if (!attached) {
                return;
            }
            if (contentLayout != null) {
                contentLayout.startAnimation(rankAnimation);
            }
        }
    };

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public final void onClick(View v) {
        int i = v.getId();
    }

    public class OutAnimation implements Animation.AnimationListener {
        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // A null or empty list leaves the index unchanged and schedules nothing.
            if (charmItems != null && charmItems.size() > 0) {
                // With 3 items, index 2 becomes 0, which the handler then treats as a completed
                // cycle when a callback is set.
                if (currentIndex >= charmItems.size() - 1) {
                    currentIndex = 0;
                } else {
                    currentIndex++;
                }
                refreshFirstRank();
                refreshSecondRank();
                refreshThirdRank();
                refreshCharmName();
                if (scrollHandler != null && !paused) {
                    // The 4900 ms here plus the handler's 100 ms post gives 5000 ms from one
                    // animation end to the next start.
                    scrollHandler.sendEmptyMessageDelayed(1, 5000 - 100);
                }
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Called when the rotation is back at the first item; in that case the handler queues no
     * further step.
     */
    public interface CallBack {
        void onCycleComplete();
    }

}
