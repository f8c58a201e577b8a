/*
 * Handles the network reply listing a user's new-user prizes. A non-empty list opens
 * NewUserPackFragment with that list and the caller's callback, which the dialog calls with true
 * when dismissed. An empty list calls the callback with false at once.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import com.telletor.base.ui.BaseView
import com.quavovo.hsing.activity.MainActivity
import com.quavovo.hsing.utils.net.BaseListRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class CheckUserPackListener(
    activity: MainActivity,
    val callback: ((daily: Boolean) -> Unit)?
) : OnHttpsListener<BaseRes<BaseListRes<NewUserPackFragment.UserPrizes>>>() {
    val baseView: BaseView = activity

    override fun onFailure(code: Int, msg: String?, requestCode: Int, extra: Any?) {
    }

    override fun onResult(
        code: Int,
        body: BaseRes<BaseListRes<NewUserPackFragment.UserPrizes>>,
        requestCode: Int,
        extra: Any?
    ) {
        val activity = baseView.activity
        // A null response_data or list, like onFailure, returns without ever calling callback.
        body.response_data?.list?.let { list ->
            val show = list.isNotEmpty()
            if (show) {
                val bundle = Bundle().apply {

                }
                val fragment = NewUserPackFragment().apply {
                    arguments = bundle
                    onDismissCallback = callback
                    userPrizes = list
                }
                // The fragment is shown only while baseView reports active; otherwise it is
                // dropped.
                if (baseView.isActive()) fragment.show(activity.supportFragmentManager, "new_user")
            } else if (baseView.isActive()) {
                callback?.invoke(false)
            }
        }
    }
}
