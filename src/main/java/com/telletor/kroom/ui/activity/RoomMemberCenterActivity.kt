/*
 * Opens a room's member center from the room id and role passed as intent extras, finishing at
 * once if either is 0. Roles 500 and 200 get a ViewPager2 with two tabs, member list and member
 * management, styled with a gradient indicator; any other role gets only the member list placed in
 * a FrameLayout. Both fragments receive the same role and room id arguments. The options menu is
 * inflated into the toolbar's ActionMenuView, where the setting button is shown only for role 500.
 */
package com.telletor.kroom.ui.activity

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelActivity
import com.telletor.kroom.RoomMemberCenterModel
import com.telletor.kroom.ui.fragment.RoomMemberListFragment
import com.telletor.kroom.ui.fragment.RoomMemberManageFragment
import com.telletor.view.TabLayout2
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ViewUtil
import unnamed.ClickDispatcher
import unnamed.ClickListener

class RoomMemberCenterActivity : BaseViewModelActivity<RoomMemberCenterModel>() {

    var roomId = 0
    private var role = 0
    lateinit var mAction: ActionMenuView
    private lateinit var mViewPager: ViewPager2
    private lateinit var flContainer: FrameLayout
    private lateinit var mTabLayout: TabLayout2

    override fun createViewModel(): RoomMemberCenterModel? {
        return ViewModelUtils.getViewModel(this, RoomMemberCenterModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_member_list)
        roomId = intent.getIntExtra("extra_rid", 0)
        role = intent.getIntExtra("extra_role", 0)
        // The early return skips all view lookups, so the lateinit view fields stay unassigned
        // when either extra is missing or 0.
        if (roomId == 0 || role == 0) {
            finish()
            return
        }
        mAction = findViewById(R.id.action)
        mTabLayout = findViewById(R.id.tabLayout)
        mViewPager = findViewById(R.id.viewPager)
        flContainer = findViewById(R.id.flContainer)
        //根据权限显示
        if (role == 500 || role == 200) {
            mTabLayout.visibility = View.VISIBLE
            mViewPager.visibility = View.VISIBLE
            flContainer.visibility = View.GONE
            setupToolbar(R.string.room_member_center)

            // Fades from the primary color to transparent, left to right, and uses indicatorSize
            // both for its initial square bounds and for its corner radius.
            var drawable = GradientDrawable().apply {
                colors = intArrayOf(ArbChatApplication.getResColor(R.color.primary), ArbChatApplication.getResColor(R.color.transparent))
            }
            drawable.setBounds(0, 0, ViewUtil.indicatorSize, ViewUtil.indicatorSize)
            drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            drawable.cornerRadius = ViewUtil.indicatorSize.toFloat()
            //tab
            mTabLayout.tabIndicatorWith = ViewUtil.indicatorWidth
            mTabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM)
            mTabLayout.tabIndicatorBottom = ViewUtil.indicatorSize
            mTabLayout.tabSelectBold = true
            mTabLayout.setSelectedTabIndicator(drawable)

            // List order defines the pages: index 0 is the member list and index 1 the management
            // fragment, matching the order of listTitle below.
            val list = mutableListOf<Fragment>()
            val listFragment = RoomMemberListFragment()
            listFragment.arguments = Bundle().apply {
                putInt("extra_role", role)
                putInt("extra_rid", roomId)
            }
            list.add(listFragment)
            val manageFragment = RoomMemberManageFragment()
            manageFragment.arguments = Bundle().apply {
                putInt("extra_role", role)
                putInt("extra_rid", roomId)
            }
            list.add(manageFragment)

            // Hands back the two instances built above instead of creating a new fragment per
            // position.
            mViewPager.adapter = object : FragmentStateAdapter(this@RoomMemberCenterActivity) {
                val fragments = list

                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

            }

            val listTitle = arrayListOf<String>().apply {
                add(ArbChatApplication.getResString(R.string.room_member_list))
                add(ArbChatApplication.getResString(R.string.room_member_manage))
            }

            mTabLayout.bindViewPagerTitles(mViewPager, listTitle)

            // Only the exact string "manage" opens the management page; null or any other value
            // leaves page 0, the member list.
            if (intent.getStringExtra("extra_manage") == "manage") {
                mViewPager.currentItem = 1
            }

        } else {
            // Every other non-zero role, for example 100, sees no tabs and only the member list
            // fragment inside flContainer.
            mTabLayout.visibility = View.GONE
            mViewPager.visibility = View.GONE
            flContainer.visibility = View.VISIBLE

            setupToolbar(R.string.room_member_list)

            supportFragmentManager.beginTransaction().apply {
                val listFragment = RoomMemberListFragment()
                listFragment.arguments = Bundle().apply {
                    putInt("extra_role", role)
                    putInt("extra_rid", roomId)
                }
                replace(R.id.flContainer, listFragment)
            }.commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Items are inflated into the toolbar's ActionMenuView rather than the menu passed in;
        // clicks on the rank view go to ClickListener(5).
        menuInflater.inflate(R.menu.menu_room_member_list, mAction.menu)
        val rankView = mAction.menu?.findItem(R.id.menu_room_member)?.actionView?.findViewById<View>(R.id.room_member_rank)
        rankView!!.setOnClickListener(ClickListener(5))
        // The setting view is visible only for role 500, so role 200 reaches the tabs but not this
        // button; its listener is a ClickDispatcher built with this activity and 14.
        mAction.menu?.findItem(R.id.menu_room_member)?.actionView?.findViewById<View>(R.id.room_member_setting)!!.apply {
            visibility = if (role == 500) View.VISIBLE else View.GONE
        }!!.setOnClickListener(ClickDispatcher(this, 14))
        return super.onCreateOptionsMenu(menu)
    }

    companion object {
        /**
         * Starts the activity from the application instance through ActivityUtil; passing null for
         * intentManage leaves the pager on the member list page.
         */
        fun start(rid: Int, userRole: Int, intentManage: String?) {
            ActivityUtil.startActivitySafely(
                ArbChatApplication.instance,
                Intent(ArbChatApplication.instance, RoomMemberCenterActivity::class.java)
                    .putExtra("extra_rid", rid)
                    .putExtra("extra_role", userRole)
                    .putExtra("extra_manage", intentManage)
            )
        }
    }
}
