/*
 * Shows a wrap-width dialog previewing a couple background. A default animation plays first, and a
 * URL passed in the arguments is played after it. The two users' avatars and names, the day count,
 * monthly rank, level and ring animation come from caveInfo in a shared view model. All views are
 * looked up lazily through requireView, so they can only be touched once onCreateView has returned
 * a view; this is why everything is filled in onViewCreated.
 */
package com.telletor.cp.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telletor.ar.R
import com.telletor.cp.contract.CPNestViewModel
import com.telletor.image.ImageLoader
import com.telletor.view.animplay.AnimPlayView
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

class BgPreFragment: BaseDialogFragment() {
    companion object {}

    /**
     * Each lookup runs on first access and is then cached. Accessing any of these properties
     * before the view exists throws, because requireView fails without a view.
     */
    val animView: AnimPlayView by lazy { requireView().findViewById(R.id.animView) }
    val ivAvatarStart: CircleImageView by lazy { requireView().findViewById(R.id.ivAvatarStart) }
    val tvUserNameStart: TextView by lazy { requireView().findViewById(R.id.tvUserNameStart) }
    val animRing: AnimPlayView by lazy { requireView().findViewById(R.id.animRing) }
    val ivAvatarEnd: CircleImageView by lazy { requireView().findViewById(R.id.ivAvatarEnd) }
    val tvUserNameEnd: TextView by lazy { requireView().findViewById(R.id.tvUserNameEnd) }
    val ivCpTime: ImageView by lazy { requireView().findViewById(R.id.ivCpTime) }
    val tvCpDay: TextView by lazy { requireView().findViewById(R.id.tvCpDay) }
    val tvCpTime: TextView by lazy { requireView().findViewById(R.id.tvCpTime) }
    val ivCpLevel: ImageView by lazy { requireView().findViewById(R.id.ivCpLevel) }
    val tvCpLevelValue: TextView by lazy { requireView().findViewById(R.id.tvCpLevelValue) }
    val tvCpLevel: TextView by lazy { requireView().findViewById(R.id.tvCpLevel) }
    val ivCpRank: ImageView by lazy { requireView().findViewById(R.id.ivCPRank) }
    val tvCpRankValue: TextView by lazy { requireView().findViewById(R.id.tvCpRankValue) }
    val tvCpRank: TextView by lazy { requireView().findViewById(R.id.tvCpRank) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only the width is changed; the height keeps the base dialog's setting. When there is no
        // window, the safe calls skip the change entirely.
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cp_fragment_bg_pre, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvCpRank.text = ArbChatApplication.getResString(R.string.cp_rank_text)
        tvCpTime.text = ArbChatApplication.getResString(R.string.cp_days_text)
        tvCpLevel.text = ArbChatApplication.getResString(R.string.intimacy_value)
        // The default drawable is always played first. If the arguments carry bg_url, a second
        // play call follows immediately with that URL.
        animView.play(R.drawable.cp_homepage_bg, null)
        arguments?.let {
            it.getString("bg_url")?.let {url ->
                animView.play(url, null)
            }
        }
        // Observing with viewLifecycleOwner stops updates when the view is destroyed. A null value
        // leaves every field as it was.
        ViewModelUtils.getSharedViewModel(this, CPNestViewModel::class.java).caveInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                tvCpDay.text = it.cp_days.toString()
                tvCpRankValue.text = Utils.formatCountPlus(it.cp_month_rank, 99)
                // Each nested block is independent, so a missing level, owner, partner or ring
                // leaves that part at its layout default or previous value.
                it.cp_lv_info?.let { level ->
                    tvCpLevelValue.text = Utils.formatArgs(ArbChatApplication.getResString(R.string.lv_num), level.lv)
                }
                // ownerInfo fills the start side and cpInfo fills the end side of the dialog.
                it.ownerInfo?.let { user ->
                    ivAvatarStart.let { ImageLoader.getInstance().displayImage(user.avatar, it) }
                    tvUserNameStart.text = user.nick
                }
                it.cpInfo?.let { user ->
                    ivAvatarEnd.let { ImageLoader.getInstance().displayImage(user.avatar, it) }
                    tvUserNameEnd.text = user.nick
                }
                it.ring_info?.let { ring ->
                    animRing.play(ring.url_resource, null)
                }
            }
        }
    }
}
