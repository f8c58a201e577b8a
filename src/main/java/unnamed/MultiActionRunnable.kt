/*
 * Runs one of several deferred UI tasks chosen by mode, casting target and arg to the types that
 * mode expects. Mode 0 calls a two-argument callback with the parts of a pair, and mode 1 loads an
 * SVGA animation into a view. Mode 2 starts the new-user pack intro, and mode 3 builds a
 * description and posts a mode-4 runnable to set it. Any other mode shows a toast from a network
 * response. A mode paired with the wrong argument types fails with a cast exception when run.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.base.richmedia.createRichImage
import com.telletor.image.ImageLoader
import com.telletor.view.animplay.AnimPlayView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.NewUserPackFragment
import com.quavovo.hsing.fragment.RushingFragment
import com.quavovo.hsing.model.ChargeGiftBag
import com.quavovo.hsing.utils.BGUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import java.io.File
import kotlin.jvm.internal.Ref
import retrofit2.Response

class MultiActionRunnable(
  private val target: Any?,
  private val mode: Int,
  private val arg: Any?
) : Runnable {
  override fun run() {
    when (mode) {
      0 -> {
        // A null callback is skipped without error.
        val cb = target as ((Any?, Any?) -> Unit)?
        val pair = arg as Pair<*, *>
        cb?.invoke(pair.first, pair.second)
      }

      1 -> {
        val path = target as String
        val listener = arg as AnimPlayView.ParseListener
        val viewRef = listener.viewRef
        try {
          val localPath = SvgaRes.getLocalPath(path)
          // With no local path it returns without touching the view.
          if (TextUtils.isEmpty(localPath)) return
          val resType =
            SvgaRes.ResType.getResTypeByType(Utils.parseIntSafe(Uri.parse(listener.url).getQueryParameter("srcType")))

          val resInfo = listener.info
          val localFile = SvgaRes.findLocalFile(
            localPath, resType,
            resInfo?.showInfo?.fileName ?: "", resInfo?.showInfo?.random == true
          )
          // The view may be null, and then the play and clear calls are skipped.
          val view = viewRef.get() as AnimPlayView?
          if (localFile != null) {
            val file = localFile.first as File
            // It plays only if the file exists and the listener still wants this source, so a
            // stale load does not replace newer content.
            if (file.exists() && listener.isSameSource()) {
              view?.play(file.canonicalPath, resInfo)
              return
            }
          }
          // Reached when no usable file is found; the view is cleared only while it still belongs
          // to this source.
          if (listener.isSameSource() && view != null) view.clear()
        } catch (e: Exception) {
          // Loading failed: clear the view if it still shows this source
          val view = viewRef.get() as AnimPlayView?
          if (listener.isSameSource() && view != null) view.clear()
        }
      }

      2 -> {
        val fragment = target as NewUserPackFragment
        val view = arg as View
        // Skip all UI work once the fragment is no longer active.
        if (!fragment.isActive) return
        view.startAnimation(fragment.newUserAnimation)
        fragment.svgaPlay.setFromAssets("svga/home/new_user_pack1.svga")
        ImageLoader.getInstance().displayImage(R.drawable.main_new_user_pack_title, fragment.ivImage)
        BGUtil.create(fragment.tvOpen)
          .applyGradientBackground(
            intArrayOf(Color.parseColor("#FFF3C8"), Color.parseColor("#FFDD5F")),
            GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.openButtonCornerRadius, 0, 0
          )
        fragment.tvOpen.text = ArbChatApplication.getResString(R.string.open_now)
      }

      3 -> {
        val pack = target as ChargeGiftBag
        val fragment = arg as RushingFragment

        val desc = SpannableStringBuilder.valueOf(
          Html.fromHtml(
            Utils.formatArgs(
              ArbChatApplication.getResString(R.string.pay_punching_desc_all), pack.prizeCoins
            )
          )
        )
        // Each ImageSpan whose source is "gold" is replaced by a rich coin image, and other image
        // spans are left as they are.
        for (span in desc.getSpans(0, desc.length, ImageSpan::class.java) ?: emptyArray()) {
          val start = desc.getSpanStart(span)
          val end = desc.getSpanEnd(span)
          if ("gold" == span.source) {
            desc.replace(
              start, end,
              createRichImage(
                R.drawable.golds_66, ViewUtil.goldSpanWidth, ViewUtil.E, R.drawable.golds_66
              )
            )
            desc.removeSpan(span)
          }
        }
        // The text is applied through tvDesc's message queue by a mode-4 runnable, and only while
        // the fragment is active.
        if (fragment.isActive) fragment.tvDesc.post(
          MultiActionRunnable(
            fragment, 4, desc
          )
        )
      }

      4 -> {
        val fragment = target as RushingFragment
        val desc = arg as SpannableStringBuilder
        fragment.tvDesc.text = desc
      }

      else -> {
        // A successful response shows the server's errmsg, which may be null, and a failed one
        // shows the generic network error string.
        val response = target as Response<*>
        val res = arg as Ref.ObjectRef<HttpDnsInfo?>
        RCToast.showToast(ArbChatApplication.instance, null, null,
          if (response.isSuccessful) res.element?.errmsg else ArbChatApplication.getResString(R.string.join_room_service_net_error)
        )
      }
    }
  }
}
