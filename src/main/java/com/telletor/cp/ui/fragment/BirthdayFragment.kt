/*
 * Shows a full-width dialog for a couple's day count and fills its views from the caveInfo value
 * of the shared CPNestViewModel. Fixed texts and images are set once in onViewCreated. The count,
 * avatars, names and description are rewritten each time the observed value changes. The
 * description combines the partner's nickname, picked by comparing each side's uid with the
 * current user's, with the "day" int from the fragment arguments.
 */
package com.telletor.cp.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.telletor.ar.R
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.entity.CPCaveInfo
import com.telletor.image.ImageLoader
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

class BirthdayFragment : BaseDialogFragment(){

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // MATCH_PARENT: the dialog window spans the full screen width instead of wrapping
        // its content.
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cp_fragment_birthday, container, false)
    }

    /**
     * Each lookup goes through requireView() on first access and is then cached, so these fields
     * must only be read after onCreateView has returned the inflated layout.
     */
    private val ivImage: ImageView by lazy { requireView().findViewById<ImageView>(R.id.ivImage) }
    private val tvTitle: TextView by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val tvDesc: TextView by lazy { requireView().findViewById<TextView>(R.id.tvDesc) }
    private val tvValue: TextView by lazy { requireView().findViewById<TextView>(R.id.tvValue) }
    private val ivAvatarStart: CircleImageView by lazy { requireView().findViewById<CircleImageView>(R.id.ivAvatarStart) }
    private val tvUserNameStart : TextView by lazy { requireView().findViewById<TextView>(R.id.tvUserNameStart) }
    private val ivAvatarEnd: CircleImageView by lazy { requireView().findViewById<CircleImageView>(R.id.ivAvatarEnd) }
    private val tvUserNameEnd: TextView by lazy { requireView().findViewById<TextView>(R.id.tvUserNameEnd) }
    private val tvAction: TextView by lazy { requireView().findViewById<TextView>(R.id.tvAction) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ties delivery to this view's lifetime, so updates stop
        // once the view is destroyed.
        ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java).caveInfo.observe(viewLifecycleOwner, Observer<CPCaveInfo> {
            // A null value is skipped, and the views keep whatever they showed before.
            if(it != null){
                val cpDay = it.cp_days
                tvValue.text = cpDay.toString()
                // Nickname of whichever side is not the current user
                var cpName = ""
                val ownerInfo = it.ownerInfo
                if(ownerInfo != null){
                    // cpInfo is checked after ownerInfo, so when both uids differ from the current
                    // user the cpInfo nick wins. When both uids match the current user, or both
                    // infos are null, cpName stays empty.
                    if (ownerInfo.uid != ArbChatApplication.instance.uid) {
                        cpName = Utils.truncateWithEllipsis(14, ownerInfo.nick)
                    }
                    ImageLoader.getInstance().displayImage(ownerInfo.avatar, ivAvatarStart)
                    // The name label gets the full nick, and only the description uses the
                    // shortened form.
                    tvUserNameStart.text = ownerInfo.nick
                }
                val cpInfo = it.cpInfo
                if(cpInfo != null){
                    if (cpInfo.uid != ArbChatApplication.instance.uid) {
                        cpName = Utils.truncateWithEllipsis(14, cpInfo.nick)
                    }
                    ImageLoader.getInstance().displayImage(cpInfo.avatar, ivAvatarEnd)
                    tvUserNameEnd.text = cpInfo.nick
                }

                // With no arguments bundle the day argument is null, and with a bundle that lacks
                // "day", getInt yields 0.
                tvDesc.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_birthday_desc), cpName, arguments?.getInt("day"))
            }
        })

        // These do not depend on caveInfo, so they show even before the first value arrives.
        tvAction.text = ArbChatApplication.getResString(R.string.sign_up_for_the_event)
        tvTitle.text = ArbChatApplication.getResString(R.string.memorial_day)
        ImageLoader.getInstance().displayImage(R.drawable.cp_bg_birthday, ivImage)
        ImageLoader.getInstance().displayInto(tvAction, R.drawable.cp_bg_birthday_action)

        tvAction.setOnClickListener {

        }
    }

}
