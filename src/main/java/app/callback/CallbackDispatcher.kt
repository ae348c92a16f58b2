package app.callback

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.concurrent.futures.b_2
import androidx.lifecycle.Z_2
import app.binding.ConnectionHolder
import app.binding.RemoteConfigFetcherTask
import app.camera.connection.CameraConnection
import app.camera.dispatch.CameraBoundAction
import app.camera.model.CameraDetails
import app.common.DataPair
import app.common.DataTriple
import app.common.LazyValue
import app.components.ComponentFactory
import app.connection.ConnectionAction
import app.container.ServiceContainer
import app.coroutines.BackgroundDispatchers
import app.coroutines.Coroutines
import app.deferred.DeferredValue
import app.deferred.ProgressSource
import app.encoders.EncoderConfig
import app.encoders.JsonWriter
import app.experiments.ExperimentsUpdater
import app.flow.StateHolder
import app.functional.ResultMapper
import app.futures.SettingsListener
import app.gallery2.Holder
import app.gallery2.SharePresenter
import app.handlers.EmitterCallback
import app.logging.AppLogger
import app.media.AddMediaCallbackTask
import memories.MemoriesUiState
import app.operators.CompletionEmitter
import app.operators.CompletionOperator
import app.operators.Completions
import app.preview.TextureSurfaceView
import app.reactive.Completion
import app.reactive.MediaCallbackTarget
import app.reactive.SdkCallback
import app.reactive.WifiConnectable
import app.remoteconfig.ConfigStore
import app.remoteconfig.cache.ConfigSnapshot
import app.remoteconfig.rollouts.RolloutsNotifier
import app.request.RequestHolder
import app.result.ResultCallback
import app.retries.AuthorizationResponse
import app.rollouts.RemoteConfigFetcherHolder
import app.rxutil.Subscriptions
import app.schedulers.SchedulerProvider
import app.sdkcore.MediaEvent
import app.seeking.AuthorizationRequest
import app.seeking.StreamMetadata
import app.sso.RemoteConfigFetcher
import app.sso.RemoteMessageListener
import app.tasks.TaskCallable
import app.tasks.TaskCompleteListener
import app.tasks.TaskContinuation
import app.theme2.AppInitializer
import app.tracking.LogRequest
import app.tracking.LogResponseReader
import app.transport.BackendResponse
import app.transport.cct.TransportClient
import app.transport.logging.Logger
import app.ui.main.PermissionUpdateAction
import app.userinfo.UserInfoRefreshTask
import app.userinfo.UserInfoViewModel
import app.util.MathUtils
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.abt.AbtException
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.crashlytics.ndk.CrashlyticsNdkRegistrar
import com.google.firebase.encoders.EncodingException
import com.google.firebase.messaging.A_2
import com.google.firebase.messaging.C_2
import com.google.firebase.messaging.r_2
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.evrerex.feature.qualara.memories.MemoriesFragment
import com.evrerex.oneleicaapp.settings.userInfo.UserInfoFragment
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.events.Event
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener
import com.snapchat.djinni.Future
import net.grandcentrix.leicasdk.internal.LeicaSdkImpl
import net.grandcentrix.leicasdk.internal.media.MediaServiceImpl
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONException

/**
 * Forwards a single callback to [target]; [kind] selects which of the callbacks is meant.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any?,
) : SettingsListener,
    AuthorizationResponse,
    SFMCSdkReadyListener,
    TaskContinuation,
    AuthorizationRequest,
    ResultCallback,
    ComponentFactory,
    ProgressSource,
    BreadcrumbHandler,
    TaskCompleteListener,
    MarketingCloudSdk.WhenReadyListener,
    WifiConnectable,
    Future.FutureHandler,
    MediaCallbackTarget {
    /**
     * No branch on kind here: any dispatcher that receives this callback must hold an Event in
     * target. Every method in this class casts target to the type its branch expects, so a kind
     * paired with the wrong target fails with a ClassCastException at that cast.
     */
    override fun ready(sdk: MarketingCloudSdk) {
        Event.a(target as Event, sdk)
    }

    override fun ready(sdk: SFMCSdk) {
        // Kind 2 wraps the target in a RemoteMessageListener and hands it to the SDK. Every other
        // kind, not only one value, falls to the branch that treats target as an array of sfmcsdk
        // events.
        when (kind) {
            2 -> {
                val target = target as r_2
                sdk.mp(RemoteMessageListener(target))
                return
            }

            else -> {
                val target = target as Array<com.salesforce.marketingcloud.sfmcsdk.components.events.Event>
                SFMCSdk.b(target, sdk)
                return
            }
        }
    }

    /**
     * Stores the completer in the view's nextFrameCompleter, replacing any completer set there
     * before. The returned string is a fixed label and carries no frame data.
     */
    override fun waitForNextFrame(completer: b_2): Any {
        val target = target as TextureSurfaceView
        target.nextFrameCompleter.set(completer)
        return "textureViewImpl_waitForNextFrame"
    }

    override fun handleTask(task: Task<*>): Any? {
        // Kinds 12 to 15 pass the task unchanged to a static helper, with the target as first
        // argument, and return its value. Kind 17 parses a registration Bundle here. Every
        // remaining kind is handled as a remote-config activation result.
        when (kind) {
            12 -> {
                val target = target as SessionReportingCoordinator
                return SessionReportingCoordinator.b(target, task)
            }

            13 -> {
                val target = target as CountDownLatch
                return Utils.a(target, task)
            }

            14 -> {
                val target = target as Runnable
                return CrashlyticsWorker.d(target, task)
            }

            15 -> {
                val target = target as TaskCallable
                return CrashlyticsWorker.e(target, task)
            }

            17 -> {
                // A null Bundle ends the same way as a Bundle that has none of the expected keys:
                // both throw IOException("SERVICE_NOT_AVAILABLE").
                val result = task.j() as Bundle?
                    ?: throw IOException("SERVICE_NOT_AVAILABLE")

                // Keys are checked in a fixed order, so a Bundle that holds both registration_id
                // and error returns the id and never looks at the error.
                if (result.getString("registration_id") != null) {
                    return result.getString("registration_id")
                }
                if (result.getString("unregistered") != null) {
                    return result.getString("unregistered")
                }

                val error = result.getString("error")
                // Example: a Bundle with error="RST" throws IOException("INSTANCE_ID_RESET"),
                // while error="X" throws IOException("X").
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }

                // The Throwable argument is there only so the log entry carries a stack trace of
                // where the unexpected Bundle was seen.
                Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }

            else -> {
                val target = target as ConfigStore
                var success = false
                // Everything below runs only when task.m() is true; otherwise nothing is touched
                // and false is returned.
                if (task.m()) {
                    val cache = target.fetchedConfigs
                    // The cached task and the storage file are each changed while holding the lock
                    // on their own object, so code that also synchronizes on them does not see
                    // them mid-change.
                    synchronized(cache) { cache.cachedTask = Tasks.d(null) }
                    val storage = cache.storage
                    // The file is deleted before the snapshot is read, and this happens whether or
                    // not the snapshot turns out to be null.
                    synchronized(storage) { storage.context.deleteFile(storage.fileName) }
                    val configContainer = task.i() as ConfigSnapshot?
                    if (configContainer != null) {
                        val b = configContainer.experiments
                        val b2: ExperimentsUpdater? = target.abTesting
                        if (b2 != null) {
                            try {
                                // Parse and update failures for experiments are logged and
                                // swallowed, so a bad experiments payload does not stop rollouts
                                // from being published below.
                                b2.replaceExperiments(ConfigStore.toExperimentList(b))
                            } catch (e: JSONException) {
                                Log.e(
                                    "FirebaseRemoteConfig",
                                    "Could not parse ABT experiments from the JSON response.",
                                    e,
                                )
                            } catch (e: AbtException) {
                                Log.w(
                                    "FirebaseRemoteConfig",
                                    "Could not update ABT experiments.",
                                    e,
                                )
                            }
                        }
                        val k = target.rolloutsSubscription
                        try {
                            // The state is built once, and the same object goes to every listener.
                            // Each listener gets its own RolloutsNotifier, submitted to the
                            // Executor cast from k.g, so the threading and order of delivery are
                            // up to that executor.
                            val cVar = k.f as RemoteConfigFetcherHolder
                            val newState = cVar.buildState(configContainer)
                            for (listener in (k.h as Set<CrashlyticsRemoteConfigListener>)) {
                                (k.g as Executor).execute(RolloutsNotifier(listener, newState, 0))
                            }
                        } catch (ex: FirebaseRemoteConfigException) {
                            // If this exception is thrown before or during the loop, listeners not
                            // yet reached get nothing for this snapshot; the method still goes on
                            // to return true.
                            Log.w(
                                "FirebaseRemoteConfig",
                                "Exception publishing RolloutsState to subscribers. Continuing to listen " +
                                    "for changes.",
                                ex,
                            )
                        }
                    } else {
                        Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
                    }
                    // success becomes true even when the snapshot is null, so the return value
                    // reflects only task.m(), not whether configs were applied.
                    success = true
                }
                return success
            }
        }
    }

    /**
     * Posts one gzip-compressed JSON LogRequest and maps the outcome to a BackendResponse. Connect
     * failures give 500, write or encode failures give 400, and redirects carry the Location URL.
     * Only a 200 body is read for nextRequestMillis, which is 0 in every other case. IOExceptions
     * from opening the connection or reading the status code are not caught here and reach the
     * caller.
     */
    @Throws(IOException::class)
    override fun sendRequest(transportContext: RequestHolder): BackendResponse {
        target as TransportClient
        val tag = "TRuntime." + "CctTransportBackend"
        val url = transportContext.url as URL
        // The isLoggable guard means the URL string is formatted only when this tag is enabled at
        // that level.
        if (Log.isLoggable(tag, 4)) {
            Log.i(
                tag,
                String.format("Making request to: %s", url),
            )
        }
        val connection = url.openConnection() as HttpURLConnection
        // connectTimeout is a fixed 30000 ms, while the read timeout comes from the
        // TransportClient and can differ per client.
        connection.connectTimeout = 30000
        connection.readTimeout = target.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically. A 301, 302 or 307 therefore reaches the branch
        // below, and the new URL is returned to the caller instead of being fetched here.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty(
            "User-Agent",
            String.format("datatransport/%s android/", "3.3.0"),
        )
        // The body is always gzip-compressed to match the GZIPOutputStream below. The server may
        // also gzip its reply, which is why the response is unwrapped only conditionally.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when the request carries a non-null key.
        val apiKey = transportContext.apiKey as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            // Getting the output stream is what opens the connection, so ConnectException and
            // UnknownHostException surface inside this try. The nested use blocks close the GZIP
            // stream before the raw stream, so the gzip trailer is written before the body ends.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoder = target.encoder
                    val logRequest = transportContext.request as LogRequest
                    val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val config = encoder.config as EncoderConfig
                    val jsonWriter =
                        JsonWriter(
                            bufferedWriter,
                            config.objectEncoders,
                            config.valueEncoders,
                            config.fallbackEncoder,
                            config.ignoreNullValues,
                        )
                    jsonWriter.encode(logRequest)
                    jsonWriter.finish()
                    // The BufferedWriter itself is never closed. This flush is what pushes the
                    // buffered JSON into the gzip stream before that stream closes; without it,
                    // the tail of the request would be lost.
                    jsonWriter.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are subclasses of IOException, so they are
            // caught first to report 500. Any other IOException raised while writing falls through
            // to the 400 branch.
            Logger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0L)
        } catch (e: EncodingException) {
            Logger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0L)
        } catch (e: IOException) {
            Logger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0L)
        }

        // The status code is read outside the try, so an IOException here propagates out of
        // sendRequest instead of being mapped to a status.
        val code = connection.responseCode
        val statusTag = "TRuntime." + "CctTransportBackend"
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", code))
        }
        Logger.debug(
            "CctTransportBackend",
            "Content-Type: %s",
            connection.getHeaderField("Content-Type"),
        )
        Logger.debug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding"),
        )

        // A redirect returns at once, with its Location header parsed as a URL and a
        // nextRequestMillis of 0. Other 3xx codes are returned as plain status codes by the next
        // check.
        if (code == 302 || code == 301 || code == 307) {
            val location = URL(connection.getHeaderField("Location"))
            return BackendResponse(code, location, 0L)
        }

        // Any other non-200 code is returned without reading a body and without a delay value. For
        // example, 503 gives BackendResponse(503, null, 0).
        if (code != 200) {
            return BackendResponse(code, null, 0L)
        }

        connection.inputStream.use { inputStream ->
            val stream =
                if ("gzip" == connection.getHeaderField("Content-Encoding"))
                    // Only an exact "gzip" Content-Encoding is unwrapped; any other value, or no
                    // header at all, is read as plain text.
                    GZIPInputStream(inputStream)
                else inputStream
            stream.use { stream ->
                val reader = BufferedReader(InputStreamReader(stream))
                // nextRequestMillis is the only field taken from the parsed response. The use
                // blocks close both the decompressing stream and the connection's input stream.
                val nextRequestMillis = LogResponseReader.read(reader).nextRequestMillis
                return BackendResponse(
                    code,
                    null,
                    nextRequestMillis,
                )
            }
        }
    }

    override fun apply(it: Any?): Any? {
        // The mapper's output is cast, so a mapper that returns anything other than a
        // DispatchResult fails here with a ClassCastException.
        val mapper = target as ResultMapper
        return mapper.invoke(it) as DispatchResult
    }

    override fun clampValue(it: Long): Long {
        val target = target as StreamMetadata
        // Multiplying before dividing keeps the sub-unit part until the last step, which requires
        // the product to fit in a Long. Example: it=1_500_000 with sampleRate 48_000 gives 72_000,
        // which is then passed to constrainValue with bounds 0 and totalSamples - 1.
        val correctedValue = it * target.sampleRate / 1_000_000L
        return MathUtils.constrainValue(correctedValue, 0L, target.totalSamples - 1L)
    }

    override fun onResult(it: Any?) {
        when (kind) {
            5 -> {
                val fragment = target as UserInfoFragment
                // The view model comes through the fragment's lazy delegate. The callback's
                // argument is ignored, so any result starts a refresh.
                val viewModel = (fragment.viewModelDelegate as LazyValue).getValue() as UserInfoViewModel
                val scope = Z_2.j(viewModel)
                // The refresh is handed to Coroutines.launch with BackgroundDispatchers.io, and
                // this method returns right after.
                Coroutines.launch(scope, BackgroundDispatchers.io, null, UserInfoRefreshTask(viewModel, null), 2)

                return
            }

            6 -> {
                val permissions = it as Map<String?, Boolean?>
                val presenter = (target as Holder).presenterSource.value as SharePresenter

                // An empty map counts as granted. Otherwise the first false value reports denial
                // once and returns, so a mix such as {"a"=true, "b"=false} is denied. A null value
                // throws a NullPointerException through the !! operator.
                if (permissions.isEmpty()) {
                    presenter.onPermissionsGranted()
                } else {
                    for ((_, value) in permissions) {
                        if (!value!!) {
                            presenter.onPermissionsDenied()
                            return
                        }
                    }
                    presenter.onPermissionsGranted()
                }
                return
            }

            7 -> {
                // A null pair is ignored. Otherwise the first slot is passed on unchanged,
                // together with the name and identifier from the CameraDetails in the second slot.
                val entry = it as DataPair?
                if (entry != null) {
                    val details = entry.second as CameraDetails
                    (target as CameraBoundAction).invoke(
                        DataTriple(entry.first, details.name, details.identifier),
                    )
                }
                return
            }

            else -> {
                val permissions = it as Map<String, Boolean>
                val view = target as MemoriesFragment
                val viewModel = view.viewModel()

                // With an empty map, shouldShowRationale is false and granted is true, because
                // any() returns false and all() returns true on an empty collection.
                val shouldShowRationale = permissions.keys.any {
                    view.shouldShowRequestPermissionRationale(it)
                }
                val granted = permissions.entries.all { it.value }

                // The permission state is updated before the action is dispatched, and it reuses
                // the source read from the current MemoriesUiState.
                viewModel.updatePermissionState(
                    granted,
                    ((viewModel.stateStore.state as StateHolder).getValue() as MemoriesUiState).source,
                )
                viewModel.dispatch(
                    PermissionUpdateAction(3, granted, shouldShowRationale),
                )
                return
            }
        }
    }

    override fun onComplete(task: Task<*>) {
        when (kind) {
            3 -> {
                // For kind 3, only when task.m() is true does the code chain a load of both config
                // stores. Otherwise it logs the value from task.h() with a fixed message and does
                // nothing more.
                if (task.m()) {
                    val fetcher = target as RemoteConfigFetcher
                    val config = fetcher.config

                    // Each task object is read once and then passed both to Tasks.f and to
                    // RemoteConfigFetcherTask, so the continuation is given the same tasks that
                    // were combined, together with config.executor.
                    val firebaseItemsTask: Task<*> = config.fetchedConfigs.get()
                    val rankingDataTask: Task<*> = config.activatedConfigs.get()
                    val initItemLists = Tasks.f(
                        firebaseItemsTask,
                        rankingDataTask,
                    )

                    val task = initItemLists.g(
                        config.executor,
                        RemoteConfigFetcherTask(config, firebaseItemsTask, rankingDataTask, 15),
                    )

                    // AppInitializer(3) is attached to the chained task; this method does not wait
                    // for it.
                    task.b(AppInitializer(3))
                } else {
                    AppLogger.shared.error(
                        task.h(),
                        "RemoteFeatureFlags Request failed",
                    )
                }
            }

            18 -> A_2.b(target as Intent)

            19 -> (target as C_2).b.d(null)

            else -> {
                // Every kind other than 3, 18 and 19 treats target as a ScheduledFuture.
                // cancel(false) does not interrupt a run already in progress and has no effect
                // once the future has finished.
                val future = target as ScheduledFuture<*>
                future.cancel(false)
            }
        }
    }

    /**
     * Each breadcrumb string is passed unchanged to CrashlyticsCore.log.
     */
    override fun handleBreadcrumb(s: String) {
        (target as CrashlyticsCore).log(s)
    }

    override fun onMediaCallback(c: MediaEvent) {
        MediaServiceImpl.h(target as MediaServiceImpl, c)
    }

    override fun onReport(provider: DeferredValue) {
        // Kind 9 goes to the native-component proxy; every other kind treats target as a
        // remote-config listener.
        when (kind) {
            9 -> {
                val target = target as CrashlyticsNativeComponentDeferredProxy
                CrashlyticsNativeComponentDeferredProxy.b(target, provider)
            }

            else -> {
                RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
            }
        }
    }

    override fun handleResult(result: Future) {
        // The cast is the only check made; the result is forwarded unchanged together with the
        // callback target.
        target as SdkCallback
        LeicaSdkImpl.b(
            target,
            result,
        )
    }

    override fun bindMediaService(emitter: CompletionEmitter) {
        val manager = target as CameraConnection
        val context = manager.context

        // If the holder has no connection service, or that service returns no media service,
        // mediaService is null. The already-complete Completion is then used, so no media callback
        // registration is built.
        val mediaService = (context.holder as ConnectionHolder).connectionService?.getMediaService()
        val completed: Completion = Completions.complete
        val addMediaTask: Completion =
            if (mediaService == null) completed
            else CompletionOperator(5, context.sdk.callbackRegistry(), AddMediaCallbackTask(2, mediaService, context))

        // The wait is bounded at 2 minutes on the computation scheduler, and the already-complete
        // Completion is passed as the fallback argument.
        val listenTask = addMediaTask.timeout(
            2L,
            completed,
            SchedulerProvider.computation,
            TimeUnit.MINUTES,
        )

        // The value returned by subscribeBy replaces whatever manager.subscription held. The chain
        // is placed on manager.scheduler through runOn, and the emitter is given to both
        // callbacks.
        manager.subscription = Subscriptions.subscribeBy(
            CompletionOperator(1, listenTask, ConnectionAction(25, manager)).runOn(manager.scheduler),
            EmitterCallback(emitter, 2),
            net.grandcentrix.leicasdk.internal.connection.a_2(2, emitter),
        )
    }

    override fun getComponents(container: ServiceContainer): Any? {
        // Kind 8 builds components through CrashlyticsRegistrar; every other kind uses
        // CrashlyticsNdkRegistrar with the same container.
        when (kind) {
            8 -> {
                val target = target as CrashlyticsRegistrar
                return CrashlyticsRegistrar.a(target, container)
            }

            else -> {
                val target = target as CrashlyticsNdkRegistrar
                return CrashlyticsNdkRegistrar.a(target, container)
            }
        }
    }
}
