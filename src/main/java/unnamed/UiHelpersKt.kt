package unnamed

import android.os.Bundle
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.VectorizedAnimationSpec
import androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.TransformScope
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.CombinedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.DefaultIntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.layout.IntrinsicsMeasureScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.`MeasureScope$layout$1`
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.ConstraintsKt
import androidx.compose.ui.unit.Velocity
import androidx.recyclerview.widget.RecyclerView
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.SensorsReport

fun doNothing() {
}

fun addPathAtZero(path: AndroidPath, other: Path) {
    path.n(other, Offset.b)
}

fun putAppValue(application: ArbChatApplication, map: HashMap<String, Any?>, key: String) {
    // This replaces any value already stored under key.
    map.put(key, application.getUid())
}

fun invokeWithFlags(changed: Int, content: (Composer, Int) -> Unit, composer: ComposerImpl, first: Boolean, second: Boolean, third: Boolean) {
    content(composer, changed)
    composer.U(first)
    composer.U(second)
    composer.U(third)
}

fun layoutEmpty(scope: MeasureScope, width: Int, height: Int, placementBlock: (Placeable.PlacementScope) -> Unit): MeasureResult {
    // The result carries no alignment lines.
    return scope.layout(width, height, emptyMap(), placementBlock)
}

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

fun hashStyle(style: TextStyle, i: Int, i2: Int): Int {
    // The result is i2 * (hash + i) and wraps on Int overflow. For example, hash 10, i 3 and i2 31
    // give 403.
    return i2 * (style.hashCode() + i)
}

fun appendStringAndChar(stringBuilder: StringBuilder, str: String, c: Char): String {
    // The builder is mutated, and its whole content is returned, not only the appended part.
    stringBuilder.append(str)
    stringBuilder.append(c)
    return stringBuilder.toString()
}

fun concatStringIntString(first: String, second: Int, third: String): String {
    return StringBuilder(first).append(second).append(third).toString()
}

fun appendIntAndString(stringBuilder: StringBuilder, i: Int, str: String): String {
    stringBuilder.append(i)
    stringBuilder.append(str)
    return stringBuilder.toString()
}

suspend fun scrollWithDefaultPriority(scrollableState: ScrollableState, block: suspend ScrollScope.() -> Unit) {
    // At Default priority this scroll cannot interrupt a UserInput scroll in progress. A later
    // scroll of equal or higher priority cancels it.
    return scrollableState.scroll(MutatePriority.Default, block)
}

fun elementMatches(element: Modifier.Element, predicate: (Modifier.Element) -> Boolean): Boolean {
    return predicate(element)
}

fun combineModifiers(instance: Modifier, other: Modifier): Modifier {
    // Modifier itself is the empty modifier, so combining with it returns instance unchanged and
    // allocates no CombinedModifier.
    if (other === Modifier) return instance
    return CombinedModifier(instance, other)
}

fun applyTransform(transformScope: TransformScope, f: Float, offset: Long, f2: Float, mask: Int) {
    transformScope.a()
}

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
 * For example, ("a", 1, "b", 2, "c") gives a builder holding "a1b2c".
 */
fun concatFiveParts(first: String, second: Int, third: String, fourth: Int, fifth: String): StringBuilder {
    return StringBuilder(first).append(second)
        .append(third).append(fourth).append(fifth)
}

fun <V : AnimationVector> getVectorizedValue(spec: VectorizedAnimationSpec<V>, initialValue: V, targetValue: V, initialVelocity: V): V {
    return spec.b(spec.d(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity)
}

fun <V : AnimationVector> getDurationNanos(spec: VectorizedDurationBasedAnimationSpec<V>, initialValue: V, targetValue: V, initialVelocity: V): Long {
    // This returns (spec.c() + spec.g()) * 1,000,000 as a Long. For example, 300 and 50 give
    // 350,000,000.
    val durationMillis = spec.c()
    val delayMillis = spec.g()
    return (durationMillis + delayMillis) * 1000000L
}

fun concatTwoStrings(first: String, second: String): StringBuilder {
    return StringBuilder().append(first).append(second)
}

/**
 * The policy measures wrapped children, so each child answers with its max intrinsic height
 * instead of a real measure. The given width goes to ConstraintsKt.b and the result height is
 * returned.
 */
fun maxIntrinsicHeight(policy: MeasurePolicy, intrinsicMeasureScope: IntrinsicMeasureScope, measurables: List<IntrinsicMeasurable>, width: Int): Int {
    // The list is presized to the input. An empty list gives the policy no children.
    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)

    measurables.forEach {

        val defaultIntrinsicMeasurable = DefaultIntrinsicMeasurable(it, IntrinsicMinMax.Max, IntrinsicWidthHeight.Height)
        wrapped.add(defaultIntrinsicMeasurable)
    }

    val constraints = ConstraintsKt.b(width, 0, 13)
    val layoutDirection = intrinsicMeasureScope.layoutDirection
    val intrinsicsMeasureScope = IntrinsicsMeasureScope(intrinsicMeasureScope, layoutDirection)
    val result = policy.a(intrinsicsMeasureScope, wrapped, constraints).height

    return result
}

/**
 * Same as maxIntrinsicHeight, but using min width. The given height goes to ConstraintsKt.b and
 * the result width is returned.
 */
fun minIntrinsicWidth(policy: MeasurePolicy, intrinsicMeasureScope: IntrinsicMeasureScope, measurables: List<IntrinsicMeasurable>, height: Int): Int {
    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)

    measurables.forEach {

        val defaultIntrinsicMeasurable = DefaultIntrinsicMeasurable(it, IntrinsicMinMax.Min, IntrinsicWidthHeight.Width)
        wrapped.add(defaultIntrinsicMeasurable)
    }

    val constraints = ConstraintsKt.b(0, height, 7)
    val layoutDirection = intrinsicMeasureScope.layoutDirection
    val intrinsicsMeasureScope = IntrinsicsMeasureScope(intrinsicMeasureScope, layoutDirection)
    val result = policy.a(intrinsicsMeasureScope, wrapped, constraints).width

    return result
}

/**
 * Same as maxIntrinsicHeight, but each child reports its min intrinsic height.
 */
fun minIntrinsicHeight(policy: MeasurePolicy, intrinsicMeasureScope: IntrinsicMeasureScope, measurables: List<IntrinsicMeasurable>, width: Int): Int {
    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)

    measurables.forEach {

        val defaultIntrinsicMeasurable = DefaultIntrinsicMeasurable(it, IntrinsicMinMax.Min, IntrinsicWidthHeight.Height)
        wrapped.add(defaultIntrinsicMeasurable)
    }

    val constraints = ConstraintsKt.b(width, 0, 13)
    val layoutDirection = intrinsicMeasureScope.layoutDirection
    val intrinsicsMeasureScope = IntrinsicsMeasureScope(intrinsicMeasureScope, layoutDirection)
    val result = policy.a(intrinsicsMeasureScope, wrapped, constraints).height

    return result
}

/**
 * Same as minIntrinsicWidth, but each child reports its max intrinsic width.
 */
fun maxIntrinsicWidth(policy: MeasurePolicy, intrinsicMeasureScope: IntrinsicMeasureScope, measurables: List<IntrinsicMeasurable>, height: Int): Int {

    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)

    measurables.forEach {

        val defaultIntrinsicMeasurable = DefaultIntrinsicMeasurable(it, IntrinsicMinMax.Max, IntrinsicWidthHeight.Width)
        wrapped.add(defaultIntrinsicMeasurable)
    }

    val constraints = ConstraintsKt.b(0, height, 7)

    val layoutDirection = intrinsicMeasureScope.layoutDirection
    val intrinsicsMeasureScope = IntrinsicsMeasureScope(intrinsicMeasureScope, layoutDirection)
    val result = policy.a(intrinsicsMeasureScope, wrapped, constraints).width

    return result
}

fun zeroVelocity(): Velocity {
    return Velocity(Velocity.b)
}

/**
 * This returns the same value as zeroVelocity.
 */
fun defaultVelocity(): Velocity {
    return Velocity(Velocity.b)
}

fun createLayoutResult(
    width: Int,
    height: Int,
    measureScope: MeasureScope,
    alignmentLines: Map<AlignmentLine, Int>,
    placementBlock: (Placeable.PlacementScope) -> Unit,
): `MeasureScope$layout$1` {
    return `MeasureScope$layout$1`(width, height, measureScope, alignmentLines, placementBlock)
}

fun boxMeasurePolicy(
    composer: Composer,
    key: Int,
    alignment: BiasAlignment,
    flag: Boolean,
    boxComposer: Composer,
    nextKey: Int,
): MeasurePolicy {
    composer.e(key)
    // The policy is built between the two composer.e calls, first with key and then with nextKey.
    // That order must stay.
    val policy = BoxKt.c(alignment, flag, boxComposer)
    composer.e(nextKey)
    return policy
}

fun concatIntString(i: Int, str: String): String {
    // For example, (3, "px") gives "3px".
    return i.toString() + str
}

fun appendViewText(view: RecyclerView, sb: StringBuilder): String {
    sb.append(view.B())
    return sb.toString()
}

fun concatStringInt(str: String, i: Int): String {
    return StringBuilder(str).append(i).toString()
}

/**
 * A null obj is appended as the text "null".
 */
fun concatWithObject(str: String, obj: Any?): String {
    return StringBuilder(str).append(obj).toString()
}

fun concatThree(str: String, str2: String, str3: String): String {

    return StringBuilder(str).append(str2).append(str3).toString()
}
