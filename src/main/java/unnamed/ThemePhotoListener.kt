/*
 * Serves a theme fragment as a photo-restore and pull-to-refresh callback: refresh reloads the
 * view model's data, and a restored photo becomes the selected product's local image.
 */
package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telletor.kroom.ui.fragment.ThemeFragment
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.Utils

/**
 * 主题商品
 */
class ThemePhotoListener(private val fragment: ThemeFragment)  : PhotoUtil.OnPhotoRestListener, SwipeRefreshLayout.OnRefreshListener {
  override fun onPhotosRestored(list: ArrayList<PhotoInfo>) {
    val product = fragment.selectedProduct
    // Only a customizable product with id 0 takes the photo, and only the first restored item is
    // used.
    if (product != null && list.size > 0 && product.customize == 1 && product.id == 0) {
      val info = list[0]
      // A blank path falls back to the content URI string.
      if (Utils.isBlank(info.path)) {
        product.local_imga_url = info.uri.toString()
      } else {
        product.local_imga_url = info.path
      }
      fragment.updateProduct(fragment.selectedProduct)
    }
  }

  override fun onRefresh() {
    (fragment.viewModel as ThemeFragment.ThemeMoreViewModel).loadData()
  }
}
