/*
 * Background loader started from onStart. It reads the stored notices, marks them read, posts
 * event -210, and requests fresh user info for their senders in batches before handing the list to
 * NewFansActivity$3 on the UI thread.
 */
package com.quavovo.hsing.activity;

import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Notice;

import java.util.ArrayList;

class NewFansActivity$2 implements Runnable {
    public final NewFansActivity activity;

    public NewFansActivity$2(NewFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            ArrayList<Notice> notices = InteractiveNotificationDbHelper.getInstance(ArbChatApplication.instance).getNotices();
            InteractiveNotificationDbHelper.getInstance(ArbChatApplication.instance).markRead(3);
            EventBus.getInstance().post(new EventBus.Event(-210));
            StringBuilder sb = new StringBuilder();
            final ArrayList<Integer> ids = new ArrayList<Integer>();
            for(Notice notice: notices){
                if(notice !=null) {
                    // Every notice starts as followed here; NewFansActivity$4$1 later corrects
                    // is_follow from the server's friend value.
                    notice.is_follow = true;
                    ids.add(notice.fromUid);
                }
            }
            // A batch is sent when i reaches a multiple of 20, so 45 ids give requests of 20 and
            // 20, then 5 from the final send below.
            for (int i = 0; i < ids.size(); i++) {
                if(i%20 == 0) {
                    if(sb.length()>0) {
                        // 每 20 个 uid 分一次请求
                        NewFansActivity.requestUserInfo(activity, sb.toString());
                        sb.setLength(0);
                    }
                }
                if(sb.length()>0){
                    sb.append(",");
                }
                sb.append(ids.get(i));

            }
            if(sb.length()>0){
                NewFansActivity.requestUserInfo(activity, sb.toString());
            }
            // The list is shown at once with the initial follow state, before any batch response
            // arrives.
            UIHandler.post(new NewFansActivity$3(activity, notices));
        } catch (Exception e) {
            //也不进行提示
            return;
        }
    }
}
