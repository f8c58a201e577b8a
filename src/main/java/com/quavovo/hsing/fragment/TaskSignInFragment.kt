/*
 * Shows a daily sign-in dialog and, once the user signs in, swaps its content for a reward view. A
 * static check fetches the sign-in list. It then either records today's date and posts event -631
 * without showing anything, or creates the dialog, hands it the fetched data and shows it. The
 * dialog hosts a child fragment in ffContent: first SignInFragment, whose confirm action posts the
 * sign-in request, then TaskRewardFragment built from the returned prizes. The shared instance
 * field keeps a second dialog from opening while one shows; dismissal clears it, records the date
 * and posts the same event.
 */
package com.quavovo.hsing.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.telletor.ar.R
import com.telletor.base.ui.BaseView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.dialog.SignInFragment
import com.quavovo.hsing.dialog.TaskRewardFragment
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.NewTaskSign
import com.quavovo.hsing.model.TaskPrizeV3
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.DeviceUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast

class TaskSignInFragment : BaseDialogFragment() {

    companion object {
        /**
         * Holds the dialog being shown, or null. It is set just before show and cleared in
         * onDismiss, so another check made while the dialog is visible does not stack a second
         * one.
         */
        var instance: TaskSignInFragment? = null

        @JvmStatic
        fun checkIsCheckin(baseView: BaseView, isForce: Boolean) {
            HttpsUtils.postWithCallback(
                ApiUtils.createRequestMap("task.getSignInListV3"),
                CheckIsCheckinListener(baseView, isForce)
            )
        }


        /**
         * Keeps the view and force flag so the response can be checked against the screen's state
         * on arrival. Failures are ignored, so nothing is shown or recorded.
         */
        private class CheckIsCheckinListener(val baseView: BaseView, val isForce: Boolean) :
            OnHttpsListener<BaseRes<NewTaskSign>>() {
            override fun onFailure(code: Int, msg: String?, errorCode: Int, extra: Any?) {

            }

            override fun onResult(
                code: Int,
                result: BaseRes<NewTaskSign>?,
                errorCode: Int,
                extra: Any?
            ) {
                (result as? BaseRes<NewTaskSign>)?.response_data?.let { signInData ->
                    baseView.apply {
                        // The response can arrive after the screen is gone; then nothing is shown
                        // or saved.
                        if (!isActive) return
                        val isSignDue = LoginedSPUtil.getInstance().isSignDue
                        // Worked case: isForce false, isSignDue true and isSignIn false shows the
                        // dialog. If isSignDue is false or isSignIn is true, only the date and
                        // event are handled, as onDismiss does after a shown dialog.
                        if (!isForce && (!isSignDue || signInData.isSignIn)) {
                            val day = DateUtil.formatDate(System.currentTimeMillis())
                            LoginedSPUtil.getInstance().saveString("sign_last_day", day)
                            EventBus.getInstance()
                                .post(EventBus.Event(-631))
                            return
                        }
                        activity?.let {
                            // Skips creation while an earlier dialog is still showing.
                            if (isActive && instance?.dialog?.isShowing != true) {
                                instance = TaskSignInFragment()
                                instance?.signInData = signInData
                                instance?.show(it.supportFragmentManager, "task")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passed as a field, not in arguments; onViewCreated dismisses the dialog at once when it is
     * null.
     */
    var signInData : NewTaskSign? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window width wraps its content.
        dialog.window?.attributes?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
        }
        return dialog

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_fragment_base, container, false)
    }

    /**
     * Runs on every dismissal, including the early one for missing data and the one after a
     * reward. So the date is saved and -631 posted whenever the dialog closes, and clearing
     * instance lets the next check open a new dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        instance = null
        val day = DateUtil.formatDate(System.currentTimeMillis())
        LoginedSPUtil.getInstance().saveString("sign_last_day", day)
        EventBus.getInstance()
            .post(EventBus.Event(-631))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (signInData == null) {
            dismissAllowingStateLoss()
            return
        }
        SensorsReport.Builder("app_signinPopup_display").apply {
            put("popup_type", "签到弹窗")
        }.build().track2()
        val fragmentManager = childFragmentManager
        // Fills ffContent with the sign-in view; the reward view later replaces it in the same
        // container.
        fragmentManager.beginTransaction().run {
            val fragment = SignInFragment().apply {
                arguments = Bundle().apply {

                }
                newTaskSign = signInData
                // Tapping confirm in SignInFragment starts the sign-in request.
                confirmAction = {
                    preSignIn()
                }
            }
            replace(R.id.ffContent, fragment)
            commit()
        }
    }

    private fun preSignIn() {
        SensorsReport.Builder("app_signinPopup_click").apply {
            put("signinPopup_event", "签到弹窗-签到按钮")
        }.build().track2()
        val map = ApiUtils.createRequestMap("task.signInV3")
        // Adds the device id to the common fields from createRequestMap.
        map["deviceId"] = DeviceUtil.getDeviceId(ArbChatApplication.instance)
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<TaskPrizeV3>>() {
            override fun onFailure(code: Int, msg: String?, errorCode: Int, extra: Any?) {
                // The server message is shown only while the dialog is still visible.
                if (dialog?.isShowing != true) {
                    return
                }
                RCToast.showToast(
                    ArbChatApplication.instance,
                    null,
                    null,
                    msg
                )
            }

            override fun onResult(
                code: Int,
                result: BaseRes<TaskPrizeV3>?,
                errorCode: Int,
                extra: Any?
            ) {
                if (!isActive) return
                (result as? BaseRes<TaskPrizeV3>)?.response_data?.let { prizeData ->
                    val prizes = prizeData.prize
                    // A sign-in that returns no prizes just closes the dialog, and onDismiss still
                    // records the date.
                    if (prizes.isNullOrEmpty()) {
                        dismissAllowingStateLoss()
                        return
                    }
                    // If the dialog closed while the request ran, no reward view is attached.
                    if (dialog?.isShowing != true) {
                        return
                    }
                    //禮物彈窗
                    SensorsReport.Builder("app_signinPopup_display").apply {
                        put("popup_type", "奖励展示弹窗")
                    }.build().track2()
                    childFragmentManager.beginTransaction().run {
                        val fragment = TaskRewardFragment().apply {
                            arguments = Bundle().apply {

                            }
                            this.prizeData = prizeData
                            // Closes this dialog first. Inside BaseWebViewActivity it asks the
                            // page to run refreshHomePage. Anywhere else it opens the task page at
                            // Constants.taskUrl, unless TaskRewardFragment reports isTaskActivity
                            // as true.
                            resultCallback = { isTaskActivity ->
                                this@TaskSignInFragment.dismissAllowingStateLoss()
                                val activity = this@TaskSignInFragment.activity
                                if (activity is BaseWebViewActivity) {
                                    activity.webFragment?.webView?.apply {
                                        if (webView != null) {
                                            loadUrlLater("javascript:refreshHomePage()")
                                        }
                                    }
                                } else {
                                    if (!isTaskActivity) {
                                        val intent =
                                            Intent(activity, BaseWebViewActivity::class.java).apply {
                                                putExtra(
                                                    "base_webview_url",
                                                    Constants.taskUrl
                                                )
                                            }
                                        ActivityUtil.startActivitySafely(activity, intent)
                                    }
                                }
                            }
                        }
                        replace(R.id.ffContent, fragment)
                        commit()
                    }
                }
            }
        })
    }

}
