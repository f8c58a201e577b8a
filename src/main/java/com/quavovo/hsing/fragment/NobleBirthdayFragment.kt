/*
 * Shows a dialog that greets the current user with their avatar and nickname on a gradient tip
 * panel, with a close button and an action button. Its views are looked up lazily from the
 * fragment's view, so they can only be read while that view exists. NobleBirthdayLoadResListener
 * later hides the tip panel and fills a result panel inflated from a stub, and both listener
 * classes end by dismissing this dialog.
 */
package com.quavovo.hsing.fragment

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.ViewUtil
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.NobleBirthdayClickListener

class NobleBirthdayFragment : BaseDialogFragment() {

    val ctlBirthdayTip: ConstraintLayout by lazy { requireView().findViewById(R.id.ctlBirthdayTip) }
    val ivClose: View by lazy { requireView().findViewById(R.id.ivClose) }
    val ivAvatar: CircleImageView by lazy { requireView().findViewById(R.id.ivAvatar) }
    val tvName: TextView by lazy { requireView().findViewById(R.id.tvName) }
    val tvBirthdayDesc: TextView by lazy { requireView().findViewById(R.id.tvBirthdayDesc) }
    val tvAction: TextView by lazy { requireView().findViewById(R.id.tvAction) }
    val vsRes: ViewStub by lazy { requireView().findViewById(R.id.vsRes) }
    /**
     * This view and the three after it sit inside the layout held by vsRes. They can be read only
     * after vsRes has been inflated, because before that their ids are not in the view tree.
     */
    val ctlBirthdayRes: ConstraintLayout by lazy { requireView().findViewById(R.id.ctlBirthdayRes) }
    val tvResDesc: TextView by lazy { requireView().findViewById(R.id.tvResDesc) }
    val rvRes: RecyclerView by lazy { requireView().findViewById(R.id.rvRes) }
    val tvActionShare: TextView by lazy { requireView().findViewById(R.id.tvActionShare) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Lets the dialog window take the width of its content.
            window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_noble_birthday, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button passes this fragment and its own int: 0 here, 1 for tvAction and 2 for the
        // share button set up in NobleBirthdayLoadResListener.
        ivClose.setOnClickListener(NobleBirthdayClickListener(
            this, 0
        ))
        BGUtil.create(ctlBirthdayTip).applyGradientBackground(
            intArrayOf(ArbChatApplication.getResColor(R.color.color_40d1ff), ArbChatApplication.getResColor(R.color.color_4489ff)),
            GradientDrawable.Orientation.TOP_BOTTOM,
            0,
            ViewUtil.cornerRadius,
            0,
            0
        )
        // Whatever the call returns is bound right away, and the callback binds again when it
        // fires. The callback only binds while the view still exists, since the lazy views call
        // requireView and would throw once the view is gone.
        bindUserInfo(NewUserInfoUtil.getInstance().getUserInfoIfStale(ArbChatApplication.instance.uid, { _: Boolean, newUserInfo: NewUserInfo? -> if (getView() != null) bindUserInfo(newUserInfo) },null))
        tvBirthdayDesc.text = ArbChatApplication.getResString(R.string.noble_birthday_desc)
        tvAction.text = ArbChatApplication.getResString(R.string.receive)
        tvAction.setOnClickListener(NobleBirthdayClickListener(
            this, 1
        ))
    }

    /**
     * Does nothing for null, so the avatar and name stay as laid out.
     */
    fun bindUserInfo(info: NewUserInfo?) {
        info?.apply {
            ImageLoader.getInstance().displayImage(avatar, ivAvatar)
            tvName.text = nick
        }
    }
}
