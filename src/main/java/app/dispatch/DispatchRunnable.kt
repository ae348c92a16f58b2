/*
 * Packs many unrelated deferred actions into one Runnable: the constructor stores three untyped
 * values and a kind, and run casts them to the types that kind expects before acting. Nothing is
 * checked ahead of time, so a mismatched kind or value surfaces only as a ClassCastException when
 * the task runs on whatever executor receives it. Several kinds settle a completer inside
 * try/catch, so an exception from the work is handed to the completer instead of escaping run.
 * Others pick between two stored runnables, register callbacks, or clean up worker state under a
 * lock.
 */
package app.dispatch

import analytics.SessionTracker
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.concurrent.futures.b_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.I0_2
import androidx.lifecycle.E_2
import androidx.lifecycle.G_2
import callbacks.SyncCallback
import camera.CaptureCallback
import camera.StateObserver
import collect.ListBuilder
import collect.SelectionOption
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.messaging.g_2
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig
import common.LiveDataRef
import app.common2.SizedBuffer
import diagnostics.DebugLog
import emoji.FontMetadataLoader
import emoji.LoaderCallbackBridge
import emoji.MetadataLoader
import futures.FutureHolder
import app.camera.metadata.TaggedHolder
import http.CallCallback
import http.HttpCall
import http.HttpResponse
import image.analysis.RenderConfig
import image.analysis.SurfaceRequest
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import app.tasks.DispatchTask
import kotlin.jvm.internal.m_2
import listeners.SurfaceListener
import media.Checks
import media.SurfaceControls
import playback.EventForwarder
import playback.PlaybackSession
import preview.SurfaceViewImpl
import processing.ExecutorRequest
import processing.OutputEdge
import processing.ProcessorNode
import rendering.GlRequest
import source.LoadInfo
import source.PeriodId
import startup.EmojiLoader
import support.FontProviders
import support.LoaderCallback
import support.WorkIds
import app.location.Dispatcher
import sync.SurfaceSyncGroups
import tasks.TaskSource
import tracking.CameraControl
import tracking.PeriodQueueTracker
import work.RuntimeExtras
import work.WorkLogger
import worker.ExecutionListener
import worker.WorkProcessor
import worker.WorkToken
import worker.WorkerRunner

/** Runs one of several deferred tasks, chosen by [kind], on the three stored values. */
class DispatchRunnable(val target: Any?, val argument: Any?, val extra: Any?, val kind: Int) : Runnable {

    /**
     * Each secondary constructor fixes the kind. Kind 18 swaps holder and runner, so the holder
     * lands in extra and the runner in argument, matching the casts in run.
     */
    constructor(request: ExecutorRequest, config: RenderConfig, completer: b_2<*>) : this(request, config, completer, 6)
    constructor(request: GlRequest, config: RenderConfig, completer: b_2<*>) : this(request, config, completer, 8)
    constructor(processor: WorkProcessor, holder: FutureHolder, runner: WorkerRunner) : this(processor, runner, holder, 18)
    /**
     * Kind 17 keeps the producer in extra, where run casts it back to Function0 before invoking
     * it.
     */
    constructor(cancelled: AtomicBoolean, completer: b_2<*>, producer: Function0<*>) : this(cancelled, completer, producer as m_2<*>, 17)

    @SuppressLint("RestrictedApi")
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // A cast that does not match the stored value throws here at run time, not at
        // construction.
        when (kind) {
            0 -> {
                // Kind 0 logs the finished listener together with the monitor, then drops the
                // holder from the monitor's active requests.
                val monitor = target as ConnectionProcessHelper
                Log.d("RequestMonitor", "RequestListener " + (argument as RequestListener) + " done " + monitor)
                monitor.activeRequests.remove(extra as FutureHolder)
            }

            1 -> {
                val liveData: E_2 = (target as LiveDataRef).liveData as G_2
                // A null previous observer is allowed and only skips the first call; the new
                // observer in extra must be non-null.
                val previous = argument as StateObserver?
                if (previous != null) {
                    liveData.i(previous)
                }
                liveData.f(extra as StateObserver)
            }
            2 -> {
                val dispatcher = target as Dispatcher
                val rootSurfaceControl = (argument as SurfaceView).rootSurfaceControl
                // Without a root surface control nothing happens, including the deferred task in
                // extra. That task runs only when a sync group can be attached.
                if (rootSurfaceControl != null) {
                    val group = SurfaceSyncGroups.create()
                    // The group is stored on the dispatcher before the task runs, and the result
                    // of adding the root surface is passed to checkState.
                    dispatcher.syncGroup = group
                    Checks.checkState(group.add(rootSurfaceControl, SyncCallback(3)))
                    (extra as DispatchTask).run()
                    // The transaction is applied only after the deferred task has returned.
                    SurfaceControls.apply(rootSurfaceControl, SurfaceControl.Transaction())
                }
            }

            3 -> {
                val session = target as PlaybackSession
                val periods = (argument as ListBuilder).build()
                val tracker = session.tracker
                val player = tracker.player
                val queue = tracker.queueTracker
                queue.queue = SelectionOption.copyOf(periods)
                // With an empty list, the playing and reading periods keep their earlier values.
                // Otherwise the first built period becomes the playing one and extra becomes the
                // reading one.
                if (!periods.isEmpty()) {
                    queue.playingPeriod = periods.get(0) as PeriodId
                    queue.readingPeriod = extra as PeriodId
                }
                // The current period is computed only when none is set, from the player, the new
                // queue, the playing period and the tracker's period.
                if (queue.currentPeriod == null) {
                    queue.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                        player,
                        queue.queue,
                        queue.playingPeriod,
                        queue.period
                    )
                }
                // Timelines are refreshed last, after the queue and periods have been updated.
                queue.updateTimelines(player.currentTimeline())
            }

            4 -> {
                // Kind 4 unpacks a Pair holding an Int first and a PeriodId second; a null first
                // value fails the Int cast.
                val tracker = (target as EventForwarder).host.listener as SessionTracker
                val pair = argument as Pair<*, *>
                tracker.onLoadEvent(
                    pair.first as Int,
                    pair.second as PeriodId,
                    extra as LoadInfo
                )
            }
            5 -> {
                val holder = target as ExecutorRequest
                // Kinds 5 and 9 choose between two runnables: argument runs when the request is
                // released, extra otherwise, so exactly one of them runs.
                if (holder.isReleased) {
                    (argument as Runnable).run()
                } else {
                    (extra as Runnable).run()
                }
                return
            }

            6 -> {
                val config = argument as RenderConfig
                val completer = extra as b_2<Any?>
                val request = target as ExecutorRequest
                try {
                    // Kinds 6 and 8 initialise the renderer, then call b on the completer. Only
                    // RuntimeException is routed to c; other Throwables, such as Errors, escape
                    // run.
                    request.renderer.init(config)
                    completer.b(null)
                } catch (e: RuntimeException) {
                    completer.c(e)
                }
            }
            // Kind 7 forwards an output edge and one map entry to the processor node.
            7 -> (target as ProcessorNode).dispatch(argument as OutputEdge, extra as Map.Entry<*, *>)

            8 -> {
                val config = argument as RenderConfig
                val completer = extra as b_2<Any?>
                val request = target as GlRequest
                try {
                    request.renderer.init(config)
                    completer.b(null)
                } catch (e: RuntimeException) {
                    completer.c(e)
                }
            }

            9 -> {
                val glRequest = target as GlRequest
                if (glRequest.isReleased) {
                    (argument as Runnable).run()
                } else {
                    (extra as Runnable).run()
                }
                return
            }
            10 -> {
                // Kind 10 cancels any earlier request first, then either settles the new request
                // at once or stores it with its listener and target size.
                val callback = (target as SurfaceViewImpl).callback
                callback.cancelPreviousRequest()
                val needsInvalidate = callback.needsInvalidate
                val request = argument as SurfaceRequest
                // A pending invalidate flag is cleared here, so only this request takes the
                // immediate path and the next one is stored normally.
                if (needsInvalidate) {
                    callback.needsInvalidate = false
                    request.invalidate()
                    request.completer.b(null)
                } else {
                    callback.surfaceRequest = request
                    callback.notInUseListener = extra as SurfaceListener
                    val resolution = request.resolution
                    callback.targetSize = resolution
                    // surfaceProvided is cleared before the completion attempt, so the attempt
                    // starts from the new request.
                    callback.surfaceProvided = false
                    // If completion fails now, the holder is resized to the requested resolution
                    // and the request waits for a new surface. For example, a 1280x720 request
                    // calls setFixedSize(1280, 720).
                    if (!callback.tryToComplete()) {
                        DebugLog.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                        callback.owner.surfaceView.holder.setFixedSize(resolution.width, resolution.height)
                    }
                }
            }
            11 -> {
                val container = target as ViewGroup
                val effect = extra as androidx.fragment.app.e_2
                // The container's view transition ends before the effect is passed to the chained
                // call.
                container.endViewTransition(argument as View)
                effect.c.a.c(effect)
                return
            }
            12 -> {
                val transitionEffect = extra as androidx.fragment.app.p_2
                val inFragment: Fragment = (target as I0_2).c
                val outFragment: Fragment = (argument as I0_2).c
                // The flag o on the effect chooses the out fragment; when it is false, the in
                // fragment is used.
                if (transitionEffect.o) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
                return
            }
            13 -> {
                CrashlyticsCore.i(target as CrashlyticsCore, argument as Throwable, extra as Map<String, String>)
                return
            }

            14 -> {
                val intent = argument as Intent
                val source = extra as TaskSource
                val service = target as g_2
                // The TaskSource result is set in finally, so it is settled even when handling the
                // intent throws; that exception still propagates out of run.
                try {
                    service.handleIntent(intent)
                } finally {
                    source.setResult(null)
                }
            }
            15 -> {
                val context = extra as Context
                SFMCSdk.a(target as SFMCSdkModuleConfig, argument as (Any?) -> Unit, context)
                return
            }

            16 -> {
                val completer = argument as b_2<Any?>
                val producer = extra as Function0<*>
                // Kinds 16 and 17 skip the producer entirely once the flag is set, leaving the
                // completer untouched. Otherwise the produced value goes to b and any Throwable
                // goes to c.
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer.b(producer.invoke())
                    } catch (e: Throwable) {
                        completer.c(e)
                    }
                }
            }
            17 -> {
                val completer = argument as b_2<Any?>
                val producer = extra as m_2<*>
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer.b((producer as Function0<*>).invoke())
                    } catch (e: Throwable) {
                        completer.c(e)
                    }
                }
            }

            18 -> {
                val processor = target as WorkProcessor
                val holder = extra as FutureHolder
                val runner = argument as WorkerRunner
                // Rescheduling defaults to true, so an interrupted or failed future counts as
                // needing another run.
                var reschedule = true
                try {
                    reschedule = holder.future.get() as Boolean
                } catch (e: InterruptedException) {
                    // a failed future keeps the default of rescheduling
                } catch (e: ExecutionException) {
                    // a failed future keeps the default of rescheduling
                }
                // Worker lookup, removal and listener notification all happen under the processor
                // lock, so they do not interleave with other code holding that lock.
                synchronized(processor.lock) {
                    val id = WorkIds.of(runner.workSpec)
                    val workSpecId = id.workSpecId
                    // The worker is removed only if the processor still maps this id to this exact
                    // runner, so a newer runner for the same work spec id is left in place.
                    if (processor.findWorker(workSpecId) === runner) {
                        processor.removeWorker(workSpecId)
                    }
                    WorkLogger.get().debug(
                        WorkProcessor.TAG,
                        WorkProcessor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule
                    )
                    // Every listener receives the id and the reschedule decision while the lock is
                    // still held.
                    for (listener in processor.listeners as ArrayList<ExecutionListener>) {
                        listener.onExecuted(id, reschedule)
                    }
                }
            }

            // Kind 19 starts the token's work on the buffer's processor with the given runtime
            // extras.
            19 -> ((target as SizedBuffer).processor as WorkProcessor).startWork(argument as WorkToken, extra as RuntimeExtras)

            20 -> {
                val loader = target as EmojiLoader
                val callback = argument as LoaderCallback
                val executor = extra as ThreadPoolExecutor
                try {
                    // A missing font provider is turned into an exception, so it takes the same
                    // failure path as any load error.
                    val fontConfig = FontProviders.find(loader.context) ?: throw RuntimeException(
                        "EmojiCompat font provider not available on this device."
                    )
                    val metadataLoader = fontConfig.loader as FontMetadataLoader
                    // The executor is assigned under the loader's lock before load is called with
                    // a bridge wrapping the callback and the same executor.
                    synchronized(metadataLoader.lock) {
                        metadataLoader.executor = executor
                    }
                    (fontConfig.loader as MetadataLoader).load(LoaderCallbackBridge(callback, executor))
                } catch (e: Throwable) {
                    // On any failure the callback is told and the executor is shut down. On
                    // success the executor stays running.
                    callback.fail(e)
                    executor.shutdown()
                }
            }
            21 -> {
                val call = (target as TaggedHolder).second as HttpCall
                // Kind 21 checks cancellation when this runs, not when the response arrived. A
                // call cancelled in between reports IOException("Canceled") instead of the
                // response.
                val canceled = call.cancellation.isCanceled()
                val callback = argument as CallCallback
                if (canceled) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, extra as HttpResponse)
                }
            }
            22 -> {
                // Kind 22 forwards the stored throwable to the callback as the call's failure.
                val call = (target as TaggedHolder).second as HttpCall
                (argument as CallCallback).onFailure(call, extra as Throwable)
            }
            else -> {
                // The default kind registers a capture callback and its executor. The set and the
                // map are updated separately, so adding the same callback again keeps one set
                // entry and replaces its executor.
                val callbackSet = (target as CameraControl).callbackSet
                val callbacks = callbackSet.callbacks as HashSet<CaptureCallback>
                val callback = extra as CaptureCallback
                callbacks.add(callback)
                (callbackSet.executors as ArrayMap<CaptureCallback, Executor>)[callback] = argument as Executor
            }
        }
    }
}
