/*
 * Packs many unrelated roles into one class: the integer kind fixed by the constructor decides
 * what first and second hold, and each method casts those two fields to the types its role
 * expects. Roles include forwarding reactive observer events, reporting a data fetch back to a
 * source generator, queuing jobs, tracking per-holder layout records, reference-counting keyed
 * write locks, holding a cross-process file lock, collecting identify operations, discovering
 * registrar names and keeping a camera map. Order matters within a role: acquire comes before
 * releaseAndClose, initialize fills the map that getCameras copies, and release expects a lock
 * that is already counted in the map.
 */
package app.camera.metadata

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Build
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.util.SparseIntArray
import androidx.camera.core.CameraUnavailableException
import androidx.camera.core.InitializationException
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import app.animator.ErrorInfo
import app.bluetooth.WarningType
import app.cameramanager.CameraManagerCompat
import app.cameramanager.ManagerImplApi30
import app.cameramanager.ManagerImplBase
import app.camlog.CameraLogger
import app.cameras.CameraSource
import app.components.MetadataRetriever
import app.components.RegistrarProvider
import app.di8.InstanceProvider
import app.dispatch.DispatchRunnable
import app.disposables.Disposable
import app.emitting.JobEmitter
import app.factory.Factory
import app.factory.InstanceFactory
import app.firebase.AppHandle
import app.functions.Predicate
import app.gallery.MediaFilter
import app.guard.Preconditions
import app.http.Call
import app.http.Callback
import app.http.CallbackCall
import app.http.Response
import app.identify.Operations
import app.installations.InstallationsApi
import app.jobs.Job
import app.jobs.LogUtil
import app.layout.MeasurePolicy
import app.loaders.LoadData
import app.location.Dispatcher
import app.logger.LogHolder
import app.loglevel.LogSettings
import app.mainthread.MainThreadHandlers
import app.messenger.CompatMessenger
import app.multiplex.SourceGenerator
import app.node.MeasuredNode
import app.pairs.SimplePair
import app.pool.WriteLock
import app.profiles.ProfileHelper
import app.provision.ProvisionChecks
import app.queue.JobQueue
import app.queue.JobRunnable
import app.reactive.CompletableObserver
import app.reactive.EmitterSource
import app.reactive.MaybeObserver
import app.reactive.PhotoRepository
import app.reactive.SingleObserver
import app.recycler.InfoRecord
import app.recycler.RecyclerHolder
import app.remoteconfig.FetchHandler
import app.remoteconfig.MetadataClient
import app.remoteconfig.RealtimeClient
import app.remoteconfig.RemoteConfigCache
import ble.CancelAction
import app.requests.RegistrationResponse
import app.rxhelpers.DisposableHelper
import app.schedulers.Scheduler
import app.sequential.SequentialDisposable
import app.snapshot.SnapshotStates
import app.snapshot.StatePolicies
import app.snapshot.StateValue
import app.spans.SpanDefaults
import app.surfaces.DefaultValueDeclarer
import app.tracking.ResponseTracker
import com.bumptech.glide.load.data.d_2
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.FileInfo
import net.grandcentrix.ola.room.UniqueIdDatabase_Impl

/**
 * Shared holder whose behaviour is selected by [kind]; [first] and [second] carry the state of that kind.
 */
class TaggedHolder : d_2<Any?>, CompletableObserver, SingleObserver<Any?>, MaybeObserver<Any?>, Factory<Any?>,
    Callback<Any?>, Predicate<Any?>, EmitterSource<Any?> {
    /**
     * Chosen once per object. Methods that serve several kinds switch on it, while the rest cast
     * first and second directly, so calling a method on a holder built for another kind fails at
     * its casts.
     */
    @JvmField
    val kind: Int
    /**
     * Per-kind state. For kind 10 both fields stay null unless assigned later, and the pair-style
     * equals, hashCode and toString accept null as a legal value.
     */
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null

    /**
     * Takes second before first. The four-argument overload takes them in the usual order, and
     * acquire relies on that order to store the channel in first and the lock in second.
     */
    constructor(kind: Int, second: Any?, first: Any?) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    constructor(kind: Int, first: Any?, second: Any?, marker: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Kind 26 ends with exactly one of first and second non-null: a Messenger for the platform
     * interface descriptor, or a CompatMessenger for the compat one. Any other descriptor is
     * logged and rejected with RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        this.kind = 26
        val interfaceDescriptor = binder.interfaceDescriptor
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            this.first = Messenger(binder)
            this.second = null
        } else {
            if (!Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: $interfaceDescriptor")
                throw RemoteException()
            }
            this.second = CompatMessenger(binder)
            this.first = null
        }
    }

    constructor(photoRepository: PhotoRepository, scheduler: Scheduler) {
        this.kind = 14
        this.first = photoRepository
        this.second = scheduler
    }

    /**
     * Allocates default containers for the kinds that build their own state. Kind 10 allocates
     * nothing, and every kind not listed gets the HashMap-and-Dispatcher layout that release
     * expects.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                val lookup = SpanDefaults.DEFAULT
                this.first = SparseIntArray()
                this.second = lookup
            }
            4 -> {
                // Kind 4 matches initialize and getCameras: a plain object used only as a lock,
                // and an ordered map of cameras.
                this.first = Any()
                this.second = LinkedHashMap<Any?, Any?>()
                HashSet<Any?>()
            }
            8 -> {
                // Kind 8 pairs a map of records keyed by holder, used by the layout methods, with
                // a LongSparseArray of holders that removeViewHolder scans.
                this.first = SimpleArrayMap<Any?, Any?>(0)
                this.second = LongSparseArray<Any?>()
            }
            10 -> {
            }
            16 -> {
                // The DataOutputStream writes into this buffer, so bytes written through second
                // are read back from first. 512 is only the starting capacity, and the buffer
                // grows as needed.
                val stream = ByteArrayOutputStream(512)
                this.first = stream
                this.second = DataOutputStream(stream)
            }
            18 -> {
                // Kind 18 matches setUserProperty: a set of properties already used and a map from
                // operation names to property maps.
                this.first = LinkedHashSet<Any?>()
                this.second = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                // Layout used by release: first maps safe keys to WriteLock entries, and second
                // pools the locks that have been freed.
                this.first = HashMap<Any?, Any?>()
                this.second = Dispatcher(6)
            }
        }
    }

    constructor(database: UniqueIdDatabase_Impl) {
        this.kind = 0
        this.first = database
        // Kind 0 keeps the database in first and a DaoUpdater built over that same database in
        // second.
        this.second = DaoUpdater(database, 4)
    }

    constructor(node: MeasuredNode, measurePolicy: MeasurePolicy) {
        this.kind = 15
        this.first = node
        // Stores the policy in snapshot state, which getMeasurePolicy reads back through
        // StateValue.value.
        this.second = SnapshotStates.createState(measurePolicy, StatePolicies.DEFAULT)
    }

    constructor(
        app: AppHandle,
        installations: InstallationsApi,
        fetchHandler: FetchHandler,
        cache: RemoteConfigCache,
        context: Context,
        metadataClient: MetadataClient,
        executor: ScheduledExecutorService
    ) {
        this.kind = 20
        // The same set object becomes first and is handed to RealtimeClient, so first is exactly
        // the listener set the client was constructed with.
        val listeners = LinkedHashSet<Any?>()
        this.first = listeners
        this.second = RealtimeClient(app, installations, fetchHandler, cache, context, listeners, metadataClient, executor)
    }

    @Throws(CameraUnavailableException::class)
    constructor(context: Context, cameraManager: Any?, cameraIds: LinkedHashSet<*>) {
        this.kind = 25
        // Kind 25: one ProfileHelper is shared by every DefaultValueDeclarer built below, and
        // first maps each camera id to its declarer.
        val profileHelper = ProfileHelper(28)
        this.first = HashMap<String, DefaultValueDeclarer>()
        this.second = profileHelper
        val managerCompat: CameraManagerCompat
        // A caller-supplied CameraManagerCompat is reused. Anything else, null included, leads to
        // a new one whose implementation depends on SDK level, with ManagerImplApi30 from API 30
        // upward.
        if (cameraManager is CameraManagerCompat) {
            managerCompat = cameraManager
        } else {
            MainThreadHandlers.getInstance()
            managerCompat = CameraManagerCompat(
                if (Build.VERSION.SDK_INT >= 30) ManagerImplApi30(context, null) else ManagerImplBase(context, null)
            )
        }
        // Ids are visited in the set's insertion order, giving one declarer per id. Duplicate ids
        // cannot occur because the input is a set.
        for (id in cameraIds as LinkedHashSet<String>) {
            val declarer = DefaultValueDeclarer(context, id, managerCompat, this.second as ProfileHelper)
            (this.first as HashMap<String, DefaultValueDeclarer>).put(id, declarer)
        }
    }

    constructor(cameraSource: CameraSource) {
        // Kind 11 sets only second, so first stays null.
        this.kind = 11
        this.second = cameraSource
    }

    constructor(response: RegistrationResponse) {
        this.kind = 22
        this.second = response
        // The ResponseTracker in first is built from the same response that is kept in second.
        this.first = ResponseTracker(response)
    }

    /**
     * Routes by kind: kind 6 forwards to a CompletableObserver in second, kind 7 to a
     * SingleObserver in first, and every other kind to a MaybeObserver in second.
     */
    override fun onError(e: Throwable) {
        when (this.kind) {
            6 -> (this.second as CompletableObserver).onError(e)
            7 -> (this.first as SingleObserver<*>).onError(e)
            else -> (this.second as MaybeObserver<*>).onError(e)
        }
    }

    override fun onComplete() {
        when (this.kind) {
            6 -> (this.second as CompletableObserver).onComplete()
            else -> (this.second as MaybeObserver<*>).onComplete()
        }
    }

    /**
     * Reports a failed load only when the generator's current loadData is this exact LoadData
     * instance. A callback from a load the generator has since replaced is dropped silently.
     */
    override fun c(e: Exception) {
        val generator = this.second as SourceGenerator
        val loadData = this.first as LoadData
        val current = generator.loadData
        if (current != null && current === loadData) {
            val fetcher = loadData.fetcher
            generator.callback.a(generator.originalKey, e, fetcher, fetcher.d())
        }
    }

    override fun onSuccess(value: Any?) {
        when (this.kind) {
            7 -> (this.first as SingleObserver<Any?>).onSuccess(value)
            else -> (this.second as MaybeObserver<Any?>).onSuccess(value)
        }
    }

    /**
     * The disposable slot follows the observer layout. Kind 6 and unlisted kinds keep a
     * SequentialDisposable in first and replace it on each call, while kind 7 keeps one in second
     * and sets it with setOnce.
     */
    override fun onSubscribe(d: Disposable) {
        when (this.kind) {
            6 -> DisposableHelper.replace(this.first as SequentialDisposable, d)
            7 -> DisposableHelper.setOnce(this.second as SequentialDisposable, d)
            else -> DisposableHelper.replace(this.first as SequentialDisposable, d)
        }
    }

    /**
     * Kind 10 acts as a string pair: it equals a SimplePair whose first and second match its own
     * strings, with null matching null. Other kinds defer to the superclass.
     */
    override fun equals(other: Any?): Boolean {
        when (this.kind) {
            10 -> {
                var matches = false
                if (other is SimplePair<*, *>) {
                    val pairFirst = other.first
                    val ownFirst = this.first as String?
                    if (pairFirst === ownFirst || pairFirst == ownFirst) {
                        val pairSecond = other.second
                        val ownSecond = this.second as String?
                        if (pairSecond === ownSecond || pairSecond == ownSecond) {
                            matches = true
                        }
                    }
                }
                return matches
            }
            else -> return super.equals(other)
        }
    }

    /**
     * Uses the same staleness guard as c. Non-null data whose source the disk cache strategy marks
     * as cacheable is stored in dataToCache, and the callback's m(2) is called instead of
     * delivering it. Otherwise the data, null included, goes straight to the callback's b along
     * with the source and original keys.
     */
    override fun f(data: Any?) {
        val generator = this.second as SourceGenerator
        val loadData = this.first as LoadData
        val current = generator.loadData
        if (current != null && current === loadData) {
            val diskCacheStrategy = generator.helper.diskCacheStrategy
            if (data != null && diskCacheStrategy.isDataCacheable(loadData.fetcher.d())) {
                generator.dataToCache = data
                generator.callback.m(2)
                return
            }
            val fetcher = loadData.fetcher
            generator.callback.b(loadData.sourceKey, data, fetcher, fetcher.d(), generator.originalKey)
        }
    }

    /**
     * first holds the Job and second the JobQueue. The cancel action is attached to the emitter
     * before the runnable enters the worker's priority queue, so it is in place before any worker
     * can take the job.
     */
    override fun subscribe(emitter: JobEmitter<Any?>) {
        val job = this.first as Job
        val runnable = JobRunnable(job, emitter)
        emitter.setCancellable(CancelAction(2, this, runnable))
        val level = LogSettings.level
        // The identity hash tells apart two queued instances of the same job class, which share a
        // simple name in the log line.
        if (LogUtil.isLoggable(3)) {
            LogUtil.log("QUEUED   %s(%d)", job.javaClass.simpleName, System.identityHashCode(job))
        }
        ((this.second as JobQueue).worker.queue as PriorityBlockingQueue<Any?>).add(runnable)
    }

    /**
     * Resolves a remote device from the address string held by the factory in first. The provider
     * in second yields the WarningType whose adapter is used, and a missing adapter throws the
     * shared adapterUnavailable exception instead of returning null.
     */
    override fun get(): Any? {
        val address = (this.first as InstanceFactory<*>).instance as String
        val adapter = ((this.second as InstanceProvider<*>).get() as WarningType).adapter
        if (adapter == null) {
            throw WarningType.adapterUnavailable
        }
        val remoteDevice = adapter.getRemoteDevice(address)
        ProvisionChecks.checkNotNullFromProvides(remoteDevice)
        return remoteDevice
    }

    /**
     * Both outcomes are handed to the call's callbackExecutor instead of running on the calling
     * thread. The runnable carries the callback from first plus the response, tagged 21; onFailure
     * passes the throwable, tagged 22.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        (this.second as CallbackCall).callbackExecutor.execute(
            DispatchRunnable(this, this.first as Callback<*>, response, 21)
        )
    }

    /**
     * Kind 10 combines the two string hashes with XOR, counting null as 0, to match the
     * null-tolerant equals. For example, a pair of equal strings such as ("a", "a") hashes to 0.
     */
    override fun hashCode(): Int {
        when (this.kind) {
            10 -> {
                val ownFirst = this.first as String?
                val firstHash = ownFirst?.hashCode() ?: 0
                val ownSecond = this.second as String?
                return firstHash xor (ownSecond?.hashCode() ?: 0)
            }
            else -> return super.hashCode()
        }
    }

    /**
     * Gets or creates the holder's record, taking a new one from InfoRecord.obtain and storing it.
     * It then records the post-layout info and sets bit 8, which popFromLayoutStep later clears
     * when called with flag 8.
     */
    fun addToPostLayout(holder: RecyclerHolder, info: ErrorInfo) {
        val layoutHolders = this.first as SimpleArrayMap<RecyclerHolder, InfoRecord>
        var record = layoutHolders.get(holder)
        if (record == null) {
            record = InfoRecord.obtain()
            layoutHolders.put(holder, record)
        }
        record.postInfo = info
        record.flags = record.flags or 8
    }

    /**
     * first must be a Context and second a MetadataRetriever naming the discovery service. Any
     * failure to read the metadata (no PackageManager, no service info, or NameNotFoundException)
     * is logged and yields an empty list, not an exception.
     */
    fun discoverLazy(): ArrayList<RegistrarProvider> {
        val providers = ArrayList<RegistrarProvider>()
        val retriever = this.second as MetadataRetriever
        val context = this.first as Context
        val discoveryService = retriever.discoveryService
        var bundle: BaseBundle? = null
        try {
            val packageManager = context.packageManager
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                // Looks up the discovery service as a component of this app's own package, so that
                // service's manifest metadata is what gets scanned.
                val serviceInfo = packageManager.getServiceInfo(ComponentName(context, discoveryService), 128)
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", "$discoveryService has no service info.")
                } else {
                    bundle = serviceInfo.metaData
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }
        val names: List<String>
        if (bundle == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
            names = Collections.emptyList()
        } else {
            val found = ArrayList<String>()
            names = found
            // A key counts only if its value is exactly the registrar marker string and it starts
            // with the components prefix. The 31 characters removed are that prefix, so
            // com.google.firebase.components:x.y.Registrar yields x.y.Registrar.
            for (key in bundle.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == bundle.get(key)
                    && key.startsWith("com.google.firebase.components:")
                ) {
                    found.add(key.substring(31))
                }
            }
        }
        // Each name becomes a RegistrarProvider of kind 0, in the order that keySet iteration
        // produced.
        for (name in names) {
            providers.add(RegistrarProvider(0, name))
        }
        return providers
    }

    /**
     * Returns a new set copied from the camera map's values while holding the lock object in
     * first. Callers can therefore iterate the result while initialize adds cameras.
     */
    fun getCameras(): LinkedHashSet<Any?> {
        synchronized(this.first!!) {
            return LinkedHashSet((this.second as LinkedHashMap<String, Any?>).values)
        }
    }

    fun getMeasurePolicy(): MeasurePolicy {
        return (this.second as StateValue<*>).value as MeasurePolicy
    }

    /**
     * Holds the same lock as getCameras while filling second with id-to-camera entries. Ids are
     * de-duplicated through a set first, and put overwrites an id already in the map. A
     * CameraUnavailableException for any camera is rethrown as InitializationException, and
     * cameras added before it stay in the map.
     */
    @Throws(InitializationException::class)
    fun initialize(cameraSource: CameraSource) {
        synchronized(this.first!!) {
            try {
                for (id in LinkedHashSet(cameraSource.availableCameraIds as ArrayList<String>)) {
                    CameraLogger.debug("CameraRepository", "Added camera: " + id)
                    (this.second as LinkedHashMap<String, Any?>).put(id, cameraSource.getCamera(id))
                }
            } catch (e: CameraUnavailableException) {
                throw InitializationException(e)
            }
        }
    }

    /**
     * Clears the given flag bit from the holder's record and returns the matching info: preInfo
     * for 4, postInfo for 8. It returns null when the holder has no record or the bit is not set,
     * and throws for any other flag only when that bit is set.
     */
    fun popFromLayoutStep(holder: RecyclerHolder, flag: Int): ErrorInfo? {
        val layoutHolders = this.first as SimpleArrayMap<RecyclerHolder, InfoRecord?>
        val index = layoutHolders.indexOfKey(holder)
        if (index >= 0) {
            val record = layoutHolders.valueAt(index)
            if (record != null) {
                val flags = record.flags
                if ((flags and flag) != 0) {
                    val remaining = flags and flag.inv()
                    record.flags = remaining
                    val info: ErrorInfo?
                    if (flag == 4) {
                        info = record.preInfo
                    } else {
                        if (flag != 8) {
                            throw IllegalArgumentException("Must provide flag PRE or POST")
                        }
                        info = record.postInfo
                    }
                    // 0xc covers the pre and post layout flags
                    if ((remaining and 0xc) == 0) {
                        // Example: flags 12 popped with 4 leave 8, so the record stays; popping 8
                        // next leaves 0, and the record is reset and returned to the pool. Bit 1
                        // alone does not keep a record: flags 9 popped with 8 leave 1, and the
                        // record is still removed.
                        layoutHolders.removeAt(index)
                        record.flags = 0
                        record.preInfo = null
                        record.postInfo = null
                        InfoRecord.pool.release(record)
                    }
                    return info
                }
            }
        }
        return null
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        (this.second as CallbackCall).callbackExecutor.execute(
            DispatchRunnable(this, this.first as Callback<*>, t, 22)
        )
    }

    /**
     * Reference-counts the WriteLock stored under safeKey. Each call drops interestedThreads by
     * one (2 becomes 1 and the entry stays; 1 becomes 0 and it leaves the map). At zero the lock
     * is offered to the pool in second only while the pool holds fewer than 10. A missing key or a
     * count below 1 throws before anything changes.
     */
    fun release(safeKey: String) {
        val writeLock: WriteLock
        synchronized(this) {
            val found = (this.first as HashMap<String, Any?>).get(safeKey)
            Preconditions.checkNotNull(found, "Argument must not be null")
            writeLock = found as WriteLock
            val held = writeLock.interestedThreads
            if (held < 1) {
                throw IllegalStateException(
                    "Cannot release a lock that is not held, safeKey: " + safeKey +
                        ", interestedThreads: " + writeLock.interestedThreads
                )
            }
            writeLock.interestedThreads = held - 1
            if (held - 1 == 0) {
                val removed = (this.first as HashMap<String, Any?>).remove(safeKey) as WriteLock
                if (!removed.equals(writeLock)) {
                    throw IllegalStateException(
                        "Removed the wrong lock, expected to remove: " + writeLock +
                            ", but actually removed: " + removed + ", safeKey: " + safeKey
                    )
                }
                val lockPool = this.second as Dispatcher
                synchronized(lockPool.items as ArrayDeque<Any?>) {
                    if ((lockPool.items as ArrayDeque<Any?>).size < 10) {
                        (lockPool.items as ArrayDeque<Any?>).offer(removed)
                    }
                }
            }
        }
        // Runs after the synchronized block ends, outside the holder's monitor. It unlocks even
        // when the entry was just pooled, since writeLock still refers to that same lock.
        writeLock.lock.unlock()
    }

    /**
     * Works on the kind 17 layout built by acquire: releases the file lock in second, then closes
     * the channel in first. Any IOException is logged and swallowed.
     */
    fun releaseAndClose() {
        try {
            (this.second as FileLock).release()
            (this.first as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Clears bit 1 on the holder's record. A holder with no record is left alone, and no record is
     * created.
     */
    fun removeFromDisappearedInLayout(holder: RecyclerHolder) {
        val record = (this.first as SimpleArrayMap<RecyclerHolder, InfoRecord?>).get(holder) ?: return
        record.flags = record.flags and 1.inv()
    }

    /**
     * Scans second from the end and removes at most one entry, the first whose value is this exact
     * holder instance. It then drops the holder's record from first, resets it and returns it to
     * the pool.
     */
    fun removeViewHolder(holder: RecyclerHolder) {
        val oldChangedHolders = this.second as LongSparseArray<RecyclerHolder>
        var i = oldChangedHolders.size() - 1
        while (i >= 0) {
            if (holder === oldChangedHolders.valueAt(i)) {
                oldChangedHolders.removeAt(i)
                break
            }
            i--
        }
        val record = (this.first as SimpleArrayMap<RecyclerHolder, InfoRecord?>).remove(holder)
        if (record != null) {
            record.flags = 0
            record.preInfo = null
            record.postInfo = null
            InfoRecord.pool.release(record)
        }
    }

    /**
     * Selects FileInfo items by the MediaFilter in first: ordinal 0 keeps non-embedded full-size
     * JPGs, 1 keeps DNGs, 2 and 4 keep large thumbnails, and 3 keeps videos. Any other ordinal
     * throws NoWhenBranchMatchedException.
     */
    override fun test(o: Any?): Boolean {
        val info = o as FileInfo
        return when ((this.first as MediaFilter).ordinal) {
            0 -> info.getFormat() == FileFormat.FULL_SIZE_JPG && !info.getIsEmbedded()
            1 -> info.getFormat() == FileFormat.FULL_SIZE_DNG
            2, 4 -> info.getFormat() == FileFormat.LARGE_THUMB
            3 -> info.getFormat() == FileFormat.VIDEO
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Kind 10 prints both strings, for example Pair{a null} when second is null.
     */
    override fun toString(): String {
        when (this.kind) {
            10 -> return "Pair{" + (this.first as String?) + " " + (this.second as String?) + "}"
            else -> return super.toString()
        }
    }

    /**
     * Synchronized on the holder. first records every property already used, and second maps
     * operation names to property maps, both in insertion order. An operation is dropped with a
     * warning for an empty property, a null value, an existing $clearAll entry, or a property any
     * operation has already used. So setting x under one operation and then x under another keeps
     * only the first.
     */
    @Synchronized
    fun setUserProperty(value: Any?, property: String, operation: Int) {
        if (property.length == 0) {
            LogHolder.logger.warn(
                "Attempting to perform operation " + Operations.nameOf(operation) +
                    " with a null or empty string property, ignoring"
            )
            return
        }
        if (value == null) {
            LogHolder.logger.warn(
                "Attempting to perform operation " + Operations.nameOf(operation) +
                    " with null value for property " + property + ", ignoring"
            )
            return
        }
        val operations = this.second as LinkedHashMap<String, Any?>
        if (operations.containsKey("\$clearAll")) {
            LogHolder.logger.warn("This Identify already contains a \$clearAll operation, ignoring operation %s")
            return
        }
        if ((this.first as LinkedHashSet<String>).contains(property)) {
            LogHolder.logger.warn(
                "Already used property " + property + " in previous operation, ignoring operation " +
                    Operations.nameOf(operation)
            )
            return
        }
        // The per-operation map is created on first use, so all properties set under the same
        // operation collect side by side in one inner map.
        if (!operations.containsKey(Operations.nameOf(operation))) {
            operations.put(Operations.nameOf(operation), LinkedHashMap<String, Any>())
        }
        (operations.get(Operations.nameOf(operation)) as MutableMap<String, Any>).put(property, value)
        (this.first as LinkedHashSet<String>).add(property)
    }

    companion object {
        /**
         * Opens generatefid.lock in the app's files directory and blocks in channel.lock() until
         * an exclusive lock on the whole file is granted. It returns a kind 17 holder with the
         * channel in first and the lock in second. On IOException, an Error or
         * OverlappingFileLockException, it logs the failure, releases or closes whatever was
         * opened (ignoring further IOExceptions) and returns null, so callers must handle null.
         */
        @JvmStatic
        fun acquire(context: Context): TaggedHolder? {
            var lock: FileLock? = null
            var channel: FileChannel? = null
            var error: Throwable? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                lock = channel.lock()
                return TaggedHolder(17, channel, lock, false)
            } catch (e: IOException) {
                error = e
            } catch (e: Error) {
                error = e
            } catch (e: OverlappingFileLockException) {
                error = e
            }
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", error)
            if (lock != null) {
                try {
                    lock.release()
                } catch (e: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (e: IOException) {
                }
            }
            return null
        }
    }
}
