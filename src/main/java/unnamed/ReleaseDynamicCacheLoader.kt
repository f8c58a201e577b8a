/*
 * Rebuilds a release draft from a saved properties file. It reloads the photo list, takes a topic
 * from the launching intent or from the file, deletes the file, and passes the saved description
 * to the UI thread. Results leave through LiveData.postValue and runOnUiThread, so the task can
 * run on any thread. Any exception is reported back to the activity together with the code.
 */
package unnamed

import com.donkingliang.imageselector.utils.VersionUtils
import com.google.gson.reflect.TypeToken
import com.telletor.dynamic.contract.ReleaseDynamicViewModel
import com.telletor.dynamic.entity.TopicInfo
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.gson.JsonParser
import java.io.File
import java.io.FileInputStream
import java.util.Properties

/**
 * Restores a release draft from a properties file (kind 2). The profile-installer kinds that R8
 * merged in are in ReleaseDynamicCacheLoaderLibraryLeftovers.
 */
class ReleaseDynamicCacheLoader private constructor(
    private val kind: Int,
    private val code: Int,
    private val target: Any?,
    private val payload: Any?
) : Runnable {
    /**
     * This is the only public constructor, and it always sets kind 2. type becomes code, which
     * decides whether descriptions are reset first and which value the failure callback receives.
     */
    constructor(type: Int, activity: ReleaseDynamicActivity, file: File) : this(
        2,
        type,
        activity,
        file
    )

    override fun run() {
        // The when has only an else branch, so every kind takes this path.
        when (this.kind) {
            else -> {
                val releaseDynamicActivity: ReleaseDynamicActivity =
                    this.target as ReleaseDynamicActivity
                val file: File = this.payload as File
                var fileInputStream: FileInputStream? = null
                // Restores the cached draft (photos, topic and description) from the properties file
                try {
                    // When code is 1, the view model is asked to load descriptions with "0", "0"
                    // before the file is read.
                    if (this.code == 1) {
                        (releaseDynamicActivity.viewModel as ReleaseDynamicViewModel)
                            .loadDesc("0", "0")
                    }
                    fileInputStream = FileInputStream(file)
                    val properties = Properties()
                    properties.load(fileInputStream)
                    // pro_images holds the photo list serialized as JSON PhotoInfo entries.
                    val property: String? = properties.getProperty("pro_images", "")
                    val photos = releaseDynamicActivity.photoList
                    // The activity's list is cleared before parsing, so a previous selection is
                    // always replaced, even when the file has no usable photos.
                    photos.clear()
                    if (property != null) {
                        @Suppress("UNCHECKED_CAST")
                        val photoInfos = JsonParser.parseFromStringWithType<List<PhotoInfo>>(
                            property,
                            object : TypeToken<List<PhotoInfo>>() {}.type
                        ) as List<PhotoInfo>?
                        if (photoInfos != null) {
                            for (photoInfo in photoInfos) {
                                // When VersionUtils.isAndroidQ() holds, a path not containing
                                // the package name is kept only if it resolves to a Uri.
                                // Continue skips the file-existence check for it.
                                if (VersionUtils.isAndroidQ()) {
                                    val path: String = photoInfo.path
                                    val packageName: String = ArbChatApplication.getInstance().packageName
                                    if (!path.contains(packageName, false)) {
                                        if (PhotoUtil.getMediaUriForPath(photoInfo.path) != null) {
                                            photos.add(photoInfo)
                                        }
                                        continue
                                    }
                                }
                                // Every other photo is kept only if its file still exists, so a
                                // picture deleted since it was saved drops out of the draft.
                                if (File(photoInfo.path).exists()) {
                                    photos.add(photoInfo)
                                }
                            }
                        }
                    }
                    // A topic passed in the intent takes priority over the cached one, and it also
                    // reloads descriptions with "2" and its tpid.
                    if (releaseDynamicActivity.getIntent().hasExtra("param_topic_info")) {
                        val topicInfo: TopicInfo? =
                            releaseDynamicActivity.getIntent()
                                .getParcelableExtra<TopicInfo>("param_topic_info")
                        if (topicInfo != null) {
                            (releaseDynamicActivity.viewModel as ReleaseDynamicViewModel)
                                .topicLiveData.postValue(topicInfo)
                            (releaseDynamicActivity.viewModel as ReleaseDynamicViewModel)
                                .loadDesc("2", topicInfo.tpid)
                        }
                    } else {
                        // The cached topic is read only when the intent carries none.
                        val topicJson: String? = properties.getProperty("pro_topic")
                        if (topicJson != null) {
                            // The cached topic is applied only if its tpid parses to a number
                            // greater than 0.
                            val topicInfo: TopicInfo? =
                                JsonParser.parseFromString(
                                    TopicInfo::class.java,
                                    topicJson
                                ) as TopicInfo?
                            if (topicInfo != null && Utils.parseInt(topicInfo.tpid) > 0) {
                                (releaseDynamicActivity.viewModel as ReleaseDynamicViewModel)
                                    .topicLiveData.postValue(topicInfo)
                            }
                        }
                    }
                    val desc: String? = properties.getProperty("pro_desc")
                    // The file is deleted once all properties have been read, before the
                    // description is handed to the UI thread.
                    file.delete()
                    // The description, which may be null, is applied on the UI thread through
                    // TaskRunnable2 with kind 25.
                    releaseDynamicActivity.runOnUiThread(
                        TaskRunnable2(
                            releaseDynamicActivity,
                            25,
                            desc
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception, such as the file being missing, reports the failure to the
                    // activity with the same code the loader was built with.
                    releaseDynamicActivity.onCacheLoadFailed(this.code)
                } finally {
                    // The stream is closed on every path, and it is still null if opening the file
                    // failed.
                    FileUtil.closeable(fileInputStream)
                }
                return
            }
        }
    }
}
