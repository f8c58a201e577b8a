/*
 * Shows a family's managers as seats and lets the patriarch edit them. It takes the owner, deputy
 * and assistant lists and the viewer's role from a shared ManageViewModel. It observes those
 * values, then asks the server for the manager list, and every change rebuilds all seats from
 * scratch. Each role gets max + 1 slots. The extra slot is locked, an empty slot lets the
 * patriarch appoint someone, and a filled slot lets the patriarch remove its member.
 */
package com.telletor.family.ui.fragment

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelFragment
import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.contract.ManagerListCallback
import com.telletor.family.entity.MemberInfo
import com.telletor.family.entity.RoleInfo
import com.telletor.image.ImageLoader
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils
import unnamed.ClickDispatcher
import unnamed.GiftSubmitListener

/**
 * 管理员页: the patriarch, then one slot per deputy and per assistant seat. The patriarch appoints
 * into an empty seat and removes from a taken one; the seat after the last one is locked.
 */
class AdminFragment : BaseViewModelFragment<ManageViewModel>() {

    val manageViewModel: ManageViewModel get() = viewModel as ManageViewModel

    override fun createViewModel(): ViewModel = ViewModelUtils.getSharedViewModel(this, ManageViewModel::class.java)

    override fun onUserVisibleChanged(visible: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.family_fragment_admin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = manageViewModel
        // One observer serves all four sources, and each fire rebuilds every seat from the model's
        // current values. That keeps the screen right whichever value arrives first.
        val refresh = Observer<Any?> { showSeats(view) }
        model.owner.observe(viewLifecycleOwner, refresh)
        model.deputies.observe(viewLifecycleOwner, refresh)
        model.assistants.observe(viewLifecycleOwner, refresh)
        model.myRole.observe(viewLifecycleOwner, refresh)
        model.busyEvent.observe(viewLifecycleOwner, Observer<Boolean> { if (it == true) showLoading() else hideKeyboard() })
        // The request goes out only after the observers are registered, so whatever
        // ManagerListCallback writes into the model reaches showSeats.
        val params = ApiUtils.createRequestMap("Action/Family.getManagerList")
        params["family_id"] = model.familyId
        HttpsUtils.getWithListener(params, ManagerListCallback(model))
    }

    private fun showSeats(view: View) {
        val model = manageViewModel
        val owner = view.findViewById<LinearLayout>(R.id.llOwner)
        owner.removeAllViews()
        // The owner row is cleared first and then refilled only when an owner is known. Its seat
        // always uses position 0 and is never locked.
        model.owner.value?.let { owner.addView(seat(owner, it, RoleInfo.ROLE_PATRIARCH, 0, false)) }
        fillSeats(view.findViewById(R.id.llDeputies), model.deputies.value, model.deputyMaxNum, RoleInfo.ROLE_DEPUTY_PATRIARCH)
        fillSeats(view.findViewById(R.id.llAssistants), model.assistants.value, model.assistantMaxNum, RoleInfo.ROLE_ASSISTANT)
    }

    private fun fillSeats(layout: LinearLayout, members: SparseArray<MemberInfo?>?, max: Int, role: Int) {
        layout.removeAllViews()
        // The range is inclusive, so there are max + 1 slots. For example, with max 2, positions 0
        // and 1 are seats and position 2 is the locked one.
        for (position in 0..max) {
            // SparseArray.get returns null for a key it lacks, so an empty position, or a null
            // members array, draws an empty seat.
            layout.addView(seat(layout, members?.get(position), role, position, position == max))
        }
    }

    private fun seat(parent: ViewGroup, info: MemberInfo?, role: Int, position: Int, locked: Boolean): View {
        val seat = layoutInflater.inflate(R.layout.family_item_admin, parent, false)
        // The viewer's role is read again for every seat, so a myRole change is picked up when the
        // observer rebuilds the seats.
        val isPatriarch = manageViewModel.myRole.value == RoleInfo.ROLE_PATRIARCH
        val name = seat.findViewById<TextView>(R.id.tvName)
        val delete = seat.findViewById<ImageView>(R.id.ivDelete)
        val avatar = seat.findViewById<ImageView>(R.id.ivAvatar)
        delete.visibility = View.GONE
        when {
            info != null -> {
                ImageLoader.getInstance().displayImage(info.avatar, avatar)
                name.text = info.nick
                // The patriarch's own seat never gets a delete mark, and nobody but the patriarch
                // ever sees one.
                if (isPatriarch && role != RoleInfo.ROLE_PATRIARCH) {
                    // The seat's role and position are written onto the member object itself
                    // before it is handed to the delete listener.
                    info.role = role
                    info.position = position
                    delete.visibility = View.VISIBLE
                    delete.setOnClickListener(GiftSubmitListener(this, 3, info))
                }
            }
            // A member stored at position max still shows as a member, because the info branch is
            // checked before the locked one.
            locked -> {
                avatar.setImageResource(R.drawable.family_admin_seat_locked)
                name.text = ArbChatApplication.getResString(R.string.family_admin_locked)
                seat.setOnClickListener(ClickDispatcher(this, 6))
            }
            else -> {
                avatar.setImageResource(R.drawable.family_admin_seat_add)
                name.text = RoleInfo.getRoleDesc(role)
                // For anyone but the patriarch, an empty seat shows the role name and does nothing
                // when tapped.
                if (isPatriarch) seat.setOnClickListener(RoleSelectClickListener(role, position, this))
            }
        }
        return seat
    }

    /** Confirms removing an admin: the same request as [AdminDeleteListener]. */
    class ShowDeleConfirmListener(fragment: AdminFragment, info: MemberInfo) :
        HorizontalConFirmFragment.Listenter by AdminDeleteListener(fragment, info)

    /** The remove dialog's buttons: confirm drawn in the primary colour, as [DeleteButtonStyle]. */
    class ShowDeleCancelListener : HorizontalConFirmFragment.ButtonConfigStrategy by DeleteButtonStyle()
}
