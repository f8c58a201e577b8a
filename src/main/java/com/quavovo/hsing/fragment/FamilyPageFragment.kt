/*
 * Shows one family's page: a notice, a room strip, a member strip, three monthly top-member boards
 * and a pending-applications row. onViewCreated reads family_id from the arguments, binds the
 * views and creates both adapters. Each time the page becomes visible, onUserVisibleChanged fires
 * five independent GET requests whose callbacks fill those views. The notice text and the viewer's
 * role arrive from outside through updateNotice, and the stored role also decides whether getUsers
 * may show the pending row. onClick sends taps to dialogs, the manage screen or a web view of a
 * full ranking, and a saved notice edit comes back through updateNotice.
 */
package com.quavovo.hsing.fragment

import unnamed.setTextAndFindView
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.ar.R
import com.telletor.family.ui.activity.ManageActivity
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.FamilyRoomAdapter
import com.quavovo.hsing.adapter.FamilyUsersAdapter
import com.quavovo.hsing.model.FamilyInfo
import com.quavovo.hsing.model.FamilyRooms
import com.quavovo.hsing.model.GrowthTop
import com.quavovo.hsing.model.MemberSimple
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RcProgressDialog
import com.quavovo.hsing.views.RoundImageView

/**
 * Implements View.OnClickListener itself, so every tappable view registered in onViewCreated
 * shares the single onClick below.
 */
class FamilyPageFragment : BasicReportLazyLoadFragment(), View.OnClickListener {
    /**
     * Stays 0 until onViewCreated reads the argument, and every request below sends this value.
     */
    private var familyId = 0
    private var ivEditNotice: ImageView? = null
    private var tvFamilyNotice: TextView? = null
    private var tvCheckFamilyNotice: TextView? = null
    private var rvFamilyRoom: RecyclerView? = null
    private var llLexperienceRank: RelativeLayout? = null
    private var rivLexperienceRankTop1: RoundImageView? = null
    private var llTaskRank: RelativeLayout? = null
    private var rivTaskRankTop1: RoundImageView? = null
    private var llSigninRank: RelativeLayout? = null
    private var rivSigninRankTop1: RoundImageView? = null
    /**
     * Exposed as plain Java fields so code outside this class can reach these views directly.
     */
    @JvmField
    var tvFamilyUsers: TextView? = null
    @JvmField
    var rvUsers: RecyclerView? = null

    private var roomAdapter: FamilyRoomAdapter? = null
    private var usersAdapter: FamilyUsersAdapter? = null
    /**
     * Cached copies of the last updateNotice call: onClick shows and edits this notice, and
     * getUsers checks this role.
     */
    private var notice: String? = null
    private var role: FamilyInfo.RoleBean? = null
    private var llPending: LinearLayout? = null
    private var tvPendingCount: TextView? = null

    @JvmField
    var tvTag: TextView? = null
    @JvmField
    var ivTagLevel: ImageView? = null

    /**
     * Runs the five loads again on every visible change, not just the first. They have no ordering
     * between them and their callbacks may finish in any order; each fills only its own views, and
     * a failed request leaves those views as they were.
     */
    override fun onUserVisibleChanged(isVisible: Boolean) {
        if (isVisible) {
            getUsers()
            getRooms()
            getLexperienceRank()
            getTaskRank()
            getSigninRank()
        }
    }

    /**
     * Loads the member strip and the pending-applications count for familyId.
     */
    private fun getUsers() {
        val parameter = ApiUtils.createRequestMap("Action/Family.getMemberSimpleList")
        parameter["family_id"] = familyId
        HttpsUtils.getWithCallback(Constants.indexUrl, parameter, object : OnHttpsListener<BaseRes<MemberSimple>>() {
            override fun onFailure(code: Int, message: String?, type: Int, data: Any?) {
            }

            override fun onResult(code: Int, result: BaseRes<MemberSimple>, type: Int, data: Any?) {
                if (result.isSuccess) {
                    usersAdapter?.replaceData(result.response_data.list)
                    // The pending row is only touched once updateNotice has stored a role; if this
                    // response arrives first, the row keeps the GONE set in onViewCreated until
                    // the next visible change.
                    if (role != null && Utils.parseIntSafe(role!!.role) != 4) {
                        // apply_num comes as a string, e.g. "3" parses to 3 and shows the row with
                        // that count, while "0" hides it.
                        llPending?.visibility = if(Utils.parseIntSafe(result.response_data.apply_num) > 0) View.VISIBLE else View.GONE
                        tvPendingCount?.text = result.response_data.apply_num
                    }
                }
            }
        })
    }

    private fun getRooms() {
        val parameter = ApiUtils.createRequestMap("Action/Family.getFamilyRoom")
        parameter["family_id"] = familyId
        HttpsUtils.getWithCallback(Constants.indexUrl, parameter, object : OnHttpsListener<BaseRes<FamilyRooms>>() {
            override fun onFailure(code: Int, message: String?, type: Int, data: Any?) {
            }

            override fun onResult(code: Int, result: BaseRes<FamilyRooms>, type: Int, data: Any?) {
                if (result.isSuccess) {
                    roomAdapter?.replaceData(result.response_data.list)
                }
            }
        })
    }

    /**
     * Shows the avatar of the month's top member by growth and makes it open that member's space.
     */
    private fun getLexperienceRank() {
        val parameter = ApiUtils.createRequestMap("Action/Family.getMonthGrowthTop")
        parameter["family_id"] = familyId
        HttpsUtils.getWithCallback(Constants.indexUrl, parameter, object : OnHttpsListener<BaseRes<GrowthTop>>() {
            override fun onFailure(code: Int, message: String?, type: Int, data: Any?) {
            }

            override fun onResult(code: Int, result: BaseRes<GrowthTop>, type: Int, data: Any?) {
                // Only the first list entry is used; on failure or an empty list the avatar and
                // its click listener keep whatever an earlier load set.
                if (result.isSuccess && result.response_data != null && result.response_data.list != null && result.response_data.list.size>0) {
                    ImageLoader.getInstance().displayImage(result.response_data.list[0].avatar, rivLexperienceRankTop1)
                    // Each successful load replaces the earlier listener, and the lambda captures
                    // this result, so a tap opens the uid from the latest response.
                    rivLexperienceRankTop1?.setOnClickListener { v ->
                        UserSpaceActivity.openSpace(activity, Utils.parseIntSafe(result.response_data.list[0].uid))
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }
            }
        })
    }

    /**
     * Same flow as getLexperienceRank, for the monthly task ranking and its own avatar view.
     */
    private fun getTaskRank() {
        val parameter = ApiUtils.createRequestMap("Action/Family.getMonthTaskTop")
        parameter["family_id"] = familyId
        HttpsUtils.getWithCallback(Constants.indexUrl, parameter, object : OnHttpsListener<BaseRes<GrowthTop>>() {
            override fun onFailure(code: Int, message: String?, type: Int, data: Any?) {
            }

            override fun onResult(code: Int, result: BaseRes<GrowthTop>, type: Int, data: Any?) {
                if (result.isSuccess && result.response_data != null && result.response_data.list != null && result.response_data.list.size>0) {
                    ImageLoader.getInstance().displayImage(result.response_data.list[0].avatar, rivTaskRankTop1)
                    rivTaskRankTop1?.setOnClickListener { v ->
                        UserSpaceActivity.openSpace(activity, Utils.parseIntSafe(result.response_data.list[0].uid))
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }
            }
        })
    }

    /**
     * Same flow as getLexperienceRank, for the monthly sign-in ranking and its own avatar view.
     */
    private fun getSigninRank() {
        val parameter = ApiUtils.createRequestMap("Action/Family.getMonthSignInTop")
        parameter["family_id"] = familyId
        HttpsUtils.getWithCallback(Constants.indexUrl, parameter, object : OnHttpsListener<BaseRes<GrowthTop>>() {
            override fun onFailure(code: Int, message: String?, type: Int, data: Any?) {
            }

            override fun onResult(code: Int, result: BaseRes<GrowthTop>, type: Int, data: Any?) {
                if (result.isSuccess && result.response_data != null && result.response_data.list != null && result.response_data.list.size>0) {
                    ImageLoader.getInstance().displayImage(result.response_data.list[0].avatar, rivSigninRankTop1)
                    rivSigninRankTop1?.setOnClickListener { v ->
                        UserSpaceActivity.openSpace(activity, Utils.parseIntSafe(result.response_data.list[0].uid))
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }
            }
        })
    }

    /**
     * Can be called before the views exist: the values are stored first, so a later onClick still
     * has them, but the text is only set once both notice views are bound.
     */
    fun updateNotice(notice: String?, role: FamilyInfo.RoleBean?) {
        this.notice = notice
        this.role = role
        if (tvFamilyNotice != null && tvCheckFamilyNotice != null) {
            tvFamilyNotice?.text = if (TextUtils.isEmpty(notice)) ArbChatApplication.getResString(R.string.no_family_notice) else notice
            // Posted so it runs after layout, when lineCount is known. If the notice fills all
            // maxLines it may be cut off, so the look-over link appears; e.g. with maxLines 3 a
            // notice of 3 lines shows it and one of 2 lines hides it.
            tvFamilyNotice?.post {
                val lineCount = tvFamilyNotice?.lineCount?:0
                tvCheckFamilyNotice?.visibility = if (lineCount==tvFamilyNotice?.maxLines) View.VISIBLE else View.GONE
            }
        }

        // With a safe-call assignment Kotlin skips the right side when the receiver is null, so
        // role!! is only evaluated when role is non-null. The edit icon shows for any role that
        // parses to neither 4 nor 3; INVISIBLE keeps its space in the layout.
        ivEditNotice?.takeIf { role != null }?.visibility = if (Utils.parseIntSafe(role!!.role) != 4 && Utils.parseIntSafe(role.role) != 3) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires an arguments bundle; if it lacks family_id, getInt returns 0.
        familyId = arguments!!.getInt("family_id")
        tvTag = view.findViewById(R.id.tv_family_tag_preview)
        ivTagLevel = view.findViewById(R.id.iv_family_tag_preview)
        val scroll = view.findViewById<NestedScrollView>(R.id.scroll)

        // The result is cast to the exact widget type stored, so an id pointing at another kind of
        // view fails here with a ClassCastException.
        ivEditNotice = setTextAndFindView(R.string.family_notice_title, view.findViewById<TextView>(R.id.tv_family_notice_title), view, R.id.iv_edit_notice) as ImageView
        // Hidden until updateNotice supplies a role that allows editing.
        ivEditNotice?.visibility = View.INVISIBLE
        ivEditNotice?.setOnClickListener(this)
        tvFamilyNotice = view.findViewById(R.id.tv_family_notice)
        tvCheckFamilyNotice = view.findViewById(R.id.tv_check_family_notice)
        tvCheckFamilyNotice?.setOnClickListener(this)
        // The inner call's result, cast to TextView, becomes the TextView argument of the outer
        // call, which returns the room RecyclerView.
        rvFamilyRoom = setTextAndFindView(R.string.family_room_title,
                setTextAndFindView(R.string.look_over, tvCheckFamilyNotice!!, view, R.id.tv_family_room_title) as TextView,
                view, R.id.rv_family_room) as RecyclerView
        rvFamilyRoom?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        roomAdapter = FamilyRoomAdapter()
        rvFamilyRoom?.adapter = roomAdapter
        llLexperienceRank = setTextAndFindView(R.string.family_rank_title, view.findViewById<TextView>(R.id.tv_family_rank_title), view, R.id.ll_lexperience_rank) as RelativeLayout
        rivLexperienceRankTop1 = setTextAndFindView(R.string.family_lexperience_rank, view.findViewById<TextView>(R.id.tv_lexperience_rank), view, R.id.riv_lexperience_rank_top1) as RoundImageView
        rivLexperienceRankTop1?.setBorder(1f, Color.WHITE)
        llLexperienceRank?.setOnClickListener(this)
        llTaskRank = view.findViewById(R.id.ll_task_rank)
        rivTaskRankTop1 = setTextAndFindView(R.string.family_task_rank, view.findViewById<TextView>(R.id.tv_task_rank), view, R.id.riv_task_rank_top1) as RoundImageView
        rivTaskRankTop1?.setBorder(1f, Color.WHITE)
        llTaskRank?.setOnClickListener(this)
        llSigninRank = view.findViewById(R.id.ll_signin_rank)
        rivSigninRankTop1 = setTextAndFindView(R.string.family_signin_rank, view.findViewById<TextView>(R.id.tv_signin_rank), view, R.id.riv_signin_rank_top1) as RoundImageView
        rivSigninRankTop1?.setBorder(1f, Color.WHITE)
        llSigninRank?.setOnClickListener(this)
        tvFamilyUsers = view.findViewById(R.id.tv_family_users_title)
        rvUsers = view.findViewById(R.id.rv_users)
        rvUsers?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        usersAdapter = FamilyUsersAdapter()
        rvUsers?.adapter = usersAdapter

        llPending = view.findViewById(R.id.llPending)
        // Starts hidden; only getUsers can show it once a role is known and apply_num is above
        // zero.
        llPending?.visibility = View.GONE
        llPending?.setOnClickListener(this)
        view.findViewById<View>(R.id.ivGoToManages).setOnClickListener(this)

        tvPendingCount = setTextAndFindView(R.string.family_pending, view.findViewById<TextView>(R.id.tvPending), view, R.id.tvPendingCount) as TextView
    }

    /**
     * Every branch keys on the view id, so only the views registered in onViewCreated lead
     * anywhere.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_check_family_notice -> {
                val dialog = FamilyNoticeDialogFragment()
                dialog.showNotice(childFragmentManager, notice)
            }
            R.id.iv_edit_notice -> {
                val dialog = EditFamilyTextDialogFragment()
                // The dialog gets the current notice as its starting text plus a length limit read
                // from an integer resource.
                dialog.showDialog(childFragmentManager, ArbChatApplication.getResString(R.string.update_notice),
                        notice, ArbChatApplication.getResString(R.string.update_notice_hint),
                        resources.getInteger(R.integer.family_notice_max_length),
                        object : EditFamilyTextDialogFragment.OnSaveListener {
                            override fun onSave(newNotice: String) {
                                RcProgressDialog.showProgress(activity)
                                val parameter = ApiUtils.createRequestMap("Action/Family.updateNotice")
                                parameter["notice"] = newNotice
                                parameter["id"] = familyId
                                // Posts the edit, sending the family as "id" rather than the
                                // "family_id" key used by the loads.
                                HttpsUtils.postWithCode(Constants.indexUrl, parameter, 0, object : OnHttpsListener<BaseRes<Boolean>>() {
                                    override fun onFailure(code: Int, message: String?, type: Int, data: Any?) {
                                        // The progress dialog is dismissed on failure too; the
                                        // edit dialog stays open so the text can be saved again.
                                        RcProgressDialog.dismissProgress()
                                    }

                                    override fun onResult(code: Int, result: BaseRes<Boolean>, type: Int, data: Any?) {
                                        RcProgressDialog.dismissProgress()
                                        // Only a successful response whose data is true refreshes
                                        // the notice through updateNotice, keeping the current
                                        // role, and closes the edit dialog.
                                        if (result.isSuccess && result.response_data) {
                                            updateNotice(newNotice, role)
                                            dialog.dismiss()
                                        }
                                    }
                                })
                            }
                        })
            }
            // Opens the manage screen for this family without choosing a page.
            R.id.ivGoToManages -> ActivityUtil.startActivitySafely(v.context, Intent(v.context, ManageActivity::class.java).putExtra("param_familyId", familyId))
            // Same screen as ivGoToManages, with param_Page set to "apply".
            R.id.llPending -> {
                val intent = Intent(activity, ManageActivity::class.java)
                intent.putExtra("param_Page", "apply")
                intent.putExtra("param_familyId", familyId)
                ActivityUtil.startActivitySafely(activity, intent)
            }
            R.id.ll_lexperience_rank -> {
                val lexperienceRank = SensorsReport.Builder("app_family_memberRank")
                lexperienceRank.put("rank_type", "经验值榜")
                lexperienceRank.build().track2()

                // Appends the ranking index and the family id straight onto the base URL; e.g.
                // with familyId 12 this branch ends in "0&fid=12", and the task and sign-in
                // branches use "1" and "2".
                var url = Constants.familyUserListUrl
                url += "0"
                url += "&fid=$familyId"
                val intent = Intent(activity, BaseWebViewActivity::class.java)
                intent.putExtra("base_webview_url", url)
                startActivity(intent)
            }
            R.id.ll_task_rank -> {
                val taskRank = SensorsReport.Builder("app_family_memberRank")
                taskRank.put("rank_type", "任务榜")
                taskRank.build().track2()

                var url = Constants.familyUserListUrl
                url += "1"
                url += "&fid=$familyId"
                val intent = Intent(activity, BaseWebViewActivity::class.java)
                intent.putExtra("base_webview_url", url)
                startActivity(intent)
            }
            R.id.ll_signin_rank -> {
                val chickIn = SensorsReport.Builder("app_family_memberRank")
                chickIn.put("rank_type", "签到榜")
                chickIn.build().track2()

                var url = Constants.familyUserListUrl
                url += "2"
                url += "&fid=$familyId"
                val intent = Intent(activity, BaseWebViewActivity::class.java)
                intent.putExtra("base_webview_url", url)
                startActivity(intent)
            }
        }
        // Runs after the when, so the analytics call reports every tap handled here, including one
        // whose id matches no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
