/*
 * Shows a small dialog that holds a quantity, starting at "1", with four views: reduce, plus,
 * cancel and buy. Each of the four views gets its own ThemeBugClickListener, built from this
 * fragment and a code from 0 to 3. The view fields are nullable and are only filled in
 * onViewCreated, so code that reads them earlier sees null.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment

import unnamed.ThemeBugClickListener

class CustomizeRoomThemBugFragment : BaseDialogFragment() {

    /**
     * Nullable because these are assigned in onViewCreated, not at construction.
     */
    var coverImage: ImageView? = null
    var reduceButton: ImageView? = null
    var amountInput: EditText? = null
    var plusButton: ImageView? = null
    var cancelView: TextView? = null
    var buyView: TextView? = null
    var onBuyCallback: ((Int) -> Unit)? = null

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window can be null, in which case run is skipped and the dialog keeps the size set
        // by the base class.
        dialog.window?.run {
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_customize_them_buy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coverImage = view.findViewById(R.id.ivImage)
        // A fixed drawable is shown as the cover, so the image does not depend on the purchase.
        ImageLoader.getInstance().displayImage(R.drawable.kroom_them_add_def, coverImage)
        // The nullable lookup with ?.run skips setting the label if the layout has no such view,
        // instead of throwing.
        view.findViewById<TextView?>(R.id.tvAmount)?.run {
            text = ArbChatApplication.getResString(R.string.purchase_days)
        }
        reduceButton = view.findViewById(R.id.tvReduce)
        amountInput = view.findViewById(R.id.ivAmount)
        plusButton = view.findViewById(R.id.tvPlus)
        cancelView = view.findViewById(R.id.tvCancel)
        cancelView?.text = ArbChatApplication.getResString(R.string.cancel)
        buyView = view.findViewById(R.id.tvBuy)
        buyView?.text = ArbChatApplication.getResString(R.string.buy)
        // The quantity starts at "1" so buying without editing uses one unit.
        amountInput?.setText("1")
        // All four views share one listener class, and the integer code (0 reduce, 1 plus, 2
        // cancel, 3 buy) tells it which view was clicked.
        reduceButton?.setOnClickListener(ThemeBugClickListener(this, 0))
        plusButton?.setOnClickListener(ThemeBugClickListener(this, 1))
        cancelView?.setOnClickListener(ThemeBugClickListener(this, 2))
        buyView?.setOnClickListener(ThemeBugClickListener(this, 3))
    }

}
