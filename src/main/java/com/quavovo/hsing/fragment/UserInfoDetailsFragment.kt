/*
 * Shows the about section of a user profile: a paged list of guardians for the profiled user and,
 * when that user has cp info with a non-zero cp_uid, a cp card inflated from a ViewStub.
 * onViewCreated wires the views and reads the uid from the arguments. onStart then binds whatever
 * refreshUserInfo returns and passes this fragment as the callback, so a later result flows
 * through onUserInfoResult into the same bindUserInfo. The first guardian page loads from onResume
 * or onUserVisibleChanged, whichever finds the fragment both visible and resumed with an empty
 * adapter. Later pages come from the adapter's load-more callback, and the shared page field
 * matches each response to the request that is still current.
 */
package com.quavovo.hsing.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.account.GuardsActivity
import com.telletor.ar.R
import com.telletor.cp.ui.activity.CPNestActivity
import com.telletor.entity.GuardianRes
import com.telletor.image.ImageLoader
import com.telletor.rank.ui.activity.RankingActivity
import com.telletor.view.animplay.AnimPlayView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.adapter.GuardianAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RoundImageView
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

/**
 * 说明：个人详情
 */
class UserInfoDetailsFragment : BasicReportLazyLoadFragment(),
    EventBus.EventSubscriber, NewUserInfoUtil.OnGetUserInfoCallback,
    View.OnClickListener {

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }

    var rootView: View? = null

    //用户id
    var uid = DEFAULT_FLAG

    var rootLayout: LinearLayout? = null

    var scrollView: NestedScrollView? = null

    //守护
    var tvGuardianAll: TextView? = null
    var mRecyGuardian: RecyclerView? = null
    var mTvEmptyDesc: TextView? = null
    val guardianAdapter = GuardianAdapter()
    /**
     * Page number the next guardian request should ask for; loadGuardians sets it to the requested
     * page and a matching response moves it one ahead.
     */
    var page = 0

    //cp
    var mViewStubUserCp: ViewStub? = null
    var mRivCpAvatar: RoundImageView? = null
    var mSvgaRing: AnimPlayView? = null
    var mRivMyAvatar: RoundImageView? = null
    var mTvCpNick: TextView? = null
    var mTvMyNick: TextView? = null
    var mTvCpDays: TextView? = null
    var mTvCpLevel: TextView? = null
    var mTvCpRank: TextView? = null
    var mAvCpBg: AnimPlayView? = null

    override fun onUserVisibleChanged(visible: Boolean) {
        // Both conditions are needed because visibility can change before the fragment is resumed;
        // onResume covers the opposite order by checking userVisibleHint.
        if (visible && isResumed()) {
            // An empty adapter means no page has been shown yet, so the first page is fetched and
            // the profile click event is reported only then, not while data is already listed.
            if (guardianAdapter!!.data.isEmpty()) {
                loadGuardians(1)
                SensorsReport.Builder("app_profile_click").apply {
                    put("profile_event", "关于他")
                }.build().track2()
            }
        }
    }

    fun loadGuardians(pageNo: Int) {
        // Marks this page as the latest request so that an older response arriving later is
        // ignored in onResult.
        page = pageNo
        val map = ApiUtils.createRequestMap("Action/Guardian.getGuardianList")
        map["touid"] = uid
        map["page"] = pageNo
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<GuardianRes>>() {
            override fun onResult(code: Int, result: BaseRes<GuardianRes>?, id: Int, tag: Any?) {
                val res = result as BaseRes<GuardianRes>?
                if (page == pageNo) {
                    page = page.plus(1)
                    val adapter = guardianAdapter!!
                    if (res != null && res.response_data != null) {
                        val responseData = res.response_data!!
                        // angelUid is handed to the adapter on every matching response that has
                        // response_data, whether or not its list is empty.
                        adapter.currentUid = responseData.angelUid
                        // A null or empty list ends paging, so the adapter stops asking for more.
                        if (responseData.list.isNullOrEmpty()) {
                            adapter.loadMoreEnd()
                        } else {
                            // Page 1 replaces the list so that a reload of the first page does not
                            // duplicate rows; later pages append.
                            if (pageNo == 1) {
                                adapter.replaceData(res.response_data!!.list)
                            } else {
                                adapter.addData(res.response_data!!.list)
                            }
                            adapter.loadMoreComplete()
                        }
                    } else {
                        // A missing body or missing response_data is treated like the end of the
                        // list rather than as an error.
                        adapter.loadMoreEnd()
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?, id: Int, tag: Any?) {
                // Marks load-more as failed only when no newer request has replaced this page;
                // page is not advanced, so a retry asks for the same page again.
                if (pageNo == page) {
                    guardianAdapter.loadMoreFail()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentView: View? = LayoutInflater.from(activity).inflate(
            R.layout.fragment_user_details,
            null,
            false
        )
        // rootView keeps the inflated layout for onViewCreated and bindUserInfo, which read their
        // views from it.
        this.rootView = fragmentView
        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            if (guardianAdapter!!.data.isEmpty()) {
                loadGuardians(1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // bindUserInfo returns at once on a null value, so an empty return here leaves the views
        // as they are until the callback delivers data.
        bindUserInfo(NewUserInfoUtil.getInstance().refreshUserInfo(uid, this, ""))
        //滚动到顶部事件
        EventBus.getInstance().subscribe(this, -640)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        requireActivity().intent.getBooleanExtra(
            "key_from_voice",
            false
        )

        // rootView was set in onCreateView, which runs before this method.
        val rootView = rootView!!
        mViewStubUserCp = rootView.findViewById(R.id.viewStub_user_cp)

        //守护
        val llGuardian: LinearLayout? = rootView.findViewById(R.id.llGuardian)

        rootView.findViewById<TextView>(R.id.tvGuardian)
            .setText(ArbChatApplication.getResString(R.string.my_guardian))
        tvGuardianAll = rootView.findViewById(R.id.tvGuardianAll)
        tvGuardianAll!!.also {
            it.setText(ArbChatApplication.getResString(R.string.all))
            it.setOnClickListener(this)
        }

        mRecyGuardian = rootView.findViewById(R.id.recyGuardian)
        mRecyGuardian!!.also {
            it.adapter = guardianAdapter
            it.layoutManager = WrapContentLinearLayoutManager(false)
        }
        // The listener passes the current page, which a successful response has already advanced,
        // or which still holds the failed page after onFailure.
        guardianAdapter.setOnLoadMoreListener { loadGuardians(page) }
        guardianAdapter.loadMoreView.footerHidden = true
        // The empty-state view is inflated against the RecyclerView so that it gets the
        // RecyclerView's margin-capable layout params, which the cast below relies on.
        var view = LayoutInflater.from(mRecyGuardian!!.context).inflate(
            R.layout.layout_guardian_empty, mRecyGuardian,
            false
        )
        mTvEmptyDesc = view.findViewById(R.id.tvEmptyDesc)
        guardianAdapter.setEmptyView(view)
        // The empty view is stretched to fill the list, inset by the default margin on start, end
        // and top, and then given a rounded solid background.
        var params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        val right = ViewUtil.defaultMargin
        params.setMarginStart(right)
        params.setMarginEnd(right)
        params.topMargin = right
        view.layoutParams = params
        BGUtil.create(view).applySolidBackground(ArbChatApplication.getResColor(R.color.pure_blue_10), ViewUtil.defaultRadius, 0, 0)

        rootLayout = rootView.findViewById(R.id.ll_root)
        scrollView = rootView.findViewById(R.id.scroll)

        // This is read last, but it still comes before onStart and onResume, the first places uid
        // is used.
        uid = requireArguments().getInt("key_uid", DEFAULT_FLAG)
    }

    override fun onUserInfoResult(result: Boolean, data: NewUserInfo?) {
        // Results that failed, came without data, or arrived while isActive is false leave the
        // current views unchanged.
        if (result && data != null && isActive()) {
            bindUserInfo(data)
        }
    }

    fun bindUserInfo(userInfo: NewUserInfo?) {
        // rootLayout stays null until onViewCreated, so a call that comes earlier does nothing.
        if (userInfo == null || rootLayout == null)
            return
        //cp
        if (userInfo.cp_info != null && userInfo.cp_info.cp_uid != 0) {
            // A ViewStub loses its parent once it is inflated, so this block runs only on the
            // first bind, and later binds reuse the views stored in the fields below.
            if (mViewStubUserCp!!.parent != null) {
                val vCpInfo = mViewStubUserCp!!.inflate()
                vCpInfo.setOnClickListener {
                    SensorsReport.Builder("app_couple_homepage").apply {
                        put("homepage_entrance", "个页资料卡戒指")
                    }.build().track2()
                    // Opens the cp page for the profiled uid, not for the logged-in user.
                    CPNestActivity.start(requireActivity(), uid)
                }
                vCpInfo.findViewById<TextView>(R.id.tvCpAll)
                    .setText(ArbChatApplication.getResString(R.string.detail))
                mAvCpBg = vCpInfo.findViewById(R.id.animplayview)
                vCpInfo.findViewById<TextView>(R.id.tvCp)
                    .setText(ArbChatApplication.getResString(R.string.my_cp))
                mRivCpAvatar = vCpInfo.findViewById(R.id.riv_cp_avatar)
                mSvgaRing = vCpInfo.findViewById(R.id.svga_ring)
                mRivMyAvatar = vCpInfo.findViewById(R.id.riv_my_avatar)
                mTvCpNick = vCpInfo.findViewById(R.id.tv_cp_nick)
                mTvMyNick = vCpInfo.findViewById(R.id.tv_my_nick)
                mTvCpDays = vCpInfo.findViewById(R.id.tv_cp_days)
                mTvCpDays!!.setOnClickListener(this)
                vCpInfo.findViewById<TextView>(R.id.tv_cp_days_text)
                    .setText(ArbChatApplication.getResString(R.string.cp_days_text))
                mTvCpLevel = vCpInfo.findViewById(R.id.tv_cp_level)

                mTvCpLevel!!.setOnClickListener(this)
                vCpInfo.findViewById<TextView>(R.id.tv_cp_level_text)
                    .setText(ArbChatApplication.getResString(R.string.cp_level_text))
                mTvCpRank = vCpInfo.findViewById(R.id.tv_cp_rank)

                mTvCpRank!!.setOnClickListener(this)
                vCpInfo.findViewById<TextView>(R.id.tv_cp_rank_text)
                    .setText(ArbChatApplication.getResString(R.string.cp_rank_text))
            }

            // An empty or null background url falls back to the bundled drawable.
            if (TextUtils.isEmpty(userInfo.cp_info.cp_homepage_bg)) {
                mAvCpBg!!.play(R.drawable.cp_homepage_bg, null)
            } else {
                mAvCpBg!!.play(userInfo.cp_info.cp_homepage_bg, null)
            }

            mSvgaRing!!.play(userInfo.cp_info.url_resource, null)
            ImageLoader.getInstance().displayImage(userInfo.cp_info.cp_avatar, mRivCpAvatar!!)
            ImageLoader.getInstance().displayImage(userInfo.avatar, mRivMyAvatar!!)
            mTvCpNick!!.text = userInfo.cp_info.cp_nick
            mTvMyNick!!.text = userInfo.nick
            mTvCpDays!!.text = userInfo.cp_info.cp_days.toString() + ""
            // When level info is missing, the level shows "0".
            mTvCpLevel!!.text = if (userInfo.cp_info.cp_lv_info != null) userInfo.cp_info.cp_lv_info.lv.toString() + "" else "0"
            // When the logged-in user is the partner, the rank is always shown; anyone else sees
            // the secret text if isRankHidden is set.
            if (userInfo.cp_info.cp_uid == ArbChatApplication.instance.uid) {
                mTvCpRank!!.text = userInfo.cp_info.cp_month_rank.toString() + ""
            } else {
                mTvCpRank!!.text = if (userInfo.cp_info.isRankHidden) ArbChatApplication.getResString(R.string.secret) else userInfo.cp_info.cp_month_rank.toString() + ""
            }
        }
        // Bottom padding is 20dp only when the profile is the logged-in user's own and getSex() is
        // not 1; every other case uses 123dp.
        rootLayout!!.setPadding(
            0,
            ViewUtil.dp2px(9f),
            0,
            ViewUtil.dp2px(if (ArbChatApplication.instance.uid == uid && userInfo.getSex() != 1) 20f else 123f)
        )

        ArrayList<Any>()
        // The empty-guardian text differs between one's own profile and someone else's.
        mTvEmptyDesc!!.setText(ArbChatApplication.getResString(if (userInfo.getUid() == ArbChatApplication.instance.uid) {
            R.string.guardian_empty_desc_me
        } else {
            R.string.guardian_empty_desc
        }))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the full guardian list for the profiled uid.
            R.id.tvGuardianAll -> {
                ActivityUtil.startActivitySafely(
                    activity,
                    Intent(activity, GuardsActivity::class.java)
                        .putExtra("param_toUid", uid)
                )
            }
            R.id.tv_cp_days -> {
                // The three cp figures open their detail pages only on one's own profile; on other
                // profiles a tap on them does nothing.
                if (uid == ArbChatApplication.instance.uid) {
                    val intent = Intent(activity, BaseWebViewActivity::class.java)
                    intent.putExtra("base_webview_url", Constants.cpAnniversaryUrl)
                    startActivity(intent)
                }
            }
            R.id.tv_cp_level -> {
                if (uid == ArbChatApplication.instance.uid) {
                    val intent = Intent(activity, BaseWebViewActivity::class.java)
                    intent.putExtra("base_webview_url", Constants.cpAnniversaryLvEquityUrl)
                    startActivity(intent)
                }
            }
            R.id.tv_cp_rank -> {
                if (uid == ArbChatApplication.instance.uid) {
                    RankingActivity.start4(activity, 4)
                }
            }
        }
    }
    override fun onEvent(event: EventBus.Event) {
        //滚动到顶部事件
        if (event.type == -640) {
            // scrollView is null before onViewCreated, and ?. skips the scroll in that case.
            scrollView?.scrollTo(0, 0)
        }
    }
}
