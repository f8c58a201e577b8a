/*
 * Handles taps on the release screen, where the action code fixed at construction picks the
 * behavior. Most actions switch between the soft keyboard and the activity's panel layout, and
 * they keep the panel toggle's selected state matched to the panel. Action 0 starts publishing by
 * fetching words for the typed text, action 4 opens photo selection, and any other code opens the
 * topic dialog.
 */
package com.telletor.dynamic.ui.activity

import android.view.View
import com.telletor.ar.R
import com.telletor.dynamic.ui.fragment.TopicDialogFragment
import com.telletor.utils.WordsUtils
import com.quavovo.hsing.utils.ButtonUtils
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.ReportUtil

/**
 * activity supplies the views, the loading dialog, the photos and the fragment manager. Each
 * instance keeps one action code.
 */
class ReleaseDynamicClickListener(val activity: ReleaseDynamicActivity, val action: Int) :
        View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Fast repeated taps are ignored, so only one fetch starts. The loading dialog is
                // then made non-cancelable, so touches outside it and the back key cannot close
                // it.
                if (!ButtonUtils.isFastDoubleClick(-1)) {
                    activity.showLoading()
                    activity.loadingDialog.setCanceledOnTouchOutside(false)
                    activity.loadingDialog.setCancelable(false)
                    WordsUtils.fetchWordsList(activity.getContentEdit().text.toString(), PrepareOptionsMenuCallback(activity))
                }
            }
            1 -> { activity.getPanelLayout().visibility = View.GONE
                activity.getPanelToggle().isSelected = false
                InputMethodUtils.showSoftInput2(activity.getContentEdit())
            }
            2 -> { activity.getPanelLayout().visibility = View.GONE
                activity.getPanelToggle().isSelected = false
                InputMethodUtils.hideSoftInput(activity.getContentEdit())
            }
            3 -> {
                if (activity.getPanelLayout().visibility == View.VISIBLE) {
                    activity.getPanelLayout().visibility = View.GONE
                    activity.getPanelToggle().isSelected = false
                } else {
                    InputMethodUtils.hideSoftInput(activity.getContentEdit())
                    // Opening the panel waits 60 ms after asking the keyboard to hide, so the
                    // panel is not shown in the same pass as the hide request.
                    activity.getPanelToggle().postDelayed({
                        activity.getPanelLayout().visibility = View.VISIBLE
                        activity.getPanelToggle().isSelected = true
                    }, 60)
                }
            }
            4 -> {
                InputMethodUtils.hideSoftInput(activity.getContentEdit())
                activity.getPanelLayout().visibility = View.GONE
                activity.getPanelToggle().isSelected = false
                // Nine photos is the cap. At 9 or more, only a status message is shown and no
                // picker opens.
                if (activity.photos.size >= 9) {
                    activity.showStatus(R.string.add_more_than_nine_photos)
                    ReportUtil.appName
                } else {
                    ReportUtil.appName
                    activity.selectPhotos(100)
                }
            }
            else -> {
                ReportUtil.appName
                activity.topicDialog = TopicDialogFragment().apply {
                    show(this@ReleaseDynamicClickListener.activity.supportFragmentManager, "topic")
                }
            }
        }
    }

}
