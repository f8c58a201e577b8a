/*
 * Shows one DynamicItem in detail: a header view, a gift ranking strip, and a pager with a
 * comments tab and a likers tab. The presenter holds the item, gift rank and like changes as
 * LiveData. onCreate finds the views and registers observers for dynamicItem, likeChanged and
 * giftRank, and only then calls loadBottleInfo and loadGiftRank, so the loaded results land in
 * views that are already bound. Click handlers read the current item from the presenter and send
 * like, comment, gift, share and report actions to SongActionCore, popups or other activities. The
 * activity subscribes to two EventBus event types that update follow state, and onDestroy
 * unsubscribes it and releases the last share handler.
 */
package com.telletor.dynamic.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.telletor.ar.R
import com.telletor.base.ui.BaseMVPActivity
import com.telletor.base.ui.IPresenter
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.dynamic.SongActionCore
import com.telletor.dynamic.contract.DynamicDetailsPresenter
import com.telletor.dynamic.contract.LikeUserViewModel
import com.telletor.dynamic.entity.GiftRankInfo
import com.telletor.dynamic.entity.LikeUserInfo
import com.telletor.dynamic.ui.CommentInputPopup
import com.telletor.dynamic.ui.DynamicGiftPopWindow
import com.telletor.dynamic.ui.adapter.GiftUserAdapter
import com.telletor.dynamic.ui.fragment.CommentFragment
import com.telletor.dynamic.ui.fragment.LikeUserFragment
import com.telletor.dynamic.ui.view.DynamicDetailsView
import com.telletor.view.guideview.Component
import com.telletor.view.guideview.Guide
import com.telletor.view.guideview.GuideBuilder
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.dialog.FollowTipsDialogFragment
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.DynamicItem
import com.quavovo.hsing.model.ShareMoment
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter
import com.quavovo.hsing.utils.SongShareHandler
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.SlidingTabScaleLayout
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow
import java.util.Objects

/**
 * The activity is its own click listener, EventBus subscriber and DynamicDetailsView control
 * listener, so onClick tells actions apart only by view id.
 */
class DynamicDetailsActivity : BaseMVPActivity<DynamicDetailsPresenter>(), EventBus.EventSubscriber, View.OnClickListener, DynamicDetailsView.OnControlLisent {

    companion object {

        const val DEFAULT_INDEX: Int = 0

        @JvmStatic
        fun startWithPlayTime(context: Context, item: DynamicItem, playTime: Int) {
            val intent = Intent(context, DynamicDetailsActivity::class.java).apply {
                putExtra("param_info", item)
                putExtra("param_play_time", playTime)
            }
            ActivityUtil.startActivitySafely(context, intent)
        }

        /**
         * Builds an item holding only ids; the rest is filled in by loadBottleInfo in onCreate.
         */
        @JvmStatic
        fun start2(context: Context, usid: Int, uid: Int) {
            val info = DynamicItem().apply {
                this.usid = usid
                this.uid = uid
            }
            val intent = Intent(context, DynamicDetailsActivity::class.java).apply {
                putExtra("param_info", info)
            }
            ActivityUtil.startActivitySafely(context, intent)
        }

        @JvmStatic
        fun startWithAction(context: Context, item: DynamicItem, playTime: Int, showAction: Int) {
            val intent = Intent(context, DynamicDetailsActivity::class.java).apply {
                putExtra("param_info", item)
                putExtra("param_play_time", playTime)
                putExtra("param_show_action", showAction)
            }
            ActivityUtil.startActivitySafely(context, intent)
        }
    }

    /**
     * tab
     */
    lateinit var viewPager: ViewPager

    lateinit var tabLayout: SlidingTabScaleLayout
    var guide: Guide? = null

    /**
     * 头部uI
     */
    lateinit var actionMenu: ActionMenuView

    lateinit var giftTitleText: TextView
    lateinit var giftNumText: TextView
    lateinit var singNumText: TextView
    lateinit var commentDescText: TextView
    lateinit var giftIcon: ImageView

    /**
     * 礼物的列表
     */
    lateinit var giftRecyclerView: RecyclerView
    var shareHandler: SongShareHandler? = null

    val giftAdapter = GiftUserAdapter()
    var commentPopup: CommentInputPopup? = null
    var giftPopWindow: DynamicGiftPopWindow? = null

    /**
     * 整体的uI
     */
    lateinit var detailsView: DynamicDetailsView
    /**
     * When the intent has no param_info extra, the presenter gets an item built from the plain
     * usid and uid int extras, each defaulting to 0. The presenter never receives null from here,
     * but onCreate still finishes if the presenter's item value is null.
     */
    override fun createPresenter(): DynamicDetailsPresenter {
        var info: DynamicItem? = intent.getSerializableExtra("param_info") as DynamicItem?
        if (info == null) {
            info = DynamicItem().apply {
                usid = intent.getIntExtra("usid", 0)
                uid = intent.getIntExtra("uid", 0)
            }

        }
        return DynamicDetailsPresenter(info)
    }

    /**
     * 评论
     */
    fun showCommentInput(action: CommentInputPopup.CommentAction, position: Int) {
        commentPopup?.dismissAllowingStateLoss()
        val bundle = Bundle()
        commentPopup = CommentInputPopup().apply {
            arguments = bundle
            sendListener = object : CommentInputPopup.OnSendListener {
                override fun onSend(action: CommentInputPopup.CommentAction) {
                    // The Long replyId and uid from the action are narrowed with toInt before they
                    // go to addComment.
                    SongActionCore.instance.addComment((presenter.dynamicItem.value as DynamicItem).usid,
                            action.replyId.toInt(), action.content, action.uid.toInt())
                }
            }
            bindAction(action)
            show(supportFragmentManager, "")
        }
    }

    /** The details view reports a room activity that no longer exists; the page keeps what it shows. */
    override fun onEmpty() {
    }

    override fun playSound(filePath: String, connect: Boolean, position: Int, record: Int): Boolean {
        // Whatever the caller passes for connect, the base implementation always receives false.
        return super.playSound(filePath, false, position, record)
    }

    /**
     * 点击
     */
    override fun onClick(view: View?) {
        // info is null when there is no presenter or no item. The like branch still runs then and
        // treats a missing flag as not liked. Every other branch does nothing.
        val info: DynamicItem? = presenter?.dynamicItem?.value
        when (view?.id) {
            R.id.ivGiftNumMor, R.id.tvGiftNum -> {
                info?.let {
                    GiftRankingActivity.start(this, it.usid, it.uid)
                }
            }
            R.id.tvCommentDesc, R.id.iv_dynamic_info_comment -> {
                info?.let {
                    // Opens the input for a new comment: the CommentAction is built from the
                    // item's uid, 0L and an empty string.
                    showCommentInput(CommentInputPopup.CommentAction(it.uid.toLong(), 0L, ""), 363)
                }
            }
            R.id.ivGift -> {
                info?.let {
                    //显示打赏
                    if (it.uid != ArbChatApplication.getInstance().uid) {
                        if (giftPopWindow == null) {
                            this.giftPopWindow = DynamicGiftPopWindow(this).apply {
                                sendGiftResult.observe(this@DynamicDetailsActivity, Observer {
                                    presenter.loadGiftRank()
                                })
                            }
                        }
                        giftPopWindow?.showGifts(it.usid)
                    }
                }
            }
            R.id.svga_like -> {
                // The animation depends only on like_flag before the request is sent. Any value
                // other than 1 plays the like animation. A value of 1 deselects the view and
                // resets it to 0.0. The like_flag itself is not changed here; later updates come
                // through the presenter's LiveData.
                var showAnim = info?.like_flag != 1
                if (showAnim) {
                    detailsView.likeAnimView.isSelected = true
                    detailsView.likeAnimView.startAnimation()
                } else {
                    detailsView.likeAnimView.isSelected = false
                    detailsView.likeAnimView.stepToPercentage(0.0, false)
                }
                presenter?.let {
                    // The same flag picks the call: a value of 1 sends unlikeBottle, and anything
                    // else sends likeBottle with the item's usid and uid.
                    if (it.dynamicItem?.value?.like_flag == 1) {
                        it.dynamicItem?.value?.let { item ->
                            SongActionCore.instance.unlikeBottle(item.usid, item.uid)
                        }
                    } else {
                        it.dynamicItem?.value?.let { item ->
                            SongActionCore.instance.likeBottle(item.usid, item.uid)
                        }
                    }
                }
            }
            R.id.tvSingNum->{
                info?.let {
                    // The whole current item is passed on under the same param_info key this
                    // activity uses.
                    ActivityUtil.startActivitySafely(this, Intent(this, SongsOtherActivity::class.java)
                            .putExtra("param_info", it))
                }
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_details)
        ToolBarUtil.setupToolbar(toolbar, this, ArbChatApplication.getResString(R.string.dynamic_details)
                , resources.getDrawable(R.drawable.black_icon_more_70), navigationListener
        )
        // Without an item the activity finishes before any view lookup. The return is needed
        // because everything below dereferences info and the lateinit views.
        val info: DynamicItem? = presenter?.dynamicItem?.value as DynamicItem?
        if (info == null) {
            finish()
            return
        }
        actionMenu = findViewById<ActionMenuView>(R.id.action)
        giftTitleText = findViewById<TextView>(R.id.tvGiftTitle)
        giftNumText = findViewById<TextView>(R.id.tvGiftNum)
        findViewById<View>(R.id.ivGiftNumMor).setOnClickListener(this)
        singNumText = findViewById<TextView>(R.id.tvSingNum)
        commentDescText = findViewById<TextView>(R.id.tvCommentDesc)
        giftIcon = findViewById<ImageView>(R.id.ivGift)
        giftRecyclerView = findViewById<RecyclerView>(R.id.recyclerViewGift)
        detailsView = findViewById<DynamicDetailsView>(R.id.dynamicDetailsView)
        detailsView.likeAnimView.setOnClickListener(this)
        detailsView.commentIcon.setOnClickListener(this)
        viewPager = findViewById<ViewPager>(R.id.viewPager)
        tabLayout = findViewById<SlidingTabScaleLayout>(R.id.tabLayout);
        // The divider view_line shows only when the app bar is fully collapsed. For example, with
        // totalScrollRange 300, an offset of -300 shows it and -120 hides it.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val abs = Math.abs(verticalOffset)

                if (abs >= appBarLayout.totalScrollRange) {

                    findViewById<View>(R.id.view_line)?.setVisibility(View.VISIBLE)
                } else {
                    findViewById<View>(R.id.view_line)?.setVisibility(View.GONE)

                }
            }
        })
        singNumText.setOnClickListener(this)

        detailsView.setOnControlLisent(this@DynamicDetailsActivity)
        commentDescText.text = ArbChatApplication.getResString(R.string.send_comments_make_friends);

        // Tab order is fixed: index 0 is comments and index 1 is likers. The getTitleView(0) and
        // getTitleView(1) updates in the observers depend on this order. The liker fragment gets
        // an empty Bundle, and the item goes to LikeUserViewModel near the end of onCreate.
        val mFragmentList: ArrayList<Fragment> = ArrayList<Fragment>()
        mFragmentList.add(CommentFragment().apply {
            arguments = Bundle().apply { putInt("param_usid", info.usid) }
        })
        mFragmentList.add(LikeUserFragment().apply {
            arguments = Bundle()
        })
        val mTitleList: MutableList<String> = ArrayList<String>()
        val commentCount = info?.comments?.toLong() ?: 0L
        val likeCount = info?.likes?.toLong() ?: 0L
        // Both titles pass their count through Utils.formatCountPlus with 999. A null comments or
        // likes value counts as 0.
        mTitleList.add(Utils.formatArgs("%s %s", ArbChatApplication.getResString(R.string.comment), Utils.formatCountPlus(commentCount, 999)))
        mTitleList.add(Utils.formatArgs(ArbChatApplication.getResString(R.string.like_num), Utils.formatCountPlus(likeCount, 999)))

        val mFragmentPageAdapter: RTLSupportedFragmentStatePagerAdapter? =
                RTLSupportedFragmentStatePagerAdapter(supportFragmentManager, mFragmentList)
        // The report description line is shown only when the application's appState is 1.
        if (ArbChatApplication.getInstance().appState == 1) {
            (findViewById<TextView>(R.id.tvReportDesc)).apply {
                visibility = View.VISIBLE
                text = ArbChatApplication.getResString(R.string.report_desc)
            }
        }
        viewPager.setAdapter(mFragmentPageAdapter)
        tabLayout.setViewPager(viewPager, mTitleList.toTypedArray())
        tabLayout.currentTab = 0
        giftNumText.setOnClickListener(this)
        giftTitleText.text = ArbChatApplication.getResString(R.string.gift_list_rank);
        // A model of 0 shows the num_sing text and 1 shows num_chorus, both with chorus_count (0
        // if null). Any other model hides the view. The dynamicItem observer later also requires
        // music_id above 0.
        val model = info?.model ?: 0;
        if (model != 0 && model != 1) {
            singNumText.visibility = View.GONE
        } else {
            singNumText.visibility = View.VISIBLE
            singNumText.text = Utils.formatArgs(if (model == 0) ArbChatApplication.getResString(R.string.num_sing) else ArbChatApplication.getResString(R.string.num_chorus), info?.chorus_count
                    ?: 0)

        }

        giftRecyclerView.setLayoutManager(WrapContentLinearLayoutManager(false));
        giftRecyclerView.setAdapter(giftAdapter)
        commentDescText.setOnClickListener(this)
        giftIcon.setOnClickListener(this)
        // Fills the strip at once from the item's giftTop3 entries, before the ranking loads. Each
        // uid goes through Utils.parseIntSafe.
        val ugiftRankInfoList: MutableList<GiftRankInfo> = java.util.ArrayList()
        var giftTop3s = info?.giftTop3
        if (giftTop3s != null && giftTop3s.size > 0) {
            for (top3 in giftTop3s) {
                val giftRankInfo: GiftRankInfo = GiftRankInfo()
                giftRankInfo.avatar = top3.avatar
                giftRankInfo.nick = top3.nick
                giftRankInfo.uid = Utils.parseIntSafe(top3.uid)
                ugiftRankInfoList.add(giftRankInfo)
            }
        }

        // Until loadGiftRank returns, the count shows only the number of top entries carried by the
        // item. The giftRank observer later replaces it with senders.
        giftNumText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.give_gifts), ugiftRankInfoList.size));
        giftAdapter.replaceData(ugiftRankInfoList)
        giftAdapter.setOnItemClickListener(object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, view: View?, position: Int) {
                val giftItem: GiftRankInfo? = giftAdapter.getItem(position)
                // A position with no item is handled like the gift icon: the popup opens only for
                // other users' items. A position with an item opens that giver's user space.
                if (null == giftItem) {
                    val current: DynamicItem? = presenter?.dynamicItem?.value as DynamicItem?
                    current?.let {
                        //显示打赏
                        if (it.uid != ArbChatApplication.getInstance().uid) {
                            if (giftPopWindow == null) {
                                giftPopWindow = DynamicGiftPopWindow(this@DynamicDetailsActivity).apply {
                                    sendGiftResult.observe(this@DynamicDetailsActivity, Observer {
                                        presenter.loadGiftRank()

                                    })
                                }
                            }
                            giftPopWindow?.showGifts(info.usid)

                        }
                    }


                } else {
                    //跳转到对方的用户页
                    UserSpaceActivity.openSpace(this@DynamicDetailsActivity, giftItem.uid)
                }
            }

        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // likeChanged drives the liker list and the like tab title. like_flag 1 adds the current user
        // locally; any other value removes them.
        presenter.likeChanged.observe(this, Observer<DynamicItem> {
            var like_flag = it.like_flag == 1

            if (like_flag) {  // 表示已经变喜欢了
                ViewModelUtils.getViewModel(this@DynamicDetailsActivity, LikeUserViewModel::class.java).apply {
                    // Despite its name, contains is true when the list is empty or null. In that
                    // case the whole list is reloaded with loadDatas(false) instead of inserting
                    // one entry.
                    var contains = this.mDatas.value?.isEmpty() ?: true
                    if (contains) {
                        loadDatas(false)
                    } else {
                        //取出来刚刚点喜欢的用户数据
                        val selfData = NewUserInfoUtil.getInstance().myUserInfo

                        //更新UI
                        val infoMe = LikeUserInfo().apply {
                            uid = selfData.uid
                            nick = selfData.nick
                            avatar = selfData.avatar
                            txt = ArbChatApplication.getResString(R.string.just_like_it)
                        }
                        // Appends an entry for the current user built from myUserInfo, with the
                        // just_like_it text, without a reload.
                        mDatas.value?.add(infoMe)

                        // Setting the same list again is what notifies observers. add() only
                        // changes the list's contents, and LiveData does not see that.
                        mDatas.setValue(mDatas.value)
                    }
                }


            } else {  //  取消喜欢？ 就把当前的用户删掉
                // Iterates over a copy so that removing from the live list cannot disturb the
                // loop. Only the first entry whose String uid equals the current uid is removed,
                // and then the loop stops.
                val tmList: MutableList<LikeUserInfo?> = java.util.ArrayList()
                var mDatas = ViewModelUtils.getViewModel(this@DynamicDetailsActivity, LikeUserViewModel::class.java).mDatas
                val likeUsers = mDatas.value
                if (likeUsers?.isEmpty() == false) {

                    likeUsers?.let { tmList.addAll(it) }

                    var iterator: MutableIterator<LikeUserInfo?> = tmList.iterator()

                    while (iterator.hasNext()) {
                        var likeUser: LikeUserInfo? = iterator.next()
                        if (likeUser?.uid == ArbChatApplication.getInstance().uid.toString()) {

                            val currentList: MutableList<LikeUserInfo?>? = mDatas.value as MutableList<LikeUserInfo?>?
                            currentList?.remove(likeUser)
                            mDatas.setValue(mDatas.value)

                            break

                        }
                    }

                }

            }
            // Only the likes title is refreshed here. Any exception from updating it is printed
            // and dropped, so the observer keeps working.
            try {
                val likeCount = it?.likes?.toLong() ?: 0L
                tabLayout
                        .getTitleView(1)
                        .setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.like_num), Utils.formatCountPlus(likeCount, 999)))


            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        })
        // A null item is treated as deleted: the activity finishes and shows the song_deleted
        // status. A non-null item rebinds the header and refreshes both tab titles and the sing
        // count.
        presenter?.dynamicItem?.observe(this, Observer {
            if (it == null) {
                //已经被删除
                finish()
                showStatus(R.string.song_deleted)
            } else {
                detailsView.bindItem(it)
                if (viewPager.adapter != null) {

                    try {
                        val commentCount = it?.comments?.toLong() ?: 0L
                        val likeCount = it?.likes?.toLong() ?: 0L
                        tabLayout
                                .getTitleView(0)
                                .setText(Utils.formatArgs("%s %s", ArbChatApplication.getResString(R.string.comment), Utils.formatCountPlus(commentCount, 999)))
                        tabLayout
                                .getTitleView(1)
                                .setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.like_num), Utils.formatCountPlus(likeCount, 999)))


                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }
                val model = it?.model ?: 0;
                // Unlike onCreate, the sing count shows here only when music_id is above 0 and
                // model is 0 or 1. For example, model 1 with music_id 0 hides it.
                if (it?.music_id ?: 0 > 0 && (model == 0 || model == 1)) {
                    singNumText.visibility = View.VISIBLE
                    singNumText.text = Utils.formatArgs(if (model == 0) ArbChatApplication.getResString(R.string.num_sing) else ArbChatApplication.getResString(R.string.num_chorus), it?.chorus_count
                            ?: 0)

                } else {
                    singNumText.visibility = View.GONE
                }


            }


        })
        // Replaces the placeholder count from onCreate with the senders total, and the strip
        // contents with rank_list. A null value leaves both unchanged.
        presenter?.giftRank?.observe(this, Observer {
            var giftRankInfos = it;
            if (giftRankInfos != null) {
                giftNumText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.give_gifts), giftRankInfos.senders));
                giftAdapter.replaceData(giftRankInfos.rank_list)
            }
        })
        // The two event types handled in onEvent. onDestroy removes the subscription.
        EventBus.getInstance().subscribe(this, 3103, 3203)
        // Hands the item to LikeUserViewModel. The likeChanged observer above looks up the view
        // model the same way, through ViewModelUtils with this activity.
        ViewModelUtils.getViewModel(this, LikeUserViewModel::class.java)?.also {
            (it as  LikeUserViewModel).dynamicItemLiveData?.setValue(info)
        }
        // Requested after all observers are registered, so each result updates views that are
        // already bound.
        presenter?.loadBottleInfo()
        presenter?.loadGiftRank()
        if (intent.hasExtra("param_show_action")) {
            val showAction = intent.getIntExtra("param_show_action", 0)
            if (showAction == 1) {
                // The delayed callOnClick runs through onClick, so the same null and own-item
                // checks apply to the opened popup.
                giftIcon.postDelayed(object : Runnable {

                    override fun run() {
                        giftIcon.callOnClick()
                    }

                }, 100)
            } else if (showAction == 2) {
                commentDescText.postDelayed(object : Runnable {

                    override fun run() {
                        commentDescText.callOnClick()
                    }

                }, 200)
            }
        }
    }



    override fun onDestroy() {

        // Unsubscribing comes before super so no event is handled during teardown. The share
        // handler held last is released here.
        EventBus.getInstance().unsubscribe(this)
        shareHandler?.release()
        super.onDestroy()
    }

    /**
     * The action menu is cleared before inflating, so repeated calls do not add duplicate items.
     * Only action_desc is handled; it opens showMore anchored at actionMenu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // 获取菜单
        actionMenu.menu.clear()
        menuInflater.inflate(R.menu.menu_action, actionMenu.menu);
        actionMenu.menu.findItem(R.id.action_desc).setIcon(R.drawable.song_details_more)
        actionMenu.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener if (it.itemId == R.id.action_desc) {
                showMore(actionMenu);
                true
            } else false
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onStop() {
        super.onStop()
        // Closes the comment input when the activity stops, so it is not left open when the user
        // comes back.
        commentPopup?.dismiss()
    }

    /**
     * Builds an auto-dismissing guide with alpha 0 around v, holding one component that inflates
     * the more menu. Report and shield appear only for other users' items; share is always
     * present. The guide field keeps the shown guide so each menu handler can dismiss it first.
     */
    fun showMore(v: View) {
        val guideBuilder = GuideBuilder().apply {
            setAutoDismiss(true)
            setAlpha(0)
            setTargetView(v)
            addComponent(object : Component {
                // The anchor value switches between 3 and 1 depending on Utils.isRtlLayout.
                override fun getAnchor(): Int = if (Utils.isRtlLayout()) 3 else 1

                override fun getView(inflater: LayoutInflater): View {

                    val v: View = inflater.inflate(R.layout.song_layout_song_details_more, null)
                    if (ArbChatApplication.getInstance().uid != (presenter?.dynamicItem?.value as DynamicItem).uid) {
                        // 我自己的音乐，不能举报自己
                        val report = v.findViewById<TextView>(R.id.tvReport)
                        report.text = ArbChatApplication.getResString(R.string.report)
                        report.visibility = View.VISIBLE
                        report.setOnClickListener {
                            if (guide != null) guide!!.dismiss()
                            // The report page opens only for an item uid above 0. Its URL appends
                            // the uid, "&source=1&usid=" and the usid to Constants.reportPageUrl.
                            // For example, uid 42 and usid 7 give reportPageUrl +
                            // "42&source=1&usid=7".
                            if (presenter.dynamicItem.value?.uid ?: 0 > 0) {
                                val intent = Intent(Objects.requireNonNull(this@DynamicDetailsActivity), BaseWebViewActivity::class.java)
                                intent.putExtra("actionbar_title", R.string.report_complain)
                                intent.putExtra("base_webview_url", Constants.reportPageUrl + presenter.dynamicItem?.value?.uid + "&source=1&usid=" + presenter.dynamicItem?.value?.usid)
                                ActivityUtil.startActivitySafely(this@DynamicDetailsActivity, intent)
                            }
                        }
                        val shield = v.findViewById<TextView>(R.id.tvShield)
                        shield.setText(ArbChatApplication.getResString(R.string.shield))
                        shield.setOnClickListener {
                            if (guide != null) guide!!.dismiss()
                            // Shield here only dismisses the guide and finishes the activity.
                            finish()

                        }

                        shield.visibility = View.VISIBLE
                    }
                    val share = v.findViewById<TextView>(R.id.tvShare)
                    share.text = ArbChatApplication.getResString(R.string.share)
                    share.setOnClickListener {
                        if (guide != null) guide!!.dismiss()
                        val info: DynamicItem =  presenter?.dynamicItem?.value as DynamicItem

                        // The share data is taken from the current item. songName joins name and
                        // artist with a hyphen, so "A" and "B" give "A-B".
                        val moment = ShareMoment().apply {
                            momentUserNick = info.nick
                            usid = info.usid
                            momentUserAvatar = info.avatar
                            songUrl = info.bottle
                            songName = "${ info.name }-${info.artist}"
                            momentText = info.desc
                            picArray = info.photo
                        }

                        val activity = this@DynamicDetailsActivity
                        val shareSongPopupWindow = ShareSongPopupWindow(Objects.requireNonNull(activity))
                        // A new handler is created for each share after the previous one is
                        // released. The one held last is released in onDestroy.
                        shareHandler?.release()
                        shareHandler = SongShareHandler.create(activity, shareSongPopupWindow)
                        shareHandler?.setShareMoment(moment)
                        // With an empty song URL the handler shares straight to friends. Otherwise
                        // the share popup opens at the bottom of the decor view.
                        if (TextUtils.isEmpty(moment.songUrl)) {
                            shareHandler?.shareToFriends()
                        } else {
                shareSongPopupWindow.showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0)
            }

                    }
                    return v
                }

                override fun getXOffset(): Int = 10

                override fun getFitPosition(): Int = 16

                override fun getYOffset(): Int = 25
            })
        }
        // guide is assigned before show so the menu handlers can dismiss it.
        guide = guideBuilder.createGuide()
        guide!!.show(this)

    }


    /**
     * Both event types follow the same rules. A payload2 of 0 is ignored, and so is an event whose
     * showErrorToast returns true. Only sticky events act, and only when payload2 matches the
     * item's uid. Any exception, such as a null item or a non-Int payload, is caught and ends
     * handling silently.
     */
    override fun onEvent(ev: EventBus.Event) {
        try {
            val profileItem = presenter?.dynamicItem?.value as DynamicItem
            when (ev.type) {
                3103 -> {
                    val uid = ev.payload2 as Int
                    if (uid == 0) return
                    if (ev.showErrorToast()) return
                    if (ev.sticky) {
                        if (profileItem.uid == uid) {
                            // Marks the owner as followed and hides the follow button, keeping the
                            // item and the header in step.
                            profileItem.is_subcribe = 1

                            detailsView.followButton.visibility=View.GONE
                            val remark: String? = profileItem.nick

                            // key_first_follow defaults to true. It is set to false only when the
                            // tips dialog is actually shown in the foreground, so a follow that
                            // happens in the background leaves the tip for a later follow.
                            if (PublicSPUtil.getInstance().getBoolean("key_first_follow", true)) {
                                if (isForeground) {
                                    PublicSPUtil.getInstance().saveBoolean("key_first_follow", false)

                                    FollowTipsDialogFragment().showTips(supportFragmentManager, remark)
                                }
                            }
                            showStatus(R.string.focus_success)
                        }
                    }
                }

                3203 -> {
                    val uid = ev.payload2 as Int
                    if (uid == 0) return
                    if (ev.showErrorToast()) return
                    if (ev.sticky) {
                        if (profileItem.uid == uid) {
                            // Reverses the followed state and shows the follow button again. No
                            // dialog or status is shown for this event.
                            profileItem.is_subcribe = 0
                            detailsView.followButton.visibility=View.VISIBLE

                        }
                    }
                }
            }
        }catch (ex:Exception){}
    }


}
