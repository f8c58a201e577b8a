/*
 * Free helper functions, each a short fixed sequence of calls on Compose runtime, layout, geometry
 * and unit types, or on Firebase perf and encoder types. Most forward their arguments unchanged.
 * The intrinsic-measure helpers wrap each child in a DefaultIntrinsicMeasurable and run the
 * measure policy to read one dimension. The composer helpers issue group and updater calls in a
 * fixed order. No function keeps state between calls.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.animation.core.Animation
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.VectorizedAnimationSpec
import androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.TransformScope
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.DynamicProvidableCompositionLocal
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.CombinedModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.SizeKt
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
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
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.`MeasureScope$layout$1`
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.ConstraintsKt
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpKt
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.Velocity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.google.firebase.perf.metrics.NetworkRequestMetricBuilder
import com.google.firebase.perf.network.NetworkRequestMetricBuilderUtil
import com.google.firebase.perf.util.Timer
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.SensorsReport
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.jvm.internal.Intrinsics
import kotlin.math.roundToInt
import kotlinx.coroutines.internal.ContextScope

// R8-outlined bodies of Compose and Firebase library internals (ComposerImpl, SlotWriter, Updater,
// intrinsic measures, perf metrics) under shortened member names. No project code calls them; this
// file stays out of the build as a library leftover.

fun checkApplyParameters(
    applier: Applier<*>?,
    applierName: String,
    writer: SlotWriter?,
    writerName: String,
    manager: RememberManager?,
    managerName: String,
) {
    // Each check throws with the given name as the parameter name when its value is null, so the
    // first null in the order applier, writer, manager is the one reported.
    Intrinsics.checkNotNullParameter(applier, applierName)
    Intrinsics.checkNotNullParameter(writer, writerName)
    Intrinsics.checkNotNullParameter(manager, managerName)
}

/**
 * The timer's durationMicros is recorded on instance through i before response is passed to
 * NetworkRequestMetricBuilderUtil.c.
 */
fun stopTraceRequest(
    timer: Timer,
    instance: NetworkRequestMetricBuilder,
    response: NetworkRequestMetricBuilder,
) {
    instance.i(timer.durationMicros)
    NetworkRequestMetricBuilderUtil.c(response)
}

/**
 * Any infinite result, positive or negative, returns Int.MAX_VALUE. Finite values round with ties
 * upward, so 2.5 gives 3, and a NaN makes roundToInt throw.
 */
fun roundedPx(density: Density, value: Float): Int {
    val px = density.f0(value)
    return if (px.isInfinite()) Int.MAX_VALUE else px.roundToInt()
}

/**
 * Runs the same unit check as spToPx, but on the fixed packed value 0L, then multiplies
 * density.d0() by TextUnit.c(0L) without the density.density factor.
 */
fun zeroSpToDpValue(density: Density): Float {
    if (!TextUnitType.a(TextUnit.b(0L), 4294967296L)) {
        throw IllegalStateException("Only Sp can convert to Px")
    }
    val value = TextUnit.c(0L)
    return density.d0() * value
}

/**
 * A size equal to Size.c maps to DpSize.c. Any other size has its two parts, read by Size.d and
 * Size.b, each passed through density.Z and repacked by DpKt.b.
 */
fun sizeToDpSize(density: Density, size: Long): Long {
    return if (size != Size.c) {
        DpKt.b(density.Z(Size.d(size)), density.Z(Size.b(size)))
    } else {
        DpSize.c
    }
}

/**
 * Throws IllegalStateException unless the unit type of textUnit matches the fixed constant.
 * Otherwise the value is scaled twice: with c as 2, d0() as 1.5 and density 2, the result is 2 ×
 * 1.5 × 2 = 6.
 */
fun spToPx(density: Density, textUnit: Long): Float {
    if (!TextUnitType.a(TextUnit.b(textUnit), 4294967296L)) {
        throw IllegalStateException("Only Sp can convert to Px")
    }
    val value = TextUnit.c(textUnit)
    val dp = density.d0() * value
    return density.density * dp
}

/**
 * Mirrors sizeToDpSize: a DpSize.c input maps to Size.c, and otherwise each part goes through
 * density.f0 and SizeKt.a packs them.
 */
fun dpSizeToSize(density: Density, dpSize: Long): Long {
    return if (dpSize != DpSize.c) {
        SizeKt.a(density.f0(DpSize.b(dpSize)), density.f0(DpSize.a(dpSize)))
    } else {
        Size.c
    }
}

/**
 * Always uses MutatePriority.Default and suspends until state.c returns.
 */
suspend fun dragWithDefaultPriority(state: DraggableState, block: suspend DragScope.() -> Unit) =
    state.c(MutatePriority.Default, block)

/**
 * The canceller wraps the given scope, and the instance handed to composer.J0 is the one returned.
 */
fun rememberScopeCanceller(scope: ContextScope, composer: ComposerImpl): CompositionScopedCoroutineScopeCanceller {
    val canceller = CompositionScopedCoroutineScopeCanceller(scope)
    composer.J0(canceller)
    return canceller
}

/**
 * toULong keeps the Long's bit pattern for the Color. composer.F() runs only after the state is
 * obtained from SnapshotStateKt.j.
 */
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
    // composer.t() opens the sequence and composer.h() closes it. In between, policy, density,
    // direction and configuration are applied in that order, each through its own composer and
    // setter.
    composer.t()
    Updater.b(policyComposer, policy, setPolicy)
    Updater.b(densityComposer, density, setDensity)
    Updater.b(directionComposer, direction, setDirection)
    Updater.b(configurationComposer, configuration, setConfiguration)
    composer.h()
    // The returned updater wraps updaterComposer, not the composer the steps ran on.
    return SkippableUpdater<Any?>(updaterComposer)
}

fun updateConfigurationAndEnd(
    composer: Composer,
    configuration: ViewConfiguration,
    setConfiguration: Function2<Any?, Any?, Unit>,
    updaterComposer: Composer,
): SkippableUpdater<*> {
    // Keeps only the last of updateLayoutNode's four steps, followed by the same closing h() call.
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
    // Unlike updateConfigurationAndEnd, this helper makes no h() call after the update.
    Updater.b(composer, configuration, setConfiguration)
    return SkippableUpdater<Any?>(updaterComposer)
}

fun doNothing() {
}

/**
 * Adds other to path through n, with Offset.b as the offset argument.
 */
fun addPathAtZero(path: AndroidPath, other: Path) {
    path.n(other, Offset.b)
}

/**
 * content runs first with changed. The three flags then go to U in argument order.
 */
fun invokeWithFlags(changed: Int, content: (Composer, Int) -> Unit, composer: ComposerImpl, first: Boolean, second: Boolean, third: Boolean) {
    content(composer, changed)
    composer.U(first)
    composer.U(second)
    composer.U(third)
}

fun applyTransform(transformScope: TransformScope, f: Float, offset: Long, f2: Float, mask: Int) {
    transformScope.a()
}

/**
 * d is computed from the three vectors first, and its result is fed back into b together with the
 * same three vectors.
 */
fun <V : AnimationVector> getVectorizedValue(spec: VectorizedAnimationSpec<V>, initialValue: V, targetValue: V, initialVelocity: V): V {
    return spec.b(spec.d(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity)
}

/**
 * Adds c() and g() and multiplies by 1,000,000; for example, 300 and 50 give 350,000,000. The
 * three vector arguments are not read.
 */
fun <V : AnimationVector> getDurationNanos(spec: VectorizedDurationBasedAnimationSpec<V>, initialValue: V, targetValue: V, initialVelocity: V): Long {
    val durationMillis = spec.c()
    val delayMillis = spec.g()
    return (durationMillis + delayMillis) * 1000000L
}

fun maxIntrinsicHeight(policy: MeasurePolicy, intrinsicMeasureScope: IntrinsicMeasureScope, measurables: List<IntrinsicMeasurable>, width: Int): Int {
    // The list is presized to the child count, and an empty child list still reaches the policy.
    val wrapped = ArrayList<DefaultIntrinsicMeasurable>(measurables.size)

    measurables.forEach {

        // Every child is wrapped as a Max/Height intrinsic measurable, so the policy reads it
        // through that wrapper instead of the raw child.
        val defaultIntrinsicMeasurable = DefaultIntrinsicMeasurable(it, IntrinsicMinMax.Max, IntrinsicWidthHeight.Height)
        wrapped.add(defaultIntrinsicMeasurable)
    }

    // width and the mask 13 go to ConstraintsKt.b; the measure runs in an IntrinsicsMeasureScope
    // that keeps the caller's layout direction, and only the height of the result is returned.
    val constraints = ConstraintsKt.b(width, 0, 13)
    val layoutDirection = intrinsicMeasureScope.layoutDirection
    val intrinsicsMeasureScope = IntrinsicsMeasureScope(intrinsicMeasureScope, layoutDirection)
    val result = policy.a(intrinsicsMeasureScope, wrapped, constraints).height

    return result
}

/**
 * Takes the same steps as maxIntrinsicHeight, but with Min/Width wrappers. Here height is the
 * second argument of ConstraintsKt.b with mask 7, and the result's width is returned.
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
 * Differs from maxIntrinsicHeight only in wrapping each child as Min instead of Max.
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
 * Differs from minIntrinsicWidth only in wrapping each child as Max instead of Min.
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

/**
 * Builds a Velocity from the packed constant Velocity.b; defaultVelocity below returns an equal
 * value.
 */
fun zeroVelocity(): Velocity {
    return Velocity(Velocity.b)
}

fun defaultVelocity(): Velocity {
    return Velocity(Velocity.b)
}

/**
 * Only constructs the layout result from its five arguments; placementBlock is not invoked here.
 */
fun createLayoutResult(
    width: Int,
    height: Int,
    measureScope: MeasureScope,
    alignmentLines: Map<AlignmentLine, Int>,
    placementBlock: (Placeable.PlacementScope) -> Unit,
): `MeasureScope$layout$1` {
    return `MeasureScope$layout$1`(width, height, measureScope, alignmentLines, placementBlock)
}

/**
 * BoxKt.c is called between composer.e(key) and composer.e(nextKey), so the policy is built inside
 * that bracket.
 */
fun boxMeasurePolicy(
    composer: Composer,
    key: Int,
    alignment: BiasAlignment,
    flag: Boolean,
    boxComposer: Composer,
    nextKey: Int,
): MeasurePolicy {
    composer.e(key)
    val policy = BoxKt.c(alignment, flag, boxComposer)
    composer.e(nextKey)
    return policy
}

/**
 * Appends view.B() to the end of whatever sb already holds and returns the whole buffer; for
 * example, "x" already in sb and "y" from B() give "xy".
 */
fun appendViewText(view: RecyclerView, sb: StringBuilder): String {
    sb.append(view.B())
    return sb.toString()
}

/**
 * Passes the four flags to U in argument order.
 */
fun ComposerImpl.appendFlags(flag1: Boolean, flag2: Boolean, flag3: Boolean, flag4: Boolean) { U(flag1); U(flag2); U(flag3); U(flag4) }
/**
 * Inclusive test: a time equal to b() already counts as finished.
 */
fun Animation<*, *>.isFinished(time: Long): Boolean = time >= b()
/**
 * Always awaits with PointerEventPass.Main.
 */
suspend fun AwaitPointerEventScope.awaitMainPointerEvent(): Any? = C(PointerEventPass.Main)
/**
 * Always passes 1 as the second argument of q.
 */
fun Canvas.clipPath(path: Path) = q(path, 1)
/**
 * Both lambda-group helpers ignore every argument except composer and mask and return
 * composer.p(mask).
 */
fun startLambdaGroup(function: Function0<*>, key: String, function2: Function2<*, *, *>, key2: String, composer: Composer, mask: Int): ComposerImpl = composer.p(mask)
fun startLambdaGroup3(function: Function0<*>, key: String, function3: Function3<*, *, *, *>, key2: String, composer: Composer, mask: Int): ComposerImpl = composer.p(mask)
/**
 * Takes the same steps as rememberScopeCanceller above, but hands the canceller to B instead of
 * J0.
 */
fun ContextScope.rememberScopeCanceller(composer: Composer): CompositionScopedCoroutineScopeCanceller { val canceller = CompositionScopedCoroutineScopeCanceller(this); composer.B(canceller); return canceller }
/**
 * The Long's bits become a Color, which local.b turns into the provided value.
 */
fun Long.provideColor(local: DynamicProvidableCompositionLocal<Color>): ProvidedValue<Color> = local.b(Color(this.toULong()))
/**
 * Makes the same four Updater.b calls as updateLayoutNode, without an opening t() call, and closes
 * with h().
 */
fun ComposerImpl.updateMeasure(
    policy: MeasurePolicy, policyBlock: Function2<*, *, *>, densityComposer: ComposerImpl,
    density: Density, densityBlock: Function2<*, *, *>, directionComposer: ComposerImpl,
    direction: LayoutDirection, directionBlock: Function2<*, *, *>, configurationComposer: ComposerImpl,
    configuration: ViewConfiguration, configurationBlock: Function2<*, *, *>,
    previousMask: ComposerImpl
): SkippableUpdater<ComposerImpl> { Updater.b(this, policy, policyBlock); Updater.b(densityComposer, density, densityBlock); Updater.b(directionComposer, direction, directionBlock); Updater.b(configurationComposer, configuration, configurationBlock); h(); return SkippableUpdater(previousMask) }
/**
 * Configuration-only variant of updateMeasure, also closing with h().
 */
fun ComposerImpl.updateViewConfiguration(configuration: ViewConfiguration, configurationBlock: Function2<*, *, *>, previousMask: ComposerImpl): SkippableUpdater<ComposerImpl> { Updater.b(this, configuration, configurationBlock); h(); return SkippableUpdater(previousMask) }
/**
 * Uses the same e(key1)/e(previousSize) bracket as boxMeasurePolicy, but builds the policy through
 * androidx.compose.foundation.layout.c.
 */
fun rememberBoxPolicy(composer: ComposerImpl, key1: Int, alignment: androidx.compose.ui.BiasAlignment, propagateMinConstraints: Boolean, key2: ComposerImpl, previousSize: Int): MeasurePolicy { composer.e(key1); val policy = androidx.compose.foundation.layout.c(alignment, propagateMinConstraints, key2); composer.e(previousSize); return policy }
/**
 * The builder receives build() of this AtProtobuf as a property before the descriptor is built.
 */
fun AtProtobuf.buildFieldDescriptor(builder: FieldDescriptor.Builder): FieldDescriptor { builder.withProperty(build()); return builder.build() }
/**
 * Calls e(key1) and then e(key2), and returns f() with an unchecked cast to T; because T is
 * erased, a wrong type fails only where the value is used.
 */
fun <T> Composer.startGroupResult(key1: Int, key2: Int): T? { e(key1); e(key2); return f() as T? }
/**
 * The lambda gets updater, composer and changed, and e(key) runs only after it returns.
 */
fun invokeComposable(changed: Int, lambda: ComposableLambdaImpl, updater: SkippableUpdater<*>, composer: Composer, key: Int) { lambda.invoke(updater, composer, changed); composer.e(key) }
fun invokeComposableImpl(changed: Int, lambda: ComposableLambdaImpl, updater: SkippableUpdater<*>, composer: ComposerImpl, key: Int) { lambda.invoke(updater, composer, changed); composer.e(key) }
/**
 * After function runs with changed, the fixed sequence F, G, F, F follows; endGroups below issues
 * the same sequence on its own.
 */
fun invokeAndEndGroups(changed: Int, function: Function2<Composer, Int, *>, composer: Composer) { function.invoke(composer, changed); composer.F(); composer.G(); composer.F(); composer.F() }
fun Composer.endGroups() { F(); G(); F(); F() }
