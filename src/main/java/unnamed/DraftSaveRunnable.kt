/*
 * Runnable picked by mode: 0 selects the panel switch and shows the panel, and any other value
 * saves the release screen's images, topic and description as a Properties draft before finishing
 * the activity. The draft is written to a temporary file and replaces the real one only after a
 * successful write, so a failed write keeps the previous draft.
 */
package unnamed

import android.view.View
import com.telletor.dynamic.contract.ReleaseDynamicViewModel
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.gson.JsonParser
import java.io.File
import java.io.FileOutputStream
import java.util.Properties

/**
 * 保存草稿
 */
class DraftSaveRunnable(
  private val activity: ReleaseDynamicActivity,
  private val mode: Int
) : Runnable {
  override fun run() {
    when (mode) {
      0 -> {
        // Mode 0 changes views, so it has to run on the main thread.
        activity.getPanelSwitch().isSelected = true
        activity.getPanelView().visibility = View.VISIBLE
      }
      else -> {
        val dir = FileUtil.dynamicPath()
        // One draft per user, named by uid plus .data, so an older draft is replaced once the new one is written.
        val file = File(dir, ArbChatApplication.instance.uid.toString() + ".data")
        val tmp = File(dir, ArbChatApplication.instance.uid.toString() + ".data.tmp")
        var fos: FileOutputStream? = null
        var saved = false
        try {
          val pros = Properties()
          // Images are written even when the list is empty, while the topic and description keys
          // are left out when absent, so a reader must treat them as optional.
          pros.setProperty("pro_images", JsonParser.toJsonString(activity.imageList))
          val topicInfo = (activity.viewModel as ReleaseDynamicViewModel).topicLiveData.value
          if (topicInfo != null) {
            pros.setProperty("pro_topic", JsonParser.toJsonString(topicInfo))
          }
          val text = activity.getDescEditText().text
          if (text != null) {
            pros.setProperty("pro_desc", text.toString())
          }
          fos = FileOutputStream(tmp)
          pros.store(fos, "save_draft")
          saved = true
        } catch (e: Exception) {
          e.printStackTrace()
        } finally {
          FileUtil.closeable(fos)
        }
        // On success the old draft is removed before the rename, and on failure the partial temp
        // file is deleted.
        if (saved) {
          if (file.exists()) {
            file.delete()
          }
          tmp.renameTo(file)
        } else {
          tmp.delete()
        }
        // The activity finishes whether or not the save succeeded.
        activity.finish()
      }
    }
  }
}
