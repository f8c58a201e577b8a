/*
 * Handles item clicks for the two tag lists of TagSettingsActivity, with kind choosing the list.
 * With 0, it serves the selected list, where tapping ivHander removes that tag. Any other value
 * serves the unselected list, where a tap adds or removes a tag, opens TagEditFragment for the
 * special entry, or uses the handle to delete. After a change, addTips shows only while nothing is
 * selected, and the unselected list is redrawn.
 */
package unnamed

import android.os.Bundle
import android.view.View

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.onlinematch.contract.TagSettingsPresenter
import com.telletor.onlinematch.ui.activity.TagSettingsActivity
import com.telletor.onlinematch.ui.fragment.TagEditFragment

class TagSettingsItemClickListener(
    val activity: TagSettingsActivity,
    val kind: Int
) : BaseRecyAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            0 -> {
                with(activity.selectedAdapter) {
                    when (view.id) {
                        // Other views in the row change nothing, but addTips is still refreshed
                        // below.
                        R.id.ivHander -> {
                            remove(position)
                            activity.unSelectedAdapter.notifyDataSetChanged()
                        }

                    }
                    // For example, removing the last selected tag leaves listSize 0, so addTips
                    // becomes VISIBLE.
                    activity.addTips.visibility = if (listSize > 0) View.GONE else View.VISIBLE
                }
                return
            }
            else -> {
                val item = activity.unSelectedAdapter.getItem(position)
                // Membership is checked before the null test, so a null item is looked up and then
                // ignored.
                val isSelected = activity.selectedAdapter.data.contains(item)
                if (item != null) {
                    if (view.id == R.id.ivHander) {
                        // On the handle, a selected tag is deselected. An unselected tag with a
                        // nonzero id and label_type 0 calls delSpecialLabel, and any other tag
                        // does nothing.
                        if (isSelected) {
                            activity.selectedAdapter.remove(item)
                        } else {
                            if (0 != item.id) {
                                if (0 == item.label_type) {
                                    (activity.presenter as TagSettingsPresenter).delSpecialLabel()
                                }
                            }
                        }
                    } else {
                        // The entry with id 0 and label_type 0 opens the editor instead of being
                        // selected, and the editor is given the activity's presenter.
                        if (0 == item.id && 0 == item.label_type) {
                            val presenter = activity.presenter as TagSettingsPresenter
                            val page = TagEditFragment()
                            page.arguments = Bundle()
                            page.presenter = presenter
                            page.show(
                                activity.supportFragmentManager,
                                ""
                            )
                        } else if (isSelected) {
                            activity.selectedAdapter.remove(item)
                        } else if (activity.selectedAdapter.listSize >= 8) {
                            activity.showStatus(R.string.online_match_tag_full)
                            return
                        } else {
                            activity.selectedAdapter.addData(item)
                        }
                    }
                    activity.addTips.visibility =
                        if (activity.selectedAdapter.listSize > 0) View.GONE else View.VISIBLE
                    activity.unSelectedAdapter.notifyDataSetChanged()
                }
                return
            }
        }
    }
}
