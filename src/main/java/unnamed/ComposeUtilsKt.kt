/*
 * Stateless top-level helpers for filling maps, building strings, formatting dates, folding hash
 * steps and binding views. Several alias functions forward unchanged to other helpers under
 * another name. Any map or StringBuilder passed in is changed in place. Java code sees the file as
 * ComposeUtilsKt.
 */
@file:JvmName("ComposeUtilsKt")

package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.jvm.internal.Intrinsics

// Shared helpers for code paths used in many places.

fun doNothing() {
}

/**
 * If firstKey equals secondKey, the second value overwrites the first under that key.
 */
fun putTwoInts(first: Int, map: HashMap<String, Any>, firstKey: String, second: Int, secondKey: String) {
    map[firstKey] = first
    map[secondKey] = second
}

/**
 * A LinkedHashMap keeps these keys in call order. A repeated key keeps its first position but
 * takes the later value.
 */
fun putFourStrings(
    first: Int,
    map: LinkedHashMap<Int, String>,
    firstValue: String,
    second: Int,
    secondValue: String,
    third: Int,
    thirdValue: String,
    fourth: Int,
    fourthValue: String,
) {
    map[first] = firstValue
    map[second] = secondValue
    map[third] = thirdValue
    map[fourth] = fourthValue
}

/**
 * Ignores value and always throws NullPointerException, so a call never returns normally.
 */
fun throwNullFor(value: Any?) {
    throw NullPointerException()
}

/**
 * Same as throwNullFor; neither argument is read.
 */
fun throwNullForFloat(value: Any?, amount: Float) {
    throw NullPointerException()
}

fun doNothingElse() {
}

/**
 * Shifts, scales, then offsets: value 5, start 2, scale 3, offset 1 gives (5 - 2) * 3 + 1 = 10.
 */
fun scaleOffset(value: Float, start: Float, scale: Float, offset: Float): Float {
    return (value - start) * scale + offset
}

/**
 * One step of a running hash: adds the float's raw IEEE bits, then multiplies, and Int overflow
 * wraps silently. Because raw bits are used, 0.0f and -0.0f give different results.
 */
fun hashStepFloat(value: Float, hash: Int, multiplier: Int): Int {
    return (value.toBits() + hash) * multiplier
}

/**
 * The value is read as unsigned, and its 64 bits are folded into an Int hash before the step.
 */
fun hashStepULong(value: Long, hash: Int, multiplier: Int): Int {
    return (value.toULong().hashCode() + hash) * multiplier
}

fun hashStepString(value: String, hash: Int, multiplier: Int): Int {
    return (value.hashCode() + hash) * multiplier
}

/**
 * textView need not be inside root. The lookup returns null when root has no view with viewId.
 */
fun setTextAndFind(resId: Int, textView: TextView, root: View, viewId: Int): View? {
    textView.text = ArbChatApplication.getResString(resId)
    return root.findViewById<View>(viewId)
}

/**
 * Throws if group is null, with groupName as the parameter name in the message. group is not
 * otherwise used; the holder comes only from parent and layoutId.
 */
fun createViewHolder(group: ViewGroup?, groupName: String, parent: ViewGroup, layoutId: Int): BaseViewHolder {
    Intrinsics.checkNotNullParameter(group, groupName)
    return BaseViewHolder(parent, layoutId)
}

/**
 * time is epoch milliseconds. SimpleDateFormat is not thread-safe, so a shared format must not be
 * used from several threads at once.
 */
fun formatTime(time: Long, format: SimpleDateFormat): String {
    return format.format(Date(time))
}

/**
 * For example, ("w=", 3, ", h=", 4) gives "w=3, h=4".
 */
fun concatIntPair(prefix: String, first: Int, middle: String, second: Int): String {
    return StringBuilder(prefix).append(first).append(middle).append(second).toString()
}

fun concatLong(prefix: String, value: Long): String {
    return StringBuilder(prefix).append(value).toString()
}

/**
 * A null fragment is appended as the text "null"; otherwise its toString() is used.
 */
fun concatFragment(prefix: String, fragment: Fragment?, suffix: String): String {
    return StringBuilder(prefix).append(fragment).append(suffix).toString()
}

/**
 * A null suffix is appended as "null", so concat("a", null) returns "anull".
 */
fun concat(prefix: String, suffix: String?): String {
    return StringBuilder(prefix).append(suffix).toString()
}

/**
 * Mutates the caller's builder and returns its whole content, not only the two appended parts.
 */
fun appendAndChar(builder: StringBuilder, value: Any?, last: Char): String {
    builder.append(value)
    builder.append(last)
    return builder.toString()
}

/**
 * Each null argument is appended as "null".
 */
fun appendThree(builder: StringBuilder, first: String?, second: String?, third: String?): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

/**
 * Uses only the first count args: copyOf truncates, pads with nulls when count exceeds args.size,
 * and throws on a negative count. checkName only labels the null-check message.
 */
fun formatCopied(args: Array<Any?>, count: Int, format: String, checkName: String): String {
    val result = String.format(format, *Arrays.copyOf(args, count))
    Intrinsics.checkNotNullExpressionValue(result, checkName)
    return result
}

/**
 * builderOf(null) gives a builder that already holds "null".
 */
fun builderOf(text: String?): StringBuilder {
    return StringBuilder().append(text)
}

/**
 * Alias that forwards unchanged to setTextAndFind.
 */
fun setTextAndFindView(resId: Int, textView: TextView, root: View, viewId: Int): View? =
    setTextAndFind(resId, textView, root, viewId)

@JvmName("setTextWithDrawables")
fun setTextWithDrawablesOf(resId: Int, textView: TextView, start: Int, top: Int, end: Int, bottom: Int) =
    setTextWithDrawables(resId, textView, start, top, end, bottom)

/**
 * Alias that forwards unchanged to formatTime.
 */
fun formatDate(time: Long, format: SimpleDateFormat): String = formatTime(time, format)

/**
 * This and putIntPair both forward unchanged to putTwoInts.
 */
fun putTwoEntries(first: Int, map: HashMap<String, Any>, firstKey: String, second: Int, secondKey: String) =
    putTwoInts(first, map, firstKey, second, secondKey)

fun putIntPair(first: Int, map: HashMap<String, Any>, firstKey: String, second: Int, secondKey: String) =
    putTwoInts(first, map, firstKey, second, secondKey)

/** Puts the signed-in user's id under key. */
fun putUid(application: ArbChatApplication, map: HashMap<String, Any?>, key: String) {
    map[key] = application.getUid()
}

/**
 * The concat overloads differ only in the second argument's type: String?, Int or Long.
 */
fun concat(prefix: String, value: Int): String = StringBuilder(prefix).append(value).toString()

fun concat(prefix: String, value: Long): String = concatLong(prefix, value)

fun startBuilder(text: String?): StringBuilder = builderOf(text)
