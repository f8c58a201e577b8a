/*
 * Shows a bottom sheet that lists arbitrary items. The caller sets the items and listener in
 * fields, through newInstance, before showing the sheet. onViewCreated styles an optional title
 * from info, then fills a RecyclerView through an anonymous adapter. A click always dismisses the
 * sheet first. It then runs an ItemInfo's own action, or passes any other item to listener. The
 * show overrides swallow exceptions, so a failed show leaves no sheet and raises no error.
 */
package com.telletor.base.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder

class BottomItemFragment<T : Any> : BottomSheetDialogFragment() {
    /**
     * When true, onCreateDialog applies Theme_Panel. newInstance sets it to false, so style 0 is
     * passed and DialogFragment keeps its default theme.
     */
    private var useDefaultTheme: Boolean = true
    /**
     * May mix ItemInfo, ItemTitle and any other object. The adapter and the click handler each
     * branch on the runtime type, and the click handler indexes this same list by adapter
     * position.
     */
    lateinit var items: List<Any>
    var listener: OnItemListener<T>? = null
    /**
     * Optional header. Only its text, textColor and bold fields are used here; its bgRes and
     * listener are ignored for the title.
     */
    var info: ItemInfo? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Applied to the inflated root view. The surrounding design_bottom_sheet container is made
     * transparent, so this drawable's shape shows through.
     */
    @DrawableRes
    var backgroundRes: Int = R.drawable.shape_bg_white_top_r10
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run before super.onCreateDialog, because the style is read when the dialog is
        // built.
        setStyle(STYLE_NORMAL, if (useDefaultTheme) android.R.style.Theme_Panel else 0)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        // A transparent window background leaves the rounded backgroundRes drawable as the only
        // visible surface.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setWindowAnimations(R.style.showFromBottom)
        window?.decorView?.isFocusable = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_bottom_iten, container, false)

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated sheet has no items or listener, so it closes instead of showing.
        if (!::items.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        dialog?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)
        view.setBackgroundResource(backgroundRes)
        info?.apply {
            view.findViewById<TextView>(R.id.tvTitle).also {
                it.text = text
                it.setTextColor(ArbChatApplication.getResColor(textColor))
                // Bold is only ever switched on here; a non-bold info leaves the TextView's
                // default paint unchanged.
                if (bold) {
                    it.paint.isFakeBoldText = true
                }
                it.isVisible = true
            }
        }
        recyclerView = view.findViewById(R.id.recyclerview)
        val itemAdapter = object : BaseRecyAdapter<Any, BaseViewHolder>() {
            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return BaseViewHolder(parent, R.layout.recy_item_bottom_item)
            }

            override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
                holder as BaseViewHolder
                // ItemInfo rows take their background, text and colour resource from the item
                // itself.
                if (data is ItemInfo) {
                    if (data.bold) {
                        (holder.findView(R.id.text) as TextView?)?.paint?.isFakeBoldText = true
                    }
                    holder.setBackgroundRes(R.id.text, data.bgRes)
                    holder.setText(R.id.text, data.text)
                    holder.setTextColorRes(R.id.text, data.textColor)
                } else {
                    // Every other row gets a fixed blue background and white text. Its label is
                    // itemTitle for an ItemTitle, otherwise toString().
                    holder.setBackgroundRes(R.id.text, R.drawable.shape_bg_blue_r42)
                    holder.setText(
                            R.id.text, if (data is ItemTitle) {
                                data.itemTitle
                            } else data.toString()
                        )
                    holder.setTextColorRes(R.id.text, R.color.pure_white)
                }
            }
        }.apply {
            // Each branch dismisses before dispatching. ItemInfo runs its own OnActionListener and
            // never the sheet's listener. The ItemTitle and fallback branches do the same thing:
            // they pass the item, unchecked-cast to T, to listener.
            setOnItemClickListener { _, _, position ->
                val data = items[position]
                when (data) {
                    is ItemInfo -> {
                        dismissAllowingStateLoss()
                        data.listener?.onAction()
                    }
                    is ItemTitle -> {
                        dismissAllowingStateLoss()
                        listener?.apply {
                            onItemSelected(items[position] as T)
                        }
                    }
                    else -> {
                        dismissAllowingStateLoss()
                        listener?.apply {
                            onItemSelected(items[position] as T)
                        }
                    }
                }
            }
            // Binds the same list that the click handler reads, so adapter positions map directly
            // to items.
            replaceData(items)
        }
        recyclerView?.adapter = itemAdapter
    }

    data class ItemInfo(
        val text: CharSequence,
        @ColorRes
        val textColor: Int,
        val bold: Boolean,
        @DrawableRes
        val bgRes: Int,
        val listener: OnActionListener?
    ) {
        /**
         * Shorthand for a non-bold row with white text.
         */
        constructor(text: String, @DrawableRes bgRes: Int, listener: OnActionListener?) : this(
            text,
            R.color.pure_white,
            false,
            bgRes,
            listener
        )
    }

    interface ItemTitle {
        val itemTitle: CharSequence
    }

    interface OnActionListener {
        fun onAction()
    }

    interface OnItemListener<T> {
        fun onItemSelected(item: T?)
    }

    /**
     * Any exception thrown while showing is caught and dropped, so the sheet simply does not
     * appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ex: Exception) {

        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
        } catch (ex: Exception) {

        }
    }

    /**
     * Returns -1 in place of the back-stack id when showing throws.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return try {
            super.show(transaction, tag)
        } catch (ex: Exception) {
            -1
        }
    }

    companion object {
        /**
         * Arguments get an empty Bundle. items and listener live only in fields, which is why
         * onViewCreated dismisses a recreated sheet.
         */
        fun <T : Any> newInstance(
            items: List<T>,
            listener: OnItemListener<T>? = null
        ): BottomItemFragment<T> = BottomItemFragment<T>().apply {
            val args = Bundle()
            arguments = args
            this.items = items
            this.listener = listener
            useDefaultTheme = false
        }
    }
}
