/*
 * Shows a full-screen, non-focusable popup about one medal, where tapping one of four level icons
 * plays that level's animation or image and shows progress text. The init block inflates the
 * layout, finds and keeps its views, and wires the click listeners. The caller must assign
 * medalDetail before any level icon is tapped, because onClick reads it on every level tap.
 * Tapping anywhere on the root view dismisses the popup.
 */
package com.quavovo.hsing.views.popwindow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.image.ImageOptions
import com.telletor.view.animplay.AnimPlayView
import com.quavovo.hsing.model.NewMedalDetail
import com.quavovo.hsing.utils.Utils

open class MedalDetailPopupWindow(activity: FragmentActivity) : BasePopupWindow(activity), View.OnClickListener {
    @JvmField
    val contentView: View
    lateinit var crossbar1: ImageView
    lateinit var crossbar2: ImageView
    lateinit var crossbar3: ImageView
    lateinit var groupView: View
    lateinit var descView: TextView
    lateinit var detailView: TextView
    lateinit var nameView: TextView
    lateinit var medalDetail: NewMedalDetail
    lateinit var medalAnimView: AnimPlayView
    lateinit var levelImage1: ImageView
    lateinit var levelImage2: ImageView
    lateinit var levelImage3: ImageView
    lateinit var levelImage4: ImageView
    lateinit var timeView: TextView
    @JvmField
    val imageOptions: ImageOptions


    init {
        val builder = ImageOptions.Builder()
        builder.errorRes = R.drawable.default_diagram
        builder.placeholderRes = R.drawable.default_diagram
        builder.skipCache = true
        imageOptions = ImageOptions(builder)
        val inflater = LayoutInflater.from(activity)
        contentView = inflater.inflate(R.layout.pop_medal_detail, null)
        setContentView(contentView)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        // For a PopupWindow, -1 selects the platform's default show and hide animation.
        setAnimationStyle(-1)
        isFocusable = false
        // Turning off clipping lets the window extend past the screen bounds.
        setClippingEnabled(false)
        // A tap on the root view closes the popup, and the click is then reported to the analytics
        // auto-tracker.
        contentView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        groupView = contentView.findViewById(R.id.group)
        crossbar1 = contentView.findViewById(R.id.ivCrossbar1)
        crossbar2 = contentView.findViewById(R.id.ivCrossbar2)
        crossbar3 = contentView.findViewById(R.id.ivCrossbar3)
        descView = contentView.findViewById(R.id.tvMedalDesc)
        detailView = contentView.findViewById(R.id.tvMedalDetail)
        nameView = contentView.findViewById(R.id.tvMedalName)
        medalAnimView = contentView.findViewById(R.id.animMedal)
        var config = medalAnimView!!.playConf
        // FIT_CENTER scales the medal animation to fit the view while keeping its aspect ratio.
        config.scaleType = ImageView.ScaleType.FIT_CENTER
        levelImage1 = contentView.findViewById(R.id.ivLevel1)
        // All four level icons share this class's onClick, which tells them apart by view id.
        levelImage1.setOnClickListener(this)
        levelImage2 = contentView.findViewById(R.id.ivLevel2)
        levelImage2.setOnClickListener(this)
        levelImage3 = contentView.findViewById(R.id.ivLevel3)
        levelImage3.setOnClickListener(this)
        levelImage4 = contentView.findViewById(R.id.ivLevel4)
        levelImage4.setOnClickListener(this)
        timeView = contentView.findViewById(R.id.tvGetTime)
    }

    /**
     * Picks the tapped level's image url, animation resource and required score, plays it in
     * medalAnimView, and writes "score/required type_name" into detailView.
     */
    final override fun onClick(v: View) {
        // Level 1 is the starting value, so an unmatched id other than iv_bg gets a blank resource
        // and falls through to playing url_lv1 as a PNG.
        var url = medalDetail.url_lv1
        val resource: String?
        var conditionScore = medalDetail.lv1
        when (v.id) {
             R.id.ivLevel1 -> {
                url = medalDetail.url_lv1
                resource = medalDetail.resource_lv1
                conditionScore = medalDetail.lv1
            }
            R.id.ivLevel2 -> {
                url = medalDetail.url_lv2
                resource = medalDetail.resource_lv2
                conditionScore = medalDetail.lv2
            }
            R.id.ivLevel3 -> {
                url = medalDetail.url_lv3
                resource = medalDetail.resource_lv3
                conditionScore = medalDetail.lv3
            }
            R.id.ivLevel4 -> {
                url = medalDetail.url_lv4
                resource = medalDetail.resource_lv4
                conditionScore = medalDetail.lv4
            }
            // The background id closes the popup and returns before anything is played or the
            // detail text changes.
            R.id.iv_bg -> {
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            else -> {
                resource = ""
            }
        }
        // Without an animation resource, show the level's static image instead
        if (Utils.isBlank(resource)) {
            medalAnimView.playFromFile(url, SvgaRes.ResType.PNG, null)
        } else {
            medalAnimView.play(resource, null)
        }
        // For example, a score of 120 on level 2 with lv2 = 200 gives "120/200 " followed by
        // type_name.
        val condition = "${medalDetail.score}/$conditionScore ${medalDetail.type_name}"
        detailView.text = condition
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
