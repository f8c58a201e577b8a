/*
 * A dialog that reads the inviting user from its arguments, shows that user's avatar and a
 * formatted invitation line, and gives each of its three buttons an InvitedToMicClickListener with
 * this fragment and the codes 0, 1 and 2. The arguments must be set before the view is created,
 * because onViewCreated reads them only once.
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
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.Utils
import unnamed.InvitedToMicClickListener

/**
 * The invitation to take a seat: shows who invites ("userInfo"); accepting joins the mic at "pos"
 * with mic type "type", refusing or closing just dismisses.
 */
class InvitedToMicFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kroom_fragment_invited_to_mic, container, false)

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // With no arguments or no "userInfo" entry the inviter is null; the avatar request then
        // gets a null source, and the tip is formatted with an empty name.
        val inviter = arguments?.getSerializable("userInfo") as KRoomUserInfo?
        ImageLoader.getInstance().displayImage(inviter?.propers?.avatar, rootView.findViewById<ImageView>(R.id.ivAvatar))
        rootView.findViewById<TextView>(R.id.tvContent).text =
            Utils.formatArgs(ArbChatApplication.getResString(R.string.invited_to_mic_tip), inviter?.nick ?: "")
        // All three buttons share one listener class and are told apart only by the integer code
        // passed with this fragment.
        rootView.findViewById<View>(R.id.tvAccept).setOnClickListener(InvitedToMicClickListener(this, 0))
        rootView.findViewById<View>(R.id.tvRefuse).setOnClickListener(InvitedToMicClickListener(this, 1))
        rootView.findViewById<View>(R.id.ivClose).setOnClickListener(InvitedToMicClickListener(this, 2))
    }
}
