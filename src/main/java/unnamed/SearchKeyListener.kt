/*
 * Starts a fresh member search when Enter is pressed in the fragment's search field, by setting
 * the keyword and first page on the fragment's view model and reloading.
 */
package unnamed

import android.view.KeyEvent
import android.view.View
import com.telletor.kroom.ui.fragment.RoomMemberListFragment

class SearchKeyListener(val fragment: RoomMemberListFragment) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                // Trimming drops every character up to and including space, so input of only
                // spaces gives an empty key and no search.
                val key: String = fragment.mSearchEdit.text.toString().trim { it <= ' ' }
                if (key.isNotEmpty()) {
                    val presenter = fragment.viewModel
                    presenter.searchKeyword = key
                    // Page is reset to 1 so a new keyword never continues from an earlier page.
                    presenter.start = 1
                    presenter.loadDatas(false, 1)
                }
                // Returning false leaves the key event unconsumed, so the view's own Enter
                // handling still runs.
                return false
            }
        }
        return false
    }
}
