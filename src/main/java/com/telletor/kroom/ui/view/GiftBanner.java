/*
 * Shows one top banner at a time from a queue. Banners waiting for an animation resource sit in
 * pendingDownloads, keyed by URL. When SvgaRes reports a successful download, they move to
 * pendingQueue and showNext is called. showNext runs on the main looper and does nothing while
 * currentInfo is set. Otherwise it polls the next banner, picks a lazily created holder by type,
 * binds it and starts the entry animation. When that animation ends, or playback fails through
 * onError, the banner hides, currentInfo is cleared and showNext runs again. reset empties all of
 * this state when the view is detached.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.anima.SvgaRes;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IPlayCallBack;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.UiHelpersKt;

/**
 * Desc:顶部通知横幅，按队列依次展示礼物、心动和回礼三类通知
 */
public class GiftBanner extends FrameLayout implements SvgaRes.DownloadListener, IPlayCallBack {
    /**
     * 16 dp converted to pixels once, when the class loads.
     */
    public static final int bannerMargin;
    /**
     * Handler on the main looper; showNext posts through it so that polling the queue and changing
     * views happen on the UI thread, even when called from the thread pool.
     */
    public final Handler mainHandler;
    /**
     * onFinished removes a URL's entry whether or not the download succeeded, so on failure those
     * banners are dropped rather than queued.
     */
    public final ConcurrentHashMap<String, List<TopBannerInfo>> pendingDownloads;
    /**
     * FIFO of banners ready to show; being a LinkedBlockingQueue, it lets the thread-pool task
     * offer items while the main thread polls.
     */
    public final LinkedBlockingQueue<TopBannerInfo> pendingQueue;
    /**
     * Each holder is created the first time a banner of its type is shown, then reused for every
     * later banner of that type.
     */
    public GiftBanner.GiftHolder giftHolder;
    public GiftBanner.HeartbeatHolder heartbeatHolder;
    public GiftBanner.ReBackGiftHolder reBackGiftHolder;
    /**
     * Banner now on screen; null means idle, and showNext polls the queue only in that state,
     * which limits the display to one banner at a time.
     */
    public TopBannerInfo currentInfo;
    public final Animation bannerAnim;

    static {
        ViewUtil.dpToPx(101.0F);
        ViewUtil.dpToPx(80.0F);
        ViewUtil.dpToPx(115.0F);
        bannerMargin = ViewUtil.dpToPx(16.0F);
    }

    public GiftBanner(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public GiftBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pendingQueue = new LinkedBlockingQueue<>();
        this.pendingDownloads = new ConcurrentHashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Single animation applied to the whole banner; its end listener drives the move to the
        // next queued item.
        this.bannerAnim = AnimationUtils.loadAnimation(context, R.anim.kroom_gift_banner);
        this.bannerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding and advancing wait 300 ms after the animation ends; clearing currentInfo
                // before showNext is what lets the next queued banner be polled.
                GiftBanner.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiftBanner.this.setVisibility(GONE);
                        if (GiftBanner.this.giftHolder != null) {
                            GiftBanner.this.giftHolder.view.setVisibility(GONE);
                        }

                        if (GiftBanner.this.heartbeatHolder != null) {
                            GiftBanner.this.heartbeatHolder.view.setVisibility(GONE);
                        }

                        if (GiftBanner.this.reBackGiftHolder != null) {
                            GiftBanner.this.reBackGiftHolder.view.setVisibility(GONE);
                        }

                        GiftBanner.this.currentInfo = null;
                        GiftBanner.this.showNext();
                    }
                }, 300L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.reset();
    }

    /**
     * Returns the banner to idle: drops queued items, stops the animation, hides every holder and
     * detaches this listener from all URLs still awaiting download.
     */
    public final void reset() {
        this.pendingQueue.clear();
        this.bannerAnim.cancel();
        this.setVisibility(GONE);
        if (this.giftHolder != null) {
            this.giftHolder.view.setVisibility(GONE);
        }

        if (this.heartbeatHolder != null) {
            this.heartbeatHolder.view.setVisibility(GONE);
        }

        if (this.reBackGiftHolder != null) {
            this.reBackGiftHolder.view.setVisibility(GONE);
        }

        this.currentInfo = null;
        // The keys are copied into a set first, so the loop works on a snapshot while the
        // concurrent map can still change from other threads.
        HashSet<String> urls = new HashSet<>(this.pendingDownloads.keySet());
        Iterator<String> iterator = urls.iterator();

        while (iterator.hasNext()) {
            String url = iterator.next();
            SvgaRes svgaRes = SvgaRes.instance;
            // The listener lists belong to SvgaRes, so they are changed only under its listenersByUrl
            // lock. Removing this banner stops further onFinished calls for those URLs.
            synchronized (svgaRes.getListenersByUrl()) {
                List<?> listeners = svgaRes.getListenersByUrl().get(url);
                if (listeners != null) {
                    listeners.remove(this);
                }
            }
        }

        // Drops showNext runs already posted to mainHandler but not yet run, so no queued banner
        // is bound after reset.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.pendingDownloads.clear();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onStart() {
    }

    /**
     * Reached from AnimPlayView through IPlayCallBack when playback fails, from holders given a
     * null item, and from showNext for unknown types or thrown exceptions; it ends the current
     * banner immediately, with no 300 ms delay, and moves on.
     */
    @Override
    public void onError() {
        this.setVisibility(GONE);
        if (this.giftHolder != null) {
            this.giftHolder.view.setVisibility(GONE);
        }

        if (this.heartbeatHolder != null) {
            this.heartbeatHolder.view.setVisibility(GONE);
        }

        if (this.reBackGiftHolder != null) {
            this.reBackGiftHolder.view.setVisibility(GONE);
        }

        this.currentInfo = null;
        this.showNext();
    }

    @Override
    public void onClick(String url) {
    }

    /**
     * SvgaRes download callback; on success the waiting items are queued on a short-task thread,
     * and showNext runs only after all of them have been offered.
     */
    @Override
    public void onFinished(String url, boolean success) {
        try {
            List<TopBannerInfo> items = this.pendingDownloads.remove(url);
            if (items != null && !items.isEmpty() && success) {
                // The copy separates the items from the list removed from the map before they are
                // handed to another thread.
                final List<TopBannerInfo> copy = new ArrayList<>(items);
                ThreadPool.getInstance().executeShort(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<TopBannerInfo> iterator = copy.iterator();

                        while (iterator.hasNext()) {
                            TopBannerInfo item = iterator.next();
                            GiftBanner.this.pendingQueue.offer(item);
                        }

                        GiftBanner.this.showNext();
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * Can be called from any thread because all work happens in a Runnable posted to the main
     * looper; while a banner is showing the call has no effect, and the finished banner's end path
     * calls it again.
     */
    public final void showNext() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (GiftBanner.this.currentInfo == null) {
                    GiftBanner.this.currentInfo = (TopBannerInfo) GiftBanner.this.pendingQueue.poll();
                    if (GiftBanner.this.currentInfo != null) {

                        try {
                            // Types 11800, 11801 and 11803 share the gift layout, 11802 uses the
                            // heartbeat layout and 11804 the return-gift layout; any other type
                            // goes through onError, which clears currentInfo and polls again, so
                            // an unknown item is skipped instead of stalling the queue.
                            switch (GiftBanner.this.currentInfo.type) {
                                case 11800:
                                case 11801:
                                case 11803:
                                    if (GiftBanner.this.giftHolder == null) {
                                        // Inflated with attachToRoot false so that the explicit
                                        // addView attaches it exactly once.
                                        GiftBanner.this.giftHolder = new GiftBanner.GiftHolder(LayoutInflater.from(GiftBanner.this.getContext()).inflate(R.layout.kroom_top_banner_notify, GiftBanner.this, false), GiftBanner.this);
                                        GiftBanner.this.addView(GiftBanner.this.giftHolder.view);
                                    }

                                    GiftBanner.this.giftHolder.bind(GiftBanner.this.currentInfo);
                                    GiftBanner.this.setVisibility(VISIBLE);
                                    // The same three steps end every valid case: bind, make the
                                    // banner visible, then start the animation whose end schedules
                                    // the next banner.
                                    GiftBanner.this.startAnimation(GiftBanner.this.bannerAnim);
                                    break;
                                case 11802:
                                    if (GiftBanner.this.heartbeatHolder == null) {
                                        GiftBanner.this.heartbeatHolder = new GiftBanner.HeartbeatHolder(LayoutInflater.from(GiftBanner.this.getContext()).inflate(R.layout.kroom_top_banner_heart_beat, GiftBanner.this, false), GiftBanner.this);
                                        GiftBanner.this.addView(GiftBanner.this.heartbeatHolder.view);
                                    }

                                    GiftBanner.this.heartbeatHolder.bind(GiftBanner.this.currentInfo);
                                    GiftBanner.this.setVisibility(VISIBLE);
                                    GiftBanner.this.startAnimation(GiftBanner.this.bannerAnim);
                                    break;
                                case 11804:
                                    if (null == GiftBanner.this.reBackGiftHolder) {
                                        GiftBanner.this.reBackGiftHolder = new GiftBanner.ReBackGiftHolder(LayoutInflater.from(GiftBanner.this.getContext()).inflate(R.layout.kroom_top_banner_reback_gift, GiftBanner.this, false), GiftBanner.this);
                                        GiftBanner.this.addView(GiftBanner.this.reBackGiftHolder.view);
                                    }
                                    GiftBanner.this.reBackGiftHolder.bind(GiftBanner.this.currentInfo);
                                    GiftBanner.this.setVisibility(VISIBLE);
                                    GiftBanner.this.startAnimation(GiftBanner.this.bannerAnim);
                                    break;
                                default:
                                    GiftBanner.this.onError();
                            }
                        } catch (Exception e) {
                            GiftBanner.this.onError();
                        }

                    }
                }
            }
        });
    }

    /**
     * Layout for plain gift notices: content text, a gift count whose size and color come from the
     * item, and one background animation.
     */
    public static class GiftHolder extends GiftBanner.Holder {
        public final TextView giftNumText;
        public final TextView contentText;

        public GiftHolder(View view, GiftBanner banner) {
            super(view, banner);
            view.setVisibility(GONE);
            this.giftNumText = (TextView) view.findViewById(R.id.tvGiftNum);
            this.contentText = (TextView) view.findViewById(R.id.tvContent);
        }

        @Override
        public void bind(GiftBanner.TopBannerInfo item) {
            super.bind(item);
            if (item != null) {
                this.contentText.setText(item.content);
                this.contentText.setTextColor(item.textColor);
                // Playback failures come back to the banner's onError through the play callback
                // registered in Holder.
                this.animView.play(item.animUrl, null);
                this.giftNumText.setText(item.giftNum);
                // The default giftNumTextSize of 21.33 means 21.33 dp.
                this.giftNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.giftNumTextSize);
                this.giftNumText.setTextColor(item.textColor);
                this.view.setVisibility(VISIBLE);
            } else {
                // A null item ends the banner through the shared error path so the queue keeps
                // moving.
                this.playCallback.onError();
            }

        }
    }

    public static class ReBackGiftHolder extends GiftBanner.Holder {
        public final RoundImageView avatarView;
        public final ImageView giftNumIcon;
        public final TextView contentText;

        public ReBackGiftHolder(View view, GiftBanner banner) {
            super(view, banner);
            view.setVisibility(GONE);
            this.avatarView = view.findViewById(R.id.rivAvatar);
            this.giftNumIcon = view.findViewById(R.id.ivGiftNum);
            this.contentText = view.findViewById(R.id.tvContent);
        }

        @Override
        public void bind(GiftBanner.TopBannerInfo item) {
            super.bind(item);
            if (item != null) {
                ImageLoader.getInstance().displayImage(item.avatarUrl, this.avatarView);
                this.contentText.setText(item.content);
                this.contentText.setTextColor(item.textColor);
                // Any giftNum other than "0" shows a multiplier icon whose drawable name is built
                // from the reback_gift_multipe%s pattern and giftNum; "0" hides the icon.
                if (!item.giftNum.equals("0")) {
                    String resName = Utils.format("reback_gift_multipe%s", item.giftNum);
                    int resId = 0;
                    try {
                        Context context = ArbChatApplication.instance;
                        resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                    } catch (Exception e) {
                    }
                    // getIdentifier returns 0 when no drawable has that name, and a thrown lookup
                    // also leaves resId at 0, so the icon is still made visible in those cases.
                    this.giftNumIcon.setImageResource(resId);
                    this.giftNumIcon.setVisibility(VISIBLE);
                } else {
                    this.giftNumIcon.setVisibility(GONE);
                }
                // Unlike the other holders, this one changes the loop setting from the 1 set in
                // Holder before playing.
                this.animView.setLoops(-1);
                this.animView.play(item.animUrl, null);
                this.view.setVisibility(VISIBLE);
            } else {
                this.playCallback.onError();
            }

        }
    }

    public static class HeartbeatHolder extends GiftBanner.Holder {
        public final ImageView startAvatar;
        public final ImageView endAvatar;
        public final TextView contentText;
        /**
         * One options object built in the constructor and shared by both avatar loads, with circle
         * cropping and record_def_imge shown while loading and on error.
         */
        public final ImageOptions avatarOptions;

        public HeartbeatHolder(View view, GiftBanner banner) {
            super(view, banner);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.placeholderRes = R.drawable.record_def_imge;
            builder.errorRes = R.drawable.record_def_imge;
            builder.fallbackRes = builder.emptyRes = ViewUtil.avatarSize;
            builder.circleCrop = true;
            int borderWidth = ViewUtil.borderWidth;
            int borderColor = ArbChatApplication.getResColor(R.color.pure_white);
            builder.overrideHeight = borderWidth;
            builder.sizeLimit = borderColor;
            this.avatarOptions = new ImageOptions(builder);
            this.contentText = (TextView) view.findViewById(R.id.tvContent);
            this.startAvatar = (ImageView) view.findViewById(R.id.ivAvatarStart);
            this.endAvatar = (ImageView) view.findViewById(R.id.ivAvatarEnd);
        }

        @Override
        public void bind(GiftBanner.TopBannerInfo item) {
            super.bind(item);
            if (item != null) {
                // Both avatars load from the item's two URLs, avatarUrl on the start side and
                // endAvatarUrl on the end side.
                this.animView.play(item.animUrl, null);
                ImageLoader.getInstance().displayImageWithOptions(item.avatarUrl, this.startAvatar, this.avatarOptions);
                ImageLoader.getInstance().displayImageWithOptions(item.endAvatarUrl, this.endAvatar, this.avatarOptions);
                this.contentText.setText(item.content);
                this.contentText.setTextColor(item.textColor);
                this.view.setVisibility(VISIBLE);
            } else {
                this.playCallback.onError();
            }

        }
    }

    /**
     * Base for the three banner layouts: it keeps the bound info, routes the animation view's
     * playback callbacks to the banner, and handles taps on viewAction.
     */
    public static class Holder {
        public TopBannerInfo info;
        public final View view;
        public final IPlayCallBack playCallback;
        public final AnimPlayView animView;

        public Holder(View view, GiftBanner banner) {
            this.view = view;
            // The banner is stored as the play callback so that subclasses can end a banner
            // through onError when bind gets null.
            this.playCallback = banner;
            this.animView = (AnimPlayView) view.findViewById(R.id.bgAnim);
            if (this.animView != null) {
                this.animView.setPlayCallBack(banner);
            }
            this.animView.getPlayConf().setLoops(1);
            // The listener reads info at tap time, so it always acts on the banner currently
            // bound; link wins over webUrl, and the click event is reported whenever info is
            // non-null, even when neither target is set.
            view.findViewById(R.id.viewAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    TopBannerInfo clicked = Holder.this.info;
                    if (clicked != null) {
                        if (!Utils.isEmpty(clicked.link)) {
                            ActivityUtil.openLink(clickedView.getContext(), clicked.link, null);
                        } else if (!Utils.isEmpty(clicked.webUrl)) {
                            Bundle bundle = new Bundle();
                            // The web URL and height-to-width ratio are passed to showWebDialog
                            // under these bundle keys.
                            bundle.putString("base_webview_url", clicked.webUrl);
                            bundle.putFloat("height_width_ration", clicked.heightWidthRatio);
                            KRoomPresenter.getInstance().showWebDialog(bundle);
                        }
                        UiHelpersKt.putAndReport(new SensorsReport.Builder("app_streamer_click"), "notice_type", clicked.noticeType);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
                }
            });
        }

        /**
         * Subclasses call this first, so info is set and the display event is reported before they
         * fill their views; a null info is stored too, leaving later taps with only the auto-track
         * call.
         */
        public void bind(TopBannerInfo info) {
            this.info = info;
            if (info != null) {
                UiHelpersKt.putAndReport(new SensorsReport.Builder("app_streamer_display"), "notice_type", info.noticeType);
            }
        }
    }

    /**
     * Plain data for one banner; type chooses the holder in showNext, and the remaining fields are
     * read by the holders' bind methods and click handler.
     */
    public static class TopBannerInfo {
        public int type;
        public String noticeType;
        public String animUrl;
        public CharSequence content;
        public CharSequence giftNum;
        public float giftNumTextSize;
        public String webUrl;
        public float heightWidthRatio;
        public String link;
        public String avatarUrl;
        public String endAvatarUrl;
        public int textColor;
        public int extra;

        public TopBannerInfo() {
            // Defaults that apply unless the creator overrides them: 21.33 for the gift count size
            // and white text.
            this.giftNumTextSize = 21.33F;
            this.textColor = ArbChatApplication.getResColor(R.color.pure_white);
            this.extra = 0;
        }
    }
}
