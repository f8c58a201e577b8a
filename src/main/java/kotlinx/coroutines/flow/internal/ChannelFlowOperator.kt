package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Base class for flow operators that collect their upstream flow in place when possible,
 * falling back to channels when the context is different.
 */
abstract class ChannelFlowOperator<S, T>(
    capacity: Int,
    context: CoroutineContext,
    onBufferOverflow: BufferOverflow,
    @JvmField val d: Flow<S> // upstream flow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    final override suspend fun a(collector: FlowCollector<T>) {
        // Every other capacity skips both shortcuts below and always collects through a channel.
        if (b == -3) { // optional channel: try to collect without a channel
            val collectContext = coroutineContext
            val newContext = collectContext + this.a // compute resulting context
            if (newContext == collectContext) { // fast-path for exact same context
                l(collector)
                return
            }
            // Only non-interceptor elements differ here, so upstream can run in the new context
            // without being dispatched elsewhere.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                collectWithContextUndispatched(collector, newContext)
                return
            }
        }
        // Reached when the interceptor differs or the capacity is not the optional-channel value.
        super.a(collector)
    }

    // collects the upstream flow in the new context without dispatching
    private suspend fun collectWithContextUndispatched(
        collector: FlowCollector<T>,
        newContext: CoroutineContext
    ) {
        // A sending or no-op collector is passed as is; any other collector is wrapped together
        // with the caller's context so emissions reach it in that context.
        val originalContextCollector =
            if (collector is SendingCollector<*> || collector is NopCollector) collector
            else UndispatchedContextCollector(collector, coroutineContext)
        kotlinx.coroutines.flow.internal.a(
            newContext,
            originalContextCollector,
            kotlinx.coroutines.internal.b(newContext)
        ) { l(it) }
    }

    /**
     * On the producer side every upstream value is sent into the scope's channel.
     */
    final override suspend fun h(scope: ProducerScope<T>) =
            l(SendingCollector(scope))

    // collects the upstream flow into the given collector
    abstract suspend fun l(collector: FlowCollector<T>)

    final override fun toString(): String = "$d -> ${super.toString()}"

}
