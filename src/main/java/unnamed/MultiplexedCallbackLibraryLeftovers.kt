/*
 * Stands in for many single-method library interfaces at once, with the integer mode choosing
 * which branch each interface method takes. The mode is fixed at construction and every method
 * reads the same value, so an instance gives a meaningful answer only through the interface its
 * mode was picked for. Depending on the mode, it serialises reports and metrics to bytes, creates
 * Firebase components, reports app and device facts as strings, maps doubles through one of two
 * transfer curves, or forwards a boolean to a Facebook SDK routine. The two createPostRequest and
 * then overrides ignore the mode.
 */
package unnamed

import android.content.Context
import android.os.Build
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.`AppEventsManager$start$1`
import com.facebook.appevents.internal.ActivityLifecycleTracker
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.InstrumentManager
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.encoders.proto.ProtobufEncoder
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.google.firebase.messaging.ProtoEncoderDoNotUse
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.perf.FirebasePerfRegistrar
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.platforminfo.DefaultUserAgentPublisher
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.core.`RoomClient$stopTimingPKGroup$$inlined$sendReq$1`
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.fragment.LuckyBagDialogFragment
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.views.RcDialog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// The Firebase, Facebook, datatransport and colour-space callbacks that R8 merged into
// MultiplexedCallback; no project code hands them on. This file stays out of the build as a
// library leftover.
class MultiplexedCallbackLibraryLeftovers(val mode: Int) : ComponentFactory<Any>,
    DoubleFunction, FeatureManager.Callback, FacebookSdk.GraphRequestCreator,
    LibraryVersionComponent.VersionExtractor<Context>, Transformer<Any, Any?>,
    Continuation<Any?, Any>, SuccessContinuation<ConfigFetchHandler.FetchResponse, Void?> {

    /**
     * Mode 23 encodes the report's JSON text as UTF-8 and mode 25 writes the protobuf form into an
     * in-memory buffer. Every other mode treats its input as a PerfMetric, so passing a different
     * input type there throws ClassCastException.
     */
    override fun apply(input: Any): Any? = when (mode) {
        23 -> {
            val report = input as CrashlyticsReport
            CrashlyticsReportJsonTransform.a.b(report).toByteArray(Charset.forName("UTF-8"))
        }
        25 -> {
            val extension = input as MessagingClientEventExtension
            val encoder: ProtobufEncoder = ProtoEncoderDoNotUse.a
            val stream = ByteArrayOutputStream()
            try {
                encoder.a(stream, extension)
            } catch (e: IOException) {
                // Encoding failures leave whatever was written so far.
            }
            stream.toByteArray()
        }
        else -> (input as PerfMetric).e()
    }

    /**
     * Modes 1 to 3 return values held by three different ExecutorsRegistrar fields, each cast to
     * ScheduledExecutorService. Any mode outside 0 to 8 falls through to the user-agent publisher.
     */
    override fun create(container: ComponentContainer): Any = when (mode) {
        0 -> AbtRegistrar.a(container)
        1 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
        2 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
        3 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
        4 -> UiExecutor.INSTANCE
        5 -> TransportRegistrar.a(container)
        6 -> FirebaseInstallationsRegistrar.a(container)
        7 -> FirebaseMessagingRegistrar.a(container)
        8 -> FirebasePerfRegistrar.a(container)
        else -> DefaultUserAgentPublisher.b(container)
    }


    /**
     * Builds the request the same way from its four arguments whatever the mode is.
     */
    override fun createPostRequest(
        accessToken: AccessToken?,
        path: String?,
        parameters: JSONObject?,
        callback: GraphRequest.Callback?
    ): GraphRequest = FacebookSdk.i(accessToken, path, parameters, callback)

    /**
     * Every branch returns a String and never null, falling back to an empty string when a fact
     * cannot be read.
     */
    override fun extract(context: Context): String {
        when (mode) {
            19 -> {
                // A missing applicationInfo gives an empty string; otherwise a target SDK of 33 is
                // returned as "33".
                val targetSdkVersion = context.applicationInfo?.targetSdkVersion ?: return ""
                return targetSdkVersion.toString()
            }
            20 -> {
                // ApplicationInfo.minSdkVersion exists only from API 24, so older devices get an
                // empty string even when applicationInfo is present.
                return if (context.applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                    val minSdkVersion = context.applicationInfo.minSdkVersion
                    minSdkVersion.toString()
                } else ""
            }
            21 -> {
                // Features are checked in a fixed order and the first match wins, so a device that
                // reports both the television and watch features is "tv". The embedded feature is
                // checked only from API 26, and a device that matches none of them returns an
                // empty string.
                var formFactor = ""
                val sdkVer = Build.VERSION.SDK_INT
                val pm = context.packageManager
                if (pm.hasSystemFeature("android.hardware.type.television")) {
                    formFactor = "tv"
                } else if (pm.hasSystemFeature("android.hardware.type.watch")) {
                    formFactor = "watch"
                } else if (pm.hasSystemFeature("android.hardware.type.automotive")) {
                    formFactor = "auto"
                } else if (sdkVer >= 26 && pm.hasSystemFeature("android.hardware.type.embedded")) {
                    formFactor = "embedded"
                }
                return formFactor
            }
            else -> {
                // Other modes pass the installing package's name through
                // FirebaseCommonRegistrar.a. They return an empty string when the package manager
                // reports no installer.
                val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                if (installerPackageName != null) {
                    return FirebaseCommonRegistrar.a(installerPackageName)
                }
                return ""
            }
        }
    }

    /**
     * Ignores the fetch response and finishes at once with a null result.
     */
    override fun then(response: ConfigFetchHandler.FetchResponse?): Task<Void?> {
        return Tasks.forResult<Void?>(null)
    }

    override fun then(task: Task<Any?>): Any {
        return 403
    }





    // Transfer functions selected by mode; other modes pass the value through.
    override fun invoke(x: Double): Double = when (mode) {
        // Modes 0 and 1 undo each other branch by branch. Both work on the magnitude and restore
        // the sign with copySign, so -x maps to minus the result for x. Mode 0 raises a value at
        // or above 0.0031308 to the power 0.41667 (1/2.4), so 0.214 gives about 0.5. A smaller
        // value is divided by 0.0774, so 0.001 gives about 0.0129.
        0 -> {
            val magnitude = if (x < 0.0) -x else x
            Math.copySign(
                if (magnitude >= 0.0031308049535603718)
                    (Math.pow(magnitude, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                else
                    magnitude / 0.07739938080495357,
                x
            )
        }
        // For x = 0.5, which is above 0.04045, the result is (0.9479·0.5 + 0.0521)^2.4 =
        // 0.5261^2.4 ≈ 0.214. x = 0.02 takes the linear branch, giving 0.0774·0.02 ≈ 0.00155, and
        // x = -0.5 gives -0.214. The threshold 0.04045 equals mode 0's 0.0031308 divided by
        // 0.0774, so the branches switch at matching points in both directions.
        1 -> {
            val magnitude = if (x < 0.0) -x else x
            Math.copySign(
                if (magnitude >= 0.04045)
                    Math.pow(0.9478672985781991 * magnitude + 0.05213270142180095, 2.4)
                else
                    0.07739938080495357 * magnitude,
                x
            )
        }
        else -> x
    }

    /**
     * Modes 3 to 17 each forward the flag to a different routine. Mode 8 and every mode outside 3
     * to 17 fall through to the else branch.
     */
    override fun onCompleted(enabled: Boolean) {
        when (mode) {
            3 -> FacebookSdk.a(enabled)
            4 -> FacebookSdk.e(enabled)
            5 -> FacebookSdk.g(enabled)
            6 -> FacebookSdk.b(enabled)
            7 -> FacebookSdk.c(enabled)
            9 -> `AppEventsManager$start$1`.c(enabled)
            10 -> `AppEventsManager$start$1`.f(enabled)
            11 -> `AppEventsManager$start$1`.a(enabled)
            12 -> `AppEventsManager$start$1`.e(enabled)
            13 -> `AppEventsManager$start$1`.d(enabled)
            14 -> `AppEventsManager$start$1`.b(enabled)
            15 -> ActivityLifecycleTracker.d(enabled)
            16 -> InstrumentManager.a(enabled)
            17 -> InstrumentManager.c(enabled)
            else -> InstrumentManager.b(enabled)
        }
    }
}
