/*
 * Resolves animation and image resources by URL into local cache directories under the svga path,
 * and downloads and unzips them when nothing usable is cached. loadOrDownload checks the cache
 * first through findLocalFile and falls back to download. Each path reports through
 * notifyListeners to the listeners gathered for that URL. The companion also sets up the shared
 * SVGAParser and SVGACache once, and installs an image decoder hook that routes SVGA bitmap loads
 * through ImageLoader. listenersByUrl and retryCounts are state shared on the singleton instance.
 */
package com.telletor.anima

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.core.util.Pair
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.image.LoadListener
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.encrypt.ZipUtil
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.WorksPlayCache
import com.quavovo.hsing.utils.net.DownloadExecutor
import com.quavovo.hsing.utils.net.Downloader
import java.io.File
import java.util.Locale
import java.util.Random

class SvgaRes{
    /**
     * type is the code matched against a srcType query parameter; label is the file extension used
     * to recognise and name files.
     */
    enum class ResType(private val type: Int, private val label: String) {
        UNKNOW(-1, "unknow"), SVGA(0, ".svga"), PNG(1, ".png"), VAP(2, ".mp4");

        fun getName(): String {
            return label
        }

        fun getType(): Int {
            return type
        }

        companion object {
            /**
             * For example, code 2 gives VAP, while an unlisted code such as 7 gives UNKNOW.
             */
            fun getResTypeByType(type: Int): ResType {
                var resType: ResType = UNKNOW
                for (t in values()) {
                    if (t.type == type) {
                        resType = t
                        break
                    }
                }
                return resType
            }
        }
    }

    companion object {
        @JvmField
        val instance: SvgaRes = SvgaRes()
        @JvmField
        val parser: SVGAParser = SVGAParser.shareParser()
        /** The same parser, under the name the players use. */
        val mSvgaParser: SVGAParser get() = parser
        /**
         * Runs once, the first time the companion is touched, and needs the application instance
         * to exist by then.
         */
        init {
            parser.init(ArbChatApplication.instance.applicationContext)
            SVGACache.onCreate(ArbChatApplication.instance.applicationContext)

            SVGAParser.imageDecoderLoad = object: SVGAParser.ImageDecoderLoad{
                // maxWidth and maxHeight travel in the builder's fallbackRes and emptyRes fields
                // only when both are positive; otherwise the no-placeholder options are used.
                override fun load(key: String?, bitmapData: ByteArray?, imageFullUrl: String, maxWidth: Int, maxHeight: Int, result: SVGAParser.ImageDecoderLoadRes?) {
                    var options:ImageOptions
                    if(maxWidth>0&&maxHeight>0){
                        val opts = ImageOptions.Builder()
                        opts.fadeIn = true
                        opts.fallbackRes = maxWidth
                        opts.emptyRes = maxHeight
                        options = ImageOptions(opts)
                    }else options=ImageOptions.noPlaceholderOptions
                    if(bitmapData!=null)
                        // With raw bytes, the byte load's onStart also starts a load from
                        // imageFullUrl, and both loads report to result under the same key.
                        ImageLoader.getInstance().load(bitmapData,options,object :LoadListener<Bitmap>(){
                            override fun onStart() {
                                ImageLoader.getInstance().load(imageFullUrl,options,BitmapLoadListener(result, key))
                            }

                            override fun onLoaded(res: Bitmap?) {
                                result!!.onLoaded(key,res)
                            }

                        })
                    else ImageLoader.getInstance().load(imageFullUrl,options,BitmapLoadListener(result, key))
                }
            }
        }
        /**
         * The query is cleared first, so URLs that differ only in their query share one cache
         * name. The two halves are hashed separately and their decimal strings joined, for example
         * "abcd" gives "3105" + "3169" = "31053169". A negative hash keeps its minus sign.
         */
        fun buildCacheName(fileUrl: String): String {
            val res = Uri.parse(fileUrl).buildUpon().clearQuery().build().toString()
            return (res.substring(0, res.length / 2).hashCode()
                    .toString() + res.substring(res.length / 2).hashCode())
        }

        //资源在本地的缓存目录
        fun getLocalPath(res:String):String{
            // The hashed name is appended to the svga path with no separator added here; the
            // result is both the unzip target and the lookup directory.
            return Utils.formatArgs("%s%s" , FileUtil.svgaPath() , buildCacheName(res))
        }

        /**
         * The match is on the lowercased ending, for example "A.SVGA" gives SVGA and "b.webp"
         * gives PNG. A URL that still ends in a query string, such as "a.svga?x=1", gives UNKNOW.
         */
        fun resolveResType(url: String?): ResType {
            if (TextUtils.isEmpty(url)) return ResType.UNKNOW
            val fp: String = url!!.lowercase(Locale.getDefault())
            if (fp.endsWith(ResType.SVGA.getName())) {
                return ResType.SVGA
            } else if (fp.endsWith(ResType.VAP.getName())) {
                return ResType.VAP
            } else if (!fp.endsWith(".webp") && !fp.endsWith(".jpg") && !fp.endsWith(".jpeg") && !fp
                    .endsWith(".gif") && !fp.endsWith(".png") && !fp.endsWith(".bmp")
            ) {
                return ResType.UNKNOW
            }
            return ResType.PNG
        }

        /**
         * Created on the first random pick and reused afterwards.
         */
        var random: Random? = null
        /**
         * Searches a directory tree for a recognised resource file. A non-blank name demands the
         * file name name plus the type's extension; rand picks at random among the candidates;
         * otherwise the first match in listing order wins. With no match, it returns the last
         * recognised file directly in this directory.
         */
        fun findLocalFile(path: String?, type: ResType, name:String?,rand:Boolean): Pair<File, ResType>? {
            val file = File(path)
            var typeAndName: Pair<File, ResType>? = null
            // An existing plain file rather than a directory skips the search, and typeAndName
            // stays null, so the method returns null.
            if (!file.exists()) return null
            if (file.isDirectory) {
                // Entries come in the order the file system lists them, so which file is "first"
                // or "last" depends on that order.
                val subFiles = file.listFiles() ?: return null
                val subTypes: MutableList<Pair<File, ResType>> =
                    ArrayList()
                for (f in subFiles) {
                    val absPath = f.name.lowercase(Locale.getDefault())
                    //递归查找
                    if (f.isDirectory && !"__MACOSX".equals(absPath, ignoreCase = true)) {
                        val parseTypeAndNameRec =
                            findLocalFile(f.absolutePath, type,name,rand)
                        if (parseTypeAndNameRec != null) {
                            // With a name, a subdirectory result counts only if its file is named,
                            // say, "idle.svga" for name "idle" and type SVGA. Without a name, it
                            // is returned at once unless rand is set, in which case it joins the
                            // candidates.
                            if(!Utils.isBlank(name)){
                                val frName = Utils.formatArgs("%s%s", name, parseTypeAndNameRec.second.getName())
                                if (parseTypeAndNameRec.first.name.equals(frName, ignoreCase = true))
                                    return parseTypeAndNameRec
                            }else{
                                if(!rand)return parseTypeAndNameRec
                                subTypes.add(parseTypeAndNameRec)
                            }
                        }
                    } else if (f.isFile) { //文件
                        val resType = resolveResType(f.absolutePath)
                        if (resType != ResType.UNKNOW) {
                            // Every recognised file overwrites this, which is what makes the
                            // fallback the last one found at this level.
                            typeAndName = Pair(f, resType)
                            if (type == resType) {
                                if (!Utils.isBlank(name)) {
                                    val frName = Utils.formatArgs("%s%s", name, resType.getName())
                                    if (f.name.equals(frName, ignoreCase = true)) {
                                        return Pair(f, resType)
                                    }
                                } else if(!rand) {
                                    return Pair(f, resType)
                                }else {
                                    subTypes.add(typeAndName)
                                }
                            } else if (type == ResType.UNKNOW) {
                                if(!Utils.isBlank(name)){
                                    val frName = Utils.formatArgs("%s%s", name, resType.getName())
                                    if (f.name.equals(frName, ignoreCase = true)) {
                                        return Pair(f, resType)
                                    }
                                }else if(rand)subTypes.add(typeAndName)
                                else if (resType == ResType.SVGA || resType == ResType.VAP) {
                                    return Pair(f, resType)
                                }
                            } else if(!Utils.isBlank(name)){
                                val frName = Utils.formatArgs("%s%s", name, resType.getName())
                                if (f.name.equals(frName, ignoreCase = true)){
                                    return Pair(f, resType)
                                }
                            }else if(rand)subTypes.add(typeAndName)

                        }
                    }
                }
                // For example, 3 candidates give nextInt(3), an index from 0 to 2. With rand and
                // no candidates, the fallback is returned instead.
                if(rand && subTypes.size>0){
                    if (random == null) random = Random()
                    return subTypes[random!!.nextInt(subTypes.size)]
                }
            }
            //没有匹配时返回最后找到的资源文件
            return typeAndName
        }
    }

    /**
     * Guarded by synchronizing on this map; each URL keeps one list until notifyListeners fires it
     * and removes it.
     */
    val listenersByUrl: HashMap<String, MutableList<DownloadListener>> = HashMap()
    /**
     * Failed attempts per local path; the entry is removed on success or once retries run out.
     */
    val retryCounts: HashMap<String, Int> = HashMap()

    class ParseListener : DownloadListener, SVGAParser.ParseCompletion {
        override fun onFinished(url: String, success: Boolean) {
            if (!success) throw NullPointerException()
            ThreadPool.getInstance().executeShort {
                try {
                    val localDir = getLocalPath(url)
                    if (!TextUtils.isEmpty(localDir)) {
                        val typeAndName: Pair<File, ResType>? = findLocalFile(localDir,ResType.getResTypeByType(Utils.parseIntSafe(Uri.parse(null).getQueryParameter("srcType"))),"",false)
                        if(typeAndName!=null){
                            throw NullPointerException()
                        }
                    }
                } catch (e: Exception) {
                    throw NullPointerException()
                }
            }
        }

        override fun onComplete(movieItem: SVGAVideoEntity) {
            throw NullPointerException()
        }

        override fun onError() {
            throw NullPointerException()
        }
    }

    /**
     * Called with the URL and whether the resource ended up available locally.
     */
    interface DownloadListener {
        fun onFinished(url: String, success: Boolean)
    }

    interface DisplayListener

    /**
     * The listener is added only if the list does not already contain it, so retries reuse the
     * existing registration. Each call still starts its own Downloader request, saved under the
     * hashed cache name.
     */
    fun download(url: String, localPath: String, listener: DownloadListener?) {
        synchronized(listenersByUrl) {
            var listeners = listenersByUrl[url]
            if (listeners == null) {
                listeners = ArrayList()
                listenersByUrl[url] = listeners
            }
            if (listener != null && !listeners.contains(listener))
                listeners.add(listener)
        }
        Downloader.getInstance()
            .download(url, buildCacheName(url), localPath, object : DownloadExecutor.OnDownloadListener {
                override fun onProgress(l: Long, l1: Long, l2: Long, s: String?) {
                }

                override fun onComplete(connState: Long, resultCode: Int, message: String?) {
                    //下载失败时重试，最多 5 次
                    if (resultCode == 1) {
                        val count: Int = retryCounts.getOrElse(localPath) { 0 } + 1
                        if (count <= 5) {
                            retryCounts[localPath] = count
                            download(url,localPath,listener)
                        } else {
                            retryCounts.remove(localPath)
                            notifyListeners(url, false)
                        }
                    } else {
                        retryCounts.remove(localPath)
                        // For any other code, message is taken as the downloaded zip path. It is
                        // unzipped on a pool thread into localPath, then the zip and its ".temp"
                        // file are deleted before listeners hear true.
                        ThreadPool.getInstance().executeShort {
                            val zip = message
                            try {
                                ZipUtil.unzip(zip, localPath)
                                val zipFile = File(zip)
                                if (zipFile.exists()) zipFile.delete()

                                val tmpFile =
                                    File("$zip.temp")
                                if (tmpFile.exists()) tmpFile.delete()

                                notifyListeners(url, true)
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                // Errors during cleanup are ignored so that listeners are still
                                // told false.
                                try {
                                    val zipFile = File(zip)
                                    if (zipFile.exists()) zipFile.delete()
                                    val tmpFile =
                                        File("$zip.temp")
                                    if (tmpFile.exists()) tmpFile.delete()
                                } catch (t1: Throwable) {
                                }
                                notifyListeners(url, false)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Works on a pool thread, and an empty res does nothing, so the listener is never called. A
     * cached file is reported as success on the UI handler; otherwise download takes over and
     * reports later.
     */
    fun loadOrDownload(res: String?, listener: DownloadListener?) {
        ThreadPool.getInstance().executeShort {
            var success=false
            if (!TextUtils.isEmpty(res)) {
                val localDir = getLocalPath(res!!)
                // For example "...?srcType=0" gives 0, which is SVGA. A missing or non-numeric
                // value throws and becomes -1, which is UNKNOW.
                val sourceType=try{Uri.parse(res).getQueryParameter("srcType")!!.toInt()}catch(t:Exception){-1}
                val typeAndName: Pair<File, ResType>? = findLocalFile(localDir,ResType.getResTypeByType(sourceType),"",false)
                if (typeAndName!=null) {//找到文件并处理
                    val cache = WorksPlayCache.getInstance()
                    //记录相对于 svga 目录的缓存文件路径
                    try {
                        // Stored relative to the svga directory, for example
                        // "<svga>/31053169/a.svga" becomes "31053169/a.svga".
                        cache.addCacheFile(
                            "cache_svga",
                            typeAndName.first.absolutePath.replace(
                                Utils.formatArgs("%s%s", File(FileUtil.svgaPath()).absolutePath, File.separator),
                                ""
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    success=true
                } else {//没有文件则下载资源
                    download(res, localDir, listener)
                }
            }
            if (success) UIHandler.post {
                // The caller's listener is called directly here, and notifyListeners then reaches
                // any listeners still waiting on a download of the same URL.
                listener?.onFinished(res!!, true)
                notifyListeners(res!!, true)
            }
        }
    }

    /**
     * Listeners run while the lock is held, on whichever thread calls this: the unzip pool thread,
     * the download callback or the UI handler. Removing the list means each registration fires at
     * most once.
     */
    fun notifyListeners(url: String, success: Boolean) {
        synchronized(listenersByUrl) {
            if (listenersByUrl[url] != null) {
                for (l in listenersByUrl[url]!!) {
                    l.onFinished(url, success)
                }
            }
            listenersByUrl.remove(url)
        }
    }

    /**
     * Passes the loaded bitmap, which may be null, to result under its key; the start event is
     * ignored.
     */
    private class BitmapLoadListener(
        private val result: SVGAParser.ImageDecoderLoadRes?,
        private val key: String?
    ) : LoadListener<Bitmap>() {
        override fun onStart() {

        }

        override fun onLoaded(res: Bitmap?) {
            result!!.onLoaded(key,res)
        }
    }
}
