@file:JvmName("ComposeHelpers")

package unnamed

import android.widget.TextView
import androidx.compose.animation.core.Animation
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.DynamicProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.quavovo.hsing.ArbChatApplication
import kotlinx.coroutines.internal.ContextScope

fun ComposerImpl.appendFlags(flag1: Boolean, flag2: Boolean, flag3: Boolean, flag4: Boolean) { U(flag1); U(flag2); U(flag3); U(flag4) }
fun noOpB() {}
fun noOpC() {}
fun noOpD() {}
/**
 * The bound is inclusive: true once time equals b().
 */
fun Animation<*, *>.isFinished(time: Long): Boolean = time >= b()
suspend fun AwaitPointerEventScope.awaitMainPointerEvent(): Any? = C(PointerEventPass.Main)
fun Canvas.clipPath(path: Path) = q(path, 1)
/**
 * Integer division truncates before the offset is added: value 7, factor 3, divisor 2, offset 1
 * gives 21 / 2 = 10, then 11. A divisor of 0 throws ArithmeticException.
 */
fun scaleOffset(value: Int, factor: Int, divisor: Int, offset: Int): Int = (value * factor) / divisor + offset
/**
 * Example: 3 elements, factor 4, offset 1 gives 13.
 */
fun sizeTimesPlus(list: List<*>, factor: Int, offset: Int): Int = list.size * factor + offset
fun startLambdaGroup(function: Function0<*>, key: String, function2: Function2<*, *, *>, key2: String, composer: Composer, mask: Int): ComposerImpl = composer.p(mask)
fun startLambdaGroup3(function: Function0<*>, key: String, function3: Function3<*, *, *, *>, key2: String, composer: Composer, mask: Int): ComposerImpl = composer.p(mask)
fun ContextScope.rememberScopeCanceller(composer: Composer): CompositionScopedCoroutineScopeCanceller { val canceller = CompositionScopedCoroutineScopeCanceller(this); composer.B(canceller); return canceller }
/**
 * The Long's bits are reinterpreted as ULong, so a negative Long keeps its bit pattern rather than
 * being range-checked.
 */
fun Long.provideColor(local: DynamicProvidableCompositionLocal<Color>): ProvidedValue<Color> = local.b(Color(this.toULong()))
fun ComposerImpl.updateMeasure(
    policy: MeasurePolicy, policyBlock: Function2<*, *, *>, densityComposer: ComposerImpl,
    density: Density, densityBlock: Function2<*, *, *>, directionComposer: ComposerImpl,
    direction: LayoutDirection, directionBlock: Function2<*, *, *>, configurationComposer: ComposerImpl,
    configuration: ViewConfiguration, configurationBlock: Function2<*, *, *>,
    previousMask: ComposerImpl
): SkippableUpdater<ComposerImpl> { Updater.b(this, policy, policyBlock); Updater.b(densityComposer, density, densityBlock); Updater.b(directionComposer, direction, directionBlock); Updater.b(configurationComposer, configuration, configurationBlock); h(); return SkippableUpdater(previousMask) }
fun ComposerImpl.updateViewConfiguration(configuration: ViewConfiguration, configurationBlock: Function2<*, *, *>, previousMask: ComposerImpl): SkippableUpdater<ComposerImpl> { Updater.b(this, configuration, configurationBlock); h(); return SkippableUpdater(previousMask) }
fun rememberBoxPolicy(composer: ComposerImpl, key1: Int, alignment: androidx.compose.ui.BiasAlignment, propagateMinConstraints: Boolean, key2: ComposerImpl, previousSize: Int): MeasurePolicy { composer.e(key1); val policy = androidx.compose.foundation.layout.c(alignment, propagateMinConstraints, key2); composer.e(previousSize); return policy }
fun AtProtobuf.buildFieldDescriptor(builder: FieldDescriptor.Builder): FieldDescriptor { builder.withProperty(build()); return builder.build() }
/**
 * T is erased, so this cast never fails here; a wrong stored type only fails where the caller uses
 * the result.
 */
fun <T> Composer.startGroupResult(key1: Int, key2: Int): T? { e(key1); e(key2); return f() as T? }
fun stringConcat(a: String, b: String): String = a + b
/**
 * Returns the builder's whole contents, not just the appended part, and the builder stays
 * modified.
 */
fun StringBuilder.appendFloatChar(value: Float, c: Char): String { append(value); append(c); return toString() }
fun StringBuilder.appendIntChar(value: Int, c: Char): String { append(value); append(c); return toString() }
fun StringBuilder.appendBooleanChar(value: Boolean, c: Char): String { append(value); append(c); return toString() }
fun stringBuilder(a: String, b: String, c: String): StringBuilder = StringBuilder(a).append(b).append(c)
/**
 * Returns a new mutable HashMap holding one entry; callers can add to it.
 */
fun singletonMap(key: String, value: String): HashMap<String, String> { val map = HashMap<String, String>(); map[key] = value; return map }
/**
 * Always throws and never returns normally.
 */
fun throwNull() { throw NullPointerException() }
/**
 * string is a resource id resolved through ArbChatApplication; the four ints are drawable resource
 * ids, where 0 means no drawable on that side.
 */
fun setTextWithDrawables(string: Int, textView: TextView, start: Int, top: Int, end: Int, bottom: Int) { textView.text = ArbChatApplication.getResString(string); textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom) }
fun invokeComposable(changed: Int, lambda: ComposableLambdaImpl, updater: SkippableUpdater<*>, composer: Composer, key: Int) { lambda.invoke(updater, composer, changed); composer.e(key) }
fun invokeComposableImpl(changed: Int, lambda: ComposableLambdaImpl, updater: SkippableUpdater<*>, composer: ComposerImpl, key: Int) { lambda.invoke(updater, composer, changed); composer.e(key) }
/**
 * Runs the same end sequence as endGroups, after the lambda; the two must stay in step.
 */
fun invokeAndEndGroups(changed: Int, function: Function2<Composer, Int, *>, composer: Composer) { function.invoke(composer, changed); composer.F(); composer.G(); composer.F(); composer.F() }
fun Composer.endGroups() { F(); G(); F(); F() }
