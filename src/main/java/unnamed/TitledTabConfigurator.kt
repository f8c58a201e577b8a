/*
 * Supplies tab titles to a TabLayoutMediator and, when a download completes, passes the titles and
 * the file to the model manager's task handler.
 */
package unnamed

import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.ModelManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.io.File

/**
 * 设置Tab标题，并处理文件下载完成回调
 */
class TitledTabConfigurator(private val titles: List<*>) : FileDownloadTask.Callback, TabLayoutMediator.TabConfigurationStrategy {

    override fun onComplete(file: File) {
        ModelManager.TaskHandler.Companion.a(titles, file)
    }

    override fun onConfigureTab(tab: TabLayout.Tab, index: Int) {
        val count = titles.size
        if (count > 0) {
            // The index wraps modulo the title count, so with 3 titles tab 4 gets titles[1]. An
            // empty list leaves tabs untitled, and a non-text entry throws on the cast.
            tab.text = titles[index % count] as CharSequence?
        }
    }
}
