/*
 * Runs a family member management screen whose tab pages depend on the viewer's role.
 * createViewModel seeds the view model with the family id from the intent. onCreate styles the tab
 * strip, requests the family summary and observes myRole; each role value rebuilds the ViewPager2
 * pages, binds the tabs, picks the starting page and refreshes the options menu. Reselecting the
 * first tab opens a sort popup through showMore, and the field guide tracks that popup so an
 * earlier one is dismissed first.
 */
package com.telletor.family.ui.activity

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelActivity
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.contract.LoadMyFamilyInfoCallback
import com.telletor.family.entity.RoleInfo
import com.telletor.family.ui.fragment.AdminFragment
import com.telletor.family.ui.fragment.ApplyFragment
import com.telletor.family.ui.fragment.MemberFragment
import com.telletor.view.TabLayout2
import com.telletor.view.guideview.Component
import com.telletor.view.guideview.Guide
import com.telletor.view.guideview.GuideBuilder
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import unnamed.ManageClickListener
import unnamed.ManageTabConfig
import unnamed.MenuItemClickHandler

/**
 * ManageActivity Page
 */
class ManageActivity : BaseViewModelActivity<ManageViewModel>() {
    /**
     * Holds the popup shown by showMore, so the next showMore call can dismiss it; null until a
     * popup has been created.
     */
    var guide: Guide? = null

    companion object {
        /**
         * Page index used when the param_Page extra is missing or not recognised.
         */
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Views are looked up lazily on first access, so they can only be used after setContentView
     * has run in onCreate.
     */
    val tabLayout: TabLayout2 by lazy { findViewById(R.id.tabLayout) }
    private val viewPager: ViewPager2 by lazy { findViewById(R.id.viewPager) }
    private val actionMenu: ActionMenuView by lazy { findViewById(R.id.action) }

    override fun createViewModel(): ManageViewModel? {
        return ViewModelUtils.getViewModel(this, ManageViewModel::class.java).apply {
            // A missing extra gives family id 0; the same id is also pushed into memberViewModel
            // when that is not null.
            val familyId = intent.getIntExtra("param_familyId", 0)
            this.familyId = familyId
            memberViewModel?.familyId = familyId
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.family_activity_manage)
        setupToolbar(R.string.family_member_manage)

        val gradientDrawable = GradientDrawable().apply {
            colors = intArrayOf(
                ArbChatApplication.getResColor(R.color.primary),
                ArbChatApplication.getResColor(R.color.transparent)
            )
            // indicatorSize serves as width, height and corner radius, so the indicator is a fully
            // rounded bar fading from the primary colour to transparent; with size 6 the bounds
            // are 6x6 and the radius is 6.
            val indicatorHeight = ViewUtil.indicatorSize
            setBounds(0, 0, indicatorHeight, indicatorHeight)
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = indicatorHeight.toFloat()
        }

        tabLayout.apply {
            tabIndicatorWith = ViewUtil.tabIndicatorWidth
            setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM)
            tabIndicatorBottom = ViewUtil.indicatorSize
            tabSelectBold = true
            setSelectedTabIndicator(gradientDrawable)

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                // showMore is called for any reselected tab, but it only opens the popup while tab
                // 0 is selected.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // 查找并触发气泡
                    tab?.view?.let { showMore(it) }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // 加粗选中文本
                    tab?.customView?.findViewById<TextView>(R.id.tvTitle)?.apply {
                        paint?.isFakeBoldText = true
                    }

                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // 取消加粗文本
                    tab.customView?.findViewById<TextView>(R.id.tvTitle)?.apply {
                        paint?.isFakeBoldText = false
                    }
                }
            })
        }

        // Every role emission builds new fragments and a new adapter: admins get three pages
        // (Member, Apply, Admin) and everyone else gets two (Member, Admin).
        viewModel.myRole.observe(
            this,
            Observer { roleId ->
                val isAdmin: Boolean = RoleInfo.isAdmin(roleId)
                val fragments = ArrayList<Fragment>().apply {
                    if (isAdmin) {
                        add(MemberFragment())
                        add(ApplyFragment())
                        add(AdminFragment())
                    } else {
                        add(MemberFragment())
                        add(AdminFragment())
                    }
                }
                // createFragment hands back the instances from the list built for this role value,
                // not new ones per position.
                viewPager.adapter = object : FragmentStateAdapter(this) {
                    override fun getItemCount(): Int {
                        return fragments.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        return fragments[position]
                    }
                }
                tabLayout.bindViewPager(viewPager, ManageTabConfig(isAdmin))

                // "admin" maps to index 2 and "apply" to 1; null or any other value falls back to
                // DEFAULT_INDEX.
                val defaultSelect: Int = when (intent.getStringExtra("param_Page")) {
                    "admin" -> 2
                    "apply" -> 1
                    else -> DEFAULT_INDEX
                }
                viewPager.setCurrentItem(defaultSelect, false)

                // Makes onPrepareOptionsMenu run again so the action menu reflects the role that
                // just arrived.
                invalidateOptionsMenu()
            }
        )

        // 查询我的家族概要信息
        val params = ApiUtils.createRequestMap("Action/Family.getMyFamilySimple")
        params["uid"] = ArbChatApplication.instance.uid
        // The summary result goes to the view model through LoadMyFamilyInfoCallback.
        HttpsUtils.request(params, LoadMyFamilyInfoCallback(viewModel))
    }

    /**
     * Rebuilds the toolbar's ActionMenuView rather than the menu passed in, clearing it first so
     * repeated calls do not stack items. The more-action item is added while the role is unknown
     * (null) or any value other than 0.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val actionMenu = this.actionMenu.menu
        if (null != actionMenu) {
            actionMenu.clear()
            val role = viewModel.myRole.value
            if (role == null || role != 0) {
                actionMenu.add(0, 1, 0, "")
                    .setOnMenuItemClickListener(MenuItemClickHandler(this, 2))
                    .setIcon(R.drawable.family_manage_more_action).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * 显示更多框
     */
    fun showMore(view: View){
        val builder = GuideBuilder().apply {
            setOutsideTouchable(true)
            setAlpha(0)
            setTargetView(view)
            addComponent(object : Component {
                // These start at 32 and 0; getView switches them to 16 and 12 when the popup would
                // overflow the left edge.
                private var fitPosition = 32
                private var xOffset = 0

                // Anchor 4 and y offset 9 go to the guide library unchanged.
                override fun getAnchor() = 4
                override fun getXOffset() = xOffset
                override fun getYOffset() = 9
                override fun getFitPosition() = fitPosition

                override fun getView(layoutInflater: LayoutInflater): View {
                    val popupView: View = layoutInflater.inflate(R.layout.family_manage_member_sort, null)

                    // 指定弹框布局的背景
                    BGUtil.create(popupView).applySolidBackground(
                        ArbChatApplication.getResColor(R.color.color_black),
                        ViewUtil.popupRadius, 0, 0)

                    popupView.findViewById<TextView>(R.id.tvTime).apply {
                        text = ArbChatApplication.getResString(R.string.family_byTime)
                        // The time entry passes index 0 to ManageClickListener and the growth
                        // entry passes 1.
                        setOnClickListener(ManageClickListener(this@ManageActivity, 0))
                    }

                    popupView.findViewById<TextView>(R.id.tvGrowth).apply {
                        text = ArbChatApplication.getResString(R.string.family_growth)
                        setOnClickListener(ManageClickListener(this@ManageActivity, 1))
                    }

                    // 是否显示左或右下角
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    // Measuring with UNSPECIFIED gives the popup's natural size before it is
                    // attached anywhere.
                    popupView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    // Half the popup width is compared with the tab centre's x position on screen.
                    // For a 300 px popup (half is 150) over a tab at x 20 that is 100 px wide
                    // (centre 70), 150 > 70, so the 16/12 placement is used.
                    val measuredWidth: Int = popupView.measuredWidth / 2

                    if (measuredWidth > (location[0] + view.width / 2)) {
                        fitPosition = 16
                        xOffset = 12
                    }
                    return popupView
                }
            })
        }
        // Runs before the tab check, so reselecting any tab also closes a popup that is already
        // open.
        guide?.dismiss()
        // A new popup is created and shown only while the first tab is selected.
        if (tabLayout.selectedTabPosition == 0) {
            guide = builder.createGuide().apply { show(this@ManageActivity) }
        }
    }
}
