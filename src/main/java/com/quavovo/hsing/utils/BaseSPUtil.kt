/*
 * Wraps a DataStoreUtils instance named by the subclass's getStoreName, offering typed save and
 * read calls that mostly swallow exceptions and fall back to the caller's default. Every call goes
 * through getDataStore, which builds the store lazily and rebuilds it once close has cancelled its
 * scope, so any call after close gets a fresh instance. The Int and registration-time reads block
 * the calling thread with runBlocking.
 */
package com.quavovo.hsing.utils

import android.content.Context
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

//自动保存 Boolean 、String、Int、Long 类型数据，只需要通过get、set方法即可
abstract class BaseSPUtil(context: Context) {
    /**
     * Holds the application context, so no Activity passed in is retained.
     */
    private var context: Context? = null
    @JvmField
    var dataStore: DataStoreUtils? = null

    protected abstract fun getStoreName(): String?

    init {
        this.context = context.applicationContext
    }

    fun saveBoolean(key: String, result: Boolean) {
        if (getDataStore() != null) {
            getDataStore()!!.saveSyncBooleanData(key, result)
        }
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        var result = default
        try {
            result = getDataStore()!!.readBooleanData(key, result)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the Boolean read throws, the value is read as a String and parsed, so a stored
            // "true" in any case gives true and anything else false.
            try {
                result = getDataStore()!!.readStringData(key, default.toString()).toBoolean()
            } catch (e1: ClassCastException) {
                e1.printStackTrace()
            }
        }
        return result
    }

    fun saveString(key: String, value: String) {
        try {
            getDataStore()!!.saveSyncStringData(key, value)
        } catch (ignored: Exception) {
        }
    }

    fun putString(key: String, value: String) = saveString(key, value)

    fun put(key: String, value: String) = saveString(key, value)

    fun putBoolean(key: String, value: Boolean) = saveBoolean(key, value)

    fun getString(key: String, default: String?): String? {
        var result = default
        try {
            // A null default becomes an empty string here, so a failed read returns "" instead of
            // null.
            if (result == null) {
                result = ""
            }
            result = getDataStore()!!.readStringData(key, result)
        } catch (ignored: Exception) {
        }
        return result
    }



    /**
     * Value comes before key here and in saveInt and getInt, the reverse of the String and Boolean
     * methods.
     */
    fun saveLong(result: Long, key: String) {
        try {
            getDataStore()!!.saveSyncLongData(key, result)
        } catch (ignored: Exception) {
        }
    }

    fun saveInt(result: Int, key: String) {
        try {
            getDataStore()!!.saveSyncIntData(key, result)
        } catch (ignored: Exception) {
        }
    }

    fun getInt(defInt: Int, key: String): Int {
        var result = defInt
        try {
            // The IntRef element starts at 0 and is returned as readIntData leaves it.
            result = runBlocking { Ref.IntRef().also { getDataStore()!!.readIntData(it, key, defInt) }.element }
        } catch (ignored: Exception) {
        }
        return result
    }


    fun getUserRegTime(): Long {
        var uid: Long = 0
        try {
            // Any failure, including a null store, leaves the result at 0.
            uid = runBlocking { readLongData(getDataStore()!!.dataStore, "user_regtime", 0L) }
        } catch (ignored: Exception) {
        }
        return uid
    }


    //停止 CoroutineScope 的作用
    //停止协程作用域：
    //取消当前 CoroutineScope 中的所有协程。这意味着，在你调用 cancel() 后，所有由该作用域启动的协程都会被取消。
    fun close() {
        // Same monitor as the @Synchronized getDataStore, so no store is rebuilt while close runs,
        // including its 300 ms sleep.
        synchronized(this) {
            if (dataStore != null) {
                dataStore!!.scope.cancel()
                try {
                    Thread.sleep(300)
                } catch (e: InterruptedException) {
                }
            }
        }
    }

    @Synchronized
    protected fun getDataStore(): DataStoreUtils? {
        // A cancelled scope marks the store unusable, which is how close leads to a rebuild.
        if (dataStore == null || !dataStore!!.scope.isActive) {
            try {
                dataStore = DataStoreUtils(getStoreName()!!, context!!)
            } catch (e: Exception) {
                // One retry after 100 ms; if it also fails, dataStore keeps its old value,
                // possibly null.
                try {
                    Thread.sleep(100)
                    if (dataStore == null) {
                        dataStore = DataStoreUtils(getStoreName()!!, context!!)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
        return dataStore
    }
}
