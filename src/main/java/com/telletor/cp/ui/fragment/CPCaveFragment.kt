/*
 * Shows a couple's room screen: a collapsing header with both users, days together, intimacy
 * level, rank and a ring carousel, all filled from CPNestViewModel LiveData. onViewCreated sets
 * the fixed images and texts, wires click listeners, puts a CPGiftFragment into flContent,
 * registers every observer and only then calls loadRingList. When caveInfo shows the signed-in
 * user as either party, selfCp reveals the owner controls, attaches the three info click listeners
 * and calls getCpRemind. Scrolling the app bar past a threshold switches the status bar, toolbar
 * color and CPNestActivity.loaded. Views are looked up on each access, so all of this may run only
 * between onViewCreated and onDestroyView.
 */
package com.telletor.cp.ui.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelFragment
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.ui.activity.CPNestActivity
import com.telletor.cp.ui.adapter.CPRingAdapter
import com.telletor.image.ImageLoader
import com.telletor.view.SqSvgaImageView
import com.telletor.view.animplay.AnimPlayView
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.abs
import kotlin.properties.Delegates
import unnamed.CaveUserClickListener
import unnamed.formatDate
import unnamed.CoverChangeClickListener

class CPCaveFragment : BaseViewModelFragment<CPNestViewModel>() {
    override fun createViewModel(): ViewModel {
        return ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java)
    }

    /**
     * Each access looks the view up again, so the view must exist by then. Nothing is kept
     * across views.
     */
    private val appBarLayout get() = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
    private val ivTopBg get() = requireView().findViewById<AnimPlayView>(R.id.ivTopBg)
    private val ivAvatarLeft get() = requireView().findViewById<CircleImageView>(R.id.ivAvatarLeft)
    private val tvUserNameLeft get() = requireView().findViewById<TextView>(R.id.tvUserNameLeft)
    private val rootView get() = requireView().findViewById<View>(R.id.rootView)
    private val ivAvatarRight get() = requireView().findViewById<CircleImageView>(R.id.ivAvatarRight)
    private val tvUserNameRight get() = requireView().findViewById<TextView>(R.id.tvUserNameRight)
    private val ivRing get() = requireView().findViewById<AnimPlayView>(R.id.ivRing)
    private val svgaRingFlash get() = requireView().findViewById<SqSvgaImageView>(R.id.svgaRingFlash)
    private val ivEdit get() = requireView().findViewById<ImageView>(R.id.ivEdit)
    private val ivBirthday get() = requireView().findViewById<ImageView>(R.id.ivBirthday)
    private val ivTask get() = requireView().findViewById<ImageView>(R.id.ivTask)
    private val ivIntimacyBg get() = requireView().findViewById<ImageView>(R.id.ivIntimacyBg)
    private val tvIntimacyTitle get() = requireView().findViewById<TextView>(R.id.tvIntimacyTitle)
    private val ivCpTime get() = requireView().findViewById<ImageView>(R.id.ivCpTime)
    private val tvCpTimeDes get() = requireView().findViewById<TextView>(R.id.tvCpTimeDes)
    private val tvCpDay get() = requireView().findViewById<TextView>(R.id.tvCpDay)
    private val tvCpTime get() = requireView().findViewById<TextView>(R.id.tvCpTime)
    private val ivCpLevel get() = requireView().findViewById<ImageView>(R.id.ivCpLevel)
    private val tvCpLevelDes get() = requireView().findViewById<TextView>(R.id.tvCpLevelDes)
    private val tvCpLevelValue get() = requireView().findViewById<TextView>(R.id.tvCpLevelValue)
    private val tvCpLevel get() = requireView().findViewById<TextView>(R.id.tvCpLevel)
    private val ivCPRank get() = requireView().findViewById<ImageView>(R.id.ivCPRank)
    private val tvCpCPRankDes get() = requireView().findViewById<TextView>(R.id.tvCpCPRankDes)
    private val tvCpRankValue get() = requireView().findViewById<TextView>(R.id.tvCpRankValue)
    private val tvCpRank get() = requireView().findViewById<TextView>(R.id.tvCpRank)
    private val ivIntimacyBottom get() = requireView().findViewById<ImageView>(R.id.ivIntimacyBottom)
    private val ivRingShadow get() = requireView().findViewById<ImageView>(R.id.ivRingShadow)
    private val tvRingTitle get() = requireView().findViewById<TextView>(R.id.tvRingTitle)
    private val tvRingAction get() = requireView().findViewById<TextView>(R.id.tvRingAction)
    private val ringShow get() = requireView().findViewById<View>(R.id.ringShow)
    private val viewPage2 get() = requireView().findViewById<ViewPager2>(R.id.viewPager2)
    private val ivRingBottom get() = requireView().findViewById<ImageView>(R.id.ivRingBottom)
    private val ivItemBg get() = requireView().findViewById<ImageView>(R.id.ivItemBg)
    val ivSaveBg get() = requireView().findViewById<ImageView>(R.id.ivSaveBg)
    private val ctlMore get() = requireView().findViewById<View>(R.id.ctlMore)
    /**
     * Delegates.observable runs this block on every assignment, even when the value is unchanged,
     * so each setSelfCp call shows the owner controls again, re-attaches the shared listeners and
     * calls getCpRemind again. Assigning false does nothing, so these views are never hidden here
     * once shown; the block reads views through requireView, so it must only run while the view
     * exists.
     */
    private var selfCp: Boolean by Delegates.observable(false) { _, _, new ->
        if (new) {
            ivTask.isVisible = true
            ivEdit.isVisible = true
            tvRingAction.isVisible = true

            ivCpTime.setOnClickListener(CPCaveDayClickListener)
            tvCpTimeDes.setOnClickListener(CPCaveDayClickListener)
            tvCpDay.setOnClickListener(CPCaveDayClickListener)
            tvCpTime.setOnClickListener(CPCaveDayClickListener)

            ivCpLevel.setOnClickListener(CPCaveLvClickListener)
            tvCpLevelDes.setOnClickListener(CPCaveLvClickListener)
            tvCpLevelValue.setOnClickListener(CPCaveLvClickListener)
            tvCpLevel.setOnClickListener(CPCaveLvClickListener)

            ivCPRank.setOnClickListener(CPCaveRankClickListener)
            tvCpCPRankDes.setOnClickListener(CPCaveRankClickListener)
            tvCpRankValue.setOnClickListener(CPCaveRankClickListener)
            tvCpRank.setOnClickListener(CPCaveRankClickListener)

            viewModel.getCpRemind()
        }
    }

    /**
     * Public way to turn on selfCp; the caveInfo observer calls it when the signed-in uid matches
     * the owner or the partner.
     */
    fun setSelfCp() {
        selfCp = true
    }

    /**
     * Created once per fragment instance, so the adapter and its data outlive a destroyed view;
     * onViewCreated attaches it to each new ViewPager2.
     */
    private val ringAdapter: CPRingAdapter = CPRingAdapter()

    /**
     * Kept so onDestroyView can remove the exact listener added in onViewCreated; null when no
     * view exists or no fragmentManager was available.
     */
    private var backStackListener: CpCaveBackStackListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cp_fragment_cp_cave, container, false)
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView so the listener, which holds this fragment, is not
        // left on the manager after the view is gone; the next onViewCreated registers a new one.
        backStackListener?.let { fragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    override fun onUserVisibleChanged(visible: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // verticalOffset is 0 when fully expanded and grows negative as the bar collapses, and the
        // first 10% of totalScrollRange counts as expanded. For example, a range of 400 gives a
        // threshold of 40: an offset of -30 picks the transparent style and -50 the white one.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // 0: transparent bar shown, 1: white bar shown, -1: not set
            var barState = -1
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                // isActive comes from the base class; while it is false, scrolling leaves the
                // window styling as it is.
                if (!isActive) return
                if (abs(verticalOffset.toFloat()) < (appBarLayout.totalScrollRange * 0.1f)) {
                    // barState makes the window flags and toolbar color change only when the
                    // offset crosses the threshold, not on every scroll frame.
                    if (barState != 0) {
                        activity?.window?.run {
                            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            statusBarColor = Color.TRANSPARENT
                            // Content is laid out behind the transparent status bar, and without
                            // LIGHT_STATUS_BAR the system keeps light icons over the header.
                            decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        }

                        (activity as BasicActivity).apply {
                            // The host must be a BasicActivity here or the cast throws; the
                            // tool_bar view is looked up by id and skipped if absent.
                            ToolBarUtil.setActionBarColor(
                                this, Color.TRANSPARENT
                            )
                            findViewById<View>(R.id.tool_bar)?.setBackgroundColor(Color.TRANSPARENT)
                        }
                        // loaded is true while the header is in its expanded style and is set to
                        // false in the collapsed branch.
                        if (activity is CPNestActivity) {
                            (activity as CPNestActivity).loaded = true
                        }
                    }
                    barState = 0
                } else if (abs(verticalOffset.toFloat()) >= (appBarLayout.totalScrollRange * 0.1f)) {
                    if (barState != 1) {
                        activity?.window?.run {
                            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            statusBarColor = Color.TRANSPARENT
                            // LIGHT_STATUS_BAR requests dark status bar icons so they stay visible
                            // against the white bar.
                            decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        }
                        (activity as BasicActivity).apply {
                            ToolBarUtil.setActionBarColor(this, Color.WHITE)
                            findViewById<View>(R.id.tool_bar)?.setBackgroundColor(Color.WHITE)
                        }
                        if (activity is CPNestActivity) {
                            (activity as CPNestActivity).loaded = false
                        }
                    }
                    barState = 1
                } else {
                    barState = -1
                }
            }
        })

        // Plays the bundled background first; a non-blank cp_house_bg or a houseBg value replaces
        // it, and a null houseBg goes back to this asset.
        ivTopBg.setScaleType(ImageView.ScaleType.CENTER_CROP)
        ivTopBg.playFromAssets("svga/cp/cp_bg.svga", null)
        ivBirthday.setOnClickListener { }
        ringShow.run {
            // The color pair is swapped under RTL so the pure_white end always sits at the
            // layout's end side: on the right for LTR, on the left for RTL.
            BGUtil.create(this).applyGradientBackground(
                intArrayOf(
                    ArbChatApplication.getResColor(
                        if (Utils.isRtlLayout()) {
                            R.color.pure_white
                        } else {
                            R.color.pure_white_0
                        }
                    ),
                    ArbChatApplication.getResColor(
                        if (Utils.isRtlLayout()) {
                            R.color.pure_white_0
                        } else {
                            R.color.pure_white
                        }
                    )
                ),
                GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0
            )
        }
        // These images and texts do not depend on server data, so they are set once per view.
        ImageLoader.getInstance().displayImage(R.drawable.cp_bg_intimacy, ivIntimacyBg)
        tvIntimacyTitle.setText(ArbChatApplication.getResString(R.string.cp_intimacy))
        tvCpTimeDes.setText(ArbChatApplication.getResString(R.string.cp_days_text))
        ImageLoader.getInstance().displayImage(R.drawable.cp_icon_intimacy, ivCpTime)
        tvCpLevelDes.setText(ArbChatApplication.getResString(R.string.intimacy_value))
        ImageLoader.getInstance().displayImage(R.drawable.cp_icon_intimacy, ivCpLevel)
        tvCpRank.setText(ArbChatApplication.getResString(R.string.cp_rank_upgrade))
        tvCpCPRankDes.setText(ArbChatApplication.getResString(R.string.cp_rank_text))
        ImageLoader.getInstance().displayImage(R.drawable.cp_icon_intimacy, ivCPRank)
        ImageLoader.getInstance().displayImage(R.drawable.cp_bg_item_grap, ivIntimacyBottom)
        ImageLoader.getInstance().displayImage(R.drawable.cp_bg_item_grap, ivRingBottom)
        ImageLoader.getInstance().displayImage(R.drawable.cp_bg_home_item, ivItemBg)
        ImageLoader.getInstance().displayImage(R.drawable.cp_bg_ring_shadow, ivRingShadow)
        tvRingTitle.setText(ArbChatApplication.getResString(R.string.ring_collection_cabinet))
        tvRingAction.setText(ArbChatApplication.getResString(R.string.up_to_date))
        viewPage2.run {
            // Keeps one page on each side of the current ring built, so neighbours exist for the
            // page transformer.
            offscreenPageLimit = 1
            setPageTransformer(CpPageTransformer())
            adapter = ringAdapter
        }

        // ivTask is shown only by selfCp or a matching uid in caveInfo, so this opens the rank
        // list only for the user's own room.
        ivTask.setOnClickListener {
            CPRankListActivity.start(requireActivity() as Activity)
        }

        (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).run {
            behavior.let { behavior ->
                if (behavior is AppBarLayout.Behavior) {
                    // canDrag returning false stops the app bar from being dragged directly; it
                    // only moves with the scrolling content.
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return false
                        }
                    })
                }
            }
        }

        //页面回退监听
        fragmentManager?.let { manager ->
            manager.addOnBackStackChangedListener(CpCaveBackStackListener(this, manager).also { backStackListener = it })
        }
        // Each onViewCreated puts a new CPGiftFragment into flContent through this fragment's own
        // fragmentManager, not childFragmentManager, and the same instance is passed to both
        // CoverChangeClickListener objects below.
        CPGiftFragment().also {
            it.arguments = Bundle()
            fragmentManager?.beginTransaction()
                ?.replace(R.id.flContent, it, null)
                ?.commit()


            ImageLoader.getInstance().displayImage(R.drawable.cp_home_edit, ivEdit)
            ImageLoader.getInstance().displayImage(R.drawable.cp_home_save, ivSaveBg)
            // ivEdit and tvRingAction get the same listener type, differing only in the last
            // argument, 0 or 1.
            ivEdit.setOnClickListener(CoverChangeClickListener(this, it, 0))
            tvRingAction.setOnClickListener(CoverChangeClickListener(this, it, 1))
            ivSaveBg.setOnClickListener {
                // Sends the current selectedRing value, which may be null, to updateRing with a
                // null first argument and an empty callback.
                viewModel.selectedRing.value.let { ring ->
                    viewModel.updateRing(null, ring) {}
                }
            }
        }

        // A null emission is ignored, so the header keeps its last values.
        viewModel.caveInfo.observe(viewLifecycleOwner) { caveInfo ->
            if (caveInfo != null) {
                // cp_btime is multiplied by 1000 before formatting, so 1,600,000,000 reaches
                // formatDate as 1,600,000,000,000.
                tvCpTime.text = Utils.formatArgs(
                    ArbChatApplication.getResString(R.string.cp_start_time),
                    formatDate(caveInfo.cp_btime * 1000, DateUtil.dateTimeFormat)
                )
                tvCpDay.text = caveInfo.cp_days.toString()
                tvCpLevel.text = Utils.formatArgs(
                    ArbChatApplication.getResString(R.string.cp_intimacy_value_lv),
                    caveInfo.sweet_value
                )
                // When isRankHidden is set, the secret string replaces the rank number.
                tvCpRankValue.text = if (caveInfo.isRankHidden) ArbChatApplication.getResString(R.string.secret) else
                    Utils.formatCountPlus(caveInfo.cp_month_rank, 99)
                // A blank cp_house_bg leaves whatever background is already playing.
                if (!Utils.isBlank(caveInfo.cp_house_bg)) ivTopBg.play(caveInfo.cp_house_bg, null)
                caveInfo.cp_lv_info?.run {
                    tvCpLevelValue.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.lv_num), lv)
                }
                // The owner fills the left side and cpInfo the right, and a missing party leaves
                // its side unchanged. If either uid equals the signed-in uid, setSelfCp turns on
                // the owner controls, so each caveInfo emission can run it again.
                caveInfo.ownerInfo?.run {
                    ImageLoader.getInstance().displayImage(avatar, ivAvatarLeft)
                    if (this.uid == ArbChatApplication.instance.uid) {
                        ivTask.isVisible = true
                        setSelfCp()
                    }

                    tvUserNameLeft.text = nick
                    ivAvatarLeft.setOnClickListener(CaveUserClickListener(this@CPCaveFragment, this, 0))
                }

                caveInfo.cpInfo?.run {
                    ImageLoader.getInstance().displayImage(avatar, ivAvatarRight)
                    if (this.uid == ArbChatApplication.instance.uid) {
                        ivTask.isVisible = true
                        setSelfCp()
                    }

                    tvUserNameRight.text = nick
                    ivAvatarRight.setOnClickListener(CaveUserClickListener(this@CPCaveFragment, this, 1))
                }
                // Without ring_info the flash is hidden and ivRing keeps what it last played; the
                // flash shows only when is_flash is exactly 1.
                if (caveInfo.ring_info == null) svgaRingFlash.isGone = true else {
                    svgaRingFlash.isVisible = 1 == caveInfo.ring_info.is_flash
                    ivRing.play(caveInfo.ring_info.url_resource, null)
                }
            }
        }
        viewModel.cpInfoLiveData.observe(viewLifecycleOwner) {
            // Each emission shows a new ClockInFragment; the host must be an AppCompatActivity or
            // the cast throws.
            ClockInFragment.show(activity as AppCompatActivity, it)
        }
        viewModel.ringList.observe(viewLifecycleOwner) {
            // currentItem is set only on a later layout pass after the adapter has the new data.
            // Each emission adds its own one-shot listener.
            ringAdapter.replaceData(it)
            viewPage2.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // While the pager is detached the listener stays registered and tries again on
                    // the next layout change; once attached, it removes itself and moves to
                    // usedRingIndex.
                    if (viewPage2.parent != null) {
                        viewPage2.removeOnLayoutChangeListener(this);
                        viewPage2.currentItem = viewModel.usedRingIndex
                        LogUtil.debug(
                            "GalleryViewPager",
                            "mViewModel.ringPosition =" + viewModel.usedRingIndex
                        )
                    }
                }
            })
        }

        // Updates the ring preview the same way as caveInfo's ring_info; a null selection is
        // ignored, so the preview keeps its last ring.
        viewModel.selectedRing.observe(viewLifecycleOwner) {
            if (it != null) {
                svgaRingFlash.isVisible = 1 == it.is_flash
                ivRing.play(it.url_resource, null)
            }
        }
        // A null houseBg goes back to the bundled asset instead of keeping the last custom
        // background.
        viewModel.houseBg.observe(viewLifecycleOwner) {
            if (it != null) {
                ivTopBg.play(it, null)
            } else {
                ivTopBg.playFromAssets("svga/cp/cp_bg.svga", null)
            }
        }
        viewModel.remindInfo.observe(viewLifecycleOwner) {
            var show = false
            // The icon and dialog appear only for a positive commemoration_day while this
            // fragment's fragmentManager has an empty back stack.
            if (it != null && it.commemoration_day > 0 &&
                (fragmentManager?.backStackEntryCount ?: 0) <= 0
            ) {
                ivBirthday.isVisible = true
                LoginedSPUtil.getInstance().let { spUtil ->
                    val anniversaryStamp: Int =
                        spUtil.getInt(0, "first_show_cp_birthday")
                    // show is true when the dialog was already shown for this value. The int under
                    // first_show_cp_birthday is compared with commemoration_day, and a new value
                    // is saved and opens the dialog. For example, stored 300 and day 365 saves 365
                    // and shows the dialog; the next emission with 365 shows nothing.
                    show = anniversaryStamp == it.commemoration_day
                    if (!show) {
                        spUtil.saveInt(it.commemoration_day, "first_show_cp_birthday")
                    }
                }
                if (!show) {
                    val bundle = Bundle()
                    val birthdayFragment = BirthdayFragment()
                    bundle.putInt("day", it.commemoration_day)
                    birthdayFragment.arguments = bundle
                    // Shown through childFragmentManager, so the dialog belongs to this fragment;
                    // the day goes in under the day key.
                    birthdayFragment.show(childFragmentManager, "")
                }
            }
        }

        // Called after all observers are registered, so the ringList observer receives the loaded
        // list.
        viewModel.loadRingList()
    }

    companion object
}
