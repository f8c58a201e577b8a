/*
 * Shows a dialog previewing one gift's collection progress, using giftInfo and levelThresholds set
 * by the caller before the view exists. onViewCreated dismisses at once unless both are present
 * with at least three thresholds. It then writes the thresholds into the level labels, maps the
 * gift's coins onto a segmented progress bar and recolors the level markers, and fills in name,
 * price and description. With a resource_url it hides the still image, prepares animView and
 * passes the gift and this fragment to GiftRes prefetch; otherwise it loads the still image.
 */
package com.telletor.gift.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.telletor.ar.R
import com.telletor.gift.GiftRes
import com.telletor.gift.entity.GiftAtlasInfo
import com.telletor.image.ImageLoader
import com.telletor.view.animplay.AnimPlayView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

import unnamed.GiftDownloadListener

class GiftAtlasPreviewFragment : BaseDialogFragment() {

    /**
     * Each view is looked up through requireView on first access and then cached, so none may be
     * read before onCreateView has returned a view.
     */
    private val ivClose: ImageView by lazy { requireView().findViewById(R.id.ivClose) }
    private val ivGift: ImageView by lazy { requireView().findViewById(R.id.ivGift) }
    /**
     * Left public, unlike the other views, and configured in onViewCreated before the prefetch
     * call receives this fragment.
     */
    val animView: AnimPlayView by lazy { requireView().findViewById(R.id.animView) }
    private val tvDesc: TextView by lazy { requireView().findViewById(R.id.tvDesc) }
    private val process: ProgressBar by lazy { requireView().findViewById(R.id.process) }
    private val viewLine1: View by lazy { requireView().findViewById(R.id.viewLine1) }
    private val viewLine2: View by lazy { requireView().findViewById(R.id.viewLine2) }
    private val viewLine3: View by lazy { requireView().findViewById(R.id.viewLine3) }
    private val ivLv1: ImageView by lazy { requireView().findViewById(R.id.ivLv1) }
    private val ivLv2: ImageView by lazy { requireView().findViewById(R.id.ivLv2) }
    private val ivLv3: ImageView by lazy { requireView().findViewById(R.id.ivLv3) }
    private val tvLv1: TextView by lazy { requireView().findViewById(R.id.tvLv1) }
    private val tvLv2: TextView by lazy { requireView().findViewById(R.id.tvLv2) }
    private val tvLv3: TextView by lazy { requireView().findViewById(R.id.tvLv3) }
    private val tvPrice: TextView by lazy { requireView().findViewById(R.id.tvPrice) }
    private val tvGiftName2: TextView by lazy { requireView().findViewById(R.id.tvGiftName2) }
    private val flLayout: View by lazy { requireView().findViewById(R.id.flLayout) }

    private val ivTopBg: ImageView by lazy { requireView().findViewById(R.id.ivTopBg) }

    @JvmField
    var giftInfo: GiftAtlasInfo? = null

    /**
     * Only the first three entries are read, each truncated with toInt; a list with fewer than
     * three closes the dialog.
     */
    @JvmField
    var levelThresholds: List<Number>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.gift_fragment_gift_atlas_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard runs before any view is touched; the null-safe size check treats a null list
        // as size 0.
        if (giftInfo == null || levelThresholds == null || (levelThresholds?.size
                ?: 0) < 3
        ) {
            dismissAllowingStateLoss()
            return
        }
        ImageLoader.getInstance().displayImage(R.drawable.gift_gift_atlas_pre_top_bg, ivTopBg)

        var level1Threshold = 0
        var level2Threshold = 0
        var level3Threshold = 0
        levelThresholds?.let {
            level1Threshold = it[0].toInt()
            level2Threshold = it[1].toInt()
            level3Threshold = it[2].toInt()
            tvLv1.text = level1Threshold.toString()
            tvLv2.text = level2Threshold.toString()
            tvLv3.text = level3Threshold.toString()
        }

        // Each marker starts with its reached color; the branches below overwrite the markers
        // above the reached level with #EAEAF2.
        var colorLv1 = "#D69A70"
        var colorLv2 = "#94BFE5"
        var colorLv3 = "#EAEAF2"
        giftInfo?.let {
            tvGiftName2.text = it.name
            tvPrice.text = it.price.toString()
            val coins = it.coins
            var progress = 0f
            // Bar segments: 0..7.2 below level 1, 7.2..50 up to level 2, 50..92.8 up to level 3, 100 at level 3
            if (coins >= level3Threshold) {
                progress = 100f
                // Only a fully reached level 3 gets its own highlight color.
                colorLv3 = "#FFC847"
            } else if (coins >= level2Threshold) {
                progress = (coins - level2Threshold) * 42.8f / (level3Threshold - level2Threshold) + 50
                colorLv3 = "#EAEAF2"
            } else if (coins >= level1Threshold) {
                progress = 7.2f + ((coins - level1Threshold) * 42.8f / (level2Threshold - level1Threshold))
                colorLv3 = "#EAEAF2"
                colorLv2 = "#EAEAF2"
            } else {
                progress = coins * 7.2f / level1Threshold
                colorLv3 = "#EAEAF2"
                colorLv2 = "#EAEAF2"
                colorLv1 = "#EAEAF2"
            }
            val color1 = Color.parseColor(colorLv1)
            val color2 = Color.parseColor(colorLv2)
            val color3 = Color.parseColor(colorLv3)
            BGUtil.create(ivLv1).applySolidBackground(color1, ViewUtil.cornerRadius, 0, 0)
            BGUtil.create(ivLv2).applySolidBackground(color2, ViewUtil.cornerRadius, 0, 0)
            BGUtil.create(ivLv3).applySolidBackground(color3, ViewUtil.cornerRadius, 0, 0)
            process.progress = progress.toInt()

            // Utils.isBlank picks animation or still image: with an animation the flLayout
            // container is shown and ivGift hidden, and the reverse otherwise.
            if (!Utils.isBlank(it.resource_url)) {
                ivGift.visibility = View.GONE
                flLayout.visibility = View.VISIBLE
                animView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                // Loops is set to -1 and autoplay is off, so this method never starts playback
                // itself.
                animView.setLoops(-1)
                animView.isClickable = false
                animView.setAutoPlay(false)
                GiftRes.instance.prefetch(it.resource_url, GiftDownloadListener(it, this))
            } else {
                flLayout.visibility = View.GONE
                ImageLoader.getInstance().displayImage(it.image, ivGift)
            }
            // The description is the gift_atlas_obtain resource string with map_desc substituted
            // as its argument.
            tvDesc.text = Utils.formatArgs(
                ArbChatApplication.getResString(R.string.gift_atlas_obtain), it.map_desc
            )
        }
        // Like the guard above, this uses dismissAllowingStateLoss, which does not throw if the
        // state has already been saved.
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object
}
