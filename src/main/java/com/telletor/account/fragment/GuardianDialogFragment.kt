/*
 * Shows a dialog about a guardian angel relation with a target user, built from arguments that
 * carry the uid and an AngelInfo. onViewCreated wires the two click targets, builds a layered
 * background, then parses the arguments into targetUid and angelInfo. The AngelInfo type picks the
 * description and button text. onClick reads the state stored during that parsing, so the submit
 * action depends on it having run. Submit always closes the dialog and, for types other than 4
 * with a positive uid, opens a private chat that carries a send-gift extra.
 */
package com.telletor.account.fragment

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.entity.AngelInfo
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.PrivateChatActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import de.hdodenhof.circleimageview.CircleImageView

class GuardianDialogFragment : BaseDialogFragment(), View.OnClickListener{
    /**
     * Each view is looked up on first access through requireView, which throws if the fragment has
     * no view at that moment. The first access happens in onViewCreated.
     */
    private val ivClose: ImageView by lazy { requireView().findViewById(R.id.ivClose) }
    private val ivGuardianFrame: ImageView by lazy { requireView().findViewById(R.id.ivGuardianFrame) }
    private val ivAvatar: CircleImageView by lazy { requireView().findViewById(R.id.ivAvatar) }
    private val tvDesc: TextView by lazy { requireView().findViewById(R.id.tvDesc) }
    private val tvSubmit: TextView by lazy { requireView().findViewById(R.id.tvSubmit) }
    /**
     * Stays 0 when no uid argument was given, and 0 blocks the chat launch in onClick.
     */
    private var targetUid = 0
    /**
     * Remains null when arguments or the parcelable are missing, and submit then only dismisses.
     */
    private var angelInfo: AngelInfo? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                dismissAllowingStateLoss()
            }
            R.id.tvSubmit -> {
                dismissAllowingStateLoss()
                angelInfo?.let {
                    // Example: type 2 with uid 123 opens PrivateChatActivity with opposite_uid
                    // 123. Type 4, or a uid of 0, only dismisses.
                    if (it.type != 4 && targetUid > 0){
                        val activity = activity
                        val intent = Intent(activity, PrivateChatActivity::class.java)
                        intent.putExtra("opposite_uid", targetUid)
                        intent.putExtra("extra_send_gift", 1)
                        ActivityUtil.startActivitySafely(activity, intent)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.account_fragment_guardian, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSubmit.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        // Order matters here: a solid white rounded background is applied and saved, then a
        // white-to-blue top-to-bottom gradient is applied and saved, and only then are the saved
        // layers combined.
        BGUtil.create(view).apply {
            applySolidBackground(ArbChatApplication.getResColor(R.color.white), ViewUtil.DEFAULT_RADIUS, 0, 0)
            saveBackground()
            applyGradientBackground(
                intArrayOf(ArbChatApplication.getResColor(R.color.white), ArbChatApplication.getResColor(R.color.pure_blue_20) ),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0,
                ViewUtil.DEFAULT_RADIUS,
                0,
                0
            )
            saveBackground()
            applyLayers()
        }
        arguments?.let {
            // Bundle.getInt returns 0 for an absent key, which leaves targetUid non-positive.
            targetUid = it.getInt("parame_uid")
            val sex = it.getInt("parame_sex")
            val angelInfo = it.getParcelable<AngelInfo>("parame_angelinfo")
            this.angelInfo = angelInfo
            // Fallbacks when AngelInfo is absent: type 1 with coinX 1000 and coinY 10000. A bundle
            // without the parcelable therefore shows the type 1 text formatted with 1000 and
            // 10000.
            val type = angelInfo?.type ?: 1
            val coinX = angelInfo?.coinX ?: 1000
            val coinY = angelInfo?.coinY ?: 10000
            // The same drawable serves as placeholder and error image, so a null or failing avatar
            // URL shows the no-avatar picture.
            ImageLoader.getInstance().displayImageWithOptions(this.angelInfo?.avatar, ivAvatar, ImageOptions.Builder().apply {
                errorRes = R.drawable.account_guardian_angel_no_avatar
                placeholderRes = R.drawable.account_guardian_angel_no_avatar
            }.build())
            // Type 4 uses a plain string with the confirm label. Types 3 and 2 format coinX only,
            // and type 1 formats both coinX and coinY. Any other type matches no branch, leaving
            // the layout's own texts.
            when(type){
                4 -> {
                    tvDesc.text = ArbChatApplication.getResString(R.string.account_angel_you)
                    tvSubmit.text = ArbChatApplication.getResString(R.string.confirm)
                }
                3 -> {
                    val src = Utils.formatArgs(ArbChatApplication.getResString(R.string.account_guardian_no), coinX)
                    // The formatted string is parsed as HTML, so markup inside the resource
                    // renders as styled text.
                    tvDesc.text = Html.fromHtml(src)
                    tvSubmit.text = ArbChatApplication.getResString(R.string.become_angel_guardian)
                }
                2 -> {
                    val src = Utils.formatArgs(ArbChatApplication.getResString(R.string.account_angel), coinX)
                    tvDesc.text = Html.fromHtml(src)
                    tvSubmit.text = ArbChatApplication.getResString(R.string.become_angel_guardian)
                }
                1 -> {
                    val src = Utils.formatArgs(ArbChatApplication.getResString(R.string.account_angel_no), coinX, coinY)
                    tvDesc.text = Html.fromHtml(src)
                    tvSubmit.text = ArbChatApplication.getResString(R.string.become_angel_guardian)
                }
            }
        }
    }

    companion object
}
