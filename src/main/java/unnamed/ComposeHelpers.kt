/*
 * Top-level helpers, compiled into a Java class named ComposeHelpers, for integer arithmetic,
 * string joining, one-entry HashMaps and TextView setup. Several carry @JvmName, so Java sees
 * names such as hashMapOf, mapOf and concat.
 */
@file:JvmName("ComposeHelpers")

package unnamed

import android.widget.TextView
import com.quavovo.hsing.ArbChatApplication

fun noOpB() {}
fun noOpC() {}
fun noOpD() {}
/**
 * Integer division truncates before the offset is added: scaleOffset(7, 3, 2, 1) is 21 / 2 = 10,
 * plus 1 = 11. A zero divisor throws ArithmeticException.
 */
fun scaleOffset(value: Int, factor: Int, divisor: Int, offset: Int): Int = (value * factor) / divisor + offset
fun sizeTimesPlus(list: List<*>, factor: Int, offset: Int): Int = list.size * factor + offset
fun stringConcat(a: String, b: String): String = a + b
/**
 * Returns the builder's whole text after appending, not only the two appended parts.
 */
fun StringBuilder.appendFloatChar(value: Float, c: Char): String { append(value); append(c); return toString() }
fun StringBuilder.appendIntChar(value: Int, c: Char): String { append(value); append(c); return toString() }
fun StringBuilder.appendBooleanChar(value: Boolean, c: Char): String { append(value); append(c); return toString() }
fun stringBuilder(a: String, b: String, c: String): StringBuilder = StringBuilder(a).append(b).append(c)
fun singletonMap(key: String, value: Any?): HashMap<String, Any?> { val map = HashMap<String, Any?>(); map[key] = value; return map }
fun throwNull() { throw NullPointerException() }
/**
 * string is a resource id resolved through ArbChatApplication. The four drawables are resource ids
 * in relative order, and 0 leaves that side empty.
 */
fun setTextWithDrawables(string: Int, textView: TextView, start: Int, top: Int, end: Int, bottom: Int) { textView.text = ArbChatApplication.getResString(string); textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom) }
@JvmName("hashMapOf")
fun stringMapOf(key: String, value: String): HashMap<String, String> { val map = HashMap<String, String>(); map[key] = value; return map }
@JvmName("mapOf")
fun objectMapOf(key: String, value: Any?): HashMap<String, Any?> = singletonMap(key, value)
fun newHashMap(key: String, value: Any?): HashMap<String, Any?> = singletonMap(key, value)
fun newMapWith(key: String, value: Any?): HashMap<String, Any?> = singletonMap(key, value)
fun singleEntryMap(key: String, value: Any): HashMap<String, Any> { val map = HashMap<String, Any>(); map[key] = value; return map }
/**
 * A null operand becomes the text null, so concatText(null, "x") gives "nullx".
 */
@JvmName("concat")
fun concatText(first: String?, second: String?): String = first + second
@JvmName("concatIntString")
fun concatIntText(value: Int, text: String): String = concatIntString(value, text)
