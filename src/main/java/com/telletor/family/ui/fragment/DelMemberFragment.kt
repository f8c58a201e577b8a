/*
 * A dialog that asks the user to confirm removing the member passed in as a MemberInfo parcelable
 * under PARAM_MEMBER_INFO. It shows the member's avatar and a confirmation line built from the
 * nick. Submit goes through GiftSubmitListener with the member view model, and the dialog closes
 * itself when removeResultEvent emits true. Without the argument, only the button texts are set
 * and no click listeners are attached.
 */
package com.telletor.family.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.telletor.ar.R
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.entity.MemberInfo
import com.telletor.image.ImageLoader
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.ClickDispatcher
import unnamed.GiftSubmitListener

class DelMemberFragment : BaseDialogFragment() {

    /**
     * Each lazy view is looked up once, on first access, and the result is cached. First access
     * happens in onViewCreated, after the view exists.
     */
    private val avatarView by lazy { requireView().findViewById<CircleImageView>(R.id.ivAvatar) }

    private val nickText by lazy { requireView().findViewById<TextView>(R.id.tvNick) }

    private val cancelText by lazy { requireView().findViewById<TextView>(R.id.tvCancel) }

    private val submitText by lazy { requireView().findViewById<TextView>(R.id.tvSubmit) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.family_fragment_del, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside run, this is the MemberInfo, so avatar and nick are its fields, and the this
        // passed to GiftSubmitListener is the member. The fragment is referenced as
        // this@DelMemberFragment.
        arguments?.getParcelable<MemberInfo>(PARAM_MEMBER_INFO)?.run {
            ImageLoader.getInstance().displayImage(avatar, avatarView)
            val manageViewModel = ViewModelUtils.getSharedViewModel(this@DelMemberFragment, ManageViewModel::class.java)
            // The member view model is obtained through ManageViewModel.getMemberViewModel, the
            // same way MemberFragment obtains its own.
            val memberViewModel = manageViewModel.getMemberViewModel(this@DelMemberFragment)
            nickText.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.family_member_del_confirm), nick)
            cancelText.setOnClickListener(ClickDispatcher(this@DelMemberFragment, 7))
            submitText.setOnClickListener(GiftSubmitListener(memberViewModel, 4, this))
            // The fragment itself is the lifecycle owner here, not viewLifecycleOwner. A false
            // result leaves the dialog open.
            memberViewModel.removeResultEvent.observe(this@DelMemberFragment, Observer<Boolean> {
                if (it)
                    // dismissAllowingStateLoss does not throw if the fragment state has already
                    // been saved.
                    dismissAllowingStateLoss()
            })
        }
        cancelText.text = ArbChatApplication.getResString(R.string.cancel)
        submitText.text = ArbChatApplication.getResString(R.string.confirm1)
    }

    companion object {

        private const val PARAM_MEMBER_INFO = "param_member_info"
    }

}
