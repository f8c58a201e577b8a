package unnamed

import android.view.View
import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexingTrigger
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FetchedAppSettings
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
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
import java.io.File
import java.util.Date

/**
 * 根据动作ID分发具体的事件处理
 */
class ActionDispatcher(val dispatcher: Any?, val action: Int, val extra: Any) :
    BaseRecyAdapter.OnItemClickListener,
    ViewIndexingTrigger.OnShakeListener,
    FileDownloadTask.Callback,
    SynchronizationGuard.CriticalSection<Any?>,
    Continuation<Any?, Any?> {

    /**
     * 分发条目点击动作
     */
    override fun onItemClick(adapter: BaseRecyAdapter, view: View?, position: Int) {
        // action picks the cast pair. 0 needs BaseRecyAdapter with BottomItemFragment, 1 needs
        // RingFragment with CPNestViewModel, and any other value needs LikeUserAdapter with
        // LikeUserFragment. A mismatched pair throws ClassCastException.
        when (action) {
            0 -> {
                val itemAdapter = dispatcher as BaseRecyAdapter
                val fragment = extra as BottomItemFragment
                val itemData = itemAdapter.getItem(position)
                if (itemData != null) {
                    //点击响应
                    if (itemData is BottomItemFragment.ItemInfo) {
                        val actionListener = itemData.actionListener
                        actionListener?.onAction()
                        // An ItemInfo without actionListener leaves the sheet open. Every other
                        // click dismisses it, including one on a null item.
                        if (actionListener != null) {
                            fragment.dismissAllowingStateLoss()
                        }
                    } else {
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
                // view is asserted non-null, and only the tvAction view reacts.
                if (view!!.id != R.id.tvAction) return
                //取出当前指环
                val ring = fragment.adapter.getItem(position)
                // A missing ring or one with used == 1 sends no request.
                if (ring == null || ring.used == 1) return
                //通知数据更新
                model.ringEvent.l(0)
                //调用接口
                ApiUtils.createRequestMap("couple.useRing").run {
                    // The request carries only the ring's gid; UserRingCallback gets the model and
                    // ring for the reply.
                    this["gid"] = ring.gid
                    HttpsUtils.postWithCallback(this, UserRingCallback(model, ring))
                }
            }
            else -> {
                val likeAdapter = dispatcher as LikeUserAdapter
                val fragment = extra as LikeUserFragment
                val item = likeAdapter.getItem(position) as LikeUserInfo?
                item?.run {
                    // This throws if the adapter passes a null view.
                    when (view!!.id) {
                        //用户点击
                        R.id.ivUserAvatar -> {
                            UserSpaceActivity.openSpace(
                                fragment.activity,
                                Utils.parseIntSafe(uid))
                        }
                        //关注/会话
                        R.id.tvFollow -> {
                            // is_subscribe == 1 opens a private chat; any other value sends a
                            // follow. uid goes through parseIntSafe in both cases.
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

    /**
     * 分发摇一摇动作使用
     */
    override fun onShake() {
        // This requires FetchedAppSettings as dispatcher and a String as extra.
        CodelessManager.b(dispatcher as FetchedAppSettings, extra as String)
    }

    /**
     * 分发文件下载完成的动作
     */
    override fun onComplete(file: File) {
        // This requires a TaskHandler dispatcher and a Model extra, and passes the downloaded file
        // along.
        ModelManager.TaskHandler.Companion.b(
            dispatcher as ModelManager.TaskHandler, extra as Model, file
        )
    }


    /**
     * 分发运行动作
     */
    override fun execute(): Any? {
        // For action 2, extra must be an Iterable. Otherwise it must map String keys to Int
        // counts, each recorded as INVALID_PAYLOD with the count widened to Long.
        when (action) {
            2 -> {
                (dispatcher as Uploader).c.t(extra as Iterable<*>)
            }
            else -> {
                val uploader = dispatcher as Uploader
                (extra as Map<*, *>).forEach {
                    uploader.i.e(
                        (it.value as Int).toLong(),
                        LogEventDropped.Reason.INVALID_PAYLOD,
                        it.key as String
                    )
                }
            }
        }
        // This always returns null.
        return null
    }

    /**
     * 分发结果动作
     */
    override fun then(task: Task<Any?>): Any? {
        // Action 4 passes 0L and treats extra as a String-to-String map. Other actions need a Date
        // extra and hand back the same task.
        when (action) {
            4 -> {
                @Suppress("UNCHECKED_CAST")
                return (dispatcher as ConfigFetchHandler).b(
                    0L, task, extra as Map<String, String>
                )
            }
            else -> {
                val fetchHandler = dispatcher as ConfigFetchHandler
                val fetchTime = extra as Date
                if (task.o()) {
                    val metadataClient = fetchHandler.h
                    // Both values are written while holding metadataClient.b: status -1 and the
                    // Date's time in milliseconds.
                    synchronized(metadataClient.b) {
                        metadataClient.a.edit().putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                    }
                } else {
                    // When j() yields null nothing is updated. A
                    // FirebaseRemoteConfigFetchThrottledException takes its own path, apart from
                    // every other value.
                    task.j()?.let {
                        if (it is FirebaseRemoteConfigFetchThrottledException) {
                            fetchHandler.h.g()
                        } else {
                            fetchHandler.h.f()
                        }
                    }
                }
                return task
            }
        }
    }

}
