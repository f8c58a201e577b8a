/*
 * Small top-level helpers for putting the uid into a map, wrapping Compose layout and scroll
 * calls, building strings and bundles, and sending Sensors events. Many functions are one-line
 * aliases that delegate to a few base helpers. So putUid, putUserId and putAppValue behave the
 * same, as do the bundle helpers and the report helpers. The file-level JvmName makes Java see
 * these functions as static methods of UiHelpersKt.
 */
@file:JvmName("UiHelpersKt")

package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.CombinedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.TextStyle
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.SensorsReport

/**
 * HashMap.put replaces any value already stored under key.
 */
fun putAppValue(application: ArbChatApplication, map: HashMap<String, Any?>, key: String) {
    map.put(key, application.getUid())
}

/**
 * The layout gets an empty map of alignment lines.
 */
fun layoutEmpty(scope: MeasureScope, width: Int, height: Int, placementBlock: (Placeable.PlacementScope) -> Unit): MeasureResult {
    return scope.layout(width, height, emptyMap(), placementBlock)
}

/**
 * pageName is used as the property key and originId as its value, and then the event is built and
 * sent.
 */
fun reportEvent(sensorsReport: SensorsReport.Builder, pageName: String, originId: String) {
    sensorsReport.put(pageName, originId)
    sensorsReport.build()
        .track2()
}

fun bundleOfInt(key: String, value: Int): Bundle {
    val bundle = Bundle()
    bundle.putInt(key, value)
    return bundle
}

fun hashStyle(style: TextStyle, hash: Int, multiplier: Int): Int {
    // The result is multiplier * (style hash + hash) and wraps on Int overflow. For example, a style
    // hash of 10, hash 3 and multiplier 31 give 403.
    return multiplier * (style.hashCode() + hash)
}

/**
 * The caller's builder is changed in place, and the returned text includes what it held before.
 * For example, a builder holding "a", with "b" and '!', returns "ab!".
 */
fun appendStringAndChar(stringBuilder: StringBuilder, str: String, c: Char): String {
    stringBuilder.append(str)
    stringBuilder.append(c)
    return stringBuilder.toString()
}

/**
 * For example, "id=", 5 and ";" give "id=5;".
 */
fun concatStringIntString(first: String, second: Int, third: String): String {
    return StringBuilder(first).append(second).append(third).toString()
}

/**
 * Like appendStringAndChar, this changes the caller's builder and returns all of its contents.
 */
fun appendIntAndString(stringBuilder: StringBuilder, value: Int, text: String): String {
    stringBuilder.append(value)
    stringBuilder.append(text)
    return stringBuilder.toString()
}

suspend fun scrollWithDefaultPriority(scrollableState: ScrollableState, block: suspend ScrollScope.() -> Unit) {
    return scrollableState.scroll(MutatePriority.Default, block)
}

/**
 * The predicate is checked against this single element only.
 */
fun elementMatches(element: Modifier.Element, predicate: (Modifier.Element) -> Boolean): Boolean {
    return predicate(element)
}

/**
 * An empty Modifier is returned as instance without wrapping, and otherwise instance comes first
 * in the CombinedModifier.
 */
fun combineModifiers(instance: Modifier, other: Modifier): Modifier {
    if (other === Modifier) return instance
    return CombinedModifier(instance, other)
}

/**
 * Returns the builder instead of a String, so the caller can keep appending.
 */
fun newStringBuilderIntString(first: String, second: Int, third: String): StringBuilder {
    return StringBuilder(first).append(second).append(third)
}

fun noOpStub() {
}

fun appendTwoStrings(stringBuilder: StringBuilder, first: String, second: String): String {
    stringBuilder.append(first)
    stringBuilder.append(second)
    return stringBuilder.toString()
}

/**
 * For example, "w=", 3, ",h=", 4 and "" build "w=3,h=4".
 */
fun concatFiveParts(first: String, second: Int, third: String, fourth: Int, fifth: String): StringBuilder {
    return StringBuilder(first).append(second)
        .append(third).append(fourth).append(fifth)
}

fun concatTwoStrings(first: String, second: String): StringBuilder {
    return StringBuilder().append(first).append(second)
}

/**
 * For example, 7 and "px" give "7px".
 */
fun concatIntString(value: Int, text: String): String {
    return value.toString() + text
}

fun concatStringInt(text: String, value: Int): String {
    return StringBuilder(text).append(value).toString()
}

/**
 * A null value is appended as the text "null".
 */
fun concatWithObject(text: String, value: Any?): String {
    // For example, "id:" and 42 give "id:42".
    return StringBuilder(text).append(value).toString()
}

fun concatThree(first: String, second: String, third: String): String {

    return StringBuilder(first).append(second).append(third).toString()
}

/**
 * Java callers see this as putUid.
 */
@JvmName("putUid")
fun putUidOf(application: ArbChatApplication, map: HashMap<String, Any?>, key: String) = putAppValue(application, map, key)

fun putUserId(application: ArbChatApplication, map: HashMap<String, Any?>, key: String) = putAppValue(application, map, key)

/**
 * Java callers see this as setTextAndFindView, and the arguments go to setTextAndFind in the same
 * order.
 */
@JvmName("setTextAndFindView")
fun setTextAndFindViewOf(resId: Int, textView: TextView, root: View, viewId: Int): View? =
    setTextAndFind(resId, textView, root, viewId)

fun createIntBundle(key: String, value: Int): Bundle = bundleOfInt(key, value)

/**
 * This is the same as createIntBundle.
 */
fun intBundle(key: String, value: Int): Bundle = bundleOfInt(key, value)

/**
 * This changes the caller's builder in the same way as appendTwoStrings.
 */
fun appendAndToString(stringBuilder: StringBuilder, first: String, second: String): String =
    appendTwoStrings(stringBuilder, first, second)

/** Puts one property on the event and sends it. */
fun putAndReport(sensorsReport: SensorsReport.Builder, key: String, value: String) = reportEvent(sensorsReport, key, value)

/**
 * putAndTrack, trackWithParam and report all behave like putAndReport.
 */
fun putAndTrack(sensorsReport: SensorsReport.Builder, key: String, value: String) = reportEvent(sensorsReport, key, value)

fun trackWithParam(sensorsReport: SensorsReport.Builder, key: String, value: String) = reportEvent(sensorsReport, key, value)

fun report(sensorsReport: SensorsReport.Builder, key: String, value: String) = reportEvent(sensorsReport, key, value)
