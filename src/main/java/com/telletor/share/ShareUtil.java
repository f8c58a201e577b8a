/*
 * ShareBase subclass that only passes its constructor arguments up and adds nothing.
 */
package com.telletor.share;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.event.EventBus;

public class ShareUtil extends ShareBase {

    public ShareUtil(FragmentActivity activity, EventBus.Event event) {
        super(activity, event);
    }

}
