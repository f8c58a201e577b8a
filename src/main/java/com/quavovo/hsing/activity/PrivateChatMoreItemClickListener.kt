/*
 * Handles a tap in the more-options list. The dialog is dismissed first, then the adapter item id
 * picks the action. Id 0 opens the target's user space, and id 1 opens the report web page when
 * targetUid is positive. Id 2 either asks for confirmation before blacklisting or unblocks at
 * once, depending on blackStatus. Id 3 (cancel) and any other id only dismiss. The click is
 * reported to analytics after every branch.
 */
package com.quavovo.hsing.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.NewFocusFansUtil
import com.quavovo.hsing.views.RcConfirmDialog

internal class PrivateChatMoreItemClickListener(private val activity: PrivateChatActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, v: View?, whichItem: Int, id: Long) {

        activity.moreDialog?.dismiss()

        when (id.toInt()) {
            0 -> {
                val userSpaceIntent = Intent(activity, UserSpaceActivity::class.java)
                userSpaceIntent.putExtra("key_uid", activity.targetUid)
                activity.startActivity(userSpaceIntent)
            }

            1 -> {
                // A targetUid of 0 or below opens no report page.
                if (activity.targetUid > 0) {
                    val reportIntent: Intent = Intent(activity, BaseWebViewActivity::class.java)
                    reportIntent.putExtra("actionbar_title", R.string.report_complain)
                    // Example: a targetUid of 42 yields reportPageUrl followed by 42&source=2,
                    // with no separator added between the base URL and the uid.
                    reportIntent.putExtra("base_webview_url", Constants.reportPageUrl + activity.targetUid.toString() + "&source=2")
                    activity.startActivity(reportIntent)
                }
            }

            2 -> {
                if (activity.blackStatus == 1) {
                    // The confirm dialog is built once and cached on the activity, so its texts
                    // and listeners are set only on first use and reused afterwards.
                    if (activity.addBlackConfirmDialog == null) {
                        activity.addBlackConfirmDialog = RcConfirmDialog(activity)
                        activity.addBlackConfirmDialog.setTitle(ArbChatApplication.getResString(R.string.confirm_add_black))
                        activity.addBlackConfirmDialog.contentText = ArbChatApplication.getResString(R.string.add_black_tip)
                        activity.addBlackConfirmDialog.positiveText = ArbChatApplication.getResString(R.string.ok)
                        activity.addBlackConfirmDialog.positiveListener = PrivateChatAddBlackConfirmListener(activity)
                        activity.addBlackConfirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel)
                        activity.addBlackConfirmDialog.negativeListener = DismissDialogListener()
                    }
                    activity.addBlackConfirmDialog.show()
                } else {
                    // Unblocking needs no confirmation and happens directly.
                    NewFocusFansUtil.getInstance().removeFromBlackList(activity.targetUid)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, v, whichItem)
    }
}
