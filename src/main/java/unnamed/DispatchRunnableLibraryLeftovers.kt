/*
 * Casts three untyped slots to the types its integer kind expects and forwards them to one library
 * call or small routine each time it runs. Each kind must be paired with matching slot types,
 * because a mismatch fails with ClassCastException inside run and not at construction. Kinds 5 to
 * 7 share one shape: they fill a new PerfMetric builder with a trace, network or gauge metric and
 * hand it, with the process state, to a TransportManager. A kind outside 0 to 9 does nothing.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.utils.log.LogUtils
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

// The Bolts, Facebook login, Firebase perf, remote-config and SVGA-parser tasks that R8 merged
// into DispatchRunnable; no project code starts them. This file stays out of the build as a
// library leftover.
class DispatchRunnableLibraryLeftovers(val target: Any?, val payload: Any?, val extra: Any?, val kind: Int) : Runnable {
    /**
     * Reorders its arguments into the primary slots so that kind 3 in run finds the executor in
     * target, the completion source in payload and the callable in extra.
     */
    constructor(callable: Callable<*>, executor: ExecutorService, source: com.google.android.gms.tasks.TaskCompletionSource<*>)
            : this(executor, source, callable, 3)

    override fun run() {
        when (kind) {
            0 -> Task.f(target as CancellationToken,
                payload as TaskCompletionSource<Any?>,
                extra as Callable<Any?>)
            1 -> CustomTabLoginMethodHandler.a(target as CustomTabLoginMethodHandler, payload as LoginClient.Request, extra as Bundle)
            2 -> NativeAppLoginMethodHandler.a(target as NativeAppLoginMethodHandler, payload as LoginClient.Request, extra as Bundle)
            3 -> {
                val callable = extra as Callable<*>
                val executor = target as Executor
                val source = payload as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                // Any exception from call() is caught here and handed to the completion source
                // instead of escaping run, including a ClassCastException when the result is not a
                // Task.
                try {
                    (callable.call() as com.google.android.gms.tasks.Task<Any?>).g(executor, TaskResultForwarder(0, source))
                } catch (e: Exception) {
                    source.a(e)
                }
            }
            4 -> SessionManager.a(target as SessionManager, payload as Context, extra as PerfSession)
            // The trace, network and gauge kinds differ only in the metric type cast from payload
            // and the PerfMetric routine that attaches it.
            5 -> {
                val manager = target as TransportManager
                val metric = payload as TraceMetric
                val state = extra as ApplicationProcessState

                val metricBuilder = PerfMetric.T()
                metricBuilder.x()
                PerfMetric.P(metricBuilder.b as PerfMetric, metric)

                manager.d(metricBuilder, state)
            }
            6 -> {
                val manager = target as TransportManager
                val metric = payload as NetworkRequestMetric
                val state = extra as ApplicationProcessState

                val metricBuilder = PerfMetric.T()
                metricBuilder.x()
                PerfMetric.Q(metricBuilder.b as PerfMetric, metric)

                manager.d(metricBuilder, state)
            }
            7 -> {
                val manager = target as TransportManager
                val metric = payload as GaugeMetric
                val state = extra as ApplicationProcessState

                val metricBuilder = PerfMetric.T()
                metricBuilder.x()
                PerfMetric.O(metricBuilder.b as PerfMetric, metric)

                manager.d(metricBuilder, state)
            }
            8 -> {
                val f = target as BiConsumer<String, ConfigContainer>
                val namespace = payload as String
                val container = extra as ConfigContainer
                f.accept(namespace, container)
            }
            // Only extra must be non-null here; a null parser name still logs, printing as "null",
            // and a null completion is skipped after the log line.
            9 -> {
                val parserName = target as String?
                val parseCompletion = payload as SVGAParser.ParseCompletion?
                val videoItem = extra as SVGAVideoEntity
                LogUtils.b("SVGAParser", "================ $parserName parser complete ================")
                if (parseCompletion != null) {
                    parseCompletion.onComplete(videoItem)
                }
            }
        }
    }
}
