/*
 * Shows one user's top guardian in a collapsing header, with a guardian list fragment below and an
 * empty-state view when there are no guardians. createViewModel seeds the view model with the
 * target uid and a value taken from that user's cached info, and onCreate uses both to pick the
 * title. The app bar offset listener and the guardian data observer each recolour the status bar
 * and toolbar and set isAtTop. They then call invalidateOptionsMenu, so onPrepareOptionsMenu
 * rebuilds the action menu with an icon that contrasts with the current toolbar background.
 */
package com.telletor.account

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import unnamed.GuardsMenuClickListener
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.telletor.account.fragment.GuardianListFragment
import com.telletor.account.viewmodel.GuardsViewModel
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelActivity
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.NoDataView2
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.abs
import unnamed.ClickDispatcher

class GuardsActivity : BaseViewModelActivity<GuardsViewModel>() {

  private val clTop by lazy { findViewById<ConstraintLayout>(R.id.clTop) }
  private val ivAvatar: CircleImageView by lazy { findViewById<CircleImageView>(R.id.ivAvatar) }
  private val ivGuardianFrame: ImageView by lazy { findViewById<ImageView>(R.id.ivGuardianFrame) }
  private val tvValue: TextView by lazy { findViewById<TextView>(R.id.tvValue) }
  private val groupUserInfo: Group by lazy { findViewById<Group>(R.id.groupUserInfo) }
  private val tvName: TextView by lazy { findViewById<TextView>(R.id.tvName) }
  private val tvGender: TextView by lazy { findViewById<TextView>(R.id.tvGender) }
  private val tvArea: TextView by lazy { findViewById<TextView>(R.id.tvArea) }
  private val tvNoGuardian: TextView by lazy { findViewById<TextView>(R.id.tvNOGuardian) }
  private val action: ActionMenuView by lazy { findViewById<ActionMenuView>(R.id.action) }
  private val viewLine: View by lazy { findViewById<View>(R.id.view_line) }
  private val flContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.flContainer) }
  private val toolBar by lazy { findViewById<View>(R.id.tool_bar) }
  private val appBarLayout by lazy {
    findViewById<AppBarLayout>(R.id.appBarLayout)
  }
  private val clLayout by lazy {
    findViewById<CoordinatorLayout>(R.id.clLayout)
  }
  private val noDataView2 by lazy { findViewById<NoDataView2>(R.id.noDataView2) }


  /**
   * True while the toolbar is transparent over the header. isStatusBarLight reads it inverted, and
   * onPrepareOptionsMenu reads it to choose the white or black icon.
   */
  private var isAtTop = true

  companion object {

    /**
     * Serves as the fallback uid and sex, and as resource id 0, which the compound-drawable setter
     * treats as no drawable.
     */
    private const val NO_VALUE = 0

  }

  /**
   * The status bar is light only once the toolbar has turned white, so it stays dark over the
   * header image.
   */
  override fun isStatusBarLight(): Boolean {
    return !isAtTop
  }

  override fun createViewModel(): GuardsViewModel {
    return ViewModelUtils.getViewModel(this, GuardsViewModel::class.java)
      .apply {
        // A missing extra yields 0, which then also becomes the lookup key for cached user info.
        val toUserId = intent.getIntExtra("param_toUid", NO_VALUE)
        toUid = toUserId
        val userInfo = NewUserInfoUtil.getInstance().getCachedUserInfo(toUserId)
        // The cached user's sex, or 0 when nothing is cached. onCreate reads 1 as the her_guardian
        // title.
        currentPage = userInfo?.getSex() ?: NO_VALUE
      }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_guards)
    // Your own uid gives my_guardian, currentPage 1 gives her_guardian, and any other value,
    // including 0 when nothing is cached, gives him_guardian.
    setupToolbar(if (ArbChatApplication.instance.uid == viewModel.toUid) R.string.my_guardian else if (viewModel.currentPage == 1) R.string.her_guardian else R.string.him_guardian)
    ToolBarUtil.setActionBarColor(this, ArbChatApplication.getResColor(R.color.transparent))
    ToolBarUtil.setLightStyle(toolbar)
    appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

      // -1 means no style applied yet, 0 means transparent, 1 means white. Checking it means
      // window flags and the menu are rebuilt only on a change, not on every scrolled pixel.
      private var lastState = -1

      // Switches between the transparent and the white toolbar once the app bar passes 10% of its scroll range
      override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Offsets that arrive while isActive is false are ignored and leave lastState unchanged.
        if (!isActive) return
        val currentRate = abs(verticalOffset).toFloat()
        // With a totalScrollRange of 400 the threshold is 40. An offset of -30 gives 30 < 40 and
        // stays transparent, while -40 reaches the white branch.
        val alphaLevelRate = this@GuardsActivity.appBarLayout.totalScrollRange * 0.1f

        if (currentRate < alphaLevelRate) {
          if (lastState != 0) {
            lastState = 0
            window?.let {
              it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
              it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
              it.statusBarColor = Color.TRANSPARENT
              // LIGHT_STATUS_BAR is left out here, so status bar icons stay light over the header
              // image.
              val systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              it.decorView.systemUiVisibility = systemUiVisibility
            }
            ToolBarUtil.setActionBarColor(this@GuardsActivity, Color.TRANSPARENT)
            ToolBarUtil.setLightStyle(toolbar)
            toolBar.setBackgroundColor(Color.TRANSPARENT)
            isAtTop = true
            // Makes onPrepareOptionsMenu run again, so the action icon matches the new background.
            invalidateOptionsMenu()
          }

        } else if (abs(verticalOffset).toFloat() >= this@GuardsActivity.appBarLayout.totalScrollRange * 0.1f) {
          if (lastState != 1) {
            lastState = 1
            window?.let {
              it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
              it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
              it.statusBarColor = Color.TRANSPARENT
              // Adds LIGHT_STATUS_BAR so the status bar icons turn dark against the white toolbar.
              val systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
              it.decorView.systemUiVisibility = systemUiVisibility
            }
            ToolBarUtil.setActionBarColor(this@GuardsActivity, Color.WHITE)
            ToolBarUtil.setDarkStyle(toolbar)
            toolBar.setBackgroundColor(Color.WHITE)
            isAtTop = false
            invalidateOptionsMenu()
          }
        } else {
          lastState = -1
        }
      }
    })
    ivAvatar.setOnClickListener(ClickDispatcher(this, 2))
    viewModel.guardianData.observe(this, Observer { it ->
      it?.let {
        // A null or empty list hides the whole coordinator and forces the white style, because
        // there is no header for a transparent toolbar to sit over. The early return leaves the
        // header views untouched.
        if (it.list.isNullOrEmpty()) {
          noDataView2.visibility = View.VISIBLE
          noDataView2.showWithIconAndTextRes(R.drawable.no_msg_icon, R.string.guardian_empty_desc)
          clLayout.visibility = View.GONE
          window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = Color.TRANSPARENT
            val systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            it.decorView.systemUiVisibility = systemUiVisibility
          }
          ToolBarUtil.setActionBarColor(this@GuardsActivity, Color.WHITE)
          ToolBarUtil.setDarkStyle(toolbar)
          toolBar.setBackgroundColor(Color.WHITE)
          isAtTop = false
          invalidateOptionsMenu()
          return@Observer
        }
        clLayout.visibility = View.VISIBLE
        noDataView2.visibility = View.GONE
        // The header shows a guardian only when angelUid is positive. Otherwise it falls back to
        // the no-guardian text.
        if (it.angelUid > 0 && !it.list.isNullOrEmpty()) {
          tvNoGuardian.visibility = View.GONE
          groupUserInfo.visibility = View.VISIBLE
          tvValue.visibility = View.VISIBLE

          // The first list entry is the one shown in the header.
          it.list.first().let {
            tvValue.text = Utils.formatLargeCount(it.guardValue)
            tvName.text = it.nick
            // The same drawable serves as placeholder and as error image, so a missing or failed
            // avatar looks the same as one still loading.
            ImageLoader.getInstance().displayImageWithOptions(it.avatar, ivAvatar,
                ImageOptions(ImageOptions.Builder().apply {
                  errorRes = R.drawable.account_guardian_angel_no_avatar
                  placeholderRes = R.drawable.account_guardian_angel_no_avatar
                })
            )
            tvArea.text = it.area
            tvGender.text = it.age.toString()
            // Sex 1 gets the female icon and background. Any other value, including 0, gets the
            // male ones.
            if (it.sex == 1) {
              tvGender.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.female, NO_VALUE, NO_VALUE, NO_VALUE)
              tvGender.setBackgroundResource(R.drawable.shape_gender_female)
            } else {
              tvGender.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.male, NO_VALUE, NO_VALUE, NO_VALUE)
              tvGender.setBackgroundResource(R.drawable.shape_gender_male)
            }
          }
        } else {
          ImageLoader.getInstance().displayImage(R.drawable.account_guardian_angel_no_avatar, ivAvatar)
          tvNoGuardian.visibility = View.VISIBLE
          groupUserInfo.visibility = View.GONE
          // INVISIBLE rather than GONE keeps the value's space in the header layout.
          tvValue.visibility = View.INVISIBLE
          // The no-guardian text is built from the account_guard_value format and angelValue.
          tvNoGuardian.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.account_guard_value), it.angelValue)
        }
      }
    })
    // replace, rather than add, keeps a single list fragment in flContainer.
    supportFragmentManager
        .beginTransaction()
        .replace(R.id.flContainer, GuardianListFragment())
        .commit()
    ImageLoader.getInstance().displayInto(clTop, R.drawable.account_guardian_top_bg)
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    // Clearing first stops items from piling up, since this runs again after every
    // invalidateOptionsMenu.
    action.menu.clear()
    menuInflater.inflate(R.menu.menu_action, action.menu)
    // A white icon over the transparent header, a black one over the white toolbar.
    action.menu.findItem(R.id.action_desc).setIcon(if (isAtTop) R.drawable.action_desc_white_70 else R.drawable.action_desc_black_70)
    // The menu was re-inflated just above, so the click listener is attached again on every pass.
    action.setOnMenuItemClickListener(GuardsMenuClickListener(this))
    return super.onPrepareOptionsMenu(menu)
  }
}
