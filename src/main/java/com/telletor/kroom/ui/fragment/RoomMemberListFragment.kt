/*
 * Shows a room's members in a paged list and lets the user change their roles through confirmation
 * dialogs. The room id and role come from fragment arguments. getViewModel gives the id to the
 * presenter and subscribes to three LiveData streams, whose uids update the adapter's rows in
 * place. Adapter callbacks open dialogs: removing a vip or admin role goes through the presenter's
 * delRole, while granting admin posts a request directly and passes the response to a callback
 * holding the presenter. Clearing the search box resets the presenter's keyword and paging and
 * reloads the first page.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.kroom.RoomMemberAddRoleCallback
import com.telletor.kroom.RoomMemberListPresenter
import com.telletor.kroom.entity.RoomMemberItem
import com.telletor.kroom.ui.adapter.RoomMemberListAdapter
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.EditItem
import com.quavovo.hsing.views.XButtonConfirmDialog
import unnamed.SearchKeyListener

class RoomMemberListFragment : BaseViewModelLoadMoreFragment<RoomMemberItem, RoomMemberListPresenter>(), RoomMemberListAdapter.RoomMemberListCallback {
    /**
     * Filled from "extra_rid" in both getViewModel and onCreateView. It stays 0 until then and is
     * sent as the room id in every role request.
     */
    private var roomId = 0
    private lateinit var mRootView: View
    lateinit var mSearchEdit: EditText
    private lateinit var mDeleteBtn: Button

    override fun createAdapter(): BaseRecyAdapter<RoomMemberItem, *> {
        val adapter = RoomMemberListAdapter()
        // Bundle.getInt yields 0 for a missing key, so the !! only fails when the fragment has no
        // arguments at all. The value becomes the adapter's roomMode.
        val defaultRole = arguments?.getInt("extra_role")!!
        adapter.mRoomMemberListCallback = this
        adapter.roomMode = defaultRole
        return adapter
    }

    override fun getViewModel(): RoomMemberListPresenter {
        roomId = arguments?.getInt("extra_rid")!!
        val presenter = ViewModelUtils.getViewModel(this, RoomMemberListPresenter::class.java)
        presenter.roomId = roomId
        // A uid from adminLiveData sets role 100 on the first matching row and redraws only that
        // position. A uid not in the list is ignored.
        presenter.adminLiveData.observe(this, Observer { uid ->
            mAdapter.data.find { it.uid == uid }?.apply {
                this.role = 100
                mAdapter.notifyItemChanged(mAdapter.data.indexOf(this))
            }
        })
        // Every row with the emitted uid is dropped, and the whole list is redrawn because the
        // later positions shift.
        presenter.memberLiveData.observe(this, Observer { uid ->
            mAdapter.data.removeAll { it?.uid == uid }
            mAdapter.notifyDataSetChanged()
        })
        // Sets role 200 on the row matching fromUid, redrawing that one position as the admin
        // stream does for 100.
        presenter.addRoleLiveData.observe(this, Observer { fromUid ->
            mAdapter.data.find { it.uid == fromUid }?.apply {
                this.role = 200
                mAdapter.notifyItemChanged(mAdapter.data.indexOf(this))
            }
        })
        return presenter
    }

    /**
     * Confirms, then asks the presenter to strip the "vip" role from member i in this room. Cancel
     * only dismisses the dialog.
     */
    override fun onMemberClick(i: Int) {
        val dialog = XButtonConfirmDialog(activity)
        dialog.setTitle(ArbChatApplication.getResString(R.string.tips))
        dialog.message = ArbChatApplication.getResString(R.string.remove_user_tips)
        dialog.negativeText = ArbChatApplication.getResString(R.string.cancel)
        dialog.negativeListener = GTDialogInterface.OnClickListener { gtDialog, _ -> gtDialog?.dismiss() }
        dialog.positiveText = ArbChatApplication.getResString(R.string.remove)
        dialog.positiveListener = GTDialogInterface.OnClickListener { gtDialog, _ ->
            gtDialog?.dismiss()
            viewModel.delRole(i, roomId, "vip")
        }
        dialog.show()
    }

    override fun onRole100MemberClick(i: Int) {
        val dialog = XButtonConfirmDialog(activity)
        dialog.setTitle(ArbChatApplication.getResString(R.string.tips))
        dialog.message = ArbChatApplication.getResString(R.string.add_admin_tips)
        dialog.negativeText = ArbChatApplication.getResString(R.string.cancel)
        dialog.negativeListener = GTDialogInterface.OnClickListener { gtDialog, _ -> gtDialog?.dismiss() }
        dialog.positiveText = ArbChatApplication.getResString(R.string.confirm)
        dialog.positiveListener = GTDialogInterface.OnClickListener { gtDialog, _ ->
            gtDialog?.dismiss()
            // viewModel is read once here, so the callback below holds this presenter for the
            // response.
            val presenter = viewModel
            // Adding an admin posts "room.addRole" directly, and RoomMemberAddRoleCallback passes the result
            // back to the presenter for this uid.
            val p = ApiUtils.createRequestMap("room.addRole")
            p["rid"] = roomId
            // The clicked member's id goes out as fromUserId, with type "admin" and the room as
            // rid.
            p["fromUserId"] = i
            p["type"] = "admin"
            HttpsUtils.postWithCallback(p, RoomMemberAddRoleCallback(presenter, i))
        }
        dialog.show()
    }

    /**
     * Follows the same dialog flow as onMemberClick but removes the "admin" role. If building or
     * showing the dialog throws, the exception is swallowed and no dialog appears.
     */
    override fun onRole200MemberClick(i: Int) {
        try {
            val dialog = XButtonConfirmDialog(activity)
            dialog.setTitle(ArbChatApplication.getResString(R.string.tips))
            dialog.message = ArbChatApplication.getResString(R.string.remove_admin_tips)
            dialog.negativeText = ArbChatApplication.getResString(R.string.cancel)
            dialog.negativeListener = GTDialogInterface.OnClickListener { gtDialog, _ -> gtDialog?.dismiss() }

            dialog.positiveText = ArbChatApplication.getResString(R.string.remove)
            dialog.positiveListener = GTDialogInterface.OnClickListener { gtDialog, _ ->
                gtDialog?.dismiss()
                viewModel.delRole(i, roomId, "admin")
            }
            dialog.show()
        } catch (e: Exception) {
            // Failures while showing the dialog are ignored
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_room_member_list, container, false)
        // Read again here, so roomId holds the argument value whichever of the two reads runs
        // first.
        roomId = arguments?.getInt("extra_rid")!!
        // The role argument is required even though it is not used here
        val role = arguments?.getInt("extra_role")!!
        mSearchEdit = mRootView.findViewById(R.id.search_focus_friend_edittext)
        mSearchEdit.hint = ArbChatApplication.getResString(R.string.search_friends_nick)
        mSearchEdit.addTextChangedListener(object : EditItem.TextWatcher, TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // editable is nullable. Kotlin's toString on null gives "null", which is not empty
                // after trim, so that case takes the else branch.
                val key = editable.toString()
                val s = key.trim()
                // Only an emptied box triggers work: the keyword is cleared, start is set to 1 and
                // page 1 is reloaded, restoring the unfiltered list. Non-empty text only clears
                // the hint and starts no search here.
                if (s.isEmpty()) {
                    mDeleteBtn.visibility = View.INVISIBLE
                    val presenter = viewModel
                    presenter.searchKeyword = ""
                    presenter.start = 1
                    presenter.loadDatas(false, 1)
                    mSearchEdit.hint = ArbChatApplication.getResString(R.string.search_friends_nick)
                } else {
                    mSearchEdit.hint = ""
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Key events are handed to SearchKeyListener, which is given this fragment.
        mSearchEdit.setOnKeyListener(SearchKeyListener(this))
        // mDeleteBtn is found after the watcher is attached. The watcher reads it only on later
        // text changes.
        mDeleteBtn = mRootView.findViewById(R.id.delete_btn)
        mDeleteBtn.setOnClickListener { }
        // Hidden at start, and the watcher hides it again whenever the text is cleared.
        mDeleteBtn.visibility = View.INVISIBLE

        return mRootView
    }

}
