/*
 * Each instance is built by one constructor for one role, recorded in kind, and its methods only
 * work on an instance whose four untyped slots hold the types they cast to; any other combination
 * fails at the cast. The roles include a call dispatcher that moves queued calls from the ready
 * deque in secondary to the running deque in tertiary and runs them on a lazily created pool, and
 * a frame decoder that turns possibly zlib-compressed sections into bitmap cues. Others map class
 * ids or enum names to their protos, broadcast state changes to listeners, run store
 * initialization once, keep a ViewPager2's page actions current and expose gallery views.
 */
package app.common2

import accessibility.AccessibilityActionSpec
import app.camera.metadata.DaoUpdater
import app.camera.metadata.TaggedHolder
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.collection.I_2
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase_Impl
import annotations.AnnotationEntry
import api.DeviceApi
import api.ServiceApi
import availability.AvailabilityProvider
import binary.ArgumentVisitor
import binary.ArrayVisitor
import bindings.GalleryBinding
import callbacks.IndexedCommand
import calls.QueuedCall
import client.BluetoothDeviceClient
import collections.IterableUtils
import app.collections2.ListUtils
import collections.MapUtils
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget
import commands.IndexedAction
import constants.AnnotationValue
import constants.ClassLiteral
import cues.CueBuilder
import descriptors.DeserializedClass
import deserialization.ClassDataEntry
import deserialization.ClassDataLookup
import deserialization.DeserializationComponents
import device.Availability
import device.DeviceConfig
import device.DeviceSpec
import device.DeviceState
import factory.InstanceFactory
import app.di8.InstanceProvider
import functional.ClassScopeFunction
import gallery.GalleryViews
import gatt.CharacteristicSet
import handlers.HolderFunction
import http.HttpUtil
import http.NamedThreadFactory
import id.CameraModel2
import inject.DependencyProvider
import java.io.InterruptedIOException
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.zip.Inflater
import jobs.CompletionSignal
import jobs.JobStates
import jobs.PendingState
import jobs.SignalFactory
import kotlin.concurrent.read
import kotlin.concurrent.write
import listeners.StateListener
import lookup.ClassSourceCallback
import app.camera2.ColorIdSwitchMap
import app.camera2.LookAssetFactory
import app.ble2.MappingFunction
import media.DrmUtil
import media.ParsableBytes
import media.ResultConsumer
import metadata.MetadataVersion
import app.multiplex.MultiFactory
import names.Identifier
import names.KotlinClassRef
import operators.MappedSource
import pools.ObjectPool
import proto.ClassProto
import proto.EnumEntryProto
import proto.PackageProto
import providers.ApiProvider
import ble.ContextProvider
import resolvers.NameResolver
import rx.GattConnection
import rx.Scheduler
import rx.SourceTransformer
import rx.StreamSource
import service.RemoteService
import sources.SourceElement
import analytics.Identity2
import storage.LazyValue
import store.FileStore
import store.InitTasksBlock
import store.StoreState
import subtitle.DecodeOptions
import subtitle.SubtitleFrameDecoder
import subtitle.TimedCues
import suppliers.IndexedSupplier
import sync.LockFactory
import sync.SuspendLock
import text.SubtitleCue
import app.util2.LazyUtils
import util.NameLookup
import app.view.ViewCompat2

/**
 * General-purpose holder whose four slots are filled and read differently depending on [kind];
 * each constructor sets the slots up for one use.
 */
class SharedHolder : GalleryViews, ArgumentVisitor, InstanceProvider, ClassDataLookup, SourceTransformer, SubtitleFrameDecoder {

    /**
     * Selects the role: which constructor filled the slots, which branch get() takes, and which
     * methods can be called without a failed cast.
     */
    @JvmField
    val kind: Int

    /**
     * Role-dependent slot, for example the pool for the dispatcher role, the input buffer for the
     * frame decoder, or the read-write lock for the state role.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Role-dependent slot, for example the ready deque for the dispatcher, the inflate buffer for
     * the decoder or the current state for the state role.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * Role-dependent slot, for example the running deque for the dispatcher, the CueBuilder for
     * the decoder or the listener monitor for the state role.
     */
    @JvmField
    var tertiary: Any? = null
    /**
     * Role-dependent slot, for example a third deque for the dispatcher, the lazily created
     * Inflater for the decoder or the listener set for the state role.
     */
    @JvmField
    var quaternary: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Any kind other than 14, 6 or 3 gets the three-deque dispatcher layout, with primary left
        // null so executorService() can create the pool on first use.
        when (kind) {
            14 -> {
                primary = ParsableBytes()
                secondary = ParsableBytes()
                tertiary = CueBuilder()
            }
            6 -> {
                // A fair lock, so waiting writers in setState are served roughly in arrival order.
                primary = ReentrantReadWriteLock(true)
                secondary = Identity2()
                tertiary = Any()
                quaternary = LinkedHashSet<Any?>()
            }
            3 -> {
                primary = ObjectPool<Any?>(10)
                secondary = I_2<Any?, Any?>(0)
                tertiary = ArrayList<Any?>()
                quaternary = HashSet<Any?>()
            }
            else -> {
                secondary = ArrayDeque<Any?>()
                tertiary = ArrayDeque<Any?>()
                quaternary = ArrayDeque<Any?>()
            }
        }
    }

    /**
     * Fills the slots as given, so kind must match what the caller put in them; get() relies on
     * this for kinds 10 and 15 and for its default branch.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        tertiary = third
        quaternary = fourth
    }

    constructor(proto: PackageProto, nameResolver: SessionInfo, metadataVersion: MetadataVersion, classSource: ClassSourceCallback) {
        kind = 11
        primary = nameResolver
        secondary = metadataVersion
        tertiary = classSource
        val classList: Iterable<*> = proto.classList
        // Pre-sizes the map from the class count with a floor of 16, so a package with few classes
        // still gets capacity 16.
        val capacity = MapUtils.mapCapacity(IterableUtils.collectionSizeOrDefault(classList, 10)).coerceAtLeast(16)
        val map = LinkedHashMap<Any?, Any?>(capacity)
        for (item in classList) {
            val classProto = item as ClassProto
            // Keys each proto by the class id resolved through the name resolver already stored in
            // primary, so primary must be set before this loop.
            map[NameLookup.getClassId(primary as SessionInfo, classProto.fqName)] = item
        }
        quaternary = map
    }

    constructor(binding: GalleryBinding) {
        kind = 4
        primary = binding.container
        secondary = binding.viewPager
        tertiary = binding.toolbar
        quaternary = binding.actionsWidget
    }

    constructor(ctx: Context) {
        kind = 1
        // A weak reference, so holding this instance does not keep the Context alive.
        primary = WeakReference(ctx)
        secondary = AtomicReference<Any?>()
        tertiary = CountDownLatch(1)
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        primary = database
        secondary = WorkProgressInserter(database, 4)
        tertiary = DaoUpdater(database, 10)
        quaternary = DaoUpdater(database, 11)
    }

    constructor(eventBus: Scheduler) {
        kind = 13
        primary = MappingFunction(8)
        // Timer that fires after 10 seconds on the given scheduler.
        secondary = GattConnection.timer(10L, TimeUnit.SECONDS, eventBus)
        tertiary = HolderFunction(this, 0)
        quaternary = MappingFunction(6)
    }

    constructor(eqId: String, model: CameraModel2?) {
        kind = 17
        // A null model gives mapping -1, which falls through to "default" on the next line.
        val mapping = if (model == null) -1 else ColorIdSwitchMap.cameraModel2[model.ordinal]
        // Only mappings 1 and 2 select the lowercased camera type; every other value, including
        // -1, gives "default".
        val cameraType = if (mapping != 1 && mapping != 2) "default" else "LEICA_Q3".lowercase()
        primary = cameraType
        secondary = "default"
        tertiary = LazyUtils.createSynchronizedLazy(LookAssetFactory(this, eqId, 0))
        quaternary = LazyUtils.createSynchronizedLazy(LookAssetFactory(this, eqId, 1))
    }

    constructor(store: FileStore, dispatchers: List<*>) {
        kind = 8
        quaternary = store
        primary = LockFactory.create()
        secondary = SignalFactory.create()
        // Copies the dispatchers, so later changes to the caller's list don't affect
        // awaitCompletion, which reads this copy.
        tertiary = ListUtils.toList(dispatchers)
    }

    constructor(descriptor: DeserializedClass) {
        kind = 12
        // Set first because the lines below read the descriptor back from quaternary.
        quaternary = descriptor
        val enumEntries: Iterable<*> = descriptor.classProto.enumEntryList
        val capacity = MapUtils.mapCapacity(IterableUtils.collectionSizeOrDefault(enumEntries, 10)).coerceAtLeast(16)
        val map = LinkedHashMap<Any?, Any?>(capacity)
        for (item in enumEntries) {
            val entry = item as EnumEntryProto
            // Keys each enum entry proto by its name as resolved through the descriptor's name
            // resolver; a later entry with the same name replaces an earlier one.
            map[NameLookup.getName(descriptor.context.nameResolver as NameResolver, entry.name)] = item
        }
        primary = map
        val owner = quaternary as DeserializedClass
        val components = owner.context.components as DeserializationComponents
        // Memoized through the storage manager, so repeated lookups with the same argument reuse
        // the first result.
        secondary = components.storageManager.createMemoized(ClassScopeFunction(26, this, owner))
        val components2 = (quaternary as DeserializedClass).context.components as DeserializationComponents
        tertiary = LazyValue(components2.storageManager, IndexedSupplier(14, this), 0)
    }

    constructor(factory: MultiFactory, appState: com.google.firebase.messaging.s_2, delivery: ArrayList<*>) {
        kind = 5
        secondary = factory
        tertiary = appState
        quaternary = delivery
        // primary and secondary hold the same factory, so the delegating visitor methods and
        // register() reach one object.
        primary = factory
    }

    constructor(viewPager: ViewPager2) {
        kind = 7
        quaternary = viewPager
        // Both commands get this instance, and updateAccessibility() installs them on the pager
        // held in quaternary.
        primary = IndexedCommand(6, this)
        secondary = IndexedAction(9, this)
    }

    /**
     * Calls each slot's provider on every invocation, so each get() builds a new object from
     * whatever the providers return at that moment.
     */
    override fun get(): Any = when (kind) {
        10 -> BluetoothDeviceClient((primary as TaggedHolder<*>).get() as BluetoothDevice, (secondary as ApiProvider).get() as DeviceApi, (tertiary as DependencyProvider<*>).get() as CharacteristicSet, (quaternary as DependencyProvider<*>).get() as DeviceState)
        15 -> RemoteService((primary as InstanceFactory<*>).instance as String, (secondary as DependencyProvider<*>).get() as ServiceApi, (tertiary as DependencyProvider<*>).get() as ExecutorService, (quaternary as DependencyProvider<*>).get() as Scheduler)
        else -> DeviceConfig((primary as AvailabilityProvider<*>).get() as Availability, (secondary as DependencyProvider<*>).get() as DeviceSpec, (tertiary as ContextProvider<*>).get() as Int, Build.VERSION.SDK_INT, (quaternary as ContextProvider<*>).get() as Boolean)
    }

    /**
     * Synchronized so two threads can't both see a null slot and create two pools.
     */
    @Synchronized
    fun executorService(): ExecutorService {
        if (primary as ThreadPoolExecutor? == null) {
            // Core size 0 with a SynchronousQueue means each submission runs on an idle thread or
            // a new one, and idle threads end after 60 seconds; the name combines the HTTP client
            // name with "Dispatcher".
            primary = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), NamedThreadFactory("${HttpUtil.clientName} Dispatcher", false))
        }
        return primary as ThreadPoolExecutor
    }

    override fun findMember(name: Identifier): ArrayVisitor? {
        // The findMember, resolveClass, putValue, writeEntry and putClassDescriptor overrides each
        // delegate to the factory in primary, so they only work for the kind 5 role.
        return (primary as MultiFactory).createSession(name)
    }

    override fun resolveClass(classId: KotlinClassRef, notFoundClasses: Identifier): ArgumentVisitor? {
        return (primary as MultiFactory).bindChild(classId, notFoundClasses)
    }

    override fun putValue(name: Identifier, value: Any?) {
        (primary as MultiFactory).putArgument(name, value)
    }

    /** Depth-first visit that appends [node] after all of its dependencies. */
    fun dfs(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // A node already emitted is skipped, so a node shared by several parents appears once in
        // the result.
        if (result.contains(node)) {
            return
        }
        // Reaching a node that is still on the current path means a cycle: with A needing B and B
        // needing A, the visit of A reaches A again and throws.
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        // Nodes with no entry in the secondary map have no dependencies and are appended right
        // away.
        val edges = (secondary as I_2<Any?, Any?>).get(node) as ArrayList<*>?
        if (edges != null) {
            val size = edges.size
            for (i in 0 until size) {
                dfs(edges[i], result, visiting)
            }
        }
        visiting.remove(node)
        // Appended only after its dependencies: if A needs B and B needs C, dfs(A) yields C, B, A.
        result.add(node)
    }

    /**
     * Moves ready calls into the running deque while fewer than 64 are running and the call's host
     * has fewer than 5 calls, then submits them outside the monitor.
     */
    fun promoteCalls() {
        val emptyHeaders = HttpUtil.emptyHeaders
        val executableCalls = mutableListOf<QueuedCall>()
        synchronized(this) {
            val i = (secondary as ArrayDeque<QueuedCall>).iterator()
            while (i.hasNext()) {
                // The 64-call cap stops the scan: with 63 running, one more eligible call is moved
                // and the next iteration breaks.
                if ((tertiary as ArrayDeque<QueuedCall>).size >= 64) break
                val toExecute = i.next()
                // A call whose host already has 5 calls stays queued, and later calls for other
                // hosts can still be promoted ahead of it.
                if (toExecute.hostCallCount.get() < 5) {
                    i.remove()
                    // The host count is raised here, under the lock, so later calls for the same
                    // host in this scan see the new count.
                    toExecute.hostCallCount.incrementAndGet()
                    executableCalls.add(toExecute)
                    (tertiary as ArrayDeque<QueuedCall>).add(toExecute)
                }
            }
            synchronized(this) {
                (tertiary as ArrayDeque<*>).size
                (quaternary as ArrayDeque<*>).size
            }
        }
        // Submission runs after the synchronized block, so the monitor isn't held while execute or
        // the failure callbacks run.
        if (executorService().isShutdown) {
            for (i in executableCalls) {
                // On a shut-down pool each promoted call is taken back out: its host count is
                // lowered, it leaves the running deque and the call and its callback both get the
                // failure.
                i.hostCallCount.decrementAndGet()
                synchronized(this) {
                    (tertiary as ArrayDeque<QueuedCall>).remove(i)
                }
                val inter = InterruptedIOException("executor rejected")
                inter.initCause(null)
                i.call.fail(inter)
                i.callback.onFailure(inter)
            }
        } else {
            for (i in executableCalls) {
                val executorService = executorService()
                val httpCall = i.call
                val dispatcher = httpCall.client.dispatcher
                val headers = HttpUtil.emptyHeaders
                try {
                    try {
                        // On success the loop moves on; callFinished below is only reached when
                        // execute rejected the call.
                        executorService.execute(i)
                        continue
                    } catch (e: RejectedExecutionException) {
                        val inter = InterruptedIOException("executor rejected")
                        inter.initCause(e)
                        i.call.fail(inter)
                        i.callback.onFailure(inter)
                    }
                } catch (e: Throwable) {
                    // Reports the call as finished before rethrowing any other exception, so it
                    // isn't left counted as running.
                    httpCall.client.dispatcher.callFinished(i)
                    throw e
                }
                httpCall.client.dispatcher.callFinished(i)
            }
        }
    }

    override fun wrapSource(upstream: GattConnection): StreamSource {
        val mapper = HolderFunction(this, 1)
        return MappedSource(upstream, mapper, 6)
    }

    /**
     * Returns null for an unknown class id without calling the class-source callback; the callback
     * only runs for ids found in the map.
     */
    override fun getClassData(classId: KotlinClassRef): ClassDataEntry? {
        val classProto = (quaternary as LinkedHashMap<*, *>)[classId] as ClassProto? ?: return null
        (tertiary as ClassSourceCallback).invoke(classId)
        val sourceElement = SourceElement.NO_SOURCE
        return ClassDataEntry(primary as SessionInfo, classProto, secondary as MetadataVersion, sourceElement)
    }

    override fun register() {
        (secondary as MultiFactory).registerHandler()
        // Takes the single entry of the delivery list in quaternary and appends it, wrapped as an
        // AnnotationValue, to the list in the app state's e field.
        val marker = ListUtils.single(quaternary as ArrayList<*>)
        ((tertiary as com.google.firebase.messaging.s_2).e as ArrayList<Any?>).add(AnnotationValue(marker as AnnotationEntry))
    }

    override fun writeEntry(name: Identifier, value: ClassLiteral) {
        (primary as MultiFactory).putResult(name, value)
    }

    /**
     * Must pair with a call promoted by promoteCalls(), since a call that isn't in the running
     * deque raises AssertionError after its host count has already been lowered.
     */
    fun callFinished(call: QueuedCall) {
        call.hostCallCount.decrementAndGet()
        val running = tertiary as ArrayDeque<QueuedCall>
        synchronized(this) {
            if (!running.remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        // Promotes again because finishing a call can free both a global slot and a per-host slot.
        promoteCalls()
    }

    override fun putClassDescriptor(name: Identifier, classId: KotlinClassRef, node: Identifier) {
        (primary as MultiFactory).putReference(name, classId, node)
    }

    override fun decodeFrame(data: ByteArray, start: Int, limit: Int, inputBuffer: DecodeOptions, output: ResultConsumer) {
        val input = primary as ParsableBytes
        // The third parameter is a length, so the readable range runs from start to start + limit.
        input.reset(data, start + limit)
        input.setPosition(start)
        // Created on first use and kept in quaternary, so later frames reuse the same Inflater.
        if (quaternary as Inflater? == null) quaternary = Inflater()
        val inflater = quaternary as Inflater
        val sdkLevel = DrmUtil.sdkLevel
        // Compressed data starts with a zlib header byte.
        if (input.bytesLeft() > 0 && (input.data[input.position].toInt() and 0xFF) == 120) {
            val inflaterInput = secondary as ParsableBytes
            if (DrmUtil.inflate(input, inflaterInput, inflater)) {
                // Decoding then reads the inflated bytes; if inflating fails, the original bytes
                // are parsed as they are.
                input.reset(inflaterInput.data, inflaterInput.limit)
            }
        }
        val cueBuilder = tertiary as CueBuilder
        // Clears what earlier frames left in the builder, so every frame starts with no plane, no
        // bitmap and no palette.
        cueBuilder.planeWidth = 0
        cueBuilder.planeHeight = 0
        cueBuilder.bitmapX = 0
        cueBuilder.bitmapY = 0
        cueBuilder.bitmapWidth = 0
        cueBuilder.bitmapHeight = 0
        val bitmapFactory = cueBuilder.bitmapData
        bitmapFactory.resize(0)
        cueBuilder.colorsSet = false
        val subsampleInfo = ArrayList<SubtitleCue>()
        // Each section has a 3-byte header, one type byte and a two-byte length, so fewer than 3
        // bytes left ends the loop.
        while (input.bytesLeft() >= 3) {
            val dataLimit = input.limit
            val sectionType = input.readUnsignedByte()
            val sectionLength = input.readUnsignedShort()
            val nextSection = input.position + sectionLength
            var cue: SubtitleCue? = null
            if (nextSection > dataLimit) {
                // A section that runs past the data is dropped by jumping to the end, which also
                // ends the loop.
                input.setPosition(dataLimit)
            } else {
                val palette = cueBuilder.colors
                if (sectionType != 128) {
                    when (sectionType) {
                        // Palette sections hold 2 leading bytes plus 5 bytes per entry: a length
                        // of 12 gives 12 / 5 = 2 entries.
                        20 -> if (sectionLength % 5 == 2) {
                            input.skipBytes(2)
                            // Clears the palette first, so indices this section doesn't set are 0,
                            // a fully transparent color.
                            palette.fill(0)
                            val entryCount = sectionLength / 5
                            for (entry in 0 until entryCount) {
                                val index = input.readUnsignedByte()
                                val luma = input.readUnsignedByte()
                                val cr = input.readUnsignedByte()
                                val cb = input.readUnsignedByte()
                                val alpha = input.readUnsignedByte()
                                val y = luma.toDouble()
                                val crOffset = (cr - 128).toDouble()
                                val cbOffset = (cb - 128).toDouble()
                                // Converts the palette entry to an ARGB color.
                                palette[index] = (DrmUtil.constrainValue((1.402 * crOffset + y).toInt(), 0, 255) shl 16) or (alpha shl 24) or
                                    (DrmUtil.constrainValue((y - 0.34414 * cbOffset - crOffset * 0.71414).toInt(), 0, 255) shl 8) or
                                    DrmUtil.constrainValue((cbOffset * 1.772 + y).toInt(), 0, 255)
                            }
                            cueBuilder.colorsSet = true
                        }
                        21 -> run section@{
                            if (sectionLength < 4) return@section
                            input.skipBytes(3)
                            // The high bit marks the first piece of a bitmap, which carries the
                            // total length and size; later pieces only add data.
                            val isBaseSection = (input.readUnsignedByte() and 0x80) != 0
                            var remaining = sectionLength - 4
                            if (isBaseSection) {
                                if (remaining < 7) return@section
                                val totalLength = input.readUnsignedInt24()
                                if (totalLength < 4) return@section
                                cueBuilder.bitmapWidth = input.readUnsignedShort()
                                cueBuilder.bitmapHeight = input.readUnsignedShort()
                                // The total length counts the 4 bytes of width and height, so a
                                // total of 204 leaves a 200-byte buffer.
                                bitmapFactory.resize(totalLength - 4)
                                // The first piece spends 11 of its bytes on headers: 4 bytes, then
                                // 3 for the length and 4 for the size.
                                remaining = sectionLength - 11
                            }
                            val position = bitmapFactory.position
                            val bitmapLimit = bitmapFactory.limit
                            if (position < bitmapLimit && remaining > 0) {
                                // Copies at most what fits: a first piece of length 111 adds 100
                                // bytes to a 200-byte buffer, and a later piece of length 104 adds
                                // the other 100.
                                val count = Math.min(remaining, bitmapLimit - position)
                                input.readBytes(bitmapFactory.data, position, count)
                                bitmapFactory.setPosition(position + count)
                            }
                        }
                        // Sections shorter than 19 bytes leave the plane size and bitmap offset at
                        // 0, which stops any cue from being built.
                        22 -> if (sectionLength >= 19) {
                            cueBuilder.planeWidth = input.readUnsignedShort()
                            cueBuilder.planeHeight = input.readUnsignedShort()
                            input.skipBytes(11)
                            cueBuilder.bitmapX = input.readUnsignedShort()
                            cueBuilder.bitmapY = input.readUnsignedShort()
                        }
                    }
                } else {
                    // A cue is built only when both sizes are set, the bitmap buffer is non-empty
                    // and completely filled, and a palette has been read.
                    if (cueBuilder.planeWidth != 0 && cueBuilder.planeHeight != 0 && cueBuilder.bitmapWidth != 0 && cueBuilder.bitmapHeight != 0 &&
                        bitmapFactory.limit != 0 && bitmapFactory.position == bitmapFactory.limit && cueBuilder.colorsSet) {
                        bitmapFactory.setPosition(0)
                        val pixelCount = cueBuilder.bitmapWidth * cueBuilder.bitmapHeight
                        val pixels = IntArray(pixelCount)
                        var pixel = 0
                        // Run-length encoded palette indices.
                        while (pixel < pixelCount) {
                            val colorIndex = bitmapFactory.readUnsignedByte()
                            if (colorIndex != 0) {
                                pixels[pixel] = palette[colorIndex]
                                pixel++
                                continue
                            }
                            val switchBits = bitmapFactory.readUnsignedByte()
                            if (switchBits != 0) {
                                // Bit 0x40 adds the next byte to form a 14-bit length: control
                                // 0xC1 followed by 0x02 gives (1 shl 8) or 2 = 258 pixels.
                                val runLength = if ((switchBits and 0x40) == 0) switchBits and 0x3F else ((switchBits and 0x3F) shl 8) or bitmapFactory.readUnsignedByte()
                                // Bit 0x80 reads the run's color index after the length byte, so
                                // 00 C1 02 07 paints 258 pixels with palette[7]; without it the
                                // run uses palette[0].
                                val runColor = if ((switchBits and 0x80) == 0) palette[0] else palette[bitmapFactory.readUnsignedByte()]
                                val runEnd = runLength + pixel
                                Arrays.fill(pixels, pixel, runEnd, runColor)
                                pixel = runEnd
                            }
                        }
                        val bitmap = Bitmap.createBitmap(pixels, cueBuilder.bitmapWidth, cueBuilder.bitmapHeight, Bitmap.Config.ARGB_8888)
                        val bitmapX = cueBuilder.bitmapX.toFloat()
                        val planeWidth = cueBuilder.planeWidth.toFloat()
                        val bitmapY = cueBuilder.bitmapY.toFloat()
                        val planeHeight = cueBuilder.planeHeight.toFloat()
                        val widthRatio = cueBuilder.bitmapWidth / planeWidth
                        val heightRatio = cueBuilder.bitmapHeight / planeHeight
                        // Position and size are given as fractions of the plane: on a 1920-wide
                        // plane, a bitmap at x 480 that is 960 wide gives 0.25 and 0.5.
                        cue = SubtitleCue(null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0, Int.MIN_VALUE,
                            -3.4028235E38f, widthRatio, heightRatio, false, -16777216, Int.MIN_VALUE, 0.0f)
                    }
                    // The end section resets the builder whether or not a cue was built, so each
                    // cue needs its own plane, bitmap and palette sections.
                    cueBuilder.planeWidth = 0; cueBuilder.planeHeight = 0; cueBuilder.bitmapX = 0; cueBuilder.bitmapY = 0
                    cueBuilder.bitmapWidth = 0; cueBuilder.bitmapHeight = 0; bitmapFactory.resize(0); cueBuilder.colorsSet = false
                }
                // Jumps to the next header regardless of how many bytes the handler read, so a
                // section read only in part doesn't shift the parse.
                input.setPosition(nextSection)
            }
            if (cue != null) subsampleInfo.add(cue)
        }
        // Always outputs one entry for the frame, with an empty cue list when no end section
        // produced a cue.
        output.accept(TimedCues(-9223372036854775807L, -9223372036854775807L, subsampleInfo))
    }

    fun setState(newState: Identity2) {
        // The swap happens under the write lock, so each caller sees exactly one previous state.
        val oldState = (primary as ReentrantReadWriteLock).write {
            val previous = secondary as Identity2?
            secondary = newState
            previous
        }
        // Listeners only hear about real changes; setting the same state twice notifies them once.
        if (newState != oldState) {
            // Copies the listeners under the monitor in tertiary and calls them outside it and
            // outside the write lock, so a listener can change the set or call setState without
            // hitting a concurrent-modification error.
            val listeners = synchronized(tertiary!!) { ListUtils.toSet(quaternary as LinkedHashSet<*>) }
            for (listener in listeners) (listener as StateListener).invoke(newState)
        }
    }

    /** Runs [awaitCompletion] once under the lock and then completes the signal in [secondary]. */
    suspend fun runSuspend() {
        val signal = secondary as CompletionSignal
        // Quick check without the lock, so callers that arrive after completion return at once.
        if (JobStates.STATE.get(signal) !is PendingState) {
            return
        }
        val lock = primary as SuspendLock
        lock.lock()
        try {
            // Checked again under the lock, so a second caller that waited while the first ran
            // awaitCompletion doesn't run it again.
            if (JobStates.STATE.get(secondary as CompletionSignal) is PendingState) {
                awaitCompletion()
                (secondary as CompletionSignal).complete(Unit)
            }
        } finally {
            // Released even when awaitCompletion throws; the signal then stays pending, so a later
            // call tries again.
            lock.unlock(null)
        }
    }

    suspend fun awaitCompletion() {
        // With a non-empty list of init tasks the state is read inside the store coordinator's
        // lock together with those tasks; a null or empty list reads the stored state directly.
        val initTasks = tertiary as List<*>?
        val registry = quaternary as FileStore
        val state = if (initTasks != null && !initTasks.isEmpty()) {
            registry.coordinator().withLock(InitTasksBlock(registry, this, null)) as StoreState
        } else {
            FileStore.readState(registry, false) as StoreState
        }
        (quaternary as FileStore).cache.tryUpdate(state)
    }

    /**
     * These four accessors return the views taken from the binding by the kind 4 constructor.
     */
    override fun getToolbar(): Toolbar { return tertiary as Toolbar }
    override fun getActionsWidget(): GalleryBottomActionsWidget { return quaternary as GalleryBottomActionsWidget }
    override fun getViewPager(): ViewPager2 { return secondary as ViewPager2 }
    override fun getContainer(): FrameLayout { return primary as FrameLayout }

    fun updateAccessibility() {
        // Removes all four page actions first, then adds back only those that apply, so actions
        // left from an earlier state don't linger.
        val pager = quaternary as ViewPager2
        var backwardActionId = android.R.id.accessibilityActionPageLeft
        ViewCompat2.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageLeft)
        ViewCompat2.notifyAccessibilityChanged(pager, 0)
        ViewCompat2.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageRight)
        ViewCompat2.notifyAccessibilityChanged(pager, 0)
        ViewCompat2.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageUp)
        ViewCompat2.notifyAccessibilityChanged(pager, 0)
        ViewCompat2.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageDown)
        ViewCompat2.notifyAccessibilityChanged(pager, 0)
        if (pager.adapter != null) {
            var itemCount = pager.adapter!!.b()
            // With a count of 0 or pager.u false, the pager is left with no page actions.
            if (itemCount != 0 && pager.u) {
                val orientation = pager.orientation
                val previousCommand = secondary as IndexedAction
                val nextCommand = primary as IndexedCommand
                if (orientation == 0) {
                    val isRtl = pager.a()
                    // When pager.a() is true the horizontal actions are mirrored: forward becomes
                    // page-left and backward becomes page-right.
                    val forwardActionId = if (isRtl) android.R.id.accessibilityActionPageLeft else android.R.id.accessibilityActionPageRight
                    if (isRtl) {
                        backwardActionId = android.R.id.accessibilityActionPageRight
                    }
                    // itemCount is lowered to the last index before the compare: with 3 items and
                    // pager.g at 0, only the forward action is added; at 2, only the backward one.
                    if (pager.g < --itemCount) {
                        ViewCompat2.replaceAccessibilityAction(pager, AccessibilityActionSpec(forwardActionId, null), nextCommand)
                    }
                    if (pager.g > 0) {
                        ViewCompat2.replaceAccessibilityAction(pager, AccessibilityActionSpec(backwardActionId, null), previousCommand)
                        return
                    }
                } else {
                    // Orientation other than 0 uses page-down for the next command and page-up for
                    // the previous one, with the same bounds as the horizontal case.
                    if (pager.g < --itemCount) {
                        ViewCompat2.replaceAccessibilityAction(pager, AccessibilityActionSpec(android.R.id.accessibilityActionPageDown, null), nextCommand)
                    }
                    if (pager.g > 0) {
                        ViewCompat2.replaceAccessibilityAction(pager, AccessibilityActionSpec(android.R.id.accessibilityActionPageUp, null), previousCommand)
                    }
                }
            }
        }
    }
}
