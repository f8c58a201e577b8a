/*
 * Decides what follows a wallet balance check in WalletCheckFragment. If needCoin exceeds the
 * balance, the cached GetGiftBagStatusTask.giftBagStatus picks which fragment dialog, if any,
 * opens; then the fragment's callback gets false and the fragment is removed. Otherwise the
 * callback gets true and the fragment is removed. Type 0 only opens bag dialogs, while other types
 * also use the effective bag, first recharge and a fallback.
 */
package unnamed

import android.view.Gravity
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.fragment.WalletCheckFragment
import com.quavovo.hsing.task.GetGiftBagStatusTask
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.GiftManager
import com.quavovo.hsing.views.RcConfirmDialog

class WalletCheckCallback(private val fragment: WalletCheckFragment, private val type: Int) :
    GiftManager.IWalletCallback {
    override fun onWalletInfo(from: Int, balance: Int, recharged: Int, ext: String?) {
        // A balance equal to needCoin counts as enough. For example, needCoin 100 with balance 100
        // takes the else branch and reports true.
        if (fragment.needCoin > balance) {
            // status may be null. Type 0 then opens nothing, while other types can still reach the
            // first-recharge and fallback paths.
            val status = GetGiftBagStatusTask.giftBagStatus
            when (type) {
                0 -> {
                    //触发礼包直接打开
                    val luckWillTrigger = status != null && (status.luckyBagWillTrigger
                        ?.contains(fragment.bagType) == true)

                    if (luckWillTrigger) {
                        fragment.showWheelFortunes()
                    } else {
                        //判断即将触发的类型，打开对应弹窗
                        val willTriggeredTypes = status?.willTriggerBagTypes
                        // The first match wins. Bag type 4 opens the wheel, and 5 opens the
                        // rushing dialog only below normalBagTiggerLowerCoin; otherwise the
                        // fragment's own bagType opens a gift box unless it is 5. For example,
                        // types [5] with balance 30 and a lower coin of 50 gives the rushing
                        // dialog, while balance 60 with bagType 5 opens nothing.
                        if (status != null && willTriggeredTypes?.isNotEmpty() == true) {
                            if (willTriggeredTypes.contains(4)) {
                                fragment.showWheelFortunes()
                            } else if (willTriggeredTypes.contains(5) && balance < status.normalBagTiggerLowerCoin) {
                                fragment.showRushingDialog()
                            } else if (5 != fragment.bagType
                                && willTriggeredTypes.contains(fragment.bagType)
                            ) {
                                fragment.showGiftBoxDialog(fragment.bagType)
                            }
                        }
                    }
                }
                else -> {
                    var show = false
                    //以当前生效的礼包类型为准
                    if (status != null) {
                        val effectiveGiftBag = status.effectiveGiftBag
                        if (effectiveGiftBag != null && effectiveGiftBag.bagType != 0) {
                            // An effective bag with a nonzero bagType overwrites fragment.bagType,
                            // so every check below uses that type. A bag type of 0 leaves the
                            // field unchanged.
                            fragment.bagType = effectiveGiftBag.bagType
                        }
                    }
                    //触发礼包直接打开
                    val luckWillTrigger = status != null && (status.luckyBagWillTrigger
                        ?.contains(fragment.bagType) == true)

                    if (luckWillTrigger) {
                        show = true
                        fragment.showWheelFortunes()
                    } else {
                        //判断即将触发的类型，打开对应弹窗
                        val willTriggeredTypes = status?.willTriggerBagTypes
                        if (status != null && willTriggeredTypes?.isNotEmpty() == true) {
                            if (willTriggeredTypes.contains(4)) {
                                show = true
                                fragment.showWheelFortunes()
                            } else if (willTriggeredTypes.contains(5) && balance < status.normalBagTiggerLowerCoin) {
                                show = true
                                fragment.showRushingDialog()
                            } else if (5 != fragment.bagType
                                && willTriggeredTypes.contains(fragment.bagType)
                            ) {
                                show = true
                                fragment.showGiftBoxDialog(fragment.bagType)
                            } else if (willTriggeredTypes.contains(0) || recharged == 0) {
                                show = true
                                fragment.showFirstRechargeDialog()
                            }
                        } else if (recharged == 0 && status?.effectiveGiftBag == null) {
                            show = true
                            fragment.showFirstRechargeDialog()
                        }
                    }

                    // When no dialog was chosen, param_isBottom picks the fallback, and a missing
                    // arguments bundle counts as false.
                    if (!show) {
                        val isBottom = fragment.arguments?.getBoolean("param_isBottom") ?: false
                        if (isBottom) {
                            val activity = fragment.activity
                            if (activity is BasicActivity) {
                                ActivityUtil.openBottomWeb(activity)
                            }
                        } else {
                            val activity = fragment.activity
                            // Like the bottom web fallback, the confirm dialog needs a
                            // BasicActivity host, and it shows only while that activity is active.
                            if (activity is BasicActivity) {
                                if (activity.isActive) {
                                    //弹出前往充值弹窗
                                    val rcConfirmDialog =
                                        RcConfirmDialog(activity).apply { gravity = Gravity.CENTER }
                                    rcConfirmDialog.message = ArbChatApplication.getResString(R.string.error_10022)
                                    rcConfirmDialog.cancelText = ArbChatApplication.getResString(R.string.cancel)
                                    rcConfirmDialog.cancelListener = DialogClickListener(rcConfirmDialog, 1)
                                    rcConfirmDialog.confirmText = ArbChatApplication.getResString(R.string.go_to_pay)
                                    rcConfirmDialog.confirmListener =
                                        DialogConfirmListener(rcConfirmDialog, activity, 2)
                                    rcConfirmDialog.show()
                                }
                            }
                        }
                    }
                }
            }

            // When set, the callback receives false and the balance before removal, whether or not
            // a dialog opened.
            fragment.callback?.let { it(false, balance) }
            // 关闭当前Fragment
            fragment.fragmentManager?.run {
                // fragmentManager is null once the fragment is detached, and removal is then
                // skipped. Otherwise, a plain commit removes it.
                val beginTransaction = beginTransaction()
                beginTransaction.remove(fragment)
                beginTransaction.commit()
            }
        } else {
            fragment.callback?.let { it(true, balance) }
            //关闭当前Fragment
            fragment.fragmentManager?.run {
                val beginTransaction = beginTransaction()
                beginTransaction.remove(fragment)
                beginTransaction.commit()
            }
        }
    }
}
