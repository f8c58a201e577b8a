/*
 * Lists one user's dynamics and, while the view model reports items under review, pins a tappable
 * notice above the list that opens AuditActivity. The user id comes from the "uid" argument when
 * the view model is created. Each time the page becomes visible, the review status is queried
 * again and a click event is tracked. Between onResume and onPause the fragment subscribes to
 * EventBus, and an event of type -640 scrolls the list back to the top.
 */
package com.telletor.dynamic.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.dynamic.contract.MySoundViewModel
import com.telletor.dynamic.ui.activity.AuditActivity
import com.telletor.dynamic.ui.adapter.SoundListAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.DynamicItem
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.ViewUtil

open class MySoundFragment : DynamicLoadMoreFragment<MySoundViewModel>(), EventBus.EventSubscriber {
    final override fun onUserVisibleChanged(isVisibleToUser: Boolean) {
        super.onUserVisibleChanged(isVisibleToUser)
        // Runs on every switch to visible, so a tab revisit re-checks the review state and reports
        // again.
        if (isVisibleToUser) {
            viewModel.refreshCensorStatus()
            val builder = SensorsReport.Builder("app_profile_click")
            builder.put("profile_event", "动态")
            builder.build().track2()
        }
    }

    final override fun createViewModel(): MySoundViewModel {
        ReportUtil.appName
        return ViewModelUtils.getViewModel(this, MySoundViewModel::class.java).apply {
            // The int argument is stored as text, so uid 42 becomes "42" and a missing key becomes
            // "0". With no arguments bundle, `!!` throws, the exception is printed, and userId
            // keeps whatever the view model already held.
            userId = try {
                arguments!!.getInt("uid", 0).toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return@apply
            }
        }
    }


    final override fun createAdapter(): BaseRecyAdapter<DynamicItem, *> {
        return SoundListAdapter(activity)
    }

    final override fun shareMoment(momentItem: DynamicItem) {
        super.shareMoment(momentItem)
        ReportUtil.appName
    }


    final override fun onPause() {
        super.onPause()
        // Pairing with the subscribe in onResume means scroll events reach only the foreground
        // fragment.
        EventBus.getInstance().unsubscribe(this)
    }

    override fun onResume() {
        super.onResume()
        // Subscribes with the same value that onEvent compares the event type against.
        EventBus.getInstance().subscribe(this, -640)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.censorStatus.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Show the "under review" header once
                if (adapter.headerLayoutCount <= 0) {
                    val headerItem = TextView(view.context)
                    headerItem.text = ArbChatApplication.getResString(com.telletor.ar.R.string.part_of_the_dynamic_review_check)
                    headerItem.setTextColor(ArbChatApplication.getResColor(com.telletor.ar.R.color.color_48baff))
                    headerItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.67f)
                    headerItem.setPaddingRelative(ViewUtil.textPaddingStart, 0, ViewUtil.textPaddingEnd, 0)
                    headerItem.gravity = Gravity.CENTER_VERTICAL
                    // The margins set below still apply because they modify this same params
                    // object after it is attached.
                    val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.itemHeight)
                    headerItem.layoutParams = params
                    params.marginStart = ViewUtil.horizontalMargin
                    params.marginEnd = ViewUtil.horizontalMargin
                    params.topMargin = ViewUtil.verticalMargin
                    headerItem.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            com.telletor.ar.R.drawable.icon_go_to_blue,
                            0
                    )
                    BGUtil.create(headerItem).applySolidBackground(
                            ArbChatApplication.getResColor(com.telletor.ar.R.color.color_489eff_20),
                            ViewUtil.cornerRadius,
                            0,
                            0
                    )
                    headerItem.setOnClickListener {
                        val context = it.context
                        ActivityUtil.startActivitySafely(context, Intent(context, AuditActivity::class.java))
                    }
                    adapter.addHeaderView(headerItem)
                }
            } else {
                // Clears every header, not just the review notice.
                adapter.removeAllHeaderView()
            }
        })
    }

    final override fun onEvent(event: EventBus.Event?) {
        // Assumes a non-null event, so a null one throws here.
        if (event!!.type == -640) {
            recyclerView?.scrollToPosition(0)
        }
    }

}
