/*
 * Wraps a Preferences DataStore named by spFileName and copies any SharedPreferences file of the
 * same name into it on first access. It offers suspend and blocking helpers to clear entries, list
 * keys and read values. The store is built once through a Context extension delegate tied to this
 * instance's IO scope and kept in dataStore, which every helper uses. The Sync and read helpers
 * block the calling thread with runBlocking.
 */
package com.quavovo.hsing.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.util.LinkedHashSet

class DataStoreUtils(private val spFileName: String, context: Context) {

    //协程作用域
    @JvmField
    internal val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The delegate runs the SharedPreferences migration and keeps the store on scope, where
     * SupervisorJob stops one failed child from cancelling the others.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = spFileName,
        produceMigrations = {
            listOf(SharedPreferencesMigration(it, spFileName))
        },
        scope = scope
    )

    @JvmField
    internal val dataStore: DataStore<Preferences> = context.dataStore

    //清除所有数据
    suspend fun clear() {
        dataStore.edit { preferences -> preferences.clear() }
    }

    //清除所有数据
    fun clearSync() = runBlocking {
        dataStore.edit { preferences -> preferences.clear() }
    }

    //清除数据
    fun clearSync(key: String) = runBlocking {
        // The removal goes through edit, so it is written before runBlocking returns.
        dataStore.edit { preferences ->
            val dataKey = stringPreferencesKey(name = key)
            preferences.remove(dataKey)
        }
    }

    //获取所有Key
    suspend fun getAll(): Set<Preferences.Key<*>> {
        var data: Set<Preferences.Key<*>>? = null
        // Keys are read inside a write transaction that changes nothing, and the null fallback
        // gives an empty set.
        dataStore.edit { preferences -> data = preferences.asMap().keys }
        return data ?: LinkedHashSet()
    }

    //获取所有Key
    fun getAllSync(): Set<Preferences.Key<*>> = runBlocking { getAll() }

    //读取string
    fun readStringData(key: String, default: String): String {
        var value = ""
        runBlocking {
            dataStore.edit { preferences ->
                val dataKey = stringPreferencesKey(name = key)
                // If the key is absent, value takes default, so readStringData("name", "x")
                // returns "x" when nothing was saved.
                value = preferences[dataKey] ?: default
            }
        }
        return value
    }

    //读取boolean
    fun readBooleanData(key: String, default: Boolean): Boolean {
        var value = false
        runBlocking {
            // The predicate always returns true, so first takes only the first emitted snapshot
            // and the read stops after one value.
            dataStore.data.first { preferences ->
                val dataKey = booleanPreferencesKey(name = key)
                value = preferences[dataKey] ?: default
                true
            }
        }
        return value
    }
}
