/*
 * Click handler for the first entry of the more menu, which acts as delete for the signed-in
 * user's own moment and as report for anyone else's. It closes the guide first. For the user's own
 * moment it asks for confirmation in a dialog whose confirm listener deletes the moment; for
 * others it opens the report page in a web view.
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

class NewestTopicDynamicListFragment$1$2 implements View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        Guide guide = component.fragment.guide;
        if(guide != null)
        {
            guide.dismiss();
        }
        DynamicItem item = component.item;
        NewestTopicDynamicListFragment fragment = component.fragment;
        int uid = item.getUid();
        // Ownership is decided by comparing the item's uid with the application's current uid, the
        // same test the menu uses to label this entry.
        if(uid == ArbChatApplication.instance.getUid())
        {
            RcConfirmDialog dialog = new RcConfirmDialog(fragment.getActivity());
            dialog.message = ArbChatApplication.getResString(R.string.sure_delete);
            // 17 is Android's Gravity.CENTER, so the confirmation message is centred.
            dialog.messageGravity = 17;
            String cancelText = ArbChatApplication.getResString(R.string.cancel);
            NewestTopicDynamicListFragment$2 cancelListener = new NewestTopicDynamicListFragment$2();
            dialog.cancelText = cancelText;
            dialog.cancelListener = cancelListener;
            String confirmText = ArbChatApplication.getResString(R.string.confirm1);
            NewestTopicDynamicListFragment$3 confirmListener = new NewestTopicDynamicListFragment$3(fragment, item);
            dialog.confirmText = confirmText;
            dialog.confirmListener = confirmListener;
            dialog.show();
        } else
        {
            int reportUid = item.getUid();
            int usid = item.getUsid();
            // A report page is opened only for a positive uid; otherwise the click does nothing
            // beyond tracking.
            if(reportUid > 0)
            {
                Intent intent = new Intent(fragment.getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", R.string.report_complain);
                // The URL is the report page base followed by the uid, source=1 and the moment's
                // usid, so uid 42 and usid 7 append "42&source=1&usid=7".
                intent.putExtra("base_webview_url", Constants.reportPageUrl + reportUid + "&source=1&usid=" + usid);
                fragment.startActivity(intent);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final NewestTopicDynamicListFragment$1 component;

    public NewestTopicDynamicListFragment$1$2(NewestTopicDynamicListFragment$1 component)
    {
        this.component = component;
    }
}
