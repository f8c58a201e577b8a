package com.telletor.base;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each set value is delivered once. With several observers, only the first one dispatched receives
 * it, because they share one pending flag.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public final void observe(LifecycleOwner owner, Observer observer) {
        super.observe(owner, new SingleLiveEvent$1(this, observer));
    }

    @Override
    public final void setValue(T t) {
        // The flag must be set before super.setValue so the wrapped observer sees it during dispatch.
        this.pending.set(true);
        super.setValue(t);
    }
}
