/*
 * HTTP callback for the batch user-info request. A result is handed to a short pool task,
 * NewFansActivity$4$1, which merges it into the list; failures are ignored and leave the list as
 * first loaded.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class NewFansActivity$4 extends OnHttpsListener<BaseRes<List<NewUserInfo>>> {
    public final NewFansActivity activity;

    public NewFansActivity$4(NewFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resCode, final BaseRes<List<NewUserInfo>> res, int requestCode, Object tag) {
        ThreadPool.getInstance().executeShort(new NewFansActivity$4$1(this, res));
    }

    @Override
    public final void onFailure(int resCode, String resData, int requestCode, Object tag) {

    }

}
