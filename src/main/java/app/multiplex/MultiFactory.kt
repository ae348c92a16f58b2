/*
 * Bundles unrelated roles into one class, where the constructor sets kind and decides what the
 * seven untyped slots hold and which methods work. Kind 1 shares a camera provider future, and
 * rebindCamera installs a barcode analyzer and binds lazily built objects. Kind 8 reads a streamed
 * remote config connection, parses JSON messages, and either schedules jittered retries or
 * notifies its listener set. Kind 4 collects annotation arguments in a map through the visitor
 * callbacks and turns them into an annotation in i, and kind 5 serves buildPipeline. get builds
 * objects from provider slots, and each method casts slots for its own kind, so calling it on
 * another kind fails at a cast.
 */
package app.multiplex

import A5.p_2
import Bb.X_2
import Bb.Y_2
import D.G_2
import D.a0_2
import Db.L_2
import Ge.P_2
import T6.L5_2
import T6.Z7
import T6.t5_2
import T6.v5
import U6.P3_2
import app.camera.dispatch.CameraBoundAction
import app.connection.BluetoothConnector
import app.connection.ConnectionMonitor
import app.device.DeviceConfig
import app.device.DeviceStore
import app.events.PhotoEventSource
import app.logging.EventLogger
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Trace
import android.util.Log
import androidx.camera.view.PreviewView
import androidx.work.impl.WorkDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.Random
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import net.openid.appauth.AuthorizationException
import org.json.JSONException
import org.json.JSONObject
import w.O_2

// The shared fields hold different objects depending on kind.
class MultiFactory : Xe.l, n6.b_2, t4.b_2 {

    /**
     * Fixed by the constructor; only get reads it, choosing between two branches, while every
     * other method assumes the matching kind without checking.
     */
    val kind: Int

    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null
    var quaternary: Any? = null
    var quinary: Any? = null
    var senary: Any? = null
    var septenary: Any? = null

    /**
     * Leaves all seven slots null, so any method that casts a slot fails until the slots are
     * assigned.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Stores the slots in order with the kind last; get reads exactly this layout, so slot order
     * must match the provider types it casts.
     */
    constructor(
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
        quaternary: Any?,
        quinary: Any?,
        senary: Any?,
        septenary: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
        this.quinary = quinary
        this.senary = senary
        this.septenary = septenary
    }

    /**
     * Sets up kind 1: the three lazy slots defer creating their objects until rebindCamera first
     * reads them, and setup finishes asynchronously through the listener registered at the end.
     */
    constructor(context: Context, lifecycleOwner: L_2?, viewFinder: PreviewView?, cameraBoundActions: CameraBoundAction?) {
        this.kind = 1
        this.primary = lifecycleOwner
        this.secondary = viewFinder
        this.tertiary = cameraBoundActions
        this.quaternary = lazy(X_2(this, 0))
        this.quinary = lazy(X_2(this, 1))
        this.senary = lazy(Y_2(0))
        // Reuse the shared provider future, creating it on first use.
        val initializer = S.e_2.g
        // Creation happens under the initializer's lock with a null check, so concurrent
        // constructors reuse one future instead of starting a second.
        val providerFuture = synchronized(initializer.a) {
            var future = initializer.b
            if (future == null) {
                val config = D.r_2(context)
                future = v5.a(Ab.g_2(16, initializer, config))
                initializer.b = future
            }
            future
        }
        val contextHolder = Bf.x_2(16, context)
        val transform = S.d_2(0, contextHolder)
        val directExecutor: H.a_2 = L5_2.b()
        // The transform runs on the direct executor, i.e. on whichever thread completes the shared
        // future.
        val cameraProviderFuture: I.d_2 = I.i_2.f(providerFuture, p8.c_2(14, transform), directExecutor)
        // The completion callback receives this object and the derived future and is dispatched on
        // the main thread.
        cameraProviderFuture.a(B2.d_2(1, this, cameraProviderFuture), context.mainExecutor)
    }

    /**
     * Sets up kind 8; the listener set in primary is what registerHandler notifies and what
     * readConfigUpdates checks for emptiness.
     */
    constructor(
        connection: HttpURLConnection?,
        fetchHandler: r8.f_2?,
        configClient: r8.c_2?,
        listeners: LinkedHashSet<*>?,
        retryCallback: r8.h_2?,
        scheduledExecutor: ScheduledExecutorService?
    ) {
        this.kind = 8
        this.secondary = connection
        this.tertiary = fetchHandler
        this.quaternary = configClient
        this.primary = listeners
        this.quinary = retryCallback
        this.senary = scheduledExecutor
        // Source of the random delay used by scheduleRetry.
        this.septenary = Random()
    }

    /**
     * Sets up kind 5 for buildPipeline: quaternary is the scheduler that pipeline observes on, and
     * septenary is the object its return value wraps.
     */
    constructor(photoRepository: Ad.g_2, photoEvents: PhotoEventSource?) {
        this.kind = 5
        val scheduler: Pd.e_2 = Zd.e_2.b
        val mainScheduler: Ad.x_2 = zd.b_2.a()
        this.primary = photoRepository
        this.secondary = photoEvents
        this.tertiary = scheduler
        this.quaternary = mainScheduler
        this.septenary = ae.d_2()
    }

    /**
     * Sets up kind 4; the loader is kept in both primary and tertiary, and secondary starts as an
     * empty argument map that the callbacks fill before i reads it.
     */
    constructor(loader: O_2?, descriptor: Ge.e_2?, annotationClassId: ef.b_2?, result: List<*>?, source: Ge.O_2?) {
        this.kind = 4
        this.tertiary = loader
        this.quaternary = descriptor
        this.quinary = annotationClassId
        this.senary = result
        this.septenary = source
        this.primary = loader
        this.secondary = HashMap<Any?, Any?>()
    }

    /**
     * Sets up kind 6 and keeps the application context, not the given context, in septenary.
     */
    constructor(
        context: Context,
        configuration: f4.a_2?,
        taskExecutor: q4.a_2?,
        foregroundProcessor: g4.d_2?,
        workDatabase: WorkDatabase?,
        workSpec: o4.p_2?,
        tags: ArrayList<*>?
    ) {
        this.kind = 6
        this.primary = configuration
        this.secondary = taskExecutor
        this.tertiary = foregroundProcessor
        this.quaternary = workDatabase
        this.quinary = workSpec
        this.senary = tags
        this.septenary = context.applicationContext
        f4.y_2()
    }

    /**
     * Sets up kind 2 with only primary, senary and septenary filled.
     */
    constructor(taskRunner: Hg.d_2) {
        this.kind = 2
        this.primary = taskRunner
        this.senary = Lg.i_2.a
        this.septenary = Lg.b_2.a
    }

    /**
     * Sets up kind 0; septenary is built first, from a callback that captures this before the
     * other slots are assigned.
     */
    constructor(
        diskCacheExecutor: D5.e_2?,
        sourceExecutor: D5.e_2?,
        sourceUnlimitedExecutor: D5.e_2?,
        animationExecutor: D5.e_2?,
        jobListener: p_2?,
        resourceListener: p_2?
    ) {
        this.kind = 0
        this.septenary = V5.d_2.a(150, H8.c_2(3, this))
        this.primary = diskCacheExecutor
        this.secondary = sourceExecutor
        this.tertiary = sourceUnlimitedExecutor
        this.quaternary = animationExecutor
        this.quinary = jobListener
        this.senary = resourceListener
    }

    /**
     * Creates the element visitor from the loader in primary, passing the argument name and this.
     */
    override fun F(name: ef.f_2?): Xe.m_2 {
        return com.google.firebase.messaging.s_2(primary as O_2, name, this)
    }

    /**
     * Nested annotation argument: the nested visitor gets its own fresh list and a fixed source,
     * and receives this and the name along with that list.
     */
    override fun K(classId: ef.b_2?, name: ef.f_2?): Xe.l {
        val annotations = ArrayList<Any?>()
        val source: P_2 = Ge.O_2.J0
        val visitor = (primary as O_2).P(classId, source, annotations)
        return D2.b_2(visitor, this, name, annotations)
    }

    /**
     * Converts a plain value through the loader and records it under its name; a repeated name
     * replaces the earlier entry, as HashMap.put does.
     */
    override fun N(name: ef.f_2?, value: Any?) {
        val constant: jf.g_2 = O_2.p(primary as O_2, name, value)
        (secondary as HashMap<Any?, Any?>).put(name, constant)
    }

    /**
     * With maxAttempts of 0 the listeners are notified and nothing is scheduled; otherwise a task
     * holding this, the attempt count and the second argument runs after a short random delay.
     * readConfigUpdates passes 3 and the newly seen template version as that second argument.
     */
    fun scheduleRetry(maxAttempts: Int, delay: Long) {
        if (maxAttempts == 0) {
            FirebaseRemoteConfigServerException("Unable to fetch the latest version of the template.")
            registerHandler()
            return
        }
        // nextInt(4) yields 0, 1, 2 or 3, spreading retries over that many seconds.
        val delaySeconds = (septenary as Random).nextInt(4)
        val task = r8.b_2(this, maxAttempts, delay)
        val unit = TimeUnit.SECONDS
        (senary as ScheduledExecutorService).schedule(task, delaySeconds.toLong(), unit)
    }

    /**
     * Unbinds, points the viewfinder at the lazy object in quinary, installs a new barcode
     * analyzer, then binds again. If septenary is null, unbinding and binding are both skipped but
     * the analyzer is still replaced.
     */
    fun rebindCamera() {
        val cameraProvider = septenary as S.e_2?
        if (cameraProvider != null) {
            // The trace section is closed in finally so an exception during unbinding still ends
            // it.
            Trace.beginSection(P3_2.a("CX:unbindAll"))
            try {
                t5_2.d()
                S.e_2.b(cameraProvider, 0)
                cameraProvider.c.h0()
            } finally {
                Trace.endSection()
            }
        }
        ((quinary as Lazy<*>).value as a0_2).C((secondary as PreviewView).surfaceProvider)
        val options = K8.b_2(256)
        val scannerFactory = I8.f_2.c().a(O8.b_2::class.java) as O8.b_2
        // The scanner gets its options, an instance built from them, the factory's executor, and a
        // version tag whose library name depends on O8.a_2.c().
        val scanner = O8.c_2(
            options,
            scannerFactory.a.G0(options) as O8.f_2,
            scannerFactory.b.a.get() as Executor,
            Z7.g(if (!O8.a_2.c()) "play-services-mlkit-barcode-scanning" else "barcode-scanning")
        )
        // Each call creates a new single-thread executor, which becomes the analyzer's executor
        // below.
        val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        val imageAnalysis = (quaternary as Lazy<*>).value as D.D_2
        val analyzer = Ab.g_2(1, this, scanner)
        // Locks the analysis object and then its holder, in that order; the analyzer and its
        // executor are changed together under the inner lock.
        synchronized(imageAnalysis.p) {
            val analyzerHolder: G_2 = imageAnalysis.o
            val wrappedAnalyzer = A.g_2(4, analyzer)
            synchronized(analyzerHolder.u) {
                analyzerHolder.d = wrappedAnalyzer
                analyzerHolder.j = analysisExecutor
            }
            // m() runs only when no analyzer was set before, so it happens on the first install;
            // later calls just replace q.
            if (imageAnalysis.q == null) {
                imageAnalysis.m()
            }
            imageAnalysis.q = analyzer
        }
        try {
            val provider = septenary as S.e_2?
            if (provider != null) {
                // Binds the lazily created objects in senary, quinary and quaternary to the
                // lifecycle owner in primary.
                provider.c(
                    primary as L_2,
                    (senary as Lazy<*>).value as D.p_2,
                    (quinary as Lazy<*>).value as a0_2,
                    (quaternary as Lazy<*>).value as D.D_2
                )
                return
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException from binding goes to the logger and is not rethrown.
            vh.d_2.a.d(e)
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException is reported with a fixed message, and the exception
            // itself is dropped.
            vh.d_2.a.c("Provided camera selector is unable to resolve a camera to be used")
        }
    }

    /**
     * Reads lines until end of stream, featureDisabled, or an empty listener set, handling a
     * message whenever a line contains a closing brace. Lines are joined without separators, so
     * `{"latestTemplateVersionNumber":` followed by `7}` becomes
     * `{"latestTemplateVersionNumber":7}`.
     */
    @Throws(IOException::class)
    fun readConfigUpdates(stream: InputStream) {
        val reader = BufferedReader(InputStreamReader(stream, "utf-8"))
        var message = ""
        while (true) {
            val line = reader.readLine() ?: break
            message += line
            if (line.contains("}")) {
                // Keep only the outermost JSON object of the accumulated message.
                val start = message.indexOf('{')
                // lastIndexOf picks the final brace so nested objects stay whole, and end++ makes
                // substring include it: for `x{"a":{}}y`, start is 1, end becomes 9, and the
                // result is `{"a":{}}`.
                var end = message.lastIndexOf('}')
                if (start >= 0 && end >= 0 && start < end) {
                    end++
                    message = message.substring(start, end)
                } else {
                    // A closing brace with no earlier opening brace discards everything read so
                    // far.
                    message = ""
                }
                if (message.isEmpty()) {
                    continue
                }
                try {
                    val json = JSONObject(message)
                    // featureDisabled true invokes the retry callback once and stops reading; the
                    // stream is still closed after the loop.
                    if (json.has("featureDisabled") && json.getBoolean("featureDisabled")) {
                        val retryCallback = quinary as r8.h_2
                        FirebaseRemoteConfigServerException("The server is temporarily unavailable. Try again in a few minutes.")
                        retryCallback.a()
                        break
                    }
                    // Checked under the same lock registerHandler uses; with no listeners left,
                    // reading stops.
                    val empty = synchronized(this) {
                        (primary as LinkedHashSet<*>).isEmpty()
                    }
                    if (empty) {
                        break
                    }
                    if (json.has("latestTemplateVersionNumber")) {
                        // Missing stored versions default to 0, so any positive server version
                        // counts as newer; for stored 4 and server 5 scheduleRetry(3, 5) runs, for
                        // stored 5 nothing happens.
                        val currentVersion = (tertiary as r8.f_2).g.a.getLong("last_template_version", 0L)
                        val latestVersion = json.getLong("latestTemplateVersionNumber")
                        if (latestVersion > currentVersion) {
                            scheduleRetry(3, latestVersion)
                        }
                    }
                } catch (e: JSONException) {
                    // A malformed message notifies every listener and is logged, but reading
                    // continues with the next message.
                    FirebaseRemoteConfigClientException("Unable to parse config update message.", e.cause)
                    registerHandler()
                    Log.e("FirebaseRemoteConfig", "Unable to parse latest config update message.", e)
                }
                // Cleared after each handled message, whether or not it parsed, so the next
                // message starts fresh.
                message = ""
            }
        }
        reader.close()
        stream.close()
    }

    // True when no authorization error is stored and an access token or ID token is present.
    fun isAuthPending(): Boolean {
        // A stored error decides the result alone: false, whatever tokens are present.
        val error = septenary as AuthorizationException?
        if (error == null) {
            var idToken: String? = null
            var accessToken: String?
            if (error == null) {
                // The token response's access token takes precedence; the authorization response
                // is consulted only when that one is null.
                val tokenResponse = quinary as zg.q_2?
                accessToken = tokenResponse?.c
                if (accessToken == null) {
                    val authResponse = quaternary as zg.g_2?
                    accessToken = authResponse?.e
                }
            } else {
                accessToken = null
            }
            if (accessToken == null) {
                if (error == null) {
                    // The ID token is looked up only when no access token was found, again
                    // preferring the token response over the authorization response.
                    val tokenResponse = quinary as zg.q_2?
                    val responseIdToken = tokenResponse?.e
                    if (responseIdToken != null) {
                        idToken = responseIdToken
                    } else {
                        val authResponse = quaternary as zg.g_2?
                        if (authResponse != null) {
                            idToken = authResponse.g
                        }
                    }
                }
                if (idToken == null) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Reads the open connection's stream to completion; an IOException is logged at debug level
     * and ends the call without rethrowing, and the connection is disconnected on every path.
     */
    fun fetchConfigStream() {
        val connection = secondary as HttpURLConnection
        try {
            val inputStream = connection.inputStream
            readConfigUpdates(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            Log.d("FirebaseRemoteConfig", "Stream was cancelled due to an exception. Retrying the connection...", e)
            return
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Observes the photo events on the scheduler in quaternary, stores the result of that chain in
     * quinary, replacing any earlier value, and returns a new wrapper over septenary rather than
     * over the events.
     */
    fun buildPipeline(): Md.o_2 {
        val events = (secondary as PhotoEventSource).events
        quinary = Md.o_2(events, 2).k().v(quaternary as Ad.x_2).y(bd.h_2(this, 0), Fd.g_2.e, Fd.g_2.c) as Hd.i_2
        val results = septenary as ae.d_2
        return Md.o_2(results, 2)
    }

    /**
     * Synchronized on this, the same lock as the emptiness check in readConfigUpdates; calls a()
     * on each listener in insertion order, as LinkedHashSet iterates.
     */
    @Synchronized
    fun registerHandler() {
        val iterator = (primary as LinkedHashSet<*>).iterator()
        while (iterator.hasNext()) {
            (iterator.next() as r8.h_2).a()
        }
    }

    /**
     * Builds a new object on each call by calling get() on the provider slots; kind 7 builds
     * r6.g_2, and every other kind takes the Bluetooth branch, which needs all seven slots holding
     * the types cast there.
     */
    override fun get(): Any {
        when (kind) {
            7 -> {
                val context = (primary as n6.c_2).d as Context
                val backendRegistry = (secondary as ce.a_2).get() as m6.f_2
                val eventStore = (tertiary as ce.a_2).get() as s6.d_2
                val workScheduler = (quaternary as nd.f_2).get() as r6.c_2
                val executor = (quinary as ce.a_2).get() as Executor
                val guard = (senary as ce.a_2).get() as t6.b_2
                // Both clocks are created fresh on each call rather than taken from slots.
                val eventClock = A7.e_2(28)
                val uptimeClock = A6.g_2(28)
                val metricsStore = (septenary as ce.a_2).get() as s6.c_2
                return r6.g_2(context, backendRegistry, eventStore, workScheduler, executor, guard, eventClock, uptimeClock, metricsStore)
            }
            else -> {
                val deviceStore = (primary as u4.a_2).get() as DeviceStore
                val deviceConfig = (secondary as u4.a_2).get() as DeviceConfig
                // tertiary is not a provider; its d field is read directly as the device id.
                val deviceId = (tertiary as t4.c_2).d as String
                val bluetoothManager = (quaternary as Ye.e_2).get() as BluetoothManager
                val scheduler = (quinary as u4.a_2).get() as Ad.x_2
                val connectionMonitor = (senary as A6.g_2).get() as ConnectionMonitor
                val eventLogger = (septenary as u4.a_2).get() as EventLogger
                return BluetoothConnector(deviceStore, deviceConfig, deviceId, bluetoothManager, scheduler, connectionMonitor, eventLogger)
            }
        }
    }

    /**
     * Finishes the annotation after its arguments were recorded, returning without adding it when
     * the loader's K reports true for the annotation's class id or, for Ce.a_2.b, for the class
     * named by its value argument.
     */
    override fun i() {
        val arguments = secondary as HashMap<Any?, Any?>
        val loader = tertiary as O_2
        val annotationClassId = quinary as ef.b_2
        var skip = false
        // Only this annotation class has its value argument inspected; a value that is not a class
        // literal of jf.q_2 form leaves skip false.
        if (annotationClassId == Ce.a_2.b) {
            val value = arguments[ef.f_2.f("value")]
            val classValue: jf.g_2? = value as? jf.s_2
            if (classValue != null) {
                val normalClass = classValue.a as? jf.q_2
                if (normalClass != null) {
                    skip = loader.K(normalClass.a.a)
                }
            }
        }
        if (skip || loader.K(annotationClassId)) {
            return
        }
        // The annotation is built from the descriptor's k(), the collected argument map and the
        // source, and appended to the list in senary.
        val annotation = He.c_2((quaternary as Ge.e_2).k(), arguments, septenary as Ge.O_2)
        (senary as MutableList<Any?>).add(annotation)
    }

    /**
     * Records a class literal wrapped as a class value, the same form i inspects for the value
     * argument.
     */
    override fun k(name: ef.f_2?, classLiteral: jf.f_2?) {
        val classValue = jf.s_2(jf.q_2(classLiteral))
        (secondary as HashMap<Any?, Any?>).put(name, classValue)
    }

    /**
     * Records an enum argument as its class id plus entry name under the argument name.
     */
    override fun y(name: ef.f_2?, enumClassId: ef.b_2?, enumEntryName: ef.f_2?) {
        val enumValue = jf.i_2(enumClassId, enumEntryName)
        (secondary as HashMap<Any?, Any?>).put(name, enumValue)
    }
}
