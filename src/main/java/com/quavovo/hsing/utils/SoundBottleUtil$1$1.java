/*
 * Runs on the UI thread when an upload is refused because another one is in progress, telling
 * every registered callback that publishing failed with no item.
 */
package com.quavovo.hsing.utils;

import java.util.Iterator;

class SoundBottleUtil$1$1 implements Runnable {
    public final SoundBottleUtil$1 owner;

    public SoundBottleUtil$1$1(SoundBottleUtil$1 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Iterator<SoundBottleUtil.OnSoundBottleCallback> it = owner.owner.callbacks.iterator();
        while (it.hasNext()) {
            it.next().onPublished(false, null);
        }
    }

}
