/*
 * Handles the first row of the more menu, which either deletes or reports depending on who owns
 * the moment. It first closes the menu guide, then compares the moment's uid with the signed-in
 * user's uid. For the owner it shows a confirmation dialog wired to CancelClickListener and
 * ConfirmDeleteClickListener; for anyone else it opens the report page in a web view.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.view.guideview.Guide;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.views.RcConfirmDialog;

class DeleteReportClickListener implements View.OnClickListener {
    public final MoreMenuComponent guideComponent;

    public DeleteReportClickListener(MoreMenuComponent component) {
        this.guideComponent = component;
    }

    @Override
    public final void onClick(View v) {
        Guide guide = guideComponent.fragment.guide;
        if (guide != null) {
            guide.dismiss();
        }
        DynamicItem item = this.guideComponent.item;
        // This is the same uid test MoreMenuComponent uses to label the row, so the action matches
        // the label the user saw.
        if (item.getUid() == ArbChatApplication.instance.getUid()) {
            RcConfirmDialog confirmDialog = new RcConfirmDialog(this.guideComponent.fragment.getActivity());
            confirmDialog.content = ArbChatApplication.getResString(R.string.sure_delete);
            confirmDialog.contentGravity = 17;
            String cancel = ArbChatApplication.getResString(R.string.cancel);
            CancelClickListener cancelClickListener = new CancelClickListener();
            confirmDialog.negativeText = cancel;
            confirmDialog.negativeListener = cancelClickListener;
            String confirm = ArbChatApplication.getResString(R.string.confirm1);
            ConfirmDeleteClickListener confirmDeleteClickListener = new ConfirmDeleteClickListener(this.guideComponent.fragment, item);
            confirmDialog.positiveText = confirm;
            confirmDialog.positiveListener = confirmDeleteClickListener;
            confirmDialog.show();
        } else {
            int uid = item.getUid();
            int usid = item.getUsid();
            // A uid of zero or below opens no report page.
            if (uid > 0) {
                Intent intent = new Intent(this.guideComponent.fragment.getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", R.string.report_complain);
                // E.g. uid 7 and usid 42 append "7&source=1&usid=42" to the report page URL.
                intent.putExtra("base_webview_url", Constants.reportPageUrl + uid + "&source=1&usid=" + usid);
                this.guideComponent.fragment.startActivity(intent);
            }
        }

        // Records the click with the analytics helper on both paths.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
