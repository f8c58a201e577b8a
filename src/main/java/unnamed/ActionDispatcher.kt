/*
 * Routes a list item click to one of three handlers picked by the action number set at
 * construction, and casts dispatcher and extra to the types that handler needs. Action 0 serves a
 * bottom item sheet, 1 a ring list backed by a view model, and any other value a liked-user list.
 * No state is kept between clicks: each click reads its item by position from the adapter reached
 * through dispatcher.
 */
package unnamed

import android.view.View
import com.telletor.ar.R
import com.telletor.base.ui.BottomItemFragment
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.contract.UserRingCallback
import com.telletor.cp.ui.fragment.RingFragment
import com.telletor.dynamic.entity.LikeUserInfo
import com.telletor.dynamic.ui.adapter.LikeUserAdapter
import com.telletor.dynamic.ui.fragment.LikeUserFragment
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.NewFocusFansUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.HttpsUtils

/**
 * 根据动作ID分发具体的事件处理
 */
class ActionDispatcher(val dispatcher: Any?, val action: Int, val extra: Any) :
    BaseRecyAdapter.OnItemClickListener {

    /**
     * 分发条目点击动作
     */
    override fun onItemClick(adapter: BaseRecyAdapter<*, *>, view: View?, position: Int) {
        // Each as cast throws ClassCastException when the click arrives if dispatcher or extra
        // does not match this action.
        when (action) {
            0 -> {
                val itemAdapter = dispatcher as BaseRecyAdapter<*, *>
                val fragment = extra as BottomItemFragment<Any>
                val itemData = itemAdapter.getItem(position)
                if (itemData != null) {
                    //点击响应
                    if (itemData is BottomItemFragment.ItemInfo) {
                        val actionListener = itemData.listener
                        actionListener?.onAction()
                        // An ItemInfo without a listener leaves the sheet open. Every other
                        // click dismisses it, including one on a null item.
                        if (actionListener != null) {
                            fragment.dismissAllowingStateLoss()
                        }
                    } else {
                        // Items that are not ItemInfo go to the sheet's listener, if one is set,
                        // and the sheet closes either way.
                        fragment.listener?.onItemSelected(itemData)
                        fragment.dismissAllowingStateLoss()
                    }
                } else {
                    fragment.dismissAllowingStateLoss()
                }
            }
            1 -> {
                val fragment = dispatcher as RingFragment
                val model = extra as CPNestViewModel
                // Only taps on tvAction count, and !! throws if view is null.
                if (view!!.id != R.id.tvAction) return
                //取出当前指环
                val ring = fragment.adapter.getItem(position)
                if (ring == null || ring.used == 1) return
                //通知数据更新
                model.ringEvent.postValue(0)
                //调用接口
                ApiUtils.createRequestMap("couple.useRing").run {
                    this["gid"] = ring.gid
                    HttpsUtils.postWithCallback(this, UserRingCallback(model, ring))
                }
            }
            else -> {
                val likeAdapter = dispatcher as LikeUserAdapter
                val fragment = extra as LikeUserFragment
                val item = likeAdapter.getItem(position) as LikeUserInfo?
                item?.run {
                    // A null item skips the whole block. Otherwise, ids other than the avatar and
                    // the follow button are ignored.
                    when (view!!.id) {
                        //用户点击
                        R.id.ivUserAvatar -> {
                            UserSpaceActivity.openSpace(
                                fragment.activity,
                                Utils.parseIntSafe(uid))
                        }
                        //关注/会话
                        R.id.tvFollow -> {
                            // is_subscribe equal to 1 opens a private chat, and any other value
                            // sends a follow. Both use uid parsed by Utils.parseIntSafe.
                            if (is_subscribe == 1) {
                                PrivateChatActivity.openPrivateChat(fragment.activity, Utils.parseIntSafe(uid))
                            } else {
                                //关注
                                NewFocusFansUtil.getInstance().follow(Utils.parseIntSafe(uid))
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
