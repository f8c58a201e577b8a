/*
 * Runs after the user's own profile has been reloaded following a successful update. It makes the
 * task's 401 event sticky, attaches the submitted value as payload3 and the update type as
 * payload4, then posts a bare 402 event before the 401 one.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;

class EditInfoTask$EditInfoRunnable$1 implements NewUserInfoUtil.IPersonalInfoCallback {
    public final EditInfoTask.EditInfoRunnable runnable;

    public EditInfoTask$EditInfoRunnable$1(EditInfoTask.EditInfoRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onPersonalInfoLoaded(NewUserInfo newUserInfo) {
        EditInfoTask task = runnable.owner;
        EventBus.Event event = task.event;
        event.sticky = true;
        event.payload3 = task.value;
        // Types 1 to 11 are copied into payload4 unchanged; for example, updateType 7 gives
        // payload4 = 7. Any other type leaves payload4 as it was.
        switch (task.updateType) {
            case 1:
                event.payload4 = 1;
                break;
            case 2:
                event.payload4 = 2;
                break;
            case 3:
                event.payload4 = 3;
                break;
            case 4:
                event.payload4 = 4;
                break;
            case 5:
                event.payload4 = 5;
                break;
            case 6:
                event.payload4 = 6;
                break;
            case 7:
                event.payload4 = 7;
                break;
            case 8:
                event.payload4 = 8;
                break;
            case 9:
                event.payload4 = 9;
                break;
            case 10:
                event.payload4 = 10;
                break;
            case 11:
                event.payload4 = 11;
                break;
        }
        // This 402 event is a fresh object with no payloads; only the 401 event carries the edit's
        // details.
        EventBus.getInstance().post(new EventBus.Event(402));
        EventBus.getInstance().post(runnable.owner.event);
    }
}
