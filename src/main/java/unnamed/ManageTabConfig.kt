package unnamed

import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telletor.ar.R

/**
 * The tabs of the family management page, in the order of its pages: members, applications and
 * admins for an admin; members and admins for anyone else. Each tab shows its title in the tvTitle
 * of a custom view, which the page makes bold while the tab is selected.
 */
class ManageTabConfig(private val isAdmin: Boolean) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val titles = if (isAdmin) {
            intArrayOf(R.string.family_tab_members, R.string.family_tab_applications, R.string.family_tab_admins)
        } else {
            intArrayOf(R.string.family_tab_members, R.string.family_tab_admins)
        }
        val view = LayoutInflater.from(tab.parent!!.context).inflate(R.layout.family_manage_tab_item, tab.view, false)
        view.findViewById<TextView>(R.id.tvTitle)!!.setText(titles[position])
        tab.customView = view
    }
}
