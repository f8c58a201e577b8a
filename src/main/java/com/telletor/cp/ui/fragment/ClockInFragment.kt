/*
 * Shows a full-screen check-in dialog that plays an SVGA animation from assets and closes itself
 * when the animation finishes. Its title comes from the time_slot of the ClockInRes passed in the
 * arguments. When that slot is missing or not 1 or 2, the current hour picks the title instead.
 * The companion show method is the entry point: it packs the argument and shows the dialog.
 */
package com.telletor.cp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.opensource.svgaplayer.SVGACallback
import com.telletor.ar.R
import com.telletor.cp.entity.ClockInRes
import com.telletor.view.SqSvgaImageView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment

import java.util.Calendar

class ClockInFragment :BaseDialogFragment(){
    lateinit var rootView: View
    lateinit var svgaView: SqSvgaImageView
    lateinit var titleView: TextView

    override fun isTopDialog(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView =  inflater.inflate(R.layout.cp_fragment_clock_in,container,false)

        svgaView = rootView.findViewById(R.id.svgaView)
        titleView = rootView.findViewById(R.id.tvTitle)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        svgaView.setCallback(object :SVGACallback{
            override fun onRepeat() = Unit

            override fun onFinished() {
                // The allow-state-loss variant is used because the animation can end after the
                // host has saved its state, and a plain dismiss would throw IllegalStateException
                // then.
                dismissAllowingStateLoss()
            }

            override fun onPause() = Unit

            override fun onStep(frame: Int, percentage: Double) = Unit

        })

        svgaView.setFromAssets("svga/cp/lock_in.svga")

        // Hour 12 (for example 12:30) still gives the morning text, since only hours 13 to 23
        // count as afternoon.
        val hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        @StringRes val action = if (hourOfDay > 12) R.string.pm_check_in else R.string.am_check_in
        // time_slot 1 gives the morning text and 2 the afternoon text. A missing argument, missing
        // data or any other slot gives null, and the hour-based text is used instead.
        titleView.text = arguments?.getParcelable<ClockInRes>("param_desc")?.run {
            data?.let {
                when(it.time_slot) {
                    1   -> ArbChatApplication.getResString(R.string.am_check_in)
                    2   -> ArbChatApplication.getResString(R.string.pm_check_in)
                    else-> null
                }
            }
        }?:ArbChatApplication.getResString(action)
    }

    companion object{
        fun show(activity: AppCompatActivity?,desc: ClockInRes) {
            // Nothing is shown when activity is null. The dialog is added under the tag
            // "clock_in".
            activity?.let {
                val df = ClockInFragment()
                df.arguments = Bundle().apply {
                    putParcelable("param_desc",desc)
                }
                df.show(activity.supportFragmentManager,"clock_in")
            }
        }

    }
}
