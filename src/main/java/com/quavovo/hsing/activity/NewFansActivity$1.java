/*
 * Background task run from onPause that writes each listed notice's follow state back to the
 * notification database by fromUid, storing 1 when is_follow is set and DEFAULT_VALUE otherwise.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.model.Notice;

import java.util.ArrayList;

class NewFansActivity$1 implements Runnable {
    public final NewFansActivity activity;

    public NewFansActivity$1(NewFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The adapter data is copied first, so the loop walks its own list.
        ArrayList<Notice> notices = new ArrayList<>();
        notices.addAll(activity.adapter.getData());
        for(Notice notice: notices){
            if(notice != null) {
                InteractiveNotificationDbHelper.getInstance(ArbChatApplication.instance)
                        .updateFollow(notice.fromUid, notice.is_follow?1: NewFansActivity.DEFAULT_VALUE);
            }
        }
    }
}
