/*
 * Builds and shows the chat's more-options list: view profile, report, blacklist toggle and
 * cancel, with third arguments 0 to 3 matching the ids PrivateChatMoreItemClickListener switches
 * on. Both blacklist entries are stored on the activity and share id 2. Whichever one sits at
 * index 2 gets the same click handling, which then branches on blackStatus. After the dialog is
 * created, the code reaches into its ListView adapter and puts the entry chosen by blackStatus at
 * index 2.
 */
package com.quavovo.hsing.activity

import android.view.View
import android.widget.ListView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.quavovo.hsing.views.DialogFactory

internal class PrivateChatMoreClickListener(private val activity: PrivateChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val items: MutableList<DialogFactory.ListItem> = ArrayList()
        items.add(DialogFactory.ListItem(R.string.look_user_profile, 0, 0))
        items.add(DialogFactory.ListItem(R.string.report_complain_user, 0, 1))
        activity.addBlackItem = DialogFactory.ListItem(R.string.add_black, 0, 2)
        activity.removeBlackItem = DialogFactory.ListItem(R.string.remove_black, 0, 2)
        items.add(activity.addBlackItem)
        items.add(DialogFactory.ListItem(R.string.cancel, -1, 3))
        activity.moreDialog = DialogFactory.createListDialog(activity, items, PrivateChatMoreItemClickListener(activity))
        // The casts need createListDialog to produce list_dialog_lv backed by a ListDialogAdapter
        // whose items form a mutable list; otherwise they throw.
        val dialogItems: MutableList<DialogFactory.ListItem> = ((activity.moreDialog.findViewById<View>(R.id.list_dialog_lv) as ListView).adapter as DialogFactory.ListDialogAdapter)
            .items as MutableList<DialogFactory.ListItem>
        // blackStatus 1 keeps the add entry; any other value, including 0, shows the remove entry.
        if (activity.blackStatus == 1) {
            dialogItems.removeAt(2)
            dialogItems.add(2, activity.addBlackItem)
        } else {
            dialogItems.removeAt(2)
            dialogItems.add(2, activity.removeBlackItem)
        }
        val adapter = (activity.moreDialog.findViewById<View>(R.id.list_dialog_lv) as ListView).adapter as DialogFactory.ListDialogAdapter
        adapter.items = dialogItems
        adapter.notifyDataSetChanged()
        activity.moreDialog.show()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
