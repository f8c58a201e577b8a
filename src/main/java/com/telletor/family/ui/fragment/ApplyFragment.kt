/*
 * Shows a load-more list of ApplyRes.ApplyInfo items, plus a remaining-vacancies label and cancel,
 * reject and confirm buttons. The ApplyViewModel is kept on the shared ManageViewModel, so it is
 * created once and then reused. Button clicks go to ApplyClickListener instances, and list item
 * clicks go to a ClickRouter. Two observers, tied to the view lifecycle, drive the UI:
 * loadingEvent shows the loading state, or hides the action group and the keyboard.
 * familyInfoEvent fills in the vacancy count.
 */
package com.telletor.family.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.family.contract.ApplyViewModel
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.entity.ApplyRes
import com.telletor.family.ui.adapter.ApplyAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import unnamed.ApplyClickListener
import unnamed.ClickRouter

class ApplyFragment : BaseViewModelLoadMoreFragment<ApplyRes.ApplyInfo, ApplyViewModel>() {

    /**
     * Each getter looks the view up in the current view. Touch it only after onCreateView, and
     * before onDestroyView.
     */
    private val surplusText: TextView get() = requireView().findViewById<TextView>(R.id.tvSurplus)

    private val cancelText: TextView get() = requireView().findViewById<TextView>(R.id.tvCancel)

    private val rejectText: TextView get() = requireView().findViewById<TextView>(R.id.tvReject)

    private val confirmText: TextView get() = requireView().findViewById<TextView>(R.id.tvConfirm)

    /**
     * This is public, unlike the other view getters, but it follows the same rule: it is only
     * valid between onCreateView and onDestroyView, because requireView throws outside that
     * window.
     */
    val groupAction: Group get() = requireView().findViewById<Group>(R.id.groupAction)

    /**
     * The first call creates a shared ApplyViewModel and stores it in
     * ManageViewModel.applyViewModel. Every later call returns the stored instance, and the !!
     * relies on the property reading back the value just assigned.
     */
    override fun createViewModel(): ViewModel {
        return ViewModelUtils.getSharedViewModel(this, ManageViewModel::class.java).run {
            // Inside run, this is the ManageViewModel, so the fragment must be named explicitly as
            // the owner.
            applyViewModel = applyViewModel ?: ViewModelUtils.getSharedViewModel(this@ApplyFragment, ApplyViewModel::class.java)
            applyViewModel!!
        }
    }

    override fun createAdapter(): BaseRecyAdapter<ApplyRes.ApplyInfo, BaseViewHolder> {
        return ApplyAdapter().apply { setOnItemClickListener(ClickRouter(this@ApplyFragment, 6)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.family_fragment_apply, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The surplus label uses the label corner radius, while the three buttons use the button
        // corner radius.
        BGUtil.create(surplusText).applySolidBackground(
            ArbChatApplication.getResColor(R.color.color_ffa143_17),
            ViewUtil.labelCornerRadius, 0, 0
        )
        BGUtil.create(cancelText).applySolidBackground(
            ArbChatApplication.getResColor(R.color.color_5c5b67),
            ViewUtil.buttonCornerRadius, 0, 0
        )
        cancelText.text = ArbChatApplication.getResString(R.string.cancel)
        rejectText.text = ArbChatApplication.getResString(R.string.rejected)
        confirmText.text = ArbChatApplication.getResString(R.string.confirm1)
        // Each button gets its own ApplyClickListener on this fragment, with the values 0, 1 and 2
        // for cancel, reject and confirm.
        cancelText.setOnClickListener(ApplyClickListener(this, 0))
        rejectText.setOnClickListener(ApplyClickListener(this, 1))
        confirmText.setOnClickListener(ApplyClickListener(this, 2))
        BGUtil.create(rejectText).applySolidBackground(
            ArbChatApplication.getResColor(R.color.red),
            ViewUtil.buttonCornerRadius, 0, 0
        )
        BGUtil.create(confirmText).applySolidBackground(
            ArbChatApplication.getResColor(R.color.color_1dd281),
            ViewUtil.buttonCornerRadius,
            0,
            0
        )
        recyclerView.isVerticalFadingEdgeEnabled = true
        recyclerView.setFadingEdgeLength(ViewUtil.fadingEdgeLength)
        // The observer is bound to viewLifecycleOwner, so it stops before the view is destroyed.
        // That matters because groupAction calls requireView.
        viewModel.loadingEvent.observe(viewLifecycleOwner, Observer<Boolean> { isLoading ->
            if (isLoading) showLoading()
            else {
                // When loading ends, the action group is hidden. Nothing in this fragment makes it
                // visible again.
                groupAction.visibility = View.GONE
                hideKeyboard()
            }
        })
        // A null emission is ignored, so the label keeps its previous text. Otherwise surplus_num
        // is formatted into the vacancies template string.
        viewModel.familyInfoEvent.observe(viewLifecycleOwner, Observer<ApplyRes.FamilyInfo?> { it ->
            it?.let {
                surplusText.text =
                    Utils.formatArgs(
                        ArbChatApplication.getResString(R.string.family_remaining_vacancies_num),
                        it.surplus_num
                    )
            }
        })
    }

}
