/*
 * Merges one batch of user info into the notice list. run posts merge to the UI thread, which
 * updates is_follow and avatar for matching notices and then posts NewFansActivity$3 to show the
 * list again.
 */
package com.quavovo.hsing.activity;

import com.telletor.utils.UIHandler;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.net.BaseRes;

import java.util.ArrayList;
import java.util.List;

class NewFansActivity$4$1 implements Runnable {
    public final NewFansActivity$4 listener;
    public final BaseRes<List<NewUserInfo>> res;

    public NewFansActivity$4$1(NewFansActivity$4 listener, BaseRes<List<NewUserInfo>> res) {
        this.listener = listener;
        this.res = res;
    }

    @Override
    public final void run() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                merge();
            }
        });
    }

    private void merge() {
        try {
            List<NewUserInfo> list = res.response_data;
            // A response without data leaves the list unchanged.
            if (list == null) {
                return;
            }
            ArrayList<Notice> notices = new ArrayList<Notice>();
            // The loop edits the notices in this copied list, which then replaces the adapter
            // data.
            notices.addAll(listener.activity.adapter.getData());
            for(int i=0; i<list.size(); i++) {
                NewUserInfo userInfo = list.get(i);
                // 修改图标
                for(int j=0; j<notices.size(); j++) {
                    Notice notice = notices.get(j);
                    if(notice != null && userInfo.getUid() == notice.fromUid) {
                        // A friend value of 1 or 2 counts as followed, and any other value clears
                        // is_follow; the inner loop stops at the first notice from the same uid.
                        notice.is_follow = userInfo.getFriend() == 2 || userInfo.getFriend() == 1;
                        notice.avatar = userInfo.getAvatar();
                        break;
                    }
                }
            }
            final ArrayList<Notice> finalList = notices;
            UIHandler.post(new NewFansActivity$3(listener.activity, finalList));
        } catch (Exception e) {

        }
    }
}
