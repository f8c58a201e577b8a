/*
 * Runs a view-less helper fragment that checks the wallet and offers ways to top up. The companion
 * factories pack bag type, balance and an optional bottom flag into arguments, store the result
 * lambda in callback, and add the fragment to the activity with no container. In
 * onActivityCreated, the fragment copies those arguments into needCoin and bagType, then calls
 * GiftManager.fetchWalletInfo with a WalletCheckCallback built from itself and 0 or 1, chosen by
 * the accost flag. Each show* method follows the same pattern: check the host, toast "insufficient
 * balance", then open one recharge screen, passing the bottom flag along.
 */
package com.quavovo.hsing.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.WheelFortunesActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.views.RCToast
import unnamed.WalletCheckCallback

open class WalletCheckFragment : BasicFragment() {

    /**
     * A plain field set by the factories, not stored in arguments, so it is null if the system
     * recreates this fragment from saved state.
     */
    var callback: ((Boolean, Int) -> Unit)? = null

    /**
     * Placeholder; onActivityCreated overwrites it from arguments.
     */
    var needCoin = 100
    var bagType = 0


    fun showFirstRechargeDialog() {
        val activity = activity
        // Each show* method exits quietly unless the host is an active BasicActivity, so nothing
        // is toasted or shown on another or inactive host.
        if (activity !is BasicActivity || !activity.isActive) {
            return
        }
        RCToast.showToast(activity, null, null, ArbChatApplication.getResString(R.string.insufficient_balance))  // 余额不足
        // Only showInTransaction puts this flag; a fragment from newInstance reads false.
        val isBottom = arguments?.getBoolean(PARAM_ISBOTTOM) ?: false
        FirstReChargeDialogFragment().showDialog(activity.supportFragmentManager, isBottom)
    }

    fun showGiftBoxDialog(type: Int) {
        val activity = activity
        if (activity !is BasicActivity || !activity.isActive) {
            return
        }
        RCToast.showToast(activity, null, null, ArbChatApplication.getResString(R.string.insufficient_balance))  // 余额不足
        val isBottom = arguments?.getBoolean(PARAM_ISBOTTOM) ?: false
        // The gift box gets the bag type and bottom flag under its own keys, "EXTRA_BAG_TYPE" and
        // "isBottom".
        FirstChargeGiftBoxDialogFragment().apply { arguments = Bundle().apply {
            putInt("EXTRA_BAG_TYPE", type)
            putBoolean("isBottom", isBottom)
        } }.show(activity.supportFragmentManager, "")
    }

    fun showWheelFortunes() {
        val activity = activity
        if (activity !is BasicActivity || !activity.isActive) {
            return
        }
        RCToast.showToast(activity, null, null, ArbChatApplication.getResString(R.string.insufficient_balance))  // 余额不足
        val isBottom = arguments?.getBoolean(PARAM_ISBOTTOM) ?: false
        val intent = Intent(activity, WheelFortunesActivity::class.java)
        intent.putExtra("isBottom", isBottom)
        ActivityUtil.startActivitySafely(activity,intent)
    }

    fun showRushingDialog() {
        val activity = activity
        if (activity !is BasicActivity || !activity.isActive) {
            return
        }
        RCToast.showToast(activity, null, null, ArbChatApplication.getResString(R.string.insufficient_balance))  // 余额不足
        val isBottom = arguments?.getBoolean(PARAM_ISBOTTOM) ?: false
        val dialog = RushingFragment()
        // For this dialog, the bottom flag is passed through its loaded property rather than
        // through arguments.
        dialog.loaded = isBottom
        dialog.show(activity.supportFragmentManager, "")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getInt returns 0 for a missing key, so the 100 fallback applies only when arguments is
        // null; both factories put PARAM_BALANCE, so needCoin equals the balance passed in, for
        // example 30.
        needCoin = arguments?.getInt(PARAM_BALANCE) ?: 100
        bagType = arguments?.getInt(PARAM_BAGTYPE) ?: 0
        // Neither factory here puts PARAM_IS_ACCOST, so fragments they create take the branch that
        // passes 1.
        if (arguments?.getBoolean(PARAM_IS_ACCOST, false) == true) {
                    GiftManager.getInstance().fetchWalletInfo(WalletCheckCallback(this, 0))
            
        } else {

            GiftManager.getInstance().fetchWalletInfo(WalletCheckCallback(this, 1))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val PARAM_ISBOTTOM = "param_isBottom"
        private const val PARAM_BALANCE = "param_balance"
        private const val PARAM_BAGTYPE = "param_bagType"
        private const val PARAM_IS_ACCOST = "param_isAccost"

        @JvmStatic
        fun showDialog(activity: FragmentActivity?, bagType: Int, balance: Int, callback: ((Boolean, Int) -> Unit)) {
            // Drops the fragment that newInstance returns; callers get no handle to it.
            newInstance(activity, bagType, balance, callback)
        }

        @JvmStatic
        fun showInTransaction(activity: BasicActivity?, bagType: Int, balance: Int, callback: ((Boolean, Int) -> Unit)) {
            // Differs from newInstance: it sets the bottom flag and checks isActive, not
            // isDestroyed/isFinishing.
            val fragment = WalletCheckFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(PARAM_ISBOTTOM, true)
                putInt(PARAM_BALANCE, balance)
                putInt(PARAM_BAGTYPE, bagType)
            }
            fragment.callback = callback
            if (activity?.isActive == true) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                // Container id 0 adds the fragment without attaching any view to the layout; the
                // tag is an empty string.
                transaction.add(0, fragment, "")
                // commitAllowingStateLoss does not throw after onSaveInstanceState, but an add
                // made then can be lost when state is restored.
                transaction.commitAllowingStateLoss()
            }
        }

        fun newInstance(activity: FragmentActivity?, bagType: Int, balance: Int, callback: ((Boolean, Int) -> Unit)): WalletCheckFragment {
            val fragment = WalletCheckFragment()
            fragment.arguments = Bundle().apply {
                putInt(PARAM_BALANCE, balance)
                putInt(PARAM_BAGTYPE, bagType)
            }
            fragment.callback = callback
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                transaction.add(0, fragment, "")
                transaction.commitAllowingStateLoss()
            }
            // Returned even when the activity was null or finishing, in which case the fragment
            // was never added.
            return fragment
        }
    }
}
