/*
 * Handles the couple.pushCPList response for CpChooseActivity, loading the returned friend list
 * into its adapter and toggling the empty-state layout. A first network failure sends one more
 * identical request, and a second failure stops.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.telletor.ar.R;
import com.telletor.cp.entity.NotCPUserRes;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

class CpChooseActivity$1 extends OnHttpsListener<BaseRes<NotCPUserRes>> {
    public final CpChooseActivity activity;
    /**
     * Set only on the handler made for the retry, which limits the retries to one.
     */
    private boolean retried;

    public CpChooseActivity$1(CpChooseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int httpCode, String httpMsg, int requestCode, Object tag) {
        // On a first failure the progress dialog is reopened and the identical request is sent
        // once more with a fresh handler while the activity is still alive.
        RcProgressDialog.dismiss();
        // No retry once the page is finishing or destroyed, because the retry would show a dialog
        // on a dead activity.
        if (retried || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Retry loading the list
        RcProgressDialog.show(activity);
        final HashMap<String, Object> requestParams = ApiUtils.createRequestMap("couple.pushCPList");
        requestParams.put("need_filter", 1);
        CpChooseActivity$1 retry = new CpChooseActivity$1(activity);
        retry.retried = true;
        HttpsUtils.postWithCallback(requestParams, retry);
    }

    @Override
    public void onResult(int httpCode, BaseRes<NotCPUserRes> result, int requestCode, Object tag) {
        RcProgressDialog.dismiss();
        // On a non-200 code or an unsuccessful envelope, the list and empty state stay as they
        // were.
        if (httpCode == 200 && result.isSuccess()) {
            NotCPUserRes notCpUser = result.response_data;
            activity.notCpUsers = notCpUser;
            activity.cpAdapter.replaceData(activity.notCpUsers.friendList);
            // Emptiness is judged from the adapter after replaceData, not from the raw response.
            boolean emptyData = activity.cpAdapter.getListSize() == 0;
            if (emptyData) {
                String label = ReportUtil.SWISS_ID;
            } else {
                String label = ReportUtil.SWISS_ID;
            }
            activity.noDataLayout.setVisibility(emptyData ? View.VISIBLE : View.GONE);
            // The empty-state text is formatted with the server's intimacy_limit.
            activity.noDataView.showWithIconAndText(R.drawable.no_cp_friends, Utils.formatArgs(ArbChatApplication.getResString(R.string.no_cp_friends), activity.notCpUsers.intimacy_limit));
        }
    }
}
