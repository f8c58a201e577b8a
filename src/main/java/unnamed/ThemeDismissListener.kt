/*
 * Reloads the theme data through the fragment's view model whenever the watched dialog closes,
 * however it was closed.
 */
package unnamed

import android.content.DialogInterface
import com.telletor.kroom.ui.fragment.ThemeFragment

/**
 * 弹窗关闭后重新加载数据
 */
class ThemeDismissListener(private val fragment: ThemeFragment) : DialogInterface.OnDismissListener {
  override fun onDismiss(dialog: DialogInterface) {
    (fragment.viewModel as ThemeFragment.ThemeMoreViewModel).loadData()
  }
}
