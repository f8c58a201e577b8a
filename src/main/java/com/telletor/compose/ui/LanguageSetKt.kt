/*
 * Shows a language picker with the active language first. Choosing a different one shows a loading
 * dialog, saves and applies the new locale, reloads cached images and values, reports the choice
 * to the server, and restarts MainActivity in a fresh task. The default parameter builds a pair of
 * the current language and the ordered list from the stored locale or the system language. Two
 * remembered state values, selectLanguage and change, connect a row click to the background
 * switch.
 */
package com.telletor.compose.ui

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telletor.ar.R
import com.telletor.compose.ComposeAppTheme
import com.telletor.compose.stringResource
import com.telletor.compose.widgets.BackPage
import com.telletor.compose.widgets.LoadingDailog
import com.telletor.config.EnvConfig
import com.telletor.config.GlobalSpUtil
import com.telletor.image.ImageLoader
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.MainActivity
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.LocalUtil
import com.quavovo.hsing.utils.ValuesUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each pair holds a language code and its display name. The display name is read once, when these
 * top-level values are first accessed.
 */
val englishLanguage=Pair("en",ArbChatApplication.getResString(R.string.language_en))
val indonesianLanguage=Pair("in",ArbChatApplication.getResString(R.string.language_in))
val vietnameseLanguage=Pair("vi",ArbChatApplication.getResString(R.string.language_vi))
val arabicLanguage=Pair("ar",ArbChatApplication.getResString(R.string.language_ar))
val turkishLanguage=Pair("tr",ArbChatApplication.getResString(R.string.language_tr))
val chineseLanguage = Pair("zh",ArbChatApplication.getResString(R.string.language_zh))
@Composable
fun LanguageSetting(languages: Pair<Pair<String, String>, List<Pair<String, String>>>
                    = run {
    // A null or blank stored locale falls back to the system language code. For example, a blank
    // value with system "ar" selects Arabic.
    var currentLanguage: String = EnvConfig.locale?:""
    // chineseLanguage is not in this list. It appears only when it is current, because the insert
    // below adds it.
    val allLanguages = mutableListOf(englishLanguage,vietnameseLanguage,indonesianLanguage,arabicLanguage,turkishLanguage)
    val systemLangueage =LocalUtil.getSystemLocale()
    currentLanguage = if(currentLanguage.isBlank()) systemLangueage.language else currentLanguage
    var current:Pair<String, String> = Pair("","")
    when(currentLanguage)
    {
        indonesianLanguage.first->{
            current = indonesianLanguage
        }
        arabicLanguage.first->{
            current = arabicLanguage
        }
        turkishLanguage.first->{
            current = turkishLanguage
        }
        vietnameseLanguage.first->{
            current = vietnameseLanguage
        }
        chineseLanguage.first ->{
            current = chineseLanguage
        }
        else->{
            current = englishLanguage
        }
    }
    // Removing and then inserting at index 0 puts the current language first without a duplicate.
    // For example, current "tr" gives [tr, en, vi, in, ar].
    allLanguages.remove(current)
    allLanguages.add(0,current)
    Pair(current,allLanguages)
    }  ){
    ComposeAppTheme {
        // Both states are seeded from the parameter only on first composition. Later changes to
        // languages are ignored.
        var selectLanguage: Pair<String, String> by remember { mutableStateOf(languages.first) }
        var languageDatas: List<Pair<String, String>> by remember { mutableStateOf(languages.second) }

        BackPage(stringResource(R.string.setting_language)){
            Column (modifier = Modifier.padding(it), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                var change by remember {
                    mutableStateOf(false)
                }
                // change becomes true only after a click on a different language, and nothing
                // resets it. The effect, keyed on Unit, therefore runs once and ends in a restart.
                if(change){
                    LoadingDailog()
                    LaunchedEffect(key1 = Unit){
                        // The switch work runs on Dispatchers.Default rather than the main thread.
                        launch(Dispatchers.Default) {
                            val targetLang = selectLanguage.first
                            // Storing an empty string when the target matches the system language
                            // lets the blank-means-system fallback apply on later reads.
                            val locale = if(LocalUtil.getSystemLocale().language==targetLang) "" else targetLang
                            GlobalSpUtil.getInstance().saveString("locale_language",locale)
                            LocalUtil.changeLanguage(ArbChatApplication.instance,
                                targetLang, LocalUtil.getAppLocale())
                            ImageLoader.getInstance().glideLoader.clearMemoryCache()
                            ValuesUtil.getInstance().reload()
                            // 上报后台多语言
                            val requestMap = ApiUtils.createRequestMap("user.updateLang")
                            requestMap.put("afterLang", targetLang)
                            // The request is sent with a null callback, so the restart below does
                            // not wait for its result.
                            HttpsUtils.postWithCallback(requestMap, null)

                            //切换语言后重启app
                            val intent = Intent(ArbChatApplication.instance, MainActivity::class.java)
                            // NEW_TASK is required when starting from the application context.
                            // CLEAR_TASK drops the existing back stack, so every screen is
                            // recreated under the new locale.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ActivityUtil.startActivitySafely(ArbChatApplication.instance, intent)
                        }
                    }
                }
                // One selectable row per language, in the order built above.
                languageDatas.forEach { language->
                    Row (modifier = Modifier
                        .selectableGroup()
                        .height(50.dp)
                        .fillMaxWidth()
                        .selectable(
                            selected = language.first == selectLanguage.first,
                            onClick = {
                                if(language.first!=selectLanguage.first){
                                    // Setting both states triggers recomposition, which shows the
                                    // loading dialog and starts the switch effect. Clicking the
                                    // already-selected language does nothing.
                                    selectLanguage = language
                                    change = true
                                }
                            }
                        )
                        .padding(start = 14.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start){
                        // The icon compares codes rather than whole pairs, so only the code
                        // decides which row is checked.
                        Image(painter = painterResource(if(selectLanguage.first == language.first) R.drawable.select_check else R.drawable.select_not_check ), contentDescription = "", modifier = Modifier
                            .size(16.dp))
                        Text(text = language.second, modifier = Modifier.padding(start = 2.5.dp), fontSize = MaterialTheme.typography.bodyLarge.fontSize, color = MaterialTheme.colorScheme.onSurface)
                    }
                }
            }
        }
    }
}
