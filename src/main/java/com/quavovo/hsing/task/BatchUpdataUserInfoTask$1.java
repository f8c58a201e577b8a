/*
 * Handles the reply to the batch profile request. On success with non-null data, each returned
 * SessionItem is merged with its stored session and passed to SessionDbHelper, and the whole list
 * is then posted on the EventBus. A failure, or a success with no data, posts nothing.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class BatchUpdataUserInfoTask$1 extends OnHttpsListener<BaseRes<List<SessionItem>>> {
    public BatchUpdataUserInfoTask$1() {
    }

    @Override
    public final void onResult(int code, BaseRes<List<SessionItem>> result, int requestCode, Object extra) {
        BaseRes baseRes = (BaseRes) result;
        // Both conditions must hold; a success flag with null response_data skips the loop and the
        // event, just as a failed response does.
        if (baseRes.isSuccess() && baseRes.response_data != null) {
            // Every returned profile is saved with its stored session's fields before event -636
            // carries the same list in payload5.
            for (int i = 0; i < ((List) baseRes.response_data).size(); i++) {
                SessionItem item = (SessionItem) ((List) baseRes.response_data).get(i);
                // The profile row keeps the stored session's last message, time, unread count and ring.
                SessionItem stored = SessionDbHelper.getInstance(ArbChatApplication.instance).findByUid(item.uid);
                // A uid with no stored session keeps the server's values for all six of these
                // fields.
                if (stored != null) {
                    item.mBody = stored.mBody;
                    item.mTime = stored.mTime;
                    item.mUnReadNum = stored.mUnReadNum;
                    item.courting = stored.courting;
                    item.ringId = stored.ringId;
                    item.ringUrl = stored.ringUrl;
                }
                // This runs for every item, whether or not a stored session was found, and always
                // passes 0 as the count.
                SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
            }
            EventBus.Event event = new EventBus.Event(-636);
            event.payload5 = baseRes.response_data;
            EventBus.getInstance().post(event);
        }
    }

    /**
     * No event is posted here, so -636 listeners hear nothing after a failed request.
     */
    @Override
    public final void onFailure(int code, String msg, int requestCode, Object extra) {
    }
}
