/*
 * Runs a deferred job chosen by kind, casting the three untyped constructor values to the types
 * that job expects. Kind 10 plays a gift atlas preview from a local file, 11 parses drawn-gift
 * coordinates and starts playback, and 12 and 13 fill a words list from disk or after a download.
 * Kind 14 binds a loaded SVGA entity to an image view, and any other kind asks a VAP view to fetch
 * an image. Values that do not match the kind's casts throw ClassCastException when run.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qgame.animplayer.mix.Resource
import com.telletor.ar.R
import com.telletor.gift.GiftRes
import com.telletor.gift.entity.GiftAtlasInfo
import com.telletor.gift.ui.fragment.GiftAtlasPreviewFragment
import com.telletor.kroom.ui.DrawGiftPlayControl
import com.telletor.utils.WordsUtils
import com.telletor.view.SqSvgaImageView
import com.telletor.view.animplay.IAnimPlayView
import com.telletor.view.animplay.VapView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.ui.gift.GiftDrawInfo
import com.quavovo.hsing.ui.gift.GiftPlayDrawInfo
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.Downloader
import java.io.File

/** Runs one of several deferred actions, selected by [kind], on the three captured values. */
class DispatchRunnable(val target: Any?, val payload: Any?, val extra: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            10 -> {
                val url = target as String?
                val info = payload as GiftAtlasInfo
                val preview = extra as GiftAtlasPreviewFragment
                // Playback happens only when a non-blank local path is found for the url;
                // otherwise the preview is left unchanged.
                val localPath = GiftRes.instance.getLocalPath(url, null)
                if (!Utils.isBlank(localPath)) {
                    val dynamicInfo = IAnimPlayView.PlayDynamicInfo()

                    // Only svga type 3 gets dynamic images and the nickname text; other types play
                    // with an empty PlayDynamicInfo.
                    if (info.svga_type == 3) {
                        if (!Utils.isBlank(info.svga_url)) {
                            val crosses = info.svga_url.split(",").toTypedArray()
                            if (crosses.isNotEmpty()) {
                                val map = HashMap<String, IAnimPlayView.ImageInfo>()
                                map["img1"] = IAnimPlayView.ImageInfo(crosses[0], 320, 466)
                                var index = 0
                                // Slots cycle through the comma-separated urls and wrap to the
                                // first. With one url, all three slots use crosses[0]. With two,
                                // img2 is crosses[1] and img3 wraps to crosses[0]. With three or
                                // more, the slots take indices 0, 1 and 2.
                                map["img2"] = IAnimPlayView.ImageInfo(crosses[if (++index >= crosses.size) 0 else index], 320, 466)
                                map["img3"] = IAnimPlayView.ImageInfo(crosses[if (++index < crosses.size) index else 0], 320, 466)
                                dynamicInfo.images = map
                            }
                        }
                        val map = HashMap<String, IAnimPlayView.TextInfo>()
                        map["nickname"] = IAnimPlayView.TextInfo(info.name, ArbChatApplication.getResColor(R.color.color_f7e506), 350, 46, 56)
                        dynamicInfo.texts = map
                    }

                    preview.animView.playFromPath(localPath, dynamicInfo)
                }
            }
            11 -> {
                val gift = target as GiftBean
                val bitmap = payload as Bitmap
                val control = extra as DrawGiftPlayControl
                // Drawing needs a non-blank drawXY and a positive ratio; otherwise this kind does
                // nothing.
                if (!Utils.isBlank(gift.drawXY) && gift.drawRatio > 0) {
                    var playDrawInfo: GiftPlayDrawInfo? = null
                    try {
                        if (!Utils.isBlank(gift.drawXY) && gift.drawRatio > 0) {
                            val info = GiftPlayDrawInfo()
                            info.ratio = gift.drawRatio
                            // Trailing empty parts are dropped, as String.split does in Java
                            val gifts = gift.drawXY.split(";").dropLastWhile { it.isEmpty() }

                            val length = gifts.size
                            info.drawInfos = ArrayList<GiftDrawInfo>()
                            for (ix in 0 until length) {
                                // Each ';'-separated entry is an x,y pair, so "10,20;30,40" gives
                                // points (10,20) and (30,40). An entry with fewer than two parts
                                // throws on indexing. The catch below then leaves playDrawInfo
                                // null and nothing plays.
                                val xys = gifts[ix].split(",").dropLastWhile { it.isEmpty() }
                                val drawInfo = GiftDrawInfo()
                                drawInfo.positionX = Utils.parseFloatSafe(xys[0])
                                drawInfo.positionY = Utils.parseFloatSafe(xys[1])
                                info.drawInfos.add(drawInfo)
                            }
                            // An input such as ";;" leaves no entries after trailing empties are
                            // dropped, and that counts as no draw data.
                            playDrawInfo = if (info.drawInfos.isEmpty()) null else info
                        }
                    } catch (e: Exception) {
                    }

                    if (playDrawInfo != null) {
                        playDrawInfo.bitmap = bitmap
                        // The content view is looked up once from the activity's decor view and
                        // cached on the control. It stays null if that view is not a ViewGroup.
                        if (control.contentView == null) {
                            control.contentView = control.activity.window.decorView.findViewById<View>(android.R.id.content)
                                .takeIf { it is ViewGroup } as ViewGroup?
                        }
                        if (control.contentView != null) {
                            // The runnable is queued on the content view, so it runs after
                            // startPlay below has already been called.
                            control.contentView!!.post(DrawGiftPlayRunnable(control, 1))
                        }

                        control.drawView.startPlay(playDrawInfo, false)
                    }
                }
            }
            12 -> {
                val currentDir = target as File?
                val words = payload as MutableList<Any?>
                val prefix = extra as String

                try {
                    if (currentDir != null) {
                        val parsed = WordsUtils.readWordsFile(currentDir)
                        // Clearing happens only after parsing returns, so a read error leaves the
                        // previous words in place; errors are swallowed.
                        words.clear()
                        words.addAll(parsed)
                    } else {
                        val wordsFolder = File(FileUtil.getWordsPath())
                        if (wordsFolder.exists() && wordsFolder.isDirectory) {
                            val zipFiles = wordsFolder.listFiles(PrefixFilenameFilter(prefix, 0))
                            zipFiles.firstOrNull()?.also {
                                val parsed = WordsUtils.readWordsFile(it)
                                words.clear()
                                words.addAll(parsed)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            13 -> {
                val url = target as String?
                val prefix = payload as String
                @Suppress("UNCHECKED_CAST")
                val words = extra as MutableList<String>

                // A null url skips both disk and network and passes a null file to
                // loadWordsFileAsync.
                if (url != null) {
                    try {
                        val wordsDir = FileUtil.getWordsPath()
                        // The local file name comes from Utils.formatArgs with the prefix and a
                        // key derived from the url, and it sits in the words folder.
                        val localPath = Utils.formatArgs(prefix, FileUtil.getFilenameForKey(url))
                        val file = File(wordsDir, localPath)
                        try {
                            // An existing file is loaded directly and the job ends there. If that
                            // check throws, the file is deleted and a download follows.
                            if (file.exists() && file.isFile) {
                                WordsUtils.loadWordsFileAsync(file, prefix, words)
                                return
                            }
                        } catch (e: Exception) {
                            FileUtil.deleteFolder(file)
                        }

                        val wordsFolder = File(FileUtil.getWordsPath())
                        // Before downloading, each entry accepted by PrefixFilenameFilter(prefix,
                        // 1) goes to deleteFilesInFolder. The safe call skips a null listing.
                        wordsFolder.listFiles(PrefixFilenameFilter(prefix, 1))?.map { FileUtil.deleteFilesInFolder(it) }

                        // Success and failure both load from the same target path, so a failed
                        // download still uses whatever exists there.
                        Downloader.getInstance().download(url, file.name, file.parent, object : Downloader.DownloadCallback() {
                            override fun onSuccess(zipFile: String, tag: String) {
                                WordsUtils.loadWordsFileAsync(file, prefix, words)
                            }

                            override fun onFail(errMsg: String) {
                                WordsUtils.loadWordsFileAsync(file, prefix, words)
                            }
                        })

                    } catch (e: Exception) {

                    }
                } else {
                    WordsUtils.loadWordsFileAsync(null, prefix, words)
                }
            }
            14 -> {
                val assetsName = target as String
                val imageView = payload as SqSvgaImageView
                val videoItem = extra as SVGAVideoEntity
                // The tag check ignores results for a view now bound to a different asset, so a
                // late load cannot replace newer content.
                if (assetsName == imageView.getTag(R.id.res_display_tag)) {
                    videoItem.antiAlias = imageView.antiAlias
                    imageView.setVideoItem(videoItem)
                    (imageView.getDrawable() as? SVGADrawable)?.scaleType = imageView.scaleType
                    // Auto-play starts only on a visible view, but the completion callback fires
                    // either way.
                    if (imageView.autoPlay && imageView.visibility == View.VISIBLE) {
                        imageView.startAnimation()
                    }
                    imageView.loadFileCallBack?.onComplete()
                }
            }
            else -> {
                val view = target as VapView
                val resource = payload as Resource
                // The third value is cast unchecked to a Bitmap? callback, which fetchImage
                // receives along with the resource.
                val result = extra as (Bitmap?) -> Unit
                view.fetchImage(resource, result)
            }
        }
    }
}
