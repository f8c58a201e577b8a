/*
 * Hosts the couple's nest screen for the uid passed to start, filling its container with one of
 * two fragments once the view model delivers cave data. onCreate registers a caveInfo observer and
 * then calls loadCaveData. The observer picks CPCaveFragment when cp_id is positive and
 * CPNoTFragment otherwise. The fragment lifecycle callbacks and onPrepareOptionsMenu share
 * showMenu, so while a CPBgFragment is resumed the back view and the toolbar actions are hidden.
 */
package com.telletor.cp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelActivity
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.entity.CPCaveInfo
import com.telletor.cp.ui.fragment.CPBgFragment
import com.telletor.cp.ui.fragment.CPCaveFragment
import com.telletor.cp.ui.fragment.CPNoTFragment
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ToolBarUtil
import unnamed.CPNestMenuClickListener

class CPNestActivity : BaseViewModelActivity<CPNestViewModel>() {

    companion object {
        /**
         * Passes the partner uid as param_uid; createViewModel reads it back and falls back to the
         * signed-in user's uid when the extra is missing.
         */
        fun start(context: Context, uid: Int) {
            ActivityUtil.startActivitySafely(context, Intent(context, CPNestActivity::class.java)
                .putExtra("param_uid", uid))
        }
    }

    /**
     * Toolbar action strip from the layout; onPrepareOptionsMenu fills this view's menu rather
     * than the menu passed to it.
     */
    private lateinit var action: ActionMenuView

    /**
     * 作为状态栏图标黑白样式, 默认不在加载中是白色图标
     */
    var loaded = true

    private var showMenu = true //CPBgFragment 显示时隐藏当前菜单

    /**
     * Asks for a light status bar, with dark icons, only while loaded is false; the caveInfo
     * observer sets it back to true.
     */
    override fun isStatusBarLight() = !loaded

    override fun resumeReport() {
        val currentPage = ReportUtil.currentPage
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 together with RESULT_OK closes this page; a cancel or any other
        // code leaves it open.
        if (RESULT_OK == resultCode && 1001 == requestCode) {
            finish()
        }
    }

    override fun createViewModel(): ViewModel = ViewModelUtils.getViewModel(this, CPNestViewModel::class.java).apply {
        coupleUid = intent.getIntExtra("param_uid", ArbChatApplication.instance.uid)
    }


    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_cp_nest)
        findViewById<FrameLayout>(R.id.flContainer)
        action = findViewById(R.id.action)
        setupToolbar(R.string.cp_cave)
        ToolBarUtil.setActionBarColor(this, ArbChatApplication.getResColor(R.color.transparent))
        ToolBarUtil.setDarkStyle(toolbar)

        // With the recursive flag false, only fragments added directly to this manager trigger the
        // callbacks, so a nested CPBgFragment would not toggle the toolbar.
        supportFragmentManager?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f is CPBgFragment) {
                    findViewById<View>(R.id.back)?.visibility = View.GONE
                    showMenu = false
                    // invalidateOptionsMenu leads to onPrepareOptionsMenu, which rebuilds the
                    // action strip from the new showMenu value.
                    invalidateOptionsMenu()
                }
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                if (f is CPBgFragment) {
                    findViewById<View>(R.id.back)?.visibility = View.VISIBLE
                    showMenu = true
                    invalidateOptionsMenu()
                }
            }
        }, false)


        viewModel.caveInfo.observe(this, Observer<CPCaveInfo> {
            // A null value is ignored, and replace swaps out whatever fragment flContainer holds:
            // cp_id 12 shows CPCaveFragment tagged "CP", while cp_id 0 shows CPNoTFragment tagged
            // "not".
            it ?: return@Observer
            if (it.cp_id > 0) {
                // commitAllowingStateLoss lets the swap run even if data arrives after the state
                // was saved, at the cost that the transaction may not be restored.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, CPCaveFragment().apply { arguments = Bundle() }, "CP")
                        .commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.flContainer, CPNoTFragment(), "not")
                        .commitAllowingStateLoss()
            }
            loaded = true
        })
        viewModel.loadCaveData()
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first stops repeated calls from stacking duplicate items, and it leaves the
        // strip empty while showMenu is false.
        action.menu.clear()
        if (showMenu) {
            menuInflater.inflate(R.menu.menu_action, action.menu)
            action.menu.findItem(R.id.action_desc).setIcon(R.drawable.action_desc_black_70)
            // The help item opens the more page for the couple's own nest, else the nest's description.
            action.setOnMenuItemClickListener(CPNestMenuClickListener(this))
        }
        return super.onPrepareOptionsMenu(menu)
    }
}
