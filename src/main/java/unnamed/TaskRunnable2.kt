/*
 * Runs one deferred task chosen by type, casting first and second to the objects that task needs.
 * Type 25 refreshes a ReleaseDynamicActivity's keyboard and edit text. Type 26 queues horn infos
 * on a TopHornView. Type 27 saves a bitmap to the shared DCIM images. Type 28 builds the new-user
 * gift description and posts a type 29 instance, which the else branch uses to set that text. A
 * cast throws ClassCastException when the objects do not match the type.
 */
package unnamed

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan


import com.telletor.ar.R
import com.telletor.base.richmedia.buildImageSpanText
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity
import com.telletor.kroom.ui.TopHornView
import com.telletor.kroom.ui.fragment.NewUserGiftFragment
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.EmojiUtil
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.OutputStream

/**
 * Runs one of several deferred actions, selected by [type], on the two captured objects.
 */
class TaskRunnable2(
    @JvmField val first: Any?,
    @JvmField val type: Int,
    @JvmField val second: Any?
) : Runnable {

    override fun run() {
        // Every type other than 25 to 28 falls into the else branch, not only 29.
        when (type) {
            25 -> {
                val releaseDynamicActivity = first as ReleaseDynamicActivity
                val text = second as String
                val keyboardItems = releaseDynamicActivity.keyboardItems
                releaseDynamicActivity.keyboardAdapter.setNewData(keyboardItems)
                // The text is set after passing through EmojiUtil.expandEmojiTags with 18 as its
                // first argument.
                releaseDynamicActivity.getContentEdit().setText(EmojiUtil.expandEmojiTags(18, releaseDynamicActivity, text))
                releaseDynamicActivity.updateInputState()
            }
            26 -> {
                val hornInfos = first as List<*>
                val topHornView = second as TopHornView
                for (hornInfo in hornInfos) {
                    // Every element must be a TopHornView.HornInfo or the cast throws. All
                    // elements are queued before showNextHorn runs once.
                    topHornView.hornQueue.offer(hornInfo as TopHornView.HornInfo)
                }
                topHornView.showNextHorn()
            }
            27 -> {
                val bitmapToSave = first as Bitmap
                val photo = second as Bitmap
                val context = ArbChatApplication.instance
                val format = Bitmap.CompressFormat.PNG
                val extension: String
                val mimeType: String
                if (format == Bitmap.CompressFormat.PNG) {
                    extension = ".png"
                    mimeType = "image/png"
                } else if (format == Bitmap.CompressFormat.WEBP) {
                    extension = ".webp"
                    mimeType = "image/webp"
                } else {
                    extension = ".jpg"
                    mimeType = "image/jpeg"
                }
                val fileName = System.currentTimeMillis().toString() + extension
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                // From API 29, MediaStore places the file under DCIM through RELATIVE_PATH. Older
                // versions take a full file path in DATA.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                } else {
                    values.put(
                        MediaStore.MediaColumns.DATA,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                            File.separator + fileName
                    )
                }
                val contentResolver = context.contentResolver
                // insert may return null. In that case nothing is written and saved stays false.
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                // Saved only when the image was written without any exception.
                var saved = false
                if (uri != null) {
                    var outputStream: OutputStream? = null
                    try {
                        outputStream = contentResolver.openOutputStream(uri)
                        // PNG is lossless, so compress ignores the quality value of 100.
                        bitmapToSave.compress(format, 100, outputStream!!)
                        outputStream.close()
                        saved = true
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Closes the stream in every case, including when an exception is thrown
                        // before the close above.
                        FileUtil.closeable(outputStream)
                    }
                }
                // Only the second bitmap is recycled here, and only if it is not already recycled.
                if (!photo.isRecycled) {
                    photo.recycle()
                }
                UIHandler.post(SaveResultRunnable(saved, 0))
            }
            28 -> {
                val kRoomUserInfo = first as KRoomUserInfo
                val newUserGiftFragment = second as NewUserGiftFragment
                // The nick and the fragment's sourceId are formatted into the description, the
                // result is parsed as HTML, and it is wrapped in a builder so its spans can be
                // edited.
                val builder = SpannableStringBuilder.valueOf(
                    Html.fromHtml(
                        Utils.formatArgs(
                            ArbChatApplication.getResString(R.string.kroom_new_user_gift_desc),
                            kRoomUserInfo.nick,
                            newUserGiftFragment.sourceId
                        )
                    )
                )
                val imageSpanArr = builder.getSpans(0, builder.length, ImageSpan::class.java)
                if (imageSpanArr != null) {
                    // Each ImageSpan whose source is "gift", ignoring case, is replaced by image
                    // span text for the gift url, sized iconSize by iconSize with record_def_imge
                    // passed as the drawable. A missing giftBean or url gives an empty url.
                    for (span in imageSpanArr) {
                        val start = builder.getSpanStart(span)
                        val end = builder.getSpanEnd(span)
                        if ("gift".equals(span.source, ignoreCase = true)) {
                            val url = newUserGiftFragment.giftBean?.url ?: ""
                            val size = ViewUtil.iconSize
                            builder.replace(start, end, buildImageSpanText(url, size, size, R.drawable.record_def_imge))
                            builder.removeSpan(span)
                        }
                    }
                }
                // The text is applied only while the fragment is active, by posting a type 29
                // instance to descView so that setText runs on the UI thread.
                if (newUserGiftFragment.isActive()) {
                    newUserGiftFragment.descView.post(TaskRunnable2(newUserGiftFragment, 29, builder))
                }
            }
            else -> {
                val newUserGiftFragment = first as NewUserGiftFragment
                val spannableStringBuilder = second as SpannableStringBuilder
                newUserGiftFragment.descView.setText(spannableStringBuilder)
            }
        }
    }
}
