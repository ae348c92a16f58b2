/*
 * Dispatches many unrelated callback interfaces through one class. The integer `type` picks which
 * branch each overridden method runs, and `first` and `second` hold that branch's two operands,
 * cast back to the expected types only when the method runs. A `type` that does not match the
 * operands fails with a ClassCastException at call time, not at construction. The branches cover
 * several kinds of work: reactive emitters (connection retries, an HTTP GET, coroutine bridges,
 * database observers), completer-based future setup, and playback-metrics bookkeeping over Media3
 * events. The object itself holds no mutable state; anything that changes lives in the operands,
 * which the branches mutate or lock.
 */
package app.camera.connection

import Jd.E0_2
import Md.T0_2
import Pf.z0_2
import T6.L5_2
import T6.i7_2
import T6.w5_2
import U6.c3
import U6.j3_2
import U6.r3
import android.content.Context
import android.content.Intent
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.PlaybackMetrics
import android.net.Network
import android.os.SystemClock
import android.system.ErrnoException
import android.system.OsConstants
import android.util.SparseArray
import android.view.Surface
import androidx.media3.common.ParserException
import androidx.media3.datasource.FileDataSource.FileDataSourceException
import androidx.media3.datasource.HttpDataSource.HttpDataSourceException
import androidx.media3.datasource.HttpDataSource.InvalidContentTypeException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import androidx.media3.datasource.UdpDataSource.UdpDataSourceException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.audio.AudioSink.InitializationException
import androidx.media3.exoplayer.audio.AudioSink.WriteException
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager.MissingSchemeDataException
import androidx.media3.exoplayer.drm.DrmSession.DrmSessionException
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.DecoderInitializationException
import com.google.android.gms.tasks.Task
import com.evrerex.bluetooth.ble.HttpNetworkError
import com.evrerex.bluetooth.ble.HttpTimeout
import com.evrerex.bluetooth.ble.UnknownException
import com.evrerex.firmwaredownload.download.FirmwareDownloadServiceImpl
import com.evrerex.firmwaredownload.model.UpdatableFirmware
import com.evrerex.oneleicaapp.connection.CameraConnectionHandler
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.time.Instant
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import net.grandcentrix.leicasdk.internal.info.InfoServiceImpl
import net.grandcentrix.leicasdk.internal.media.MediaServiceImpl
import net.grandcentrix.libleica.InfoType
import net.grandcentrix.libleica.Protocol
import net.grandcentrix.ola.room.firmwareupdate.FirmwareUpdateDatabase_Impl

/**
 * Shared callback implementation; [type] selects the behaviour each callback method runs,
 * [first] and [second] hold the values that behaviour works on.
 */
class AuthorizationResponse(val type: Int, val first: Any?, val second: Any?) :
    Ad.p_2,
    G1.g_2,
    F.S_2,
    D2.j_2,
    D2.i_2,
    D.j0_2,
    D2.e_2,
    Ad.i_2,
    h8.a_2,
    Ad.d_2,
    Ad.B_2,
    c7.d_2,
    c7.b_2 {

    /**
     * Each secondary constructor fixes the type code for one operand pair. This one stores 12, so
     * a later call to C goes to the branch that initializes the renderer with the request.
     */
    constructor(renderer: O.f_2, request: D.u_2) : this(12, renderer, request)
    /**
     * Stores type 10, which C handles the same way as 12 but with N.c_2 as the renderer.
     */
    constructor(renderer: N.c_2, request: D.u_2) : this(10, renderer, request)
    /**
     * Stores type 22, so x starts the block as a coroutine in a context derived from the scope.
     */
    constructor(scope: Pf.v_2, block: se.n_2) : this(22, scope, block)
    /**
     * Stores type 27; only network and url are kept as operands, and x then performs a GET of url
     * over that network.
     */
    constructor(network: Network, url: String, callback: g9.a_2?) : this(27, network, url)
    /**
     * Stores type 21, which no method matches by number, so g takes its else branch and launches
     * the block in the given context.
     */
    constructor(context: ie.h_2, block: se.n_2) : this(21, context, block)
    /**
     * Stores type 26, which C has no case for, so C takes its else branch and runs the task on the
     * executor.
     */
    constructor(executor: ExecutorService, task: se.a_2) : this(26, executor, task)

    /**
     * Builds an observer over the given string array and registers it with the database's observer
     * holder. Only if the emitter is still live does it attach a disposal hook and emit the
     * initial item.
     */
    override fun a(emitter: Jd.j_2) {
        val observer = N3.c_2(this.first as Array<String>, emitter, 1)
        val disposable = emitter.e
        // The emitter can already be disposed before subscription work starts; skipping
        // registration then keeps an observer from being added that nothing would ever remove.
        if (!disposable.k()) {
            val database = this.second as N3.s_2
            database.e.a(observer)
            val removeObserver = P3.a_2(1, database, observer)
            // The hook removes the observer again when the subscription is disposed, so
            // registration and removal stay paired.
            Ed.b_2.f(disposable, Bd.a_2(0, removeObserver))
        }
        // Checked a second time because disposal can happen between registering the observer and
        // emitting; a disposed emitter gets no initial item.
        if (!disposable.k()) {
            emitter.f(P3.d_2.a)
        }
    }

    /**
     * Picks the input format and applies it to the renderer only when it differs from the current
     * one, so repeated callbacks with the same setting do not call k again.
     */
    override fun c(info: D.j_2) {
        val processor = this.first as N.c_2
        // YUV is chosen only when both conditions hold. For example, if the request side reports
        // true but info.d is false, the result is DEFAULT.
        val inputFormat = if ((this.second as D.k0_2).c.a() && info.d) P.f_2.YUV else P.f_2.DEFAULT
        val renderer = processor.d
        P.i_2.d(renderer.a, true)
        P.i_2.c(renderer.c)
        if (renderer.l != inputFormat) {
            renderer.l = inputFormat
            renderer.k(renderer.m)
        }
    }

    /**
     * Each branch hands the completer to asynchronous work that will finish the future later, then
     * returns a descriptive label string. The label for type 5 includes the request's hash code,
     * and the default branch returns de.x_2.a instead of a string.
     */
    override fun C(completer: androidx.concurrent.futures.b_2): Any? {
        when (this.type) {
            3 -> {
                val cameraX = this.first as D.r_2
                // The timestamp is taken on the calling thread before scheduling, so the queued
                // work receives the time of the request rather than the time it gets to run.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val context = this.second as Context
                val executor = cameraX.d
                executor.execute(D.q_2(cameraX, context, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }

            5 -> {
                val request = this.first as D.k0_2
                (this.second as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }

            10 -> {
                val renderer = this.first as N.c_2
                val request = this.second as D.u_2
                // Types 10 and 12 differ only in the renderer class; both pass the completer into
                // the initialization runnable, so the future completes from inside that work.
                renderer.e(A.e_2(renderer, request, completer), T2.k(3))
                return "Init GlRenderer"
            }

            12 -> {
                val renderer = this.first as O.f_2
                val request = this.second as D.u_2
                renderer.e(A.e_2(renderer, request, completer), T2.k(3))
                return "Init GlRenderer"
            }

            16 -> {
                val provider = this.first as S.e_2
                val cameraX = this.second as D.r_2
                // The whole chain is assembled under the provider's lock, so two concurrent calls
                // cannot interleave their setup on the same provider.
                synchronized(provider.a) {
                    val initialFuture = I.d_2.b(I.k.f)
                    val initTask = Bf.x_2(17, cameraX)
                    val transform = A.g_2(29, initTask)
                    val executor = L5_2.b()
                    // Starts from an already-completed future and applies the init transform on
                    // the executor from L5_2.b(). The callback registered below then forwards the
                    // chained result, together with cameraX, to the completer.
                    val future = I.i_2.f(initialFuture, transform, executor)
                    val callback = tg.c_2(10, completer, cameraX)
                    val callbackExecutor = L5_2.b()
                    future.a(I.h_2(0, future, callback), callbackExecutor)
                }
                return "ProcessCameraProvider-initializeCameraX"
            }

            17 -> {
                val textureView = this.first as T.r_2
                app.collections2.A_2.a("TextureViewImpl", "Surface set on Preview.")
                val surface = this.second as Surface
                // The completer is wrapped in the result callback, so the future completes when
                // the surface request reports back, not when this call returns.
                textureView.h.a(surface, L5_2.b(), E.d_2(3, completer))
                return "provideSurface[request=" + textureView.h + " surface=" + surface + "]"
            }

            else -> {
                // The same flag object is passed both to the listener registered on the completer
                // and to the runnable submitted to the executor, which lets the two sides observe
                // each other's state.
                val cancelled = AtomicBoolean(false)
                completer.a(f4.q_2(cancelled, 1), f4.n_2.INSTANCE)
                val task = this.second as se.a_2
                (this.first as ExecutorService).execute(A.e_2(cancelled, completer, task))
                return de.x_2.a
            }
        }
    }

    /**
     * Each branch subscribes work to the emitter; type 0 connects once, type 7 reconnects with a
     * delay and retries, type 14 observes the database, and the rest launch coroutines.
     */
    override fun g(emitter: Md.q_2) {
        val first = this.first
        val second = this.second
        when (this.type) {
            0 -> {
                val handler = first as CameraConnectionHandler
                val target = second as ConnectionTarget
                val cameraInfo = Q8.c_2.a(target)
                val preference = target.device.preferenceOverride
                // An explicit preference override on the device wins; only when it is null is a
                // default derived from the target through c3.k and then c3.h.
                val preferred = preference ?: c3.h(c3.k(target))
                val connect = r3.a(handler.connector, cameraInfo, target.address, preferred, 4)
                val emptyAction = Fd.g_2.c
                val subscribed = Md.C_2(connect, j_2(handler, 0), emptyAction)
                val emptyConsumer = Fd.g_2.d
                val withEvents = Md.B_2(subscribed, k(target, handler, emitter, 0), emptyConsumer, emptyAction)
                val mapped = Md.N_2(withEvents, l.e, 4)
                val withDispose = Md.C_2(mapped, emptyConsumer, d_2(handler, 5))
                // The final subscription is stored in handler.connectDisposable, so the connection
                // attempt stays reachable from the handler after this method returns.
                handler.connectDisposable = j3_2.k(Md.e_2(withDispose, d_2(handler, 0), 2), e_2(handler, emitter, 0), null, 6)
            }

            7 -> {
                val reconnector = first as Hb.i_2
                val handler = reconnector.a as CameraConnectionHandler
                // Any attempt already running on the handler is cancelled first, so only one
                // connection chain is active.
                handler.cancel()
                val target = second as ConnectionTarget
                val device = target.device
                val protocol = device.protocol
                // Only devices with protocol EPPN or EPPC and a non-null id are checked against
                // the recent-disconnect timestamps; for every other device this is false.
                val disconnectedRecently =
                    if (protocol == Protocol.EPPN || protocol == Protocol.EPPC) {
                        val id = device.id
                        if (id != null) {
                            val disconnectedAt = RecentDisconnects.timestamps[id] as Instant?
                            disconnectedAt?.isAfter(Instant.now().minusSeconds(10L)) == true
                        } else {
                            false
                        }
                    } else {
                        false
                    }

                val scheduler = handler.scheduler
                // A recent disconnect waits a full 10 seconds before connecting; otherwise the
                // wait is built from a 500 ms timer on the same scheduler.
                val delay: Ad.n_2 =
                    if (disconnectedRecently) {
                        vh.d_2.a.a("The camera was disconnected less than 10 seconds ago. Adding a 10-second delay to cool down.")
                        Ad.n_2.E(10L, TimeUnit.SECONDS, scheduler)
                    } else {
                        val timer: T0_2 = Ad.n_2.E(500L, TimeUnit.MILLISECONDS, scheduler)
                        Ad.n_2.i(Ad.n_2.r(0L), timer)
                    }

                val delayed = delay.C(p8.c_2(3, handler))
                val delayCompletable: Ad.a_2 = Md.a0_2(delayed)
                val connect = c_2(0, handler, target)
                // The connection step is chained after the delay completes, so connecting never
                // starts before the cooldown or the short wait has passed.
                val connection = delayCompletable.e(Id.t_2(3, connect))
                val retrying: Ad.g_2 = Md.N_2(connection, Hb.h_2(reconnector, 1), 7).F(5)
                val retryFilter = A.f_2(19)
                val retryHandlers = ArrayList<Any?>()
                val errorHandlers = ArrayList<Any?>()
                Ad.g_2.o(0L).t()
                val retryCallback = g6.d_2(0)
                val unit = TimeUnit.MILLISECONDS
                val retryTimer = Ad.g_2.o(500L).p(app.gallery2.X_2(9, unit))
                val limitedTimer = E0_2(retryTimer).A(1)
                val computation = Zd.e_2.b
                // The retry policy is built from the filter and two empty handler lists. It is
                // combined with a 500 ms timer that is limited by A(1) and runs on the computation
                // scheduler.
                val retryPolicy = g6.b_2(retryFilter, errorHandlers, retryHandlers)
                val retry = g6.a_2(limitedTimer, retryPolicy, retryCallback, computation)
                // Subscribes the retrying chain and reports to the emitter through the reconnector
                // callbacks for each outcome.
                j3_2.h(
                    Jd.j0_2(retrying, retry, 2),
                    Hb.a_2(emitter, reconnector, target, 0),
                    Aa.x_2(reconnector, target, emitter, 2),
                    Hb.a_2(emitter, reconnector, target, 1),
                )
            }

            14 -> {
                // Works like a() with mode 2, but registers without checking for disposal first
                // and attaches the removal hook to the emitter itself.
                val observer = N3.c_2(first as Array<String>, emitter, 2)
                val database: N3.s_2 = second as FirmwareUpdateDatabase_Impl
                database.e.a(observer)
                val removeObserver = P3.a_2(0, database, observer)
                Ed.b_2.f(emitter, Bd.a_2(0, removeObserver))
                // Emits the initial item right after registration, so subscribers get a first
                // value before any change notification.
                emitter.f(P3.d_2.a)
            }

            20 -> {
                val scope = Pf.X_2.d
                val dispatcher: z0_2 = Pf.K_2.b
                // The coroutine is started ATOMIC on dispatcher Pf.K_2.b combined with the given
                // context, and the emitter and stream are wired in through Xf.e_2.
                val job = Pf.B_2.z(scope, w5_2.d(dispatcher, first as ie.h_2), Pf.A_2.ATOMIC, Xf.e_2(second as Sf.g_2, emitter, null))
                // The job is wrapped and handed to the emitter through g before returning.
                emitter.g(Xf.b_2(job))
                return
            }

            else -> {
                val context = Pf.B_2.p(ie.i_2.d, first as ie.h_2, true)
                val dispatcher = Pf.K_2.a
                // Pf.K_2.a is added only when the merged context is not that dispatcher and has no
                // element under key ie.d_2.d; a context that already carries such an element keeps
                // its own.
                val coroutineContext = if (context != dispatcher && context.E(ie.d_2.d) == null) context.z(dispatcher) else context
                val coroutine: Pf.a_2 = Xf.g_2(coroutineContext, emitter)
                emitter.g(Xf.b_2(coroutine))
                // Started with DEFAULT, the block runs as the coroutine body with the coroutine
                // itself as receiver. The wrapper was registered with the emitter just before.
                coroutine.p0(Pf.A_2.DEFAULT, coroutine, second as se.n_2)
            }
        }
    }

    /**
     * Both branches pass first to second.h; type 4 only changes the class that first is cast to.
     */
    override fun h(owner: F.T_2) {
        when (this.type) {
            4 -> {
                val observer = this.first as B4.k
                (this.second as F.S_2).h(observer)
            }

            else -> {
                val observer = this.first as U4.c_2
                (this.second as F.S_2).h(observer)
            }
        }
    }

    /**
     * Emits one result or one error per subscription; each branch delegates the emitting to a
     * different producer.
     */
    override fun x(emitter: Nd.c_2) {
        when (this.type) {
            27 -> {
                val network = this.first as Network
                val url = this.second as String

                var connection: HttpURLConnection? = null
                try {
                    // The URL is opened through the given Network, so the request goes over that
                    // network rather than the process default.
                    connection = (network.openConnection(URL(url)) as HttpURLConnection).apply {
                        requestMethod = "GET"
                        connect()
                    }

                    val responseCode = connection.responseCode
                    // Only 200 counts as success; any other status, including other 2xx codes,
                    // becomes an error.
                    if (responseCode == 200) {
                        val inputStream = connection.inputStream
                        val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
                        // use closes the reader, and with it the stream, after the whole body has
                        // been read into one string.
                        val responseString = reader.use { i7_2.e(it) }
                        emitter.d(responseString)
                    } else {
                        // Example: 408 or 504 gives HttpTimeout, while 503 or 404 gives
                        // UnknownException.
                        when (responseCode) {
                            HttpURLConnection.HTTP_CLIENT_TIMEOUT,
                            HttpURLConnection.HTTP_GATEWAY_TIMEOUT ->
                                emitter.a(HttpTimeout())
                            else -> emitter.a(UnknownException())
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while connecting or reading, including a malformed URL or an
                    // I/O failure, is wrapped in HttpNetworkError instead of reaching the emitter
                    // raw.
                    emitter.a(HttpNetworkError(e))
                } finally {
                    // Runs on every path, so the connection is released after success, an error
                    // code or an exception; it is skipped only when opening the connection itself
                    // failed.
                    connection?.disconnect()
                }
            }

            22 -> {
                val scope = this.first as Pf.v_2
                val context = Pf.B_2.p(ie.i_2.d, scope, true)
                val dispatcher = Pf.K_2.a
                // Same context rule as in g: the dispatcher is added only when there is no element
                // under key ie.d_2.d.
                val coroutineContext = if (context != dispatcher && context.E(ie.d_2.d) == null) context.z(dispatcher) else context
                val coroutine: Pf.a_2 = Xf.c_2(coroutineContext, emitter, 1)
                val cancellable = Xf.b_2(coroutine)
                // The wrapper around the coroutine is registered as the emitter's disposable
                // before the coroutine starts, so disposal can reach it from the start.
                Ed.b_2.f(emitter, Ed.a_2(cancellable))
                coroutine.p0(Pf.A_2.DEFAULT, coroutine, this.second as se.n_2)
            }

            else -> {
                val infoService = this.first as InfoServiceImpl
                // Other type codes delegate fetching the given info type to the service's static
                // helper, which writes to the emitter.
                InfoServiceImpl.b(infoService, this.second as InfoType, emitter)
            }
        }
    }

    /**
     * Forwards a load event to the listener, taking both event fields from first and the load data
     * from second.
     */
    override fun accept(listener: Any?) {
        val analyticsListener = listener as O2.E_2
        val event = this.first as K2.d_2
        val loadData = this.second as O2.v_2
        analyticsListener.h(event.a, event.b, loadData)
    }

    /**
     * Records the loaded format as pending for b to report later. Events without a media period id
     * are dropped.
     */
    override fun invoke(listener: Any?) {
        val metricsListener = listener as I2.k
        val eventTime = this.first as I2.a_2
        val mediaPeriodId = eventTime.d
        if (mediaPeriodId == null)
            return
        val loadData = this.second as O2.v_2
        // A load without a format violates the precondition and throws here.
        val format = checkNotNull(loadData.b)
        val sessionId = metricsListener.c.c(eventTime.b, mediaPeriodId)
        val pendingFormat = tg.c_2(5, format, sessionId)
        // Load types 0 and 2 both fill p, 1 fills q and 3 fills r; any other value leaves all
        // three untouched.
        when (loadData.a) {
            0, 2 -> metricsListener.p = pendingFormat
            1 -> metricsListener.q = pendingFormat
            3 -> metricsListener.r = pendingFormat
        }
    }

    /**
     * Bridges the emitter to work chosen by type: a coroutine for 19, a firmware download for 25,
     * and the media service otherwise.
     */
    override fun f(emitter: Id.b_2) {
        when (this.type) {
            19 -> {
                val context = Pf.B_2.p(ie.i_2.d, this.first as ie.h_2, true)
                val dispatcher = Pf.K_2.a
                // Same dispatcher rule as in g and x, applied to the context in first.
                val coroutineContext = if (context != dispatcher && context.E(ie.d_2.d) == null) context.z(dispatcher) else context
                val coroutine: Pf.a_2 = Xf.c_2(coroutineContext, emitter, 0)
                val cancellable = Xf.b_2(coroutine)
                Ed.b_2.f(emitter, Ed.a_2(cancellable))
                coroutine.p0(Pf.A_2.DEFAULT, coroutine, this.second as Cc.h_2)
            }

            25 -> {
                // Type 25 hands the service, the firmware and the emitter to the service's static
                // helper, which drives the download.
                FirmwareDownloadServiceImpl.a(this.first as FirmwareDownloadServiceImpl, this.second as UpdatableFirmware, emitter)
            }

            else -> {
                // Any other type code treats second as a string argument for the media service
                // helper.
                MediaServiceImpl.n(this.first as MediaServiceImpl, this.second as String, emitter)
            }
        }
    }

    /**
     * Forwards the same request to both delegates, first then second; an exception from the first
     * stops the second.
     */
    override fun e(request: h8.c_2) {
        (this.first as h8.a_2).e(request)
        (this.second as h8.a_2).e(request)
    }

    /**
     * Handles one batch of flagged player events for the metrics listener. It first updates
     * sessions per event, then derives error, track, format, network and playback-state updates,
     * each sent only when the value changed.
     */
    override fun b(listener: Any?, availableCommands: A2.q_2) {
        val collector = this.first as I2.f_2
        val player = this.second as H2.D_2
        val metricsListener = listener as I2.k
        val eventTimes = collector.h
        // Event times are copied into a sparse array up front, so every step below reads the same
        // snapshot even if the collector's map changes.
        val sparseArray = SparseArray<I2.a_2>(availableCommands.a.size())
        for (i in 0 until availableCommands.a.size()) {
            val eventType = availableCommands.a(i)
            sparseArray.append(eventType, eventTimes.get(eventType) as I2.a_2)
        }

        // A batch with no flags reports nothing, not even network or state changes.
        if (availableCommands.a.size() == 0) {
            return
        } else {
            var i = 0
            while (i < availableCommands.a.size()) {
                val eventType = availableCommands.a(i)
                val eventTime = sparseArray.get(eventType) as I2.a_2
                // Event 0 records the new state. Every session that no longer fits it, or that
                // this event time ends, is removed; if such a session is active, the current one
                // is finalized first and the listener is notified.
                if (eventType == 0) {
                    val sessionManager = metricsListener.c
                    synchronized(sessionManager) {
                        checkNotNull(sessionManager.d)
                        val oldState = sessionManager.e
                        sessionManager.e = eventTime.b
                        val iterator = sessionManager.c.values.iterator()
                        while (iterator.hasNext()) {
                            val session = iterator.next() as I2.g_2
                            if (!session.b(oldState, sessionManager.e) || session.a(eventTime)) {
                                iterator.remove()
                                if (session.e) {
                                    if (session.a == sessionManager.f) {
                                        sessionManager.a(session)
                                    }
                                    sessionManager.d.d(eventTime, session.a)
                                }
                            }
                        }
                        // After pruning, the manager is updated with this event time, and only
                        // once per event.
                        sessionManager.d(eventTime)
                    }
                } else if (eventType == 11) {
                    val sessionManager = metricsListener.c
                    val discontinuityReason = metricsListener.l
                    synchronized(sessionManager) {
                        checkNotNull(sessionManager.d)
                        val automaticTransition = discontinuityReason == 0
                        val iterator = sessionManager.c.values.iterator()
                        while (iterator.hasNext()) {
                            val session = iterator.next() as I2.g_2
                            if (session.a(eventTime)) {
                                iterator.remove()
                                if (session.e) {
                                    val isCurrentSession = session.a == sessionManager.f
                                    if (automaticTransition && isCurrentSession) {
                                        val createdByTransition = session.f
                                    }
                                    if (isCurrentSession) {
                                        sessionManager.a(session)
                                    }
                                    sessionManager.d.d(eventTime, session.a)
                                }
                            }
                        }
                        sessionManager.d(eventTime)
                    }
                } else {
                    // Every other flagged event only updates the manager with its event time.
                    metricsListener.c.e(eventTime)
                }
                i++
            }
            // One timestamp is used for every event built below, so their time-since-created
            // values agree within a batch.
            val elapsedRealtime2 = SystemClock.elapsedRealtime()
            if (availableCommands.a.get(0)) {
                val eventTime = sparseArray.get(0) as I2.a_2
                if (metricsListener.k != null) {
                    metricsListener.c(eventTime.b, eventTime.d)
                }
            }
            if (availableCommands.a.get(2) && metricsListener.k != null) {
                // Looks for the first DRM init data among the selected tracks.
                val groups = player.i1().a.listIterator(0)
                var drmInitData: A2.n_2? = null
                search@ while (groups.hasNext()) {
                    val group = groups.next() as A2.a0_2
                    for (i3 in 0 until group.a) {
                        if (group.e[i3]) {
                            drmInitData = group.b.d[i3].r
                            if (drmInitData != null) {
                                break@search
                            }
                        }
                    }
                }
                // Reports the first scheme that matches one of three known UUIDs, as 3, 2 or 6. If
                // no entry matches, 1 is reported. Example: with g equal to 2, an unknown first
                // UUID and a second equal to A2.h_2.e, the result is 2.
                if (drmInitData != null) {
                    val builder = metricsListener.k as PlaybackMetrics.Builder
                    var i4 = 0
                    while (true) {
                        if (i4 < drmInitData.g) {
                            val uuid = drmInitData.d[i4].e
                            if (uuid == A2.h_2.d) {
                                D2.o_2.n(builder, 3)
                            } else if (uuid == A2.h_2.e) {
                                D2.o_2.n(builder, 2)
                            } else if (uuid == A2.h_2.c) {
                                D2.o_2.n(builder, 6)
                            } else {
                                i4++
                                continue
                            }
                        } else {
                            D2.o_2.n(builder, 1)
                        }
                        break
                    }
                }
            }
            // Event 1011 only increments the counter A.
            if (availableCommands.a.get(1011)) {
                metricsListener.A++
            }
            // A pending error is converted once, sent, then cleared to null, so the next batch
            // does not report it again.
            val playbackException = metricsListener.o
            if (playbackException != null) {
                val manifestError = metricsListener.w == 4
                val codeName = playbackException.d
                val errorInfo =
                    when {
                        // Code 1001 is handled before anything else, so it never needs a cause.
                        codeName == 1001 ->
                            A2.I_2(20, 0)

                        else -> {
                            // Only ExoPlaybackException gives the renderer flag (f equal to 1) and
                            // format support; any other exception counts as neither.
                            val (rendererError, formatSupport) =
                                if (playbackException is ExoPlaybackException) {
                                    (playbackException.f == 1) to playbackException.j
                                } else {
                                    false to 0
                                }
                            // Every remaining error must have a cause; a null cause throws here.
                            val cause = playbackException.cause!!
                            if (cause is IOException) {
                                when {
                                    // Invalid response codes use the HTTP status as the sub-code,
                                    // for example 5 with sub-code 404.
                                    cause is InvalidResponseCodeException ->
                                        A2.I_2(5, cause.g)

                                    cause is InvalidContentTypeException
                                        || cause is ParserException ->
                                        A2.I_2(
                                            if (manifestError) {
                                                // Content-type and parser failures give 10 while w
                                                // equals 4 and 11 otherwise.
                                                10
                                            } else {
                                                11
                                            },
                                            0)

                                    cause is HttpDataSourceException
                                        || cause is UdpDataSourceException -> when {
                                        // The connectivity check comes first: when it reports 1,
                                        // every data-source failure becomes 3, whatever its cause.
                                        D2.s_2.a(metricsListener.a).b() == 1 ->
                                            A2.I_2(3, 0)

                                        cause.cause is UnknownHostException ->
                                            A2.I_2(6, 0)

                                        cause.cause is SocketTimeoutException ->
                                            A2.I_2(7, 0)

                                        // Only an HttpDataSourceException of type OPEN gives 4;
                                        // other HTTP or UDP failures fall through to 8.
                                        cause is HttpDataSourceException &&
                                            cause.f ==
                                            HttpDataSourceException.TYPE_OPEN ->
                                            A2.I_2(4, 0)

                                        else ->
                                            A2.I_2(8, 0)
                                    }

                                    // Code 1002 is checked only after the response-code, parser
                                    // and data-source cases, so those causes take priority over
                                    // it.
                                    codeName == 1002 ->
                                        A2.I_2(21, 0)

                                    // DRM session failures are classified by their inner cause,
                                    // which must be non-null.
                                    cause is DrmSessionException -> {
                                        val exception = cause.cause!!
                                        when {
                                            exception is MediaDrm.MediaDrmStateException -> {
                                                val diagnosticsInformation =
                                                    D2.D_2.r(
                                                        exception.diagnosticInfo,
                                                    )
                                                // The diagnostic code decides the main code and is
                                                // also sent as the sub-code. Example: 6003 gives 28,
                                                // and an unlisted code gives 27.
                                                A2.I_2(
                                                    when (D2.D_2.q(diagnosticsInformation)) {
                                                        6002 -> 24
                                                        6003 -> 28
                                                        6004 -> 25
                                                        6005 -> 26
                                                        else -> 27
                                                    },
                                                    diagnosticsInformation,
                                                )
                                            }

                                            // The reset-exception case applies only when D2.D_2.a
                                            // is at least 23.
                                            D2.D_2.a >= 23 &&
                                                exception
                                                is MediaDrmResetException ->
                                                A2.I_2(27, 0)

                                            exception
                                            is NotProvisionedException ->
                                                A2.I_2(24, 0)

                                            exception
                                            is DeniedByServerException ->
                                                A2.I_2(29, 0)

                                            exception
                                            is UnsupportedDrmException ->
                                                A2.I_2(23, 0)

                                            exception
                                            is MissingSchemeDataException ->
                                                A2.I_2(
                                                    28,
                                                    0,
                                                )

                                            else -> A2.I_2(30, 0)
                                        }
                                    }

                                    cause
                                    is FileDataSourceException
                                        && cause.cause
                                        is FileNotFoundException -> {
                                        // The errno comes two causes down. Example: EACCES gives
                                        // 32, and any other errno, or a missing one, gives 31.
                                        val errno = cause.cause!!.cause
                                        A2.I_2(
                                            if (errno
                                                is ErrnoException &&
                                                errno.errno ==
                                                OsConstants
                                                    .EACCES
                                            ) {
                                                32
                                            } else {
                                                31
                                            },
                                            0)
                                    }

                                    else ->
                                        A2.I_2(9, 0)
                                }
                            } else {
                                // Non-I/O errors: renderer errors are classified by format support
                                // first (0 or 1 gives 35, 3 gives 15, 2 gives 23), so a renderer
                                // error with any other support value falls through to the cause
                                // checks.
                                when {
                                    rendererError &&
                                        (formatSupport == 0 ||
                                            formatSupport ==
                                            1) ->
                                        A2.I_2(35, 0)
                                    rendererError && formatSupport == 3 ->
                                        A2.I_2(15, 0)
                                    rendererError && formatSupport == 2 ->
                                        A2.I_2(23, 0)
                                    cause
                                    is DecoderInitializationException ->
                                        A2.I_2(13, D2.D_2.r(cause.g))

                                    cause
                                    is MediaCodecDecoderException ->
                                        A2.I_2(14, cause.d)

                                    // An OutOfMemoryError shares code 14 with codec failures but
                                    // always has sub-code 0.
                                    cause
                                    is OutOfMemoryError ->
                                        A2.I_2(14, 0)

                                    cause
                                    is InitializationException ->
                                        A2.I_2(17, cause.d)
                                    cause
                                    is WriteException ->
                                        A2.I_2(18, cause.d)

                                    // Crypto errors use the same code table as DRM state errors,
                                    // with the crypto error code as sub-code.
                                    cause is MediaCodec.CryptoException -> {
                                        val errorCode =
                                            (cause as MediaCodec.CryptoException).errorCode
                                        A2.I_2(
                                            when (D2.D_2.q(
                                                errorCode)
                                            ) {
                                                6002 -> 24
                                                6003 -> 28
                                                6004 -> 25
                                                6005 -> 26
                                                else -> 27
                                            },
                                            errorCode,
                                        )
                                    }
                                    else -> A2.I_2(22, 0)
                                }
                            }
                        }
                    }
                // The time is measured from e, the listener's creation time, using the batch
                // timestamp.
                val errorEvent = D2.o_2
                    .f()
                    .setTimeSinceCreatedMillis(elapsedRealtime2 - metricsListener.e)
                    .setErrorCode(errorInfo.a)
                    .setSubErrorCode(errorInfo.b)
                    .setException(playbackException)
                    .build()
                // Building happens here, but sending runs on executor b.
                metricsListener.b.execute(B2.d_2(18, metricsListener, errorEvent))
                metricsListener.B = true
                metricsListener.o = null
            }
            if (availableCommands.a.get(2)) {
                // After a tracks change, a type that is now missing has its reported format
                // cleared and a null format sent; when all three types are missing, nothing is
                // cleared.
                val tracks = player.i1()
                val hasVideo = tracks.a(2)
                val hasAudio = tracks.a(1)
                val hasText = tracks.a(3)
                if (hasVideo || hasAudio || hasText) {
                    if (!hasVideo && !Objects.equals(metricsListener.s, null)) {
                        metricsListener.s = null
                        metricsListener.e(1, elapsedRealtime2, null)
                    }
                    if (!hasAudio && !Objects.equals(metricsListener.t, null)) {
                        metricsListener.t = null
                        metricsListener.e(0, elapsedRealtime2, null)
                    }
                    if (!hasText && !Objects.equals(metricsListener.u, null)) {
                        metricsListener.u = null
                        metricsListener.e(2, elapsedRealtime2, null)
                    }
                }
            }
            // A pending format in p is reported only when format.v is not -1; otherwise it stays
            // pending for a later batch.
            if (metricsListener.a(metricsListener.p)) {
                val format = (metricsListener.p.e as A2.s_2)
                if (format.v != -1) {
                    if (!Objects.equals(metricsListener.s, format)) {
                        metricsListener.s = format
                        metricsListener.e(1, elapsedRealtime2, format)
                    }
                    metricsListener.p = null
                }
            }
            // Pending formats in q and r have no such check and are cleared once a() accepts them.
            if (metricsListener.a(metricsListener.q)) {
                val format = (metricsListener.q.e as A2.s_2)
                if (!Objects.equals(metricsListener.t, format)) {
                    metricsListener.t = format
                    metricsListener.e(0, elapsedRealtime2, format)
                }
                // Clearing happens even when the format equals the last one reported, so an
                // unchanged format sends no event but still leaves the slot.
                metricsListener.q = null
            }
            if (metricsListener.a(metricsListener.r)) {
                val format = (metricsListener.r.e as A2.s_2)
                if (!Objects.equals(metricsListener.u, format)) {
                    metricsListener.u = format
                    metricsListener.e(2, elapsedRealtime2, format)
                }
                metricsListener.r = null
            }
            // Maps the current connectivity type to the metrics network type.
            val networkType = when (D2.s_2.a(metricsListener.a).b()) {
                0 -> 0
                1 -> 9
                2 -> 2
                3 -> 4
                4 -> 5
                5 -> 6
                7 -> 3
                9 -> 8
                10 -> 7
                else -> 1
            }
            // A network event is sent only when the mapped type differs from the last one stored
            // in n.
            if (networkType != metricsListener.n) {
                metricsListener.n = networkType
                val networkEvent = D2.o_2
                    .b()
                    .setNetworkType(networkType)
                    .setTimeSinceCreatedMillis(elapsedRealtime2 - metricsListener.e)
                    .build()
                metricsListener.b.execute(B2.d_2(17, metricsListener, networkEvent))
            }
            // Flag v holds only while l1() returns 2; any other value clears it.
            if (player.l1() != 2) {
                metricsListener.v = false
            }
            player.G1()
            // x is cleared whenever h1.f is null and set only by a flagged event 10; otherwise it
            // keeps its previous value.
            if (player.h1.f == null) {
                metricsListener.x = false
            } else if (availableCommands.a.get(10)) {
                metricsListener.x = true
            }
            // Precedence is v, then x, then l1(). Example: l1() equal to 3 with k1() true and h1.n
            // equal to 0 gives 3, and a non-zero n gives 9.
            val playbackState = when {
                metricsListener.v -> 5
                metricsListener.x -> 13
                else -> when (player.l1()) {
                    3 ->
                        if (player.k1()) {
                            player.G1()
                            if (player.h1.n != 0) 9 else 3
                        } else {
                            4
                        }
                    // While m is 0, 2 or 12, a state of 2 keeps reporting 2 whatever k1() says.
                    2 ->
                        if (metricsListener.m == 0 ||
                            metricsListener.m == 2 ||
                            metricsListener.m == 12
                        ) {
                            2
                        } else if (player.k1()) {
                            player.G1()
                            if (player.h1.n != 0) 10 else 6
                        } else {
                            7
                        }
                    4 -> 11
                    // A state of 1 keeps 0 only if m is still 0; otherwise it becomes 12. Unlisted
                    // states keep the current m.
                    1 -> if (metricsListener.m == 0) metricsListener.m else 12
                    else -> metricsListener.m
                }
            }
            // A state event is sent only on change, and B is set so later steps know something was
            // reported.
            if (metricsListener.m != playbackState) {
                metricsListener.m = playbackState
                metricsListener.B = true
                val stateEvent = I2.i_2
                    .i()
                    .setState(
                        metricsListener.m)
                    .setTimeSinceCreatedMillis(
                        elapsedRealtime2 - metricsListener.e)
                    .build()
                metricsListener.b.execute(B2.d_2(20, metricsListener, stateEvent))
            }
            // Event 1028 finalizes the current session, if any, and then removes every session,
            // notifying the listener for each active one.
            if (availableCommands.a.get(1028)) {
                val sessionManager = metricsListener.c
                val eventTime = sparseArray[1028] as I2.a_2
                synchronized(sessionManager) {
                    val currentSessionId = sessionManager.f
                    if (currentSessionId != null) {
                        val session = sessionManager.c[currentSessionId] as I2.g_2
                        sessionManager.a(session)
                    }
                    val iterator = sessionManager.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as I2.g_2
                        iterator.remove()
                        if (session.e) {
                            val sessionListener = sessionManager.d
                            if (sessionListener != null) {
                                sessionListener.d(eventTime, session.a)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the task completes, its result is ignored and the intent in second is passed to
     * first.a.
     */
    override fun onComplete(task: Task<*>) {
        (this.first as com.google.firebase.messaging.g_2).a(this.second as Intent)
    }

    /**
     * Under the object's lock, removes the entry for this key from map b, then returns the
     * finished task unchanged as the continuation result.
     */
    override fun D(task: Task<*>): Any? {
        val requestDeduplicator = this.first as com.google.firebase.messaging.h_2
        val key = this.second as String
        synchronized(requestDeduplicator) {
            (requestDeduplicator.b as androidx.collection.f_2<String, Any?>).remove(key)
            return task
        }
    }
}
