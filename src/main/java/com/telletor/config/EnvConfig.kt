/*
 * Holds the app's applied area config and handles how it is fetched, restored, applied and torn
 * down. loadAreaConfig restores a stored config and checks it with the server. getAreaConfig asks
 * the server using parameters from buildReqParams. Both pass results to an OnAreaConfigCallBack.
 * applyConfig then hands the chosen EnvConfigInfo to other singletons, restarts the IM SDK and,
 * when a different config replaces the current one, calls resetConfig to clear area-bound caches
 * and stores. info is the shared state, and applyConfig and resetConfig both lock the object while
 * changing it. Loading the object also starts a one-time emulator check and a recurring
 * file-descriptor report.
 */
package com.telletor.config

import unnamed.singleEntryMap
import android.content.Context
import android.os.Process
import android.system.Os
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import com.tencent.imsdk.common.SystemUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.telletor.record.ui.activity.RecordActivity
import com.telletor.utils.BgHandler
import com.telletor.utils.EmulatorCheck
import com.telletor.utils.EncryptUtils
import com.telletor.utils.UIHandler
import com.telletor.utils.WordsUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.agora.AgoraImpl
import com.quavovo.hsing.db.UDateDbHelperManager
import com.quavovo.hsing.model.GTAccount
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.ui.face.FaceManager
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.CountryManager
import com.quavovo.hsing.utils.DrawGiftDownLoadUtil
import com.quavovo.hsing.utils.FaceDownLoadUtil
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.ImUtil
import com.quavovo.hsing.utils.JSONUtil
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.LocalUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.LoginLogoutUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SquareManger
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ValuesUtil
import com.quavovo.hsing.utils.WorksPlayCache
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.Downloader
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.util.Locale

object EnvConfig {

    /**
     * Stays false until the background check in detectEmulator finishes, so code that reads it
     * early in a process sees false even on an emulator.
     */
    @JvmField
    var isEmulator = false

    /**
     * Guard for detectEmulator: it flips to true on the first call and never goes back, so the
     * check is queued at most once per process.
     */
    val initStarted = java.util.concurrent.atomic.AtomicBoolean(false)

    /**
     * getAndSet makes the check-and-mark one atomic step, so concurrent callers cannot both queue
     * the probe. The probe runs on the short-task pool rather than the caller's thread. An
     * exception there is logged and leaves isEmulator false.
     */
    fun detectEmulator() {
        if (initStarted.getAndSet(true)) return
        ThreadPool.getInstance().executeShort {
            try {
                isEmulator = EmulatorCheck.isEmulator(ArbChatApplication.getInstance())
            } catch (e: Exception) {
                LogUtil.errorWithThrowableNoMessage("EnvConfig", e)
            }
        }
    }

    /**
     * Kotlin runs object initialisers in declaration order, so this block runs before info and
     * locale below get their values. It fires the emulator check and schedules a self-repeating
     * task on BgHandler, first run 60 seconds after the object loads.
     */
    init {
        detectEmulator()
        BgHandler.postDelayed(object : Runnable {
            // Counts how many runs found at least 900 open descriptors. It is not reset when a run
            // finds fewer, so a report goes out on the second such run even if the two runs were
            // not back to back.
            var runCount = 0
            override fun run() {
                // The directory scan and readlink calls happen on the pool. BgHandler only
                // schedules, so a slow scan does not delay the next tick.
                ThreadPool.getInstance().executeShort {
                    try {
                        // Each entry under /proc/<pid>/fd is a symbolic link for one open
                        // descriptor of this process. Its link target shows what kind of object
                        // the descriptor refers to.
                        val fdFolder = File("/proc/" + Process.myPid() + "/fd/")
                        val fdFiles = fdFolder.listFiles()
                        // listFiles returns null if the directory cannot be read, and that run is
                        // skipped without counting. Example: 950 entries on the first qualifying
                        // run only raises runCount to 1. The next run with 900 or more sends the
                        // report.
                        if (fdFiles != null && fdFiles.size >= 900) {
                            runCount++
                            if (runCount < 2) {
                                return@executeShort
                            }
                            // Resetting here means each later report again needs two qualifying
                            // runs.
                            runCount = 0
                            // This total counts every entry, so it can be larger than the sum of
                            // the categories. Link targets that match no branch are counted only
                            // here.
                            val fdCount = fdFiles.size
                            var handerCount = 0
                            var socketCount = 0
                            var ashmem = 0
                            var inputChannel = 0
                            var fileCount = 0
                            var dmabuf = 0
                            var timerfdCount = 0
                            for (fdFile in fdFiles) {
                                try {
                                    if (fdFile.exists()) {
                                        val path: String = fdFile.absolutePath
                                        val linkTarget: String = Os.readlink(path)
                                        // The branches are checked in order and the first match
                                        // wins, so each descriptor adds to at most one counter.
                                        // eventfd and eventpoll descriptors are counted together
                                        // as handler descriptors.
                                        if (linkTarget.contains("anon_inode:[eventfd]")
                                            || linkTarget.contains("anon_inode:[eventpoll]")
                                        ) {
                                            handerCount++
                                        } else if (linkTarget.contains("anon_inode:[dmabuf]")) {
                                            dmabuf++
                                        } else if (linkTarget.contains("dev/ashmem")) {
                                            ashmem++
                                        } else if (linkTarget.contains("anon_inode:[timerfd]")) {
                                            timerfdCount++
                                        } else if (linkTarget.contains("socket:")) {
                                            socketCount++
                                        } else if (linkTarget.contains("/data/data/")
                                            || linkTarget.contains("/data/app/")
                                            || linkTarget.contains("/storage/emulated/0/")
                                        ) {
                                            fileCount++
                                        } else if (linkTarget.contains("/dmabuf:dmabuf")) {
                                            dmabuf++
                                        }
                                    }
                                } catch (ignored: Exception) {
                                }
                            }
                            // Builds one comma-separated key=value line holding the totals. It is
                            // sent as a single log entry.
                            val buffer = StringBuffer()
                                .append("fd count=").append(fdCount)
                                .append(",handerCount=").append(handerCount)
                                .append(", socketCount=").append(socketCount)
                                .append(", ashmem=").append(ashmem)
                                .append(", fileCount=").append(fileCount)
                                .append(", dmabuf=").append(dmabuf)
                                .append(", inputChannel=").append(inputChannel)
                                .append(", timerfd=").append(timerfdCount)
                            ReportUtil.submitLog(
                                Constants.reportSingleDataEnvUrl,
                                "mufish",
                                "app_debug",
                                buffer.toString()
                            )
                        }
                    } catch (ignored: Throwable) {
                    }
                }
                // Re-posts this same Runnable, keeping one 60-second loop with its runCount state.
                // This happens whatever the pool task does.
                BgHandler.postDelayed(this, 60 * 1000)
            }
        }, 60 * 1000)
    }

    /**
     * The area config now applied, or null before the first applyConfig. applyConfig and
     * resetConfig treat null as "nothing applied yet".
     */
    @JvmField
    var info: EnvConfigInfo? = null
    /**
     * Read from global preferences when the object loads, with an empty string when absent.
     * resetConfig reads it again so a language change takes effect on an area switch.
     */
    @JvmField
    var locale: String = GlobalSpUtil.getInstance().getString("locale_language", "") ?: ""

    /**
     * Does nothing while no config is applied. It runs under the object lock shared with
     * applyConfig, which calls it while already holding that lock. It clears the stored
     * "evn_config", so after a reset nothing is restored on the next start unless saveEnvConfig
     * writes again.
     */
    @JvmStatic
    @Synchronized
    fun resetConfig() {
        if (info == null) {
            return
        }
        locale = GlobalSpUtil.getInstance().getString("locale_language", "") ?: ""
        KRoomManager.getInstance().activityGames.clear()
        Downloader.getInstance().cancelAll()
        WorksPlayCache.getInstance().closeCaches()
        GlobalSpUtil.getInstance().saveString("evn_config", "")
        // -1 marks that this user has no room state or room id in the new area.
        SquareManger.getInstance().myRoomState = -1
        SquareManger.getInstance().myRoomId = -1
        try {
            // Any failure while clearing the first face group is caught and printed, for example
            // when the group list is empty or the entry is not an ArrayList. The rest of the reset
            // still runs.
            FaceManager.retryCount = 0
            (FaceManager.faceGroups[0] as ArrayList<*>).clear()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val map: HashMap<*, *>? = CountryManager.getInstance().countryMap
        if (map != null) {
            map.clear()
        }
        val types: ArrayList<*>? = SquareManger.getInstance().roomTypes
        if (types != null) {
            types.clear()
        }
        val util = NewUserInfoUtil.getInstance()
        val cache = util.userInfoCache
        if (cache != null) {
            // -1 is passed as the size limit before the cache reference is dropped.
            // NewUserInfoUtil then has no user-info cache until something sets one again.
            cache.trimToSize(-1)
            util.userInfoCache = null
        }
        util.fetchTimes.clear()
        // The per-area preference stores and the public database are closed. applyConfig's
        // first-init path does the same, so later access reopens them for whatever area is
        // applied.
        PublicSPUtil.getInstance().close()
        LoginedSPUtil.getInstance().close()
        UDateDbHelperManager.getInstance(ArbChatApplication.getInstance()).closePublicDatabase()
    }

    /**
     * Builds the area-lookup request: the action key plus any country hints the device provides.
     * Each hint is added only when it is non-empty. On a device with no SIM and no network
     * country, only the locale country key may be added.
     */
    @JvmStatic
    fun buildReqParams(): HashMap<String, Any> {
        val map: HashMap<String, Any> = singleEntryMap("action", "preArea.getServer")
        val tm: TelephonyManager? =
            ArbChatApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        if (tm != null) {
            // The SIM country is sent under "sms", lowercased with the default locale.
            val simCountryIso: String = tm.getSimCountryIso()
            if (!TextUtils.isEmpty(simCountryIso)) {
                map["sms"] = simCountryIso.lowercase(Locale.getDefault())
            }

            // For CDMA the country comes
            // from a system property instead of getNetworkCountryIso.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                var szImsi: String? = null
                try {
                    // SystemProperties is reached through reflection. get is static, so the
                    // receiver passed to invoke does not affect the result.
                    val cClass = Class.forName("android.os.SystemProperties")
                    val get = cClass.getMethod("get", String::class.java)
                    szImsi =
                        get.invoke(cClass, "ro.cdma.home.operator.numeric") as String
                    // Only the first three digits of the property decide the result. Example: a
                    // value starting "310" parses to 310 and maps to "US". A value shorter than
                    // three characters or not numeric throws, and the catch below sets the result
                    // to null.
                    val mcc = szImsi.substring(0, 3).toInt()
                    when (mcc) {
                        204 -> szImsi = "NL"
                        232 -> szImsi = "AT"
                        247 -> szImsi = "LV"
                        255 -> szImsi = "UA"
                        262 -> szImsi = "DE"
                        283 -> szImsi = "AM"
                        310, 311, 312, 316 -> szImsi = "US"
                        330 -> szImsi = "PR"
                        414 -> szImsi = "MM"
                        434 -> szImsi = "UZ"
                        450 -> szImsi = "KR"
                        455 -> szImsi = "MO"
                        460 -> szImsi = "CN"
                        619 -> szImsi = "SL"
                        634 -> szImsi = "SD"
                        else -> szImsi = null
                    }
                } catch (e: Exception) {
                    szImsi = null
                }
                // A CDMA code from the table is sent in upper case as-is. Codes from
                // getNetworkCountryIso below are lowercased.
                if (!TextUtils.isEmpty(szImsi)) {
                    map["ipCountry"] = szImsi!!
                }
            } else {
                val country: String = tm.getNetworkCountryIso()
                if (!TextUtils.isEmpty(country)) {
                    map["ipCountry"] = country.lowercase(Locale.getDefault())
                }
            }
        }

        // The system locale's country is sent as a separate hint. The server receives up to three
        // country signals, from SIM, network and locale.
        val country: String =
            LocalUtil.getSystemLocale().getCountry()
        if (!TextUtils.isEmpty(country)) {
            map["langueCountry"] = country.lowercase(Locale.getDefault())
        }
        LogUtil.debug("EnvConfig", Utils.formatArgs("getReqParams =%s", JsonParser.toJsonString(map)))
        return map
    }

    /**
     * Starts from the same area-lookup parameters and adds the account, login type and token.
     * loadAreaConfig uses this so the server can resolve the area for a known account.
     */
    @JvmStatic
    fun buildLoginParams(loginType: Int, number: String, token: String): HashMap<String, Any> {
        val map: HashMap<String, Any> = buildReqParams()
        map["account"] = number
        map["type"] = loginType
        map["token"] = token
        return map
    }


    /**
     * The work is posted to the background handler, so it runs after this call returns. If the
     * native library is already loaded, the SDK is uninitialised first, so calling this again for
     * a new area restarts it with the new appId.
     */
    @JvmStatic
    fun initImSdk(appId: Int) {
        BgHandler.postNow {
            // 腾讯 im sdk
            if (SystemUtil.isLibraryLoaded()) {
                V2TIMManager.getInstance().unInitSDK()
            }
            val config = V2TIMSDKConfig()
            config.setLogLevel(0)

            V2TIMManager.getInstance().initSDK(
                ArbChatApplication.getInstance(), appId, config, object : V2TIMSDKListener() {
                    // A failed connection only marks the IM session as logged out. Reconnecting is
                    // left to the SDK and to ImUtil.
                    override fun onConnectFailed(code: Int, desc: String?) {
                        super.onConnectFailed(code, desc)
                        Log.i("imSdk", "onConnectFailed")
                        ImUtil.getInstance().loggedIn = false
                    }

                    // Being kicked offline by the server ends the app session through the logout
                    // helper.
                    override fun onKickedOffline() {
                        super.onKickedOffline()
                        Log.i("imSdk", "onKickedOffline")
                        LoginLogoutUtil.kickOutNoReason()
                    }

                    // An expired signature marks the IM session logged out and asks for a new
                    // token using the app's current uid and token.
                    override fun onUserSigExpired() {
                        super.onUserSigExpired()
                        ImUtil.getInstance().loggedIn = false
                        Log.i("imSdk", "onUserSigExpired")
                        ImUtil.getInstance().requestNewToken(
                            ArbChatApplication.getInstance().getUid(),
                            ArbChatApplication.getInstance().getToken()
                        )
                    }
                }
            )
        }
    }


    // 获取全局环境配置

    @JvmStatic
    fun fetchEnvConfig() {
        // All handling happens in onTransformRes. onResult and onFailure are empty, so failures
        // and the final callback have no effect here.
        HttpsUtils.postWithCallback(
            singleEntryMap("action", "app.getConfig"),
            object : OnHttpsListener<String?>() {
                override fun onFailure(code: Int, msg: String?, index: Int, tag: Any?) {
                }

                override fun onResult(code: Int, data: String?, index: Int, tag: Any?) {
                }

                override fun onTransformRes(response: Response?): String? {
                    // The base transform turns the response into text. That same text is returned
                    // unchanged at the end, even when parsing fails.
                    val data = super.onTransformRes(response) as String
                    try {
                        val jsonObj = JSONObject(data)
                        // response_data is read only when the status check passes. Each entry is
                        // an object with a key and a value. Null entries and unknown keys are
                        // skipped.
                        if (JSONUtil.hasStatusWithoutCode(jsonObj)) {
                            val jsonArray = jsonObj.getJSONArray("response_data")
                            for (i in 0 until jsonArray.length()) {
                                val optJSONObject = jsonArray.optJSONObject(i)
                                if (optJSONObject == null) {
                                    continue
                                }
                                val key = optJSONObject.optString("key")
                                if ("android_draw_gift" == key) {
                                    // lazily create the shared instance
                                    if (DrawGiftDownLoadUtil.instance == null) {
                                        // Double-checked creation: the synchronized block checks
                                        // again, so two threads that both see null still create
                                        // only one instance.
                                        synchronized(DrawGiftDownLoadUtil::class.java) {
                                            if (DrawGiftDownLoadUtil.instance == null) {
                                                DrawGiftDownLoadUtil.instance = DrawGiftDownLoadUtil()
                                            }
                                        }
                                    }
                                    DrawGiftDownLoadUtil.instance
                                        .updateGift(optJSONObject.optString("value"), false)
                                } else if ("Android_Face_svga" == key) {
                                    FaceDownLoadUtil.getInstance().updateFace(
                                        optJSONObject.optString("value"),
                                        false
                                    )
                                } else if ("Android" == key) {
                                    ValuesUtil.getInstance()
                                        .updateValues(optJSONObject.optString("value"))
                                } else if ("reportCnt" == key) {
                                    optJSONObject.optInt("value")
                                    val appName = ReportUtil.appName
                                } else if ("reportDuration" == key) {
                                    optJSONObject.optInt("value")
                                    val appName = ReportUtil.appName
                                } else if ("bottle_default_model" == key) {
                                    // Falls back to tab 1 when the value is missing.
                                    RecordActivity.defaultTab = optJSONObject.optInt("value", 1)
                                } else if ("sensitiveKey" == key) {
                                    val `val` = optJSONObject.optString("value")
                                    // A blank key is ignored, so the last good key stays in effect
                                    // both in memory and in the public preferences.
                                    if (!Utils.isBlank(`val`)) {
                                        WordsUtils.wordKey = `val`
                                        PublicSPUtil.getInstance().saveString("word_key", `val`)
                                    }
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                    return data
                }
            })
    }


    /**
     * Receives the outcome of an area lookup. result is false with an empty list on failure, and
     * the tag is passed back as the caller gave it.
     */
    interface OnAreaConfigCallBack {
        fun onAreaConfig(result: Boolean, infos: MutableList<EnvConfigInfo>, tag: Any?)
    }

    /**
     * With forceRefresh false and a config already applied, it answers at once on the caller's
     * thread with a one-item list of that config. Otherwise it posts to the area endpoint, using
     * buildReqParams when params is null. callback must not be null.
     */
    @JvmStatic
    fun getAreaConfig(
        callback: OnAreaConfigCallBack?,
        forceRefresh: Boolean,
        params: HashMap<String, Any>?,
        extra: Any?,
    ) {
        val info = this.info
        if (forceRefresh || info == null) {
            HttpsUtils.postWithExtra(
                Constants.envUrl,
                params ?: buildReqParams(),
                0,
                object : OnHttpsListener<BaseRes<MutableList<EnvConfigInfo>>?>() {
                    override fun onFailure(code: Int, msg: String?, index: Int, tag: Any?) {
                        callback!!.onAreaConfig(false, ArrayList(), extra)
                    }

                    // A response with data is copied into a new list before it is handed over. A
                    // null or empty response_data is reported as failure with an empty list.
                    override fun onResult(code: Int, data: BaseRes<MutableList<EnvConfigInfo>>?, index: Int, tag: Any?) {
                        data as BaseRes<MutableList<EnvConfigInfo>>
                        if (data.response_data != null
                            && data.response_data.isNotEmpty()
                        ) {
                            callback!!.onAreaConfig(
                                true,
                                ArrayList<EnvConfigInfo>(data.response_data),
                                extra
                            )
                        } else {
                            callback!!.onAreaConfig(false, ArrayList(), extra)
                        }
                    }
                }, null, true
            )
        } else {
            val configs: MutableList<EnvConfigInfo> = ArrayList()
            configs.add(info)
            callback!!.onAreaConfig(true, configs, extra)
        }
    }

    /**
     * The first check is on identity, so reapplying the same instance does nothing. An equal but
     * separate instance skips the reset yet runs the apply steps again, which restarts the IM SDK.
     * A config that is not equal runs resetConfig before being applied. Passing null clears info,
     * and the next non-null config is then treated as a first init.
     */
    @JvmStatic
    @Synchronized
    fun applyConfig(config: EnvConfigInfo?) {
        if (info !== config) {
            val isFirstInit = (info == null)
            if (!isFirstInit && info != config) {
                // A different area replaces the applied one, so its area state is cleared first.
                resetConfig()
            }

            info = config
            if (config != null) {
                // Each field goes into the singleton that uses it. From then on those singletons
                // work against this area.
                EncryptUtils.actionPwd = config.action_pwd
                Constants.applyEnvConfig(config)
                initImSdk(config.imAppId)
                AgoraImpl.tag = config.agoraAppId
                ReportUtil.appName = config.reportAppName
                // The one-time setup runs only when nothing was applied before. Example: start-up
                // with info null runs it, while a later switch between two areas does not.
                if (isFirstInit) {
                    FileUtil.setLocalPath()
                    PublicSPUtil.getInstance().close()
                    LoginedSPUtil.getInstance().close()
                    ValuesUtil.getInstance().loadValues()
                    UDateDbHelperManager.getInstance(ArbChatApplication.getInstance())
                        .closePublicDatabase()
                    ReportUtil.fetchReportConfig()
                }
            }
        }
    }

    /** Applies the area that the user picked and keeps it for the next start ("evn_config"). */
    @JvmStatic
    fun saveEnvConfig(config: EnvConfigInfo) {
        // Apply comes before saving on purpose. applyConfig may call resetConfig, which blanks
        // "evn_config". Saving afterwards keeps the new area stored.
        applyConfig(config)
        GlobalSpUtil.getInstance().saveString("evn_config", JsonParser.toJsonString(config))
    }

    // 恢复app的区域数据

    @JvmStatic
    fun loadAreaConfig(callback: OnAreaConfigCallBack) {
        // A missing or unparsable stored entry yields null, and that counts as no saved area.
        val localConfig: EnvConfigInfo? = JsonParser.parseFromString(
            EnvConfigInfo::class.java,
            GlobalSpUtil.getInstance().getString("evn_config", "")
        )
        if (localConfig == null || !localConfig.isAvailable()) {
            // Every callback from this method reaches the caller on the main thread. It is called
            // directly when already there, otherwise posted through UIHandler.
            if (Utils.isMainThread()) {
                callback.onAreaConfig(false, ArrayList(), "")
            } else {
                UIHandler.post(Runnable { callback.onAreaConfig(false, ArrayList(), "") })
            }
            return
        }
        val latestAccount: GTAccount? = GlobalSpUtil.getInstance().getLatestAccount()
        // A saved area counts only with a remembered account that has a password. Without one, the
        // stored config is reported as failed and is not applied.
        if (latestAccount == null || TextUtils.isEmpty(latestAccount.password)) {
            if (Utils.isMainThread()) {
                callback.onAreaConfig(false, ArrayList(), "")
            } else {
                UIHandler.post(Runnable { callback.onAreaConfig(false, ArrayList(), "") })
            }
            return
        }
        var loginType = latestAccount.loginType
        // A stored login type of 0 is sent as 1.
        if (loginType == 0) {
            loginType = 1
        }
        // The stored area is applied and reported as a success before the server is asked. The
        // caller can go on at once, and a different area from the refresh may replace it
        // afterwards.
        applyConfig(localConfig)

        // 直接给调用方结果
        val configs: MutableList<EnvConfigInfo> = ArrayList()
        configs.add(localConfig)
        if (Utils.isMainThread()) {
            callback.onAreaConfig(true, configs, "")
        } else {
            UIHandler.post(Runnable { callback.onAreaConfig(true, configs, "") })
        }

        // 悄悄的尝试获取一次，为了能更新
        HttpsUtils.postWithExtra(
            Constants.envUrl,
            buildLoginParams(loginType, latestAccount.number, latestAccount.password),
            0,
            object : OnHttpsListener<BaseRes<MutableList<EnvConfigInfo>>?>() {
                override fun onFailure(code: Int, msg: String?, index: Int, tag: Any?) {
                }

                override fun onResult(code: Int, data: BaseRes<MutableList<EnvConfigInfo>>?, index: Int, tag: Any?) {
                    data as BaseRes<MutableList<EnvConfigInfo>>
                    if (data.response_data != null
                        && data.response_data.isNotEmpty()
                    ) {
                        // The first entry with a non-blank rulesUrl is applied and persisted
                        // through saveEnvConfig, unless it is the area already applied.
                        // A failure or an empty response leaves the stored config in place.
                        for (envConfigInfo in data.response_data) {
                            if (!Utils.isBlank(envConfigInfo.rulesUrl)) {
                                // The comparison uses equals, so a server entry equal to the
                                // applied one does not trigger a reset or rewrite the stored
                                // entry.
                                if (envConfigInfo != info) saveEnvConfig(envConfigInfo)
                                return
                            }
                        }
                    }
                }
            }, null, true
        )
    }
}
