/*
 * Plays gift animations one at a time in a full-screen view laid over the activity's decor view.
 * enqueue puts local items at the front of pendingQueue. Items whose path is an http URL are
 * grouped in pendingByUrl, fetched through GiftRes with this object as listener, and appended once
 * a local path is known. playNext runs on the main-thread handler and takes the next item while
 * playing is false. Completion, error or a 30-second fallback calls onPlayFinished, which runs the
 * item's callback and starts the next one; an empty queue detaches the view and re-enables
 * divineView.
 */
package com.telletor.gift;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telletor.ar.R;
import com.telletor.kroom.ui.XiaoyinDivineView;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IAnimPlayView;
import com.telletor.view.animplay.IPlayCallBack;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SvgaGift implements GiftRes.DownloadListener {
    public final BasicActivity activity;
    /**
     * Items ready to play; every writer synchronizes on the queue, so enqueue's reordering is not
     * interleaved with other offers.
     */
    public final LinkedBlockingQueue<SvgaGiftInfo> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Set from the start of a play until onPlayFinished; playNext does nothing while it is set.
     */
    public final AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * Whether animView is in container; it is also the lock shared by showView and detachView.
     */
    public final AtomicBoolean attached = new AtomicBoolean(false);
    /**
     * Items waiting on a download, keyed by URL; an entry leaves on the download result, on the
     * 60-second timeout, or in release.
     */
    public final ConcurrentHashMap<String, List<SvgaGiftInfo>> pendingByUrl = new ConcurrentHashMap<>();
    /**
     * Main-thread handler through which queue passes, the fallback timer and the download timeouts
     * run.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AnimPlayView animView;
    public final XiaoyinDivineView divineView;
    public final FrameLayout container;
    /**
     * Fallback that ends a play 30 seconds after it starts if the player reports neither
     * completion nor error.
     */
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("SvgaGift", "delyRun");
            onPlayFinished();
        }
    };

    /**
     * The player starts hidden, single-loop, non-clickable and not auto-playing, and is added to
     * the window only when a play begins.
     */
    public SvgaGift(BasicActivity activity, XiaoyinDivineView divineView) {
        this.activity = activity;
        this.divineView = divineView;
        animView = new AnimPlayView(activity);
        animView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        animView.setLoops(1);
        animView.setClickable(false);
        animView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        animView.setAutoPlay(false);
        animView.setVisibility(View.GONE);
        container = (FrameLayout) activity.getWindow().getDecorView();
        animView.setPlayCallBack(new IPlayCallBack() {

            @Override
            public void onClick(String url) {

            }

            @Override
            public void onStart() {
                // The view is shown and attached again when the player actually starts.
                animView.setVisibility(View.VISIBLE);
                showView(SvgaGift.this);
            }

            @Override
            public void onComplete() {
                // The fallback is cancelled so it cannot end the next item early.
                handler.removeCallbacks(hideTask);
                onPlayFinished();
            }

            @Override
            public void onError() {
                handler.removeCallbacks(hideTask);
                onPlayFinished();
            }
        });
    }

    /**
     * Always makes the view visible, but adds it only when the activity is active and attached was
     * false; if the activity is inactive, attached stays false. The parent check avoids adding a
     * view that already has a parent.
     */
    public static void showView(SvgaGift gift) {
        synchronized (gift.attached) {
            gift.animView.setVisibility(View.VISIBLE);
            boolean active = gift.activity != null && gift.activity.isActive();
            if (active && !gift.attached.getAndSet(true)) {
                if (gift.animView.getParent() == null) {
                    gift.container.addView(gift.animView);
                }
            }
        }
    }

    @Override
    public final void onDownloadResult(String operationUrl, boolean success) {
        try {
            List<SvgaGiftInfo> waiting = pendingByUrl.remove(operationUrl);
            if (!success || waiting == null || waiting.isEmpty()) {
                return;
            }
            List<SvgaGiftInfo> list = new ArrayList<>(waiting);
            ThreadPool.getInstance().executeShort(() -> {
                String path = GiftRes.instance.getLocalPath(operationUrl, null);
                if (!Utils.isBlank(path)) {
                    for (SvgaGiftInfo info : list) {
                        info.path = path;
                        if (Utils.isHttpUrl(info.path)) {
                            waitForDownload(info.path, info);
                            continue;
                        }
                        synchronized (pendingQueue) {
                            pendingQueue.offer(info);
                        }
                        // Called per item; playNext only posts, and the playing flag keeps extra
                        // calls from starting a second play.
                        playNext();
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * Remote items wait for their download and are appended later. A local item jumps ahead of
     * everything queued, so a queue A, B becomes X, A, B.
     */
    public final void enqueue(SvgaGiftInfo info) {
        if (Utils.isHttpUrl(info.path)) {
            waitForDownload(info.path, info);
            return;
        }
        synchronized (pendingQueue) {
            List<SvgaGiftInfo> copy = new ArrayList<>(pendingQueue);
            pendingQueue.clear();
            pendingQueue.offer(info);
            pendingQueue.addAll(copy);
        }
        playNext();
    }

    /**
     * Adds the item to the URL's group, creating one whose path is the URL when the item is null.
     * It then arms a 60-second timeout and fetches with this object as listener. If the file is
     * already unpacked, onDownloadResult runs straight away from the pool thread.
     */
    public final void waitForDownload(String operationUrl, SvgaGiftInfo svgaGiftInfo) {
        if (Utils.isBlank(operationUrl)) {
            return;
        }
        List<SvgaGiftInfo> pending = pendingByUrl.get(operationUrl);
        if (pending == null) {
            pending = new ArrayList<>();
        }
        pendingByUrl.put(operationUrl, pending);
        if (svgaGiftInfo == null) {
            svgaGiftInfo = new SvgaGiftInfo();
            svgaGiftInfo.path = operationUrl;
        }
        pending.add(svgaGiftInfo);
        // After 60 seconds this object stops listening for the URL and drops its waiting items, so
        // a late download never queues them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (GiftRes.instance.listenersByUrl) {
                        List<GiftRes.DownloadListener> listeners = GiftRes.instance.listenersByUrl.get(operationUrl);
                        if (!(SvgaGift.this == null || listeners == null)) {
                            listeners.remove(SvgaGift.this);
                        }
                    }
                    pendingByUrl.remove(operationUrl);
                } catch (Exception ignore) {

                }
            }
        }, 1000 * 60);
        GiftRes.instance.prefetch(operationUrl, this);
    }

    /**
     * Clears the queue, stops playback and cancels every posted task, including the fallback and
     * the download timeouts. It then unregisters from each URL still pending, iterating a copy of
     * the keys, and clears the map.
     */
    public final void release() {
        pendingQueue.clear();
        animView.stopPlay();
        handler.removeCallbacksAndMessages(null);
        for (String url : new HashSet<>(pendingByUrl.keySet())) {
            synchronized (GiftRes.instance.listenersByUrl) {
                List<GiftRes.DownloadListener> listeners = GiftRes.instance.listenersByUrl.get(url);
                if (listeners != null) {
                    listeners.remove(this);
                }
            }
        }
        pendingByUrl.clear();
        detachView();
    }

    public final void playNext() {
        // Posting keeps queue handling and view changes on the main thread, one pass at a time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (playing.get()) {
                        return;
                    }
                    handler.removeCallbacks(hideTask);
                    SvgaGiftInfo info = pendingQueue.poll();
                    // Nothing left: remove the overlay and re-enable divineView.
                    if (info == null) {
                        detachView();
                        if (divineView != null) {
                            divineView.setEnabled(true);
                        }
                        return;
                    }

                    // divineView stays disabled while a gift plays.
                    if (divineView != null) {
                        synchronized (divineView.enabled) {
                            divineView.enabled.set(false);
                        }
                    }
                    // The tag lets onPlayFinished find this item's callback.
                    animView.setTag(R.id.res_display_tag, info);
                    if (info.scaleType != null) {
                        animView.setScaleType(info.scaleType);
                    }
                    if (info.layoutParams != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animView.getLayoutParams();
                        params.setMargins(info.layoutParams.leftMargin,
                                info.layoutParams.topMargin,
                                info.layoutParams.rightMargin,
                                info.layoutParams.bottomMargin);
                    } else {
                        // Margins are reset when the item has none, so the previous item's margins
                        // do not carry over.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animView.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                    }

                    // Type 1 plays path from assets without a file check. Any other type treats
                    // path as a file and skips the item when the file is missing; an empty path is
                    // skipped too.
                    if (info.type == 1 && !TextUtils.isEmpty(info.path)) {
                        showView(SvgaGift.this);
                        playing.set(true);
                        animView.playFromAssets(info.path, new IAnimPlayView.PlayDynamicInfo(info.extras, info.dynamicParams));
                        handler.postDelayed(hideTask, 1000 * 30);
                        return;
                    } else if (!TextUtils.isEmpty(info.path)) {
                        if (playing.get()) {
                            return;
                        }
                        File file = new File(info.path);
                        if (file.exists()) {
                            showView(SvgaGift.this);
                            playing.set(true);
                            animView.playFromPath(file.getAbsolutePath(), new IAnimPlayView.PlayDynamicInfo(info.extras, info.dynamicParams));
                            handler.postDelayed(hideTask, 1000 * 30);
                            return;
                        } else {
                            // Moving on posts another pass instead of looping inside this one.
                            playNext();
                        }
                    } else {
                        playNext();
                    }

                } catch (Exception e) {
                    // An error on one item is logged and the queue goes on.
                    LogUtil.errorWithThrowableNoMessage("SvgaGift", e);
                    playNext();
                }
            }
        });
    }

    /**
     * Common end of a play from completion, error or the fallback: it runs the tagged item's
     * callback, clears playing, hides the view and advances the queue.
     */
    public final void onPlayFinished() {
        AnimPlayView over = animView;
        SvgaGiftInfo info = (SvgaGiftInfo) over.getTag(R.id.res_display_tag);
        if (info != null && info.callBack != null) {
            info.callBack.onFinish();
        }
        playing.set(false);
        over.setVisibility(View.GONE);
        playNext();
    }

    /**
     * Only the call that flips attached from true to false removes and hides the view; later calls
     * return at once.
     */
    public final void detachView() {
        synchronized (attached) {
            boolean detached = attached.getAndSet(false);
            if (!detached) {
                return;
            }
            if (animView.getParent() != null) {
                container.removeView(animView);
            }
            animView.setVisibility(View.GONE);
        }
    }
}
