/*
 * Bottom dialog for choosing up to three worn medals. Three slot icons show the medals held in
 * MedalsModel.slotMedalsLiveData, and a tab bar sits over two WearMedalListFragment pages, created
 * with bundle_type 1 and 2. The model comes from ViewModelUtils.getSharedViewModel. Tapping a slot
 * calls unequipMedal with that slot's number. Save sends the three slot ids in a
 * medal.adornMedalList request whose callback gets the same model. The dialog closes when
 * adornResultEvent posts true, and any medalUpdateEvent shows a toast with the limit of three.
 */
package com.quavovo.hsing.dialog

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.google.android.material.tabs.TabLayout
import com.telletor.view.TabLayout2
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.contract.AdornMedalListCallback
import com.quavovo.hsing.contract.MedalsModel
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.fragment.WearMedalListFragment
import com.quavovo.hsing.model.NewMedal
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast

open class WearMedalDialogFragment : BaseBottomDialogFrament(), View.OnClickListener {

    /**
     * Assigned in onViewCreated before any listener or observer that reads it is attached.
     */
    private lateinit var medalsModel: MedalsModel

    override fun isFullScreen() = false
    private lateinit var medalIcon1: ImageView
    private lateinit var medalIcon2: ImageView
    private lateinit var medalIcon3: ImageView
    private lateinit var tabLayout: TabLayout2
    private lateinit var viewPager: ViewPager2
    private lateinit var saveView: TextView

    override fun onClick(view: View) {
        when (view.id) {
            // Slot numbers 1-3 are the same keys the SparseArray uses below.
            R.id.iv_wear1 -> medalsModel.unequipMedal(1)
            R.id.iv_wear2 -> medalsModel.unequipMedal(2)
            R.id.iv_wear3 -> medalsModel.unequipMedal(3)
            R.id.tv_wear -> {
                // With no value posted yet, an empty array is used, so all three slots send 0.
                val old = medalsModel.slotMedalsLiveData.value ?: SparseArray<NewMedal>()
                // An empty slot sends 0; for example, medal 12 in slot 1, nothing in slot 2 and
                // medal 7 in slot 3 gives "12,0,7".
                val slots = "${old.get(1)?.id ?: 0}," +
                        "${old.get(2)?.id ?: 0}," +
                        "${old.get(3)?.id ?: 0}"
                // The response is handled by AdornMedalListCallback with the same model, which can
                // drive adornResultEvent.
                HttpsUtils.getWithListener(
                    ApiUtils.createRequestMap("medal.adornMedalList").apply {
                        put("slots", slots)
                    },
                    AdornMedalListCallback(medalsModel)
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_wear_medal_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the R.id.ll view closes the dialog.
        view.findViewById<View>(R.id.ll).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Must come before the observers below and before the click listeners that use the model.
        medalsModel = ViewModelUtils.getSharedViewModel(this, MedalsModel::class.java)
        medalIcon1 = view.findViewById(R.id.iv_wear1)
        medalIcon2 = view.findViewById(R.id.iv_wear2)
        medalIcon3 = view.findViewById(R.id.iv_wear3)

        medalIcon1.setOnClickListener(this)
        medalIcon2.setOnClickListener(this)
        medalIcon3.setOnClickListener(this)
        saveView = view.findViewById(R.id.tv_wear)
        saveView.text = ArbChatApplication.getResString(R.string.save)
        saveView.setOnClickListener(this)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)

        val indicator = GradientDrawable().apply {
            colors = intArrayOf(
                ArbChatApplication.getResColor(R.color.primary),
                ArbChatApplication.getResColor(R.color.transparent)
            )
            // The 8dp bounds matter because their height becomes tabIndicatorBottom below.
            setBounds(0, 0, ViewUtil.dp8, ViewUtil.dp8)
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = ViewUtil.dp8.toFloat()
        }
        tabLayout.tabIndicatorWith = ViewUtil.indicatorWidth
        tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM)
        // The height comes from the bounds set above, so it equals ViewUtil.dp8.
        tabLayout.tabIndicatorBottom = indicator.bounds!!.height()
        tabLayout.tabSelectBold = true
        tabLayout.setSelectedTabIndicator(indicator)

        val fragmentList = ArrayList<Fragment>().apply {
            add(WearMedalListFragment().apply {
                arguments = Bundle().apply {
                    putInt("bundle_type", 1)
                }
            })
            add(WearMedalListFragment().apply {
                arguments = Bundle().apply {
                    putInt("bundle_type", 2)
                }
            })
        }
        // createFragment returns the pre-built instances from fragmentList; the tab titles below
        // are paired with them by position, so the first title goes with bundle_type 1.
        viewPager.adapter = object : FragmentStateAdapter(this@WearMedalDialogFragment) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }

        }

        val data = ArrayList<String>().apply {
            add(ArbChatApplication.getResString(R.string.grab_the_wheat))
            add(ArbChatApplication.getResString(R.string.meadl_type5))
        }
        tabLayout.bindViewPagerTitles(viewPager, data)
        // Each value redraws all three slots, and a slot key with no medal falls back to the
        // medal_def image.
        medalsModel.slotMedalsLiveData.observe(this) {
            it.get(1)?.let {
                ImageLoader.getInstance().displayImage(it.url, medalIcon1)
            } ?: ImageLoader.getInstance().displayImage(R.drawable.medal_def, medalIcon1)
            it.get(2)?.let {
                ImageLoader.getInstance().displayImage(it.url, medalIcon2)
            } ?: ImageLoader.getInstance().displayImage(R.drawable.medal_def, medalIcon2)
            it.get(3)?.let {
                ImageLoader.getInstance().displayImage(it.url, medalIcon3)
            } ?: ImageLoader.getInstance().displayImage(R.drawable.medal_def, medalIcon3)
        }
        // Only true closes the dialog; false or null keeps it open. dismissAllowingStateLoss does
        // not throw if the state has already been saved.
        medalsModel.adornResultEvent.observe(this) {
            if (it == true) {
                dismissAllowingStateLoss()
            }
        }
        // The posted value is ignored, so every emission shows the same toast with 3 formatted
        // into choose_most_num.
        medalsModel.medalUpdateEvent.observe(this) {
            RCToast.showToast(
                ArbChatApplication.instance,
                null,
                null,
                Utils.formatArgs(ArbChatApplication.getResString(R.string.choose_most_num), 3)
            )
        }
    }
}
