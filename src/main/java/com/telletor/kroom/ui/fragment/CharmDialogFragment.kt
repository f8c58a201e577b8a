/*
 * Shows a bottom dialog ranking users by charm for one target user in the current room. The outer
 * dialog only adds a white strip and hosts CharmFragment, handing it the target uid. CharmFragment
 * builds a CharmVModle with that uid and shows the target's avatar, name and charm value in a
 * header. Its load-more base class drives paging through CharmVModle.loadDatas, which queries the
 * room charm rank endpoint page by page, and Adapter renders each ranked row. Tapping the header
 * avatar or a row closes the dialog and opens that user through toCastStar, unless the tapped user
 * is the current user.
 */
package com.telletor.kroom.ui.fragment

import unnamed.GiftSubmitListener
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import com.telletor.ar.R
import com.telletor.base.BaseLoadMorePageViewModel
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.CharmResInfo
import com.telletor.view.IconTextView
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.createIntBundle
import unnamed.createViewHolder

class CharmDialogFragment : BaseBottomDialogFrament() {
    override fun isTopDialog(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_fragment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pins a strip of height ViewUtil.defaultSpacing to the bottom of the content frame and
        // paints it pure white. The child fragment's view is later added to the same frame.
        view.findViewById<FrameLayout>(R.id.ffContent)?.let {
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtil.defaultSpacing)
            layoutParams.gravity = Gravity.BOTTOM
            val view = View(it.context)
            view.setBackgroundColor(ArbChatApplication.getResColor(R.color.pure_white))
            it.addView(view, layoutParams)
        }
        val f = childFragmentManager.beginTransaction()
        f.replace(R.id.ffContent, CharmFragment().also { fragment ->
            fragment.arguments = createIntBundle("param_uid", arguments?.getInt("param_uid") ?: 0)
        }, null)
        // commit() is asynchronous, so the child fragment's view does not exist yet when this
        // method returns.
        f.commit()
    }

    /**
     * Paged charm list with a header for one target user. The view model is cast to CharmVModle
     * wherever targetUid is needed.
     */
    class CharmFragment : BaseViewModelLoadMoreFragment<CharmResInfo.CharmUser, CharmVModle>() {
        private val ivTopBg by lazy { requireView().findViewById<ImageView>(R.id.ivTopBg) }
        private val ivAvatar by lazy { requireView().findViewById<CircleImageView>(R.id.ivAvatar) }
        private val tvName by lazy { requireView().findViewById<TextView>(R.id.tvName) }
        private val tvValue by lazy { requireView().findViewById<IconTextView>(R.id.tvValue) }
        private val tvTitle by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.kroom_fragment_charm, container, false)
        }

        override fun createViewModel(): ViewModel {
            // targetUid is assigned after the model is obtained, so a model reused across
            // recreation gets it again from the same arguments. Without arguments, the model keeps
            // its previous value, which is 0 for a fresh one.
            val modle = ViewModelUtils.obtain(this, CharmVModle::class.java)
            arguments?.let {
                modle.targetUid = it.getInt("param_uid")
            }
            return modle
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            ImageLoader.getInstance().displayImage(R.drawable.gift_gift_atlas_pre_top_bg, ivTopBg)
            ivAvatar.setOnClickListener {
                val targetUid = (viewModel as CharmVModle).targetUid.toLong()
                // The profile is not opened for the current user, so tapping one's own avatar does
                // nothing.
                if (targetUid != UserAndRoomInfo.getInstance().getUid().toLong()) {
                    (parentFragment as? DialogFragment)?.dismiss()
                    toCastStar(
                        requireActivity(),
                        targetUid, false, UserAndRoomInfo.getInstance().getReportInfo()
                    )
                }
            }
            (noDataView.layoutParams as? FrameLayout.LayoutParams)?.let {
                // Moves the empty-state view to the top-start corner, inset by the default margin
                // and the default spacing.
                it.gravity = Gravity.START or Gravity.TOP
                it.marginStart = ViewUtil.defaultMargin
                it.topMargin = ViewUtil.defaultSpacing
                noDataView.layoutParams = it
            }
            noDataView.setTextGravity(Gravity.START or Gravity.TOP)
            noDataView.setNoDataText(ArbChatApplication.getResString(R.string.kroom_charm_no_user))

            tvTitle.text = ArbChatApplication.getResString(R.string.kroom_charm_dialog_title)
            // The info returned now is bound at once, and the callback binds again when it fires.
            // A null result leaves the header empty until then.
            bindUserInfo(
                NewUserInfoUtil.getInstance().getUserInfoIfStale(
                    (viewModel as CharmVModle).targetUid, { _, info -> bindUserInfo(info) }, ""
                )
            )
        }

        fun bindUserInfo(info: NewUserInfo?) {
            // isActive keeps a late callback from touching the lazy views, since they call
            // requireView().
            if (info != null && isActive) {
                ImageLoader.getInstance().displayImage(info.avatar, ivAvatar)
                tvName.text = info.nick
                // The uid is converted with toInt() to match the charmRanks keys. When there is no
                // entry, tvValue keeps whatever text it had.
                val charm = KRoomCore.getInstance().charmRanks[info.uid.toInt()]
                charm?.let {
                    tvValue.text = charm.charm.toString()
                }
            }
        }

        override fun createAdapter(): BaseRecyAdapter<CharmResInfo.CharmUser, BaseViewHolder> {
            return Adapter().apply {
                // The position is checked against the data size to avoid a stale index. Rows with
                // no uid, or with the current user's uid, are ignored.
                setOnItemClickListener { adapter, _, pos ->
                    if (adapter.data.size > pos) {
                        (adapter.data[pos] as? CharmResInfo.CharmUser)?.uid?.toLong()
                            ?.takeIf {
                                it != UserAndRoomInfo.getInstance().getUid().toLong()
                            }?.let { guest ->
                                (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
                                toCastStar(
                                    requireContext(), guest, false,
                                    UserAndRoomInfo.getInstance().getReportInfo()
                                )
                            }
                    }
                }
            }
        }
    }

    class Adapter : BaseRecyAdapter<CharmResInfo.CharmUser, BaseViewHolder>() {
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return createViewHolder(parent, "parent", parent, R.layout.kroom_recy_item_charm).apply {
                setOnClickListener2(R.id.ivAvatar, GiftSubmitListener(this@Adapter, 7, this))
            }
        }

        override fun onBindItemViewHolder(holder: BaseViewHolder, item: CharmResInfo.CharmUser?) {
            item?.let {
                ImageLoader.getInstance().displayImage(it.avatar, holder.findView<ImageView>(R.id.ivAvatar))
                holder.setText(R.id.tvName, it.nick)
                holder.setText(R.id.tvValue, Utils.formatLargeCount(it.value))
                // formatCountPlus is given 99 as the limit for the displayed ranking.
                holder.setText(R.id.tvRanking, Utils.formatCountPlus(it.ranking, 99))
                // Ranks 1 to 3 each get their own color. Every other value, including 0, falls to
                // the shared default color.
                when (it.ranking) {
                    1 -> holder.setTextColorRes(R.id.tvRanking, R.color.color_ff9f22)
                    2 -> holder.setTextColorRes(R.id.tvRanking, R.color.color_8dc5ef)
                    3 -> holder.setTextColorRes(R.id.tvRanking, R.color.color_d67948)
                    else -> holder.setTextColorRes(R.id.tvRanking, R.color.color_bcbbc7)
                }
            }
        }
    }

    class CharmVModle : BaseLoadMorePageViewModel<CharmResInfo.CharmUser>() {
        var targetUid = 0
        /**
         * Read once when the view model is created. Requests keep this room id even if KRoomCore's
         * room changes later.
         */
        private val roomId = KRoomCore.getInstance().getRoomId()

        override fun loadDatas(pullToRefresh: Boolean, page: Int) {
            val targetUid = targetUid
            val requestMap = ApiUtils.createRequestMap("room.getRoomCharmRank")
            // Each page request carries the target uid, the room id and the page number supplied
            // by the load-more base class.
            requestMap.put("touid", targetUid)
            requestMap.put("rid", roomId)
            requestMap.put("page", page)

            HttpsUtils.getWithListener(requestMap, object : OnHttpsListener<BaseRes<CharmResInfo>>() {
                override fun onFailure(
                    errCode: Int,
                    errMsg: String?, requestCode: Int,
                    extra: Any?
                ) {
                    onLoadFail(pullToRefresh, page, errCode, errMsg)
                }

                override fun onResult(
                    httpCode: Int,
                    baseRes: BaseRes<CharmResInfo>?, requestCode: Int,
                    extra: Any?
                ) {
                    val res = baseRes
                    // A null body or a null list counts as a successful empty page rather than a
                    // failure.
                    val lis = res?.response_data?.list ?: ArrayList()
                    onLoadSuccess(pullToRefresh, page, lis)
                }
            })
        }

    }
}
