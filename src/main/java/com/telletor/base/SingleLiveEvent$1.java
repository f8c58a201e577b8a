package com.telletor.base;

import androidx.lifecycle.Observer;

// Forwards a value only once per set, so observers see each event a single time.
class SingleLiveEvent$1 implements Observer<Object> {
    public final SingleLiveEvent event;
    public final Observer observer;

    public SingleLiveEvent$1(SingleLiveEvent event, Observer observer) {
        this.event = event;
        this.observer = observer;
    }

    @Override
    public final void onChanged(Object t) {
        // compareAndSet clears the flag, so any redelivery of the same value, such as on
        // re-subscribe, is skipped.
        if (event.pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
}
