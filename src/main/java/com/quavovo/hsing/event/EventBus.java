/*
 * A process-wide publish/subscribe bus for Android. Subscribers register for integer event types,
 * and each Event snapshots its matching subscribers when it is constructed. post queues the event,
 * and a single background dispatcher drains the queue and posts each delivery to the main thread.
 * Because the receiver list is fixed at construction, a subscriber added after an Event is built
 * never gets it. Nothing is delivered until startDispatching has been called; posted events wait
 * in the queue until then.
 */
package com.quavovo.hsing.event;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telletor.ar.R;
import com.telletor.base.ui.BaseView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.RCToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventBus {
    public interface EventSubscriber {
        void onEvent(Event event);
    }

    public static class Event {
        public final int type;
        public Object payload1;
        public Object payload2;
        public Object payload3;
        public Object payload4;
        public Object payload5;
        public String extraText;
        public boolean netInvalid;
        public int errorCode;
        public String errorMessage;
        public boolean sticky;
        // 记录该事件的监听者，在事件创建的时候组装
        public ArrayList<WeakReference<SubscriberWrapper>> receivers;
        /**
         * Calls getInstance, so building an Event creates the bus if needed. The event collects
         * weak references to every wrapper whose type set contains this type; with no match the
         * list stays empty and post drops the event.
         */
        public Event(int type) {
            this.type = type;

            EventBus instance = EventBus.getInstance();
            receivers = new ArrayList<>();
            for (SubscriberWrapper wrapper : instance.subscribers) {
                if (wrapper.eventTypes != null && wrapper.eventTypes.contains(this.type)) {
                    receivers.add(new WeakReference<>(wrapper));
                }
            }

        }
         /**
          * Shows at most one toast and returns true when it does. The network-invalid flag wins
          * first; otherwise any errorCode other than 0, 20000, 30000 or 30001 toasts. For example,
          * errorCode 500 with an empty message shows deal_error and returns true.
          */
         public final boolean showErrorToast() {
            if (netInvalid) {
                RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                return true;
            }
            if (0 != errorCode && 20000 != errorCode && 30001 != errorCode && 30000 != errorCode) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    RCToast.showToast(ArbChatApplication.instance, null, null, errorMessage);
                } else {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.deal_error);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * receivers is the same list object as event.receivers, not a copy.
     */
    public static class EventWrapper {
        public Event event;
        public ArrayList<WeakReference<SubscriberWrapper>> receivers;
    }

    public static class SubscriberWrapper {
        public final EventSubscriber subscriber;
        /**
         * Cleared by unsubscribe. The dispatcher skips inactive wrappers, but runnables already
         * handed to the main handler still deliver.
         */
        public boolean active;
        public final HashSet<Integer> eventTypes;

        /**
         * Duplicate types collapse in the set; with no types the wrapper never matches any event.
         */
        public SubscriberWrapper(EventSubscriber subscriber, int... eventTypes) {
            this.subscriber = subscriber;
            this.active = true;
            this.eventTypes = new HashSet<>();
            for (int type : eventTypes) {
                this.eventTypes.add(type);
            }
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built bus.
     */
    public static volatile EventBus instance;
    public final ConcurrentLinkedQueue<SubscriberWrapper> subscribers;
    public final LinkedBlockingQueue<EventWrapper> eventQueue;
    public final Handler mainHandler;
    public final ThreadPoolExecutor executor;
    /**
     * Lets startDispatching submit only one dispatcher; it is reset when the dispatcher exits
     * after an interrupt, which allows a restart.
     */
    public volatile boolean dispatching = false;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public EventBus() {
        // Core and maximum size are both 1, so all dispatching runs on the one thread named
        // "EventBus", which the endless dispatcher loop keeps occupied.
        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "EventBus");
            }
        });
        subscribers = new ConcurrentLinkedQueue<>();
        eventQueue = new LinkedBlockingQueue<>();
        // Bound to the main looper, so onEvent always runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each call adds a new wrapper, so subscribing the same subscriber twice delivers every event
     * twice.
     */
    public final void subscribe(EventSubscriber subscriber, int... eventTypes) {
        SubscriberWrapper wrapper = new SubscriberWrapper(subscriber, eventTypes);
        subscribers.add(wrapper);
    }

    /**
     * Matches by identity, and the break removes only the first matching wrapper per call.
     */
    public final void unsubscribe(EventSubscriber subscriber) {
        ConcurrentLinkedQueue<SubscriberWrapper> subscribers = this.subscribers;
        for (SubscriberWrapper wrapper : subscribers) {
            if (wrapper.subscriber == subscriber) {
                // 将 active 字段置为 false，已排队的事件分发时会因状态失效被丢弃
                wrapper.active = false;
                // 将待移除的非激活订阅者从缓存中移除
                subscribers.remove(wrapper);
                break;
            }
        }
    }

    /**
     * Events with a null or empty receiver list are dropped. If the put is interrupted, the event
     * is lost after the stack trace is printed.
     */
    public final void post(Event event) {
        EventWrapper wrapper = new EventWrapper();
        wrapper.event = event;
        wrapper.receivers = event.receivers;

        if (wrapper.receivers != null && wrapper.receivers.size() > 0) {
            try {
                eventQueue.put(wrapper);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void startDispatching() {
        if (!dispatching) {
            dispatching = true;
            executor.execute(new EventDispatcher());
        }
    }

    // 单一线程分发事件
    public class EventDispatcher implements Runnable {

        @Override
        public final void run() {
            try {
                while (true) {
                    // Blocks until an event is queued; an interrupt ends the loop and the
                    // dispatcher.
                    EventWrapper event = eventQueue.take();
                    SubscriberWrapper receiver;
                    for (WeakReference<SubscriberWrapper> ref : event.receivers) {
                        receiver = ref.get();
                        if (receiver == null || !receiver.active) {
                            continue;
                        }
                        // One runnable per live, active receiver, posted in receiver-list order.
                        mainHandler.post(new OnEventRunnable(receiver.subscriber, event.event));
                    }
                }
            } catch (InterruptedException e) {
                Log.w("EventDispatcher", Thread.currentThread().getName() + " was interruppted", e);
            } finally {
                dispatching = false;
            }
        }
    }


    public static class OnEventRunnable implements Runnable {
        public final EventSubscriber subscriber;
        public final Event event;


        public OnEventRunnable(EventSubscriber listener, Event event) {
            this.subscriber = listener;
            this.event = event;
        }

        @Override
        public final void run() {
            // An Activity that is finishing or destroyed, or a BaseView that is not active,
            // silently misses the event.
            EventSubscriber listener = subscriber;
            if (listener instanceof Activity) {
                if (((Activity) subscriber).isFinishing() || ((Activity) subscriber).isDestroyed()) {
                    return;
                }
            }
            if (listener instanceof BaseView) {
                if (!((BaseView) listener).isActive()) {
                    return;
                }
            }
            listener.onEvent(event);
        }
    }
}
