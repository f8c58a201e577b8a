/*
 * Checks SingleLiveEvent delivery against lifecycle owners that are already RESUMED, so observers
 * are active as soon as they subscribe. The first observer receives both values. The observer
 * added after the first value is set receives neither that value replayed nor the second one.
 */
package com.telletor.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** One-shot events (purchase results, removals): delivered once, not again to a later observer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleLiveEventTest {

    static class Owner implements LifecycleOwner {
        /**
         * createUnsafe skips LifecycleRegistry's main-thread checks, so the constructor can move
         * straight to RESUMED and observers start out active.
         */
        final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void eachEventReachesOneObserverOnceAndIsNotReplayedToALaterOne() {
        SingleLiveEvent<Integer> event = new SingleLiveEvent<>();
        List<Integer> first = new ArrayList<>();
        List<Integer> later = new ArrayList<>();
        Observer<Integer> toFirst = first::add;
        Observer<Integer> toLater = later::add;
        event.observe(new Owner(), toFirst);
        event.setValue(1);
        event.observe(new Owner(), toLater);
        // The second value also reaches only the first observer, matching the rule that one event
        // goes to one observer.
        event.setValue(2);
        assertEquals(List.of(1, 2), first);
        assertEquals(List.of(), later);
    }
}
