package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.SizeKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpKt
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.fragment.app.Fragment
import com.google.firebase.perf.metrics.NetworkRequestMetricBuilder
import com.google.firebase.perf.network.NetworkRequestMetricBuilderUtil
import com.google.firebase.perf.util.Timer
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.jvm.internal.Intrinsics
import kotlin.math.roundToInt
import kotlinx.coroutines.internal.ContextScope

// Shared helpers for code paths used in many places.

fun doNothing() {
}

/**
 * Keys are written in order, so if both keys are equal the second value wins.
 */
fun putTwoInts(first: Int, map: HashMap<String, Any>, firstKey: String, second: Int, secondKey: String) {
    map[firstKey] = first
    map[secondKey] = second
}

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
    // A repeated key keeps its first insertion position in the LinkedHashMap but takes the later
    // value.
    map[first] = firstValue
    map[second] = secondValue
    map[third] = thirdValue
    map[fourth] = fourthValue
}

fun checkApplyParameters(
    applier: Applier<*>?,
    applierName: String,
    writer: SlotWriter?,
    writerName: String,
    manager: RememberManager?,
    managerName: String,
) {
    // Checks run in the order applier, writer, manager. The first null throws, naming the matching
    // parameter.
    Intrinsics.checkNotNullParameter(applier, applierName)
    Intrinsics.checkNotNullParameter(writer, writerName)
    Intrinsics.checkNotNullParameter(manager, managerName)
}

fun stopTraceRequest(
    timer: Timer,
    instance: NetworkRequestMetricBuilder,
    response: NetworkRequestMetricBuilder,
) {
    instance.i(timer.durationMicros)
    NetworkRequestMetricBuilderUtil.c(response)
}

/**
 * Always throws NullPointerException. The argument is never examined.
 */
fun throwNullFor(value: Any?) {
    throw NullPointerException()
}

fun throwNullForFloat(value: Any?, amount: Float) {
    throw NullPointerException()
}

fun doNothingElse() {
}

fun roundedPx(density: Density, value: Float): Int {
    val px = density.f0(value)
    // Both positive and negative infinity become Int.MAX_VALUE. A NaN result still makes
    // roundToInt throw IllegalArgumentException.
    return if (px.isInfinite()) Int.MAX_VALUE else px.roundToInt()
}

fun zeroSpToDpValue(density: Density): Float {
    if (!TextUnitType.a(TextUnit.b(0L), 4294967296L)) {
        throw IllegalStateException("Only Sp can convert to Px")
    }
    val value = TextUnit.c(0L)
    return density.d0() * value
}

fun sizeToDpSize(density: Density, size: Long): Long {
    // The Size.c sentinel maps straight to DpSize.c. Any other size has both packed components
    // converted separately.
    return if (size != Size.c) {
        DpKt.b(density.Z(Size.d(size)), density.Z(Size.b(size)))
    } else {
        DpSize.c
    }
}

fun spToPx(density: Density, textUnit: Long): Float {
    // Throws IllegalStateException unless the unit-type check passes. Otherwise the value is
    // scaled by d0() and then by density. For example, 10 with both factors at 2 gives 40.
    if (!TextUnitType.a(TextUnit.b(textUnit), 4294967296L)) {
        throw IllegalStateException("Only Sp can convert to Px")
    }
    val value = TextUnit.c(textUnit)
    val dp = density.d0() * value
    return density.density * dp
}

fun dpSizeToSize(density: Density, dpSize: Long): Long {
    // Inverse of sizeToDpSize: the DpSize.c sentinel maps straight to Size.c.
    return if (dpSize != DpSize.c) {
        SizeKt.a(density.f0(DpSize.b(dpSize)), density.f0(DpSize.a(dpSize)))
    } else {
        Size.c
    }
}

suspend fun dragWithDefaultPriority(state: DraggableState, block: suspend DragScope.() -> Unit) =
    state.c(MutatePriority.Default, block)

/**
 * Linear remap. For example, value 5, start 2, scale 3 and offset 1 give (5 - 2) * 3 + 1 = 10.
 */
fun scaleOffset(value: Float, start: Float, scale: Float, offset: Float): Float {
    return (value - start) * scale + offset
}

/**
 * One step of a running hash: add the previous hash, then multiply, wrapping on overflow. Floats
 * hash by bit pattern, so 0.0f and -0.0f differ.
 */
fun hashStepFloat(value: Float, hash: Int, multiplier: Int): Int {
    return (value.toBits() + hash) * multiplier
}

fun hashStepULong(value: Long, hash: Int, multiplier: Int): Int {
    // The long is hashed as unsigned. This keeps the hash the same as for the matching ULong
    // field.
    return (value.toULong().hashCode() + hash) * multiplier
}

fun hashStepString(value: String, hash: Int, multiplier: Int): Int {
    return (value.hashCode() + hash) * multiplier
}

fun setTextAndFind(resId: Int, textView: TextView, root: View, viewId: Int): View? {
    // The text is set before the lookup. The result is null when root has no view with viewId.
    textView.text = ArbChatApplication.getString(resId)
    return root.findViewById<View>(viewId)
}

fun rememberScopeCanceller(scope: ContextScope, composer: ComposerImpl): CompositionScopedCoroutineScopeCanceller {
    val canceller = CompositionScopedCoroutineScopeCanceller(scope)
    composer.J0(canceller)
    return canceller
}

fun rememberColorState(color: Long, composer: Composer): MutableState<*> {
    val state = SnapshotStateKt.j(Color(color.toULong()), composer)
    composer.F()
    return state
}

fun updateLayoutNode(
    composer: Composer,
    policyComposer: Composer,
    policy: MeasurePolicy,
    setPolicy: Function2<Any?, Any?, Unit>,
    densityComposer: Composer,
    density: Density,
    setDensity: Function2<Any?, Any?, Unit>,
    directionComposer: Composer,
    direction: LayoutDirection,
    setDirection: Function2<Any?, Any?, Unit>,
    configurationComposer: Composer,
    configuration: ViewConfiguration,
    setConfiguration: Function2<Any?, Any?, Unit>,
    updaterComposer: Composer,
): SkippableUpdater<*> {
    // Every update runs between t() and h(), in the order policy, density, direction,
    // configuration.
    composer.t()
    Updater.b(policyComposer, policy, setPolicy)
    Updater.b(densityComposer, density, setDensity)
    Updater.b(directionComposer, direction, setDirection)
    Updater.b(configurationComposer, configuration, setConfiguration)
    composer.h()
    return SkippableUpdater<Any?>(updaterComposer)
}

fun updateConfigurationAndEnd(
    composer: Composer,
    configuration: ViewConfiguration,
    setConfiguration: Function2<Any?, Any?, Unit>,
    updaterComposer: Composer,
): SkippableUpdater<*> {
    // Unlike updateConfiguration, this also calls h() after the update.
    Updater.b(composer, configuration, setConfiguration)
    composer.h()
    return SkippableUpdater<Any?>(updaterComposer)
}

fun updateConfiguration(
    composer: ComposerImpl,
    configuration: ViewConfiguration,
    setConfiguration: Function2<Any?, Any?, Unit>,
    updaterComposer: ComposerImpl,
): SkippableUpdater<*> {
    Updater.b(composer, configuration, setConfiguration)
    return SkippableUpdater<Any?>(updaterComposer)
}

fun createViewHolder(group: ViewGroup?, groupName: String, parent: ViewGroup, layoutId: Int): BaseViewHolder {
    Intrinsics.checkNotNullParameter(group, groupName)
    return BaseViewHolder(parent, layoutId)
}

/**
 * SimpleDateFormat is not thread-safe, so a shared format must not be used from several threads at
 * once.
 */
fun formatTime(time: Long, format: SimpleDateFormat): String {
    return format.format(Date(time))
}

fun concatIntPair(prefix: String, first: Int, middle: String, second: Int): String {
    return StringBuilder(prefix).append(first).append(middle).append(second).toString()
}

fun concatLong(prefix: String, value: Long): String {
    return StringBuilder(prefix).append(value).toString()
}

fun concatFragment(prefix: String, fragment: Fragment?, suffix: String): String {
    return StringBuilder(prefix).append(fragment).append(suffix).toString()
}

/**
 * A null suffix appends the text "null".
 */
fun concat(prefix: String, suffix: String?): String {
    return StringBuilder(prefix).append(suffix).toString()
}

fun appendAndChar(builder: StringBuilder, value: Any?, last: Char): String {
    builder.append(value)
    builder.append(last)
    return builder.toString()
}

fun appendThree(builder: StringBuilder, first: String?, second: String?, third: String?): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

fun formatCopied(args: Array<Any?>, count: Int, format: String, checkName: String): String {
    // Only the first count arguments are used. A count larger than the array pads with nulls,
    // which format as "null". The default locale applies.
    val result = String.format(format, *Arrays.copyOf(args, count))
    Intrinsics.checkNotNullExpressionValue(result, checkName)
    return result
}

/**
 * A null text gives a builder holding "null".
 */
fun builderOf(text: String?): StringBuilder {
    return StringBuilder().append(text)
}
