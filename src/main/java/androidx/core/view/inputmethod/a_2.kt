/*
 * A single object that serves as the listener for many unrelated callback interfaces: the integer
 * a picks the branch in methods that serve more than one role, and b is cast to whatever type that
 * branch expects. The pair is fixed at construction, so the creator must match a to the type of b;
 * a mismatch fails with ClassCastException only when the callback fires. Methods with no switch on
 * a ignore it and cast b directly. Results flow straight into the target object's own methods, so
 * this class holds no state beyond the two fields.
 */
package androidx.core.view.inputmethod

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.appcompat.widget.ActionMenuView
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.facebook.GraphResponse
import com.facebook.gamingservices.ContextChooseDialog
import com.facebook.gamingservices.ContextCreateDialog
import com.facebook.gamingservices.ContextSwitchDialog
import com.facebook.gamingservices.cloudgaming.DaemonRequest
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.slike.SuperLikeLayout
import com.telletor.account.GuardsActivity
import com.telletor.ar.R
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.cp.entity.CPCaveInfo
import com.telletor.cp.ui.activity.CPNestActivity
import com.telletor.cp.ui.activity.CPNestMoreActivity
import com.telletor.cp.ui.fragment.RingFragment
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity
import com.telletor.kroom.ui.RoomBirthdayView
import com.telletor.kroom.ui.fragment.ActivityGameFragment
import com.telletor.kroom.ui.fragment.CharmDialogFragment
import com.telletor.kroom.ui.fragment.GatherFragment
import com.telletor.kroom.ui.fragment.RoomExitFragment
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.fragment.NobleBirthdayFragment
import com.quavovo.hsing.interfaces.OnLoadMoreListener
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.PaymentManager
import com.quavovo.hsing.utils.PhotoUtil
import java.net.HttpURLConnection
import java.util.concurrent.CountDownLatch

/**
 * Shared callback implementation: [a] selects which behaviour applies and [b] is the target it acts on.
 */
class a_2(@JvmField val b: Any?, @JvmField val a: Int) :
    InputConnectionCompat.OnCommitContentListener,
    DaemonRequest.Callback,
    LoginClient.OnCompletedListener,
    SynchronizationGuard.CriticalSection<Any?>,
    Deferred.DeferredHandler<CrashlyticsNativeComponent>,
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    ActionMenuView.OnMenuItemClickListener,
    OnLoadMoreListener,
    PhotoUtil.OnPhotoRestListener,
    SuperLikeLayout.CallBack,
    KRoomManager.IActivityGames,
    NewUserInfoUtil.OnGetUserInfoCallback,
    SwipeRefreshLayout.OnRefreshListener,
    PurchasesResponseListener {

    /**
     * Rebuilds the play list with the fragment's magic chest entry first, followed by the loaded
     * games. For example, three games give a four-item list.
     */
    override fun onActivityGamesLoaded(games: ArrayList<*>?) {
        val fragment = b as ActivityGameFragment
        // Results that arrive after the fragment is detached are dropped, and the adapter keeps
        // its old data.
        if (!fragment.isDetached) {
            val activityGames = ArrayList<Any?>()
            activityGames.add(fragment.magicChestInfo)
            // A null games list still replaces the data, leaving only the magic chest entry.
            if (games != null) {
                activityGames.addAll(games)
            }
            fragment.playAdapter.replaceData(activityGames)
        }
    }

    /**
     * Shows the guide view once the animation finishes; the ?. call does nothing when svgaGuide is
     * null.
     */
    override fun onAnimationEnd() {
        val view = b as RoomBirthdayView
        view.svgaGuide?.visibility = View.VISIBLE
    }

    /**
     * Code 24 routes purchases to SubViewModel and any other code routes them to PaymentManager.
     * In both branches the list is handed on only when billingResult.a is 0; otherwise it is
     * discarded without any other action.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        when (a) {
            24 -> {
                val model = b as SubViewModel
                if (billingResult.a == 0) {
                    model.saveAndVerifyPurchases(purchases)
                }
            }
            else -> {
                val manager = b as PaymentManager
                if (billingResult.a == 0) {
                    manager.handlePurchases(purchases)
                }
            }
        }
    }

    /**
     * Logs first, then resolves the provider and stores the component in the proxy's b holder
     * through set.
     */
    override fun handle(provider: Provider<CrashlyticsNativeComponent>) {
        val proxy = b as CrashlyticsNativeComponentDeferredProxy
        Logger.b.b("Crashlytics native component now available.", null)
        val component = provider.get()
        proxy.b.set(component)
    }

    /**
     * Code 12 ignores result and completes with the stored FetchResponse. Other codes read result
     * as an InstallationTokenResult, put its token on the connection as the Firebase installations
     * auth header, and complete with null.
     */
    override fun then(result: Any?): Task<Any?> {
        return when (a) {
            12 -> {
                val response = b as ConfigFetchHandler.FetchResponse
                Tasks.forResult<Any?>(response)
            }
            else -> {
                val connection = b as HttpURLConnection
                val tokenResult = result as InstallationTokenResult
                // HttpURLConnection accepts request properties only before it connects, so this
                // continuation must run before the request is sent.
                connection.setRequestProperty("X-Goog-Firebase-Installations-Auth", tokenResult.token)
                Tasks.forResult<Any?>(null)
            }
        }
    }

    /**
     * Code 5 returns EventStore.d() and code 7 returns ClientHealthMetricsStore.c(). Code 6
     * returns null after its call. Any other code walks every TransportContext from
     * initializer.b.G().
     */
    override fun execute(): Any? {
        return when (a) {
            5 -> (b as EventStore).d()
            6 -> {
                (b as Uploader).i.a()
                null
            }
            7 -> (b as ClientHealthMetricsStore).c()
            else -> {
                val initializer = b as WorkInitializer
                @Suppress("UNCHECKED_CAST")
                for (context in initializer.b.G() as Iterable<TransportContext>) {
                    // Each context is passed to initializer.c.a together with the constant 1, one
                    // call per context.
                    initializer.c.a(context, 1)
                }
                null
            }
        }
    }

    /**
     * Code 10 turns the enqueue outcome into true or false and logs it. Any other code counts down
     * the latch and returns null whether or not the task succeeded.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (a) {
            10 -> {
                val logger = Logger.b
                if (task.o()) {
                    val report = task.k() as CrashlyticsReportWithSessionId
                    logger.b("Crashlytics report successfully enqueued to DataTransport: " + report.c(), null)
                    // The report file is deleted only after a successful enqueue, so a failed
                    // enqueue leaves the file on disk.
                    val file = report.b()
                    if (file.delete()) {
                        logger.b("Deleted report file: " + file.path, null)
                    } else {
                        logger.f("Crashlytics could not delete report file: " + file.path, null)
                    }
                    true
                } else {
                    logger.f("Crashlytics report could not be enqueued to DataTransport", task.j())
                    false
                }
            }
            else -> {
                val latch = b as CountDownLatch
                latch.countDown()
                null
            }
        }
    }

    /**
     * Handles content committed by an input method. When the SDK is 25 or later and flag bit 1
     * (read-URI grant) is set, permission is requested first, and any exception makes the method
     * return false. The content is then wrapped as ClipData and handed to the view.
     */
    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        val view = b as View
        var extras = opts
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            try {
                inputContentInfo.a.b()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val info = inputContentInfo.a.e() as InputContentInfo
            // Copies opts into a new Bundle so the caller's bundle is not changed when the content
            // info is added.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val impl = inputContentInfo.a
        val data = ClipData(impl.d(), ClipData.Item(impl.a()))
        // The builder records source code 2, the link from impl.c() and the extras, and these are
        // passed to ViewCompat.M.
        val builder = ContentInfoCompat.Builder(data, 2)
        builder.d(impl.c())
        builder.b(extras)
        // A null result from ViewCompat.M counts as handled; any non-null result returns false.
        if (ViewCompat.M(view, builder.a()) == null) {
            return true
        }
        return false
    }

    override fun onPhotoResult(photos: ArrayList<*>) {
        val activity = b as ReleaseDynamicActivity
        val photoList = activity.photoList
        // The list is refilled in place rather than replaced, so the same object goes back to the
        // adapter and the submit state is recomputed from it.
        photoList.clear()
        photoList.addAll(photos)
        val adapter = activity.adapter
        adapter.setPhotos(photoList)
        activity.updateSubmitState()
        // Scrolls to the last adapter position, for example 4 when itemCount is 5.
        activity.recyclerview.l0(adapter.itemCount - 1)
    }

    override fun onRefresh() {
        val fragment = b as RoomExitFragment
        fragment.loadData()
    }

    /**
     * Code 1 goes to the choose dialog, code 2 to the create dialog, and any other code to the
     * switch dialog, each with the graph response.
     */
    override fun onCompleted(response: GraphResponse) {
        when (a) {
            1 -> ContextChooseDialog.b(b as ContextChooseDialog, response)
            2 -> ContextCreateDialog.b(b as ContextCreateDialog, response)
            else -> ContextSwitchDialog.b(b as ContextSwitchDialog, response)
        }
    }

    /**
     * Only R.id.action_desc is handled; any other item returns false. Code 14 opens the guards
     * description page. Other codes run the CP nest logic, which may open the more page instead.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (a) {
            14 -> {
                val activity = b as GuardsActivity
                if (item.itemId == R.id.action_desc) {
                    val intent = Intent(activity, BaseWebViewActivity::class.java)
                    intent.putExtra("base_webview_url", Constants.URL_H5_DGUARDS_DESC)
                    ActivityUtil.startActivity(activity, intent)
                    true
                } else {
                    false
                }
            }
            else -> {
                val activity = b as CPNestActivity
                if (item.itemId == R.id.action_desc) {
                    val viewModel = activity.viewModel as CPNestViewModel
                    val info = viewModel.caveInfo.value as CPCaveInfo?
                    if ((info?.cp_id ?: 0) > 0) {
                        val ownerInfo = (viewModel.caveInfo.value as CPCaveInfo?)?.ownerInfo
                        // Only the owner or the partner of the nest may open the "more" page
                        val isOwnerOrCp = (ownerInfo != null && ownerInfo.uid == ArbChatApplication.instance.uid) ||
                            (viewModel.caveInfo.value as CPCaveInfo?)?.cpInfo?.let {
                                it.uid == ArbChatApplication.instance.uid
                            } == true
                        if (isOwnerOrCp) {
                            // The cave info is read again here and forced non-null before it is
                            // sent along as the extra.
                            val caveInfo = viewModel.caveInfo.value!! as CPCaveInfo
                            val intent = Intent(activity, CPNestMoreActivity::class.java)
                                .putExtra("param_cp_cave_info", caveInfo)
                            // Any exception from starting the activity is printed and swallowed.
                            // The click still counts as handled, and the result comes back under
                            // request code 1001.
                            try {
                                activity.startActivityForResult(intent, 1001)
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            } catch (e: SecurityException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return true
                        }
                    }
                    // Reached when the nest has no positive cp_id or the current user is neither
                    // the owner nor the partner.
                    val intent = Intent(activity, BaseWebViewActivity::class.java)
                    intent.putExtra("base_webview_url", Constants.URL_H5_CP_NEST_DESC)
                    ActivityUtil.startActivity(activity, intent)
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Code 16 tells the RingFragment adapter that loading has ended. Any other code asks
     * GatherFragment to load currentPage.
     */
    override fun onLoadMore() {
        when (a) {
            16 -> {
                val fragment = b as RingFragment
                fragment.adapter.loadMoreEnd()
            }
            else -> {
                val fragment = b as GatherFragment
                fragment.selectUser(fragment.currentPage)
            }
        }
    }

    /**
     * Code 20 binds only on success with non-null info while the fragment is active. Any other
     * code binds on success alone and may pass a null info to NobleBirthdayFragment.
     */
    override fun onUserInfoResult(success: Boolean, info: NewUserInfo?) {
        when (a) {
            20 -> {
                val fragment = b as CharmDialogFragment.CharmFragment
                if (success && info != null && fragment.isActive) {
                    fragment.bindUserInfo(info)
                }
            }
            else -> {
                val fragment = b as NobleBirthdayFragment
                if (success) {
                    fragment.bindUserInfo(info)
                }
            }
        }
    }

    /**
     * Forwards the login result to LoginFragment.B2 along with the fragment held in b.
     */
    override fun onCompleted(result: LoginClient.Result) {
        LoginFragment.B2(b as LoginFragment, result)
    }
}
