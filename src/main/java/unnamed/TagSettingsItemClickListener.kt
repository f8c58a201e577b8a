package unnamed

import android.os.Bundle
import android.view.View

import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.onlinematch.contract.TagSettingsPresenter
import com.telletor.onlinematch.ui.activity.TagSettingsActivity
import com.telletor.onlinematch.ui.fragment.TagEditFragment

/**
 * Kind 0 handles clicks in selectedAdapter; any other kind handles clicks in unSelectedAdapter.
 */
class TagSettingsItemClickListener(
    val activity: TagSettingsActivity,
    val kind: Int
) : BaseRecyAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View, position: Int) {
        val state = activity
        val visibility = View.VISIBLE

        val gone = View.GONE
        when (kind) {
            0 -> {
                with(state.selectedAdapter) {
                    when (view.id) {
                        R.id.ivHander -> {
                            remove(position)
                            // The unselected list is redrawn too, so it reflects the removal.
                            state.unSelectedAdapter.notifyDataSetChanged()
                        }

                    }
                    // The hint shows only while nothing is selected.
                    state.addTips.visibility = if (listSize > 0) gone else visibility
                }
                return
            }
            else -> {
                val item = state.unSelectedAdapter.getItem(position)
                // Checked before the null test; for a null item this is just false.
                val isSelected = state.selectedAdapter.data.contains(item)
                if (item != null) {
                    if (view.id == R.id.ivHander) {
                        if (isSelected) {
                            state.selectedAdapter.remove(item)
                        } else {
                            // On an unselected item, the handle only deletes a special label: a
                            // nonzero id with label_type 0. Other items do nothing.
                            if (0 != item.id) {
                                if (0 == item.label_type) {
                                    (state.presenter as TagSettingsPresenter).delSpecialLabel()
                                }
                            }
                        }
                    } else {
                        // id 0 with label_type 0 opens the editor for a new special label instead
                        // of toggling selection. The editor reuses this presenter.
                        if (0 == item.id && 0 == item.label_type) {
                            val presenter = state.presenter as TagSettingsPresenter
                            val page = TagEditFragment()
                            page.arguments = Bundle()
                            page.presenter = presenter
                            page.show(
                                state.supportFragmentManager,
                                ""
                            )
                        } else if (isSelected) {
                            state.selectedAdapter.remove(item)
                        } else if (state.selectedAdapter.listSize >= 8) {
                            state.showStatus(R.string.online_match_tag_full)
                            return
                        } else {
                            state.selectedAdapter.addData(item)
                        }
                    }
                    // The hint shows only while nothing is selected.
                    state.addTips.visibility =
                        if (state.selectedAdapter.listSize > 0) gone else visibility
                    state.unSelectedAdapter.notifyDataSetChanged()
                }
                return
            }
        }
    }
}
