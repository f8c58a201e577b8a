/*
 * Shows a dialog for one treasure-chest reward taken from the "param_award" parcelable argument.
 * When the argument is present, onViewCreated fills in the title, description, image and a
 * "name×num" label, and wires the close button. When it is absent, the dialog dismisses itself at
 * once.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.entity.AwardInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment

class SuperTreasureResFragment : BaseDialogFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Each view is looked up on first access and then cached; requireView throws if one is read
     * before onCreateView has returned a view.
     */
    private val ivClose: ImageView by lazy { requireView().findViewById<ImageView>(R.id.ivClose) }
    private val tvTitle: TextView by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val tvDesc: TextView by lazy { requireView().findViewById<TextView>(R.id.tvDesc) }
    private val ivImageRes: ImageView by lazy { requireView().findViewById<ImageView>(R.id.ivImageRes) }
    private val tvNameValue: TextView by lazy { requireView().findViewById<TextView>(R.id.tvNameValue) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_super_treasure_res, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val awardInfo = arguments?.getParcelable<AwardInfo>("param_award")
        awardInfo?.let {
            tvTitle.text = ArbChatApplication.getResString(R.string.open_the_super_treasure_chest)
            tvDesc.text = ArbChatApplication.getResString(R.string.congratulations_on_getting_the_following_rewards)
            // The close listener is only set when an award exists; without one the dialog never
            // stays open long enough to need it.
            ivClose.setOnClickListener {
                dismissAllowingStateLoss()
            }
            ImageLoader.getInstance().displayImage(it.image, ivImageRes)
            // Joins name and count with a multiplication sign, e.g. name "Gem" and num 3 display
            // as "Gem×3".
            tvNameValue.text = "${it.name}\u00d7${it.num}"
        }

        if (awardInfo == null) {
            // Dismissing with state loss allowed means this call does not throw if the host's
            // state has already been saved.
            dismissAllowingStateLoss()
        }
    }
}
