/*
 * Lists the user's rings from the shared CPNestViewModel and reacts to that model's ring events.
 * Every ringList emission replaces the whole adapter content and marks loading as finished.
 * Scrolling to the end asks the model for the ring list again through requestMyRingList. Both
 * observers are bound to the view lifecycle, so they end with the view.
 */
package com.telletor.cp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.ui.adapter.RingAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

import unnamed.ActionDispatcher

class RingFragment: BasicFragment() {
    /**
     * The adapter belongs to the fragment, not to the view, and onViewCreated attaches it again to
     * each new RecyclerView.
     */
    val adapter = RingAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cp_fragment_bg,container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tvTitle)?.text = ArbChatApplication.getResString(R.string.ring_box)
        view.findViewById<RecyclerView>(R.id.recyclerview).run {
            setHasFixedSize(true)
            layoutManager = WrapContentLinearLayoutManager()
            adapter = this@RingFragment.adapter
        }
        // The shared view model is looked up again each time load-more fires, not captured from
        // the lookup below.
        adapter.setOnLoadMoreListener { ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java).requestMyRingList() }

        val viewModel = ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java)
        adapter.setOnItemClickListener(ActionDispatcher(this, 1, viewModel))

        // The observers use viewLifecycleOwner, so a recreated view does not keep observers from
        // the old one and get each emission twice.
        viewModel.ringList.observe(viewLifecycleOwner,Observer {
            adapter.replaceData(it)
            // loadMoreEnd runs after every emission, so the list always shows its no-more state
            // once new data lands.
            adapter.loadMoreEnd()
        })

        viewModel.ringEvent.observe(viewLifecycleOwner, Observer<Int?> {
            // Event 1 pops this page off the back stack and hides the keyboard. Event 2 only hides
            // the keyboard, and 0 shows loading. Other values are ignored.
            when(it) {
                1 -> {
                    // The inclusive pop removes every back-stack entry down to and including the
                    // one named with this class's name. If no entry has that name, nothing is
                    // popped.
                    fragmentManager?.popBackStack(RingFragment::class.java.name, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    hideKeyboard()
                }
                2 -> hideKeyboard()
                0 -> showLoading()
            }
        })
    }

    companion object
}
