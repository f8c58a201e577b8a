package unnamed

import android.view.View
import androidx.fragment.app.FragmentManager
import com.telletor.rank.ui.fragment.ConjugalLoveRankFragment

/** ConjugalLoveRankFragment's own-couple bar: index 0 opens the first partner's page, 1 the rank prize page. */
class IndexClickListener(val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = FragmentManager.findFragment<ConjugalLoveRankFragment>(v)
        ConjugalLoveClickListener(fragment, if (index == 0) 0 else 2).onClick(v)
    }
}
