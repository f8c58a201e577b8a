/*
 * Shows the nest's more page: a description that opens the rules web page, and a dissolve row made
 * visible when the signed-in user is one of the pair. onCreate reads the passed CPCaveInfo, works
 * out the partner's uid into targetUid and observes the presenter's dissolveResult. Tapping
 * dissolve builds a confirm dialog whose two buttons call reqDissolveCp with that uid. The
 * observer then closes the page, opens a chat or opens a wallet check, depending on the reported
 * type and outcome.
 */
package com.telletor.cp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import com.telletor.ar.R
import com.telletor.base.ui.BaseMVPActivity
import com.telletor.base.ui.IPresenter
import com.telletor.cp.contract.CPNestMorePresenter
import com.telletor.cp.entity.CPCaveInfo
import com.telletor.view.CenterAlignImageSpan
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.fragment.WalletCheckFragment
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.views.RcConfirmDialog

class CPNestMoreActivity : BaseMVPActivity<CPNestMorePresenter>(), View.OnClickListener {

    companion object {}

    private lateinit var tvDesc: TextView

    private lateinit var tvDissolveCp: TextView

    private lateinit var llDissolveCp: LinearLayout //解除关系布局

    private var caveInfo: CPCaveInfo? = null   //数据缓存

    /**
     * Uid of the other member of the pair, found in onCreate; 0 means none was found, and the
     * dissolve click then does nothing.
     */
    var targetUid: Int = 0

    override fun createPresenter(): CPNestMorePresenter = CPNestMorePresenter()

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_cp_nest_more)
        val actionMenu = findViewById<ActionMenuView>(R.id.action)
        tvDesc = findViewById(R.id.tvDesc)
        tvDissolveCp = findViewById(R.id.tvDissolveCp)
        llDissolveCp = findViewById(R.id.llDissolveCp)
        setupToolbar(R.string.more)
        tvDesc.text = ArbChatApplication.getResString(R.string.cp_description)
        // The leading space stays as text and the span from index 1 to the end is drawn as the
        // dissolve icon, leaving a gap after the label.
        val dissolveIcon = SpannableString.valueOf(" cp_ic_dissolve_cp")
        dissolveIcon.setSpan(CenterAlignImageSpan(this, R.drawable.cp_ic_dissolve_cp), 1,
            dissolveIcon.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val span: SpannableStringBuilder = SpannableStringBuilder.valueOf(ArbChatApplication.getResString(R.string.dissolve_cp))
        span.append(dissolveIcon)
        tvDissolveCp.text = span

        tvDissolveCp.setOnClickListener(this)
        tvDesc.setOnClickListener(this)

        caveInfo = intent.getParcelableExtra("param_cp_cave_info")
        // A missing extra or a cp_id of 0 or less hides the dissolve row.
        if ((caveInfo?.cp_id ?: 0) <= 0) {
            llDissolveCp.visibility = View.GONE
        } else {
            // Both cpInfo and ownerInfo are checked: the one matching the signed-in uid shows the
            // row, and the other supplies targetUid. For example, cpInfo.uid 5 (self) with
            // ownerInfo.uid 9 gives a visible row and targetUid 9; if neither matches, ownerInfo's
            // uid wins because it is checked last.
            caveInfo?.cpInfo?.let {
                if (it.uid == ArbChatApplication.instance.uid) {
                    llDissolveCp.visibility = View.VISIBLE
                } else {
                    targetUid = it.uid
                }
            }
            caveInfo?.ownerInfo?.let {
                if (it.uid == ArbChatApplication.instance.uid) {
                    llDissolveCp.visibility = View.VISIBLE
                } else {
                    targetUid = it.uid
                }
            }
        }

        // Each result pairs a request type with an outcome; a null outcome, or one not listed
        // below, does nothing.
        presenter.dissolveResult.observe(this, Observer<Pair<Int, Int?>> {
            it ?: return@Observer
            val type = it.first
            val value = it.second
            when (type) {
                2 -> //判断余额
                    when (value) {
                        // Success sets RESULT_OK for the caller, opens a private chat with the
                        // former partner when targetUid is known, then closes.
                        1 -> {
                            setResult(RESULT_OK)
                            if (targetUid > 0) PrivateChatActivity.startChat(this, targetUid)
                            finish()
                        }
                        // Outcome 0 opens the wallet check with an empty callback, so nothing
                        // further happens here after it.
                        0 -> WalletCheckFragment.newInstance(this, 2, Int.MAX_VALUE) { _, _ ->
                        }

                    }
                else -> when (value) {
                    // For any other type only outcome 1 is handled, and it closes the page without
                    // setting a result.
                    1 -> {
                        finish()
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvDesc -> {
                val intent = Intent(this, BaseWebViewActivity::class.java)
                intent.putExtra("base_webview_url", Constants.cpAnniversaryRuleUrl)
                ActivityUtil.startActivitySafely(this, intent)

            }
            R.id.tvDissolveCp -> {
                // Without a known partner the click is ignored and no dialog is shown.
                if (targetUid <= 0) return

                val dialog = RcConfirmDialog(this)
                val builder = SpannableStringBuilder()

                val coinSpan = SpannableString.valueOf("gold")
                coinSpan.setSpan(CenterAlignImageSpan(this, R.drawable.gold),
                    0, coinSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Shows end_cp_cost when caveInfo has it and the literal 1000 otherwise, at 11dp
                // in color_ffdd00, right after the gold icon.
                val cost = SpannableString.valueOf("${caveInfo?.end_cp_cost ?: "1000"}")
                cost.setSpan(AbsoluteSizeSpan(11, true), 0, cost.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                cost.setSpan(ForegroundColorSpan(ArbChatApplication.getResColor(R.color.color_ffdd00)), 0, cost.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                builder.run {
                    append(ArbChatApplication.getResString(R.string.resolutely_lift))
                    append(" ")
                    append(coinSpan).append(cost)
                }
                // The primary line is the paid choice (label, gold icon, cost), and its button
                // sends type 2, the type the observer's success and wallet branches handle.
                dialog.primaryText = builder
                dialog.primaryBackground = R.drawable.shape_r78_p100_bule
                // Both buttons call applyDissolve with the same targetUid; only the type differs.
                dialog.primaryClickListener = {
                    presenter.reqDissolveCp(targetUid, 2)
                }

                dialog.secondaryText = ArbChatApplication.getResString(R.string.apply_dissolve_cp)
                dialog.secondaryClickListener = {
                    // 0 asks the partner: the answer message's state 0 is "waiting" (1 would read as agreed).
                    presenter.reqDissolveCp(targetUid, 0)
                }

                dialog.contentGravity = Gravity.CENTER
                dialog.content = ArbChatApplication.getResString(R.string.dissolve_cp_desc)
                dialog.show()
                (dialog).contentView.also {
                    // Puts the dissolve illustration above the dialog's content text with 7dp
                    // padding; this and the white button text are set after show().
                    it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.cp_ic_dissolve_cp_desc, 0, 0)
                    it.compoundDrawablePadding = ViewUtil.dp2px(7f)
                }
                dialog.positiveButton.setTextColor(ArbChatApplication.getResColor(R.color.pure_white))
            }
        }
    }
}
