/*
 * Routes many unrelated callbacks through one class: each instance holds an integer `type` and a
 * `payload`, and every callback casts `payload` to the object it expects and delegates to it, with
 * `type` choosing the branch where one method serves several roles. Constructors either take the
 * payload directly or build one from the type, such as an empty deque, a LinkedHashMap, or a quirk
 * looked up from the device quirks. An instance may only receive callbacks that match its payload,
 * because a mismatched cast throws ClassCastException. The only state that builds up across calls
 * is the migration map filled by addMigrations and the pointer record that produce reads and
 * rewrites on each call.
 */
package app.location

import adapters.SyncAdapterFactory
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.app.Application
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Parcel
import android.util.Log
import android.view.View
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.liveview.CameraViewModel
import app.media2.MediaInfo
import app.media2.MetaData
import app.multiplex.EngineParts
import app.multiplex.EngineSource
import app.recycler.ItemAnimator
import app.recycler.RecyclerHolder
import app.recycler.RecyclerLayoutParams
import app.recycler.ViewInfoCallback
import app.view.InsetsCompat
import app.view.InsetsListener
import app.view.ViewCompat2
import camera.QuirkSet
import codec.CodecAdapter
import codec.CodecAdapterFactory
import codec.CodecThreadSupplier
import common.HolderInfo
import common.MimeTypeUtils
import common.TrackFormat
import config.AdapterConfiguration
import disposables.Disposable
import disposal.DisposableSupport
import events.PointerInputEvent
import functions.BiFunction
import functions.Predicate
import futures.FutureCallback
import geometry.PositionCalculator
import inject.Provider
import layout.BehaviorParams
import loader.AssetFetcherFactory
import loader.LoaderFactory
import loader.ProviderFactory
import loader.SourceLoader
import loader.UriFetcherFactory
import loader.UriLoader
import loader.ValueProvider
import locations.LocationClient
import locations.UpdatesRequest
import logging.AppLog
import mediacodec.AsyncAdapterFactory
import migration.Migration
import net.grandcentrix.libleica.PointFloat2d
import observers.ForwardingObserver
import pairing.PairingFlow
import parcels.ParcelWriter
import quirks.DeviceQuirks
import reactive.CompletionObserver
import reactive.SingleObserver
import reactive.StreamObserver
import remote.ApiClient
import remote.RemoteClient
import remote.RemoteService
import remote.RequestData
import remote.ResultCallback
import results.EventBundle
import services.ListenerHolder
import services.RemoteCall
import state.StateHolder
import tasks.TaskSource
import ui.pointer.PointerChange
import ui.pointer.PointerData
import ui.pointer.PointerEventData
import util.Logger
import util.Platform
import util.Session
import validation.Preconditions
import java.io.IOException
import java.io.InputStream
import java.util.ArrayDeque
import java.util.TreeMap

// One class serving several callbacks; `type` selects which behaviour an instance performs.
class Dispatcher : Provider, BiFunction, LoaderFactory, AssetFetcherFactory, UriFetcherFactory, RemoteCall,
    FutureCallback, SingleObserver, StreamObserver, CodecAdapterFactory, ViewInfoCallback, InsetsListener, Predicate {

    companion object {
        /**
         * Static slot exposed as a plain Java field; it stays null until a caller stores an
         * instance in it.
         */
        @JvmField
        var instance: Dispatcher? = null
    }

    /**
     * Picks the branch in multi-role callbacks such as onSuccess, test and buildLoader; it is
     * fixed at construction.
     */
    @JvmField
    val type: Int
    /**
     * Every callback casts this and delegates to it, so its runtime class must match the callbacks
     * used with this type.
     */
    @JvmField
    var payload: Any? = null

    constructor(type: Int, payload: Any?) {
        this.type = type
        this.payload = payload
    }

    /**
     * payload stays null here; because it is a public var, it can be assigned after construction.
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    constructor(session: Session, holder: ListenerHolder) {
        type = 7
        payload = session
    }

    /**
     * Type 12 pairs with the type-12 branch of sendToBinder, which writes this request into the
     * outgoing parcel.
     */
    constructor(api: ApiClient, request: RequestData) {
        type = 12
        payload = request
    }

    /**
     * Type 1; payload becomes the quirk's field `a` when the set contains AeFpsRangeLegacyQuirk,
     * and null otherwise.
     */
    constructor(quirks: QuirkSet) {
        this.type = 1
        val quirk = quirks.get(AeFpsRangeLegacyQuirk::class.java) as AeFpsRangeLegacyQuirk?
        if (quirk == null) {
            this.payload = null
        } else {
            this.payload = quirk.a
        }
    }

    /**
     * Builds fresh mutable state for some types: 6 gets an empty ArrayDeque, 20 gets the map that
     * addMigrations fills, and 29 gets the record that produce reads. Any other value stores the
     * ExtraCroppingQuirk from the device-wide quirks, or null if there is none.
     */
    constructor(a: Int) {
        type = a
        when (a) {
            6 -> payload = ArrayDeque<Any?>()
            20 -> payload = LinkedHashMap<Any?, Any?>()
            29 -> payload = androidx.collection.m_2(null)
            else -> {
                val quirk = DeviceQuirks.all.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
                payload = quirk
            }
        }
    }

    /**
     * Returns true only when the metadata is valid and the item is not filtered out. The filter is
     * consulted only when the holder's current state is enabled and mediaInfo has a filter.
     * Example: with the state enabled and a matching filter, z is true, so the result is false
     * even for valid metadata; with the state disabled, the result depends on isValid alone.
     */
    override fun apply(o: Any?, p2: Any?): Any {
        val mediaInfo = o as MediaInfo
        val metaData = p2 as MetaData
        val it = payload as StateHolder
        var z = false
        val z2 = it.current().enabled
        val filter = mediaInfo.filter
        if (z2 && filter != null) {
            z = filter.matches(it.current())
        }
        return if (metaData.isValid() && !z) {
            true
        } else {
            false
        }
    }

    override fun setException(throwable: Throwable) {
        ((payload as androidx.concurrent.futures.b_2)).c(throwable)
    }

    /**
     * Type 14 reports to a CompletionObserver payload; every other type expects a
     * ForwardingObserver whose downstream must itself be a StreamObserver.
     */
    override fun onFailure(e: Throwable) {
        when (type) {
            14 -> (payload as CompletionObserver).onError(e)
            else -> ((((payload as ForwardingObserver).downstream)) as StreamObserver).onFailure(e)
        }
    }

    override fun createFetcher(str: String, assetManager: AssetManager): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.j_2(assetManager, str, 0)
    }

    /**
     * The non-14 branch stores the disposable on the same ForwardingObserver whose downstream
     * later receives onSuccess, onFailure and onComplete.
     */
    override fun onSubscribe(disposable: Disposable) {
        when (type) {
            14 -> (payload as CompletionObserver).onSubscribe(disposable)
            else -> DisposableSupport.setOnce((payload as ForwardingObserver), disposable)
        }
    }

    /**
     * Type 12 builds a binder transaction by hand; every other type casts payload to a
     * PendingIntent and asks the location client to remove updates for it, passing cb along.
     */
    override fun sendToBinder(binder: Any?, cb: Any?) {
        when (type) {
            12 -> {
                cb as TaskSource
                binder as RemoteClient

                val callback_h = ResultCallback(0, cb)

                val bPointer = binder.q()
                bPointer as RemoteService

                val data = Parcel.obtain()

                // The interface token must come first so the receiving side can check it before it
                // reads any arguments. After it come the callback binder and then the request, and
                // reordering these writes would misalign what the service reads.
                data.writeInterfaceToken(bPointer.descriptor)
                ParcelWriter.writeBinder(data, callback_h)
                ParcelWriter.writeParcelable(data, payload as RequestData)

                bPointer.transact(data, 1)
            }
            else -> {
                cb as TaskSource
                binder as LocationClient
                val pendingIntent = payload as PendingIntent
                Preconditions.checkNotNull(pendingIntent, "PendingIntent can not be null.")
                binder.removeUpdates(UpdatesRequest(null, pendingIntent, ""), cb)
            }
        }
    }

    /**
     * Type 13 passes the value to the completer payload and, if that call throws, hands the
     * throwable to the same completer method that setException uses, so nothing escapes. Type 14
     * ignores the value and only signals completion, and every other type forwards the value
     * downstream.
     */
    override fun onSuccess(value: Any?) {
        when (type) {
            13 -> {
                val completer = payload as androidx.concurrent.futures.b_2
                try {
                    completer.b(value)
                } catch (e1: Throwable) {
                    completer.c(e1)
                }
            }
            14 -> (payload as CompletionObserver).onComplete()
            else -> ((payload as ForwardingObserver).downstream as StreamObserver).onSuccess(value)
        }
    }

    override fun getPaddingStart(): Int {
        return (payload as androidx.recyclerview.widget.a_2).paddingLeft
    }

    /**
     * Subtracts the right padding from the payload's `q` field. Example: q = 1080 and paddingRight
     * = 24 give 1056.
     */
    override fun getRightLimit(): Int {
        val rf: androidx.recyclerview.widget.a_2 = payload as androidx.recyclerview.widget.a_2;
        return rf.q - rf.paddingRight
    }

    override fun openUri(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2((payload as ContentResolver), uri, 0)
    }

    override fun getChildAt(index: Int): View {
        return (payload as androidx.recyclerview.widget.a_2).F(index)
    }

    override fun onComplete() {
        ((payload as ForwardingObserver).downstream as StreamObserver).onComplete()
    }

    override fun buildLoader(factory: ProviderFactory): ValueProvider {
        when (type) {
            8 -> return SourceLoader(0, (payload as AssetManager), this)
            9 -> {
                val providerFactory = factory.build(Uri::class.java, InputStream::class.java)
                return SourceLoader((payload as Resources), providerFactory)
            } else -> {
                return UriLoader(this)
            }
        }
    }

    /**
     * Extends the helper's result by the right margin so the value covers the margin. Example: 500
     * from O with rightMargin 16 gives 516.
     */
    override fun getRightWithMargin(view: View): Int {
        val params = view.layoutParams as RecyclerLayoutParams

        // This bare cast only checks the payload type; the helper below is static and takes just
        // the view.
        payload as androidx.recyclerview.widget.a_2
        return androidx.recyclerview.widget.a_2.O(view) + params.rightMargin
    }

    /**
     * Mirrors getRightWithMargin by subtracting the left margin. Example: 40 from L with
     * leftMargin 8 gives 32.
     */
    override fun getLeftWithMargin(view: View): Int {
        val params = view.layoutParams as RecyclerLayoutParams

        payload as androidx.recyclerview.widget.a_2
        return androidx.recyclerview.widget.a_2.L(view) - params.leftMargin
    }

    /**
     * Type 4 treats the input as a throwable, logs it, tracks an analytics event that carries the
     * throwable's class name, and always returns true. Every other type accepts a point only while
     * the camera view model's points are not locked.
     */
    override fun test(whatToTest: Any?): Boolean {
        when (type) {
            4 -> {
                val e = whatToTest as Throwable
                AppLog.forest.error(e, "Trigger all done failed with error")
                val analytics = (payload as PairingFlow).analytics
                val simpleName = e.javaClass.simpleName
                val map = mapOf("message" to "pairing done", "error" to simpleName)
                val event = AnalyticsEvent("CameraMessage display failed", map)
                (analytics as AnalyticsTracker).track(event)
                return true
            }
            else -> {
                whatToTest as PointFloat2d
                return !(payload as CameraViewModel).pointsLocked
            }
        }
    }

    /**
     * Constructs a new engine object from the EngineParts payload's source and options on every
     * call, so no instance is shared between calls.
     */
    override fun get(): Any {
        val cb = payload as EngineParts;
        return com.bumptech.glide.load.engine.a_2(cb.source as EngineSource, cb.options as StateHolder)
    }

    /**
     * Does work only when the insets differ from those held in the coordinator's `q`, so repeated
     * identical insets cause no relayout. It stores whether the top inset is positive, updates
     * drawing and requests layout. The insets are returned unchanged in every case.
     */
    override fun onApplyWindowInsets(view: View, insets: InsetsCompat): InsetsCompat {
        val coordinator = payload as CoordinatorLayout
        if (coordinator.q != insets) {
            coordinator.q = insets
            val top_b = insets.topInset() > 0;
            coordinator.r = top_b

            val willNotDraw = (top_b || coordinator.background != null)
            // setWillNotDraw(true) skips onDraw, so drawing stays enabled only when there is a
            // positive top inset or a background.
            coordinator.setWillNotDraw(!willNotDraw)

            val impl = insets.impl
            if (!impl.isConsumed()) {
                val count = coordinator.childCount
                for (i in 0 until count) {
                    val child = coordinator.getChildAt(i)
                    val tags = ViewCompat2.cache
                    if (child.fitsSystemWindows && (child.layoutParams as BehaviorParams).behavior != null && impl.isConsumed()) {
                        break
                    }
                }
            }
            coordinator.requestLayout()
        }
        return insets;
    }

    /**
     * Only type 26 gets a fixed label; every other type keeps the default Object string.
     */
    override fun toString(): String {
        if (type != 26) {
            return super.toString()
        }
        return "CustomCenter"
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: AdapterConfiguration): CodecAdapter {
        val sdkInt = Platform.sdkInt
        var createForTrackType: CodecAdapter
        // Asynchronous adapters from API 31, and on Amazon TV devices from API 28.
        if (sdkInt >= 23 && (sdkInt >= 31 || (this.payload as Application?)?.let { application ->
                sdkInt >= 28 && application.packageManager.hasSystemFeature("com.amazon.hardware.tv_screen")
            } == true)) {
            val format = configuration.format as TrackFormat
            // The track type derived from the MIME type feeds both thread suppliers and the log
            // message.
            val trackType = MimeTypeUtils.trackTypeOf(format.mimeType)
            Logger.log("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + Platform.trackTypeName(trackType))
            createForTrackType = AsyncAdapterFactory(
                7,
                CodecThreadSupplier(trackType, 0),
                CodecThreadSupplier(trackType, 1),
                false
            ).createAdapter(configuration)
        } else {
            createForTrackType = SyncAdapterFactory(10).createAdapter(configuration);
        }
        return createForTrackType;
    }

    /**
     * Indexes migrations by start version, then by end version in a TreeMap, so the end versions
     * for each start stay sorted. A later migration with the same start and end replaces the
     * earlier one after a warning. This needs the type-20 payload. Example: adding 1→2, 1→3 and
     * then another 1→2 leaves map[1] holding the second 1→2 and the 1→3.
     */
    fun addMigrations(vararg migrations: Migration) {
        for (migration in migrations) {
            val start = migration.startVersion
            val map = payload as LinkedHashMap<Int, TreeMap<Int, Migration>>
            var targetMap = map[start]
            if (targetMap == null) {
                targetMap = TreeMap()
                map[start] = targetMap
            }
            val end = migration.endVersion
            if (targetMap.containsKey(end)) {
                Log.w("ROOM", "Overriding migration " + targetMap[end] + " with " + migration)
            }
            targetMap[end] = migration
        }
    }

    /**
     * Marks the holder non-recyclable before any animation is set up. Both branches leave a
     * pending animation, and Z on the recycler view is called whenever animate is true.
     */
    fun processAppeared(holder: RecyclerHolder, preInfo: HolderInfo?, postInfo: HolderInfo) {
        val recyclerView = payload as RecyclerView
        holder.setRecyclable(false)
        val animator = recyclerView.P as ItemAnimator
        val animate: Boolean
        // Example: preInfo (0,0) and postInfo (0,120) differ in top, so a move is requested. Equal
        // positions or a null preInfo take the fade-in path, which resets the view, sets alpha to
        // 0 and queues the holder as a pending addition.
        if (preInfo != null && (preInfo.left != postInfo.left || preInfo.top != postInfo.top)) {
            animate = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top)
        } else {
            animator.resetAnimation(holder)
            holder.itemView.alpha = 0.0f
            animator.pendingAdditions.add(holder)
            animate = true
        }
        if (animate) {
            recyclerView.Z()
        }
    }

    /**
     * Unscraps the holder and passes it to `h` before animating. When postInfo is null, the view's
     * current left and top become the end position.
     */
    fun processDisappeared(holder: RecyclerHolder, preInfo: HolderInfo, postInfo: HolderInfo?) {
        val recyclerView = payload as RecyclerView
        recyclerView.f.unscrap(holder)
        recyclerView.h(holder)
        holder.setRecyclable(false)
        val animator = recyclerView.P as ItemAnimator
        val oldLeft = preInfo.left
        val oldTop = preInfo.top
        val itemView = holder.itemView
        val newLeft = if (postInfo == null) itemView.left else postInfo.left
        val newTop = if (postInfo == null) itemView.top else postInfo.top
        val animate: Boolean
        // A holder that is not removed and has moved is first laid out at the new coordinates,
        // keeping its width and height, and then animateMove runs from the old to the new
        // position. Removed or unmoved holders are queued as pending removals.
        if (!holder.isRemoved() && (oldLeft != newLeft || oldTop != newTop)) {
            itemView.layout(newLeft, newTop, itemView.width + newLeft, itemView.height + newTop)
            animate = animator.animateMove(holder, oldLeft, oldTop, newLeft, newTop)
        } else {
            animator.resetAnimation(holder)
            animator.pendingRemovals.add(holder)
            animate = true
        }
        if (animate) {
            recyclerView.Z()
        }
    }

    /**
     * For each pointer change, pairs the current data with the last record stored for the same id
     * to build a PointerChange that carries both current and previous values. The record is then
     * updated, so the next call sees this event as previous. Needs the type-29 payload.
     */
    fun produce(event: PointerInputEvent, calculator: PositionCalculator): EventBundle {
        val changes = event.changes as ArrayList<*>
        val size = changes.size
        val result = androidx.collection.m_2(size)
        val count = changes.size
        for (i in 0 until count) {
            val data = changes[i] as PointerEventData
            val id = data.id
            val previous = this.payload as androidx.collection.m_2
            val last = previous.b(id) as PointerData?
            val previousUptime: Long
            val previousDown: Boolean
            val previousPosition: Long
            // A pointer with no record uses its own uptime and position as previous and counts as
            // previously up. Example: a first-seen pointer at uptime 100 reports previous uptime
            // 100 at the same position, which means no movement.
            if (last == null) {
                previousUptime = data.uptime
                previousPosition = data.position
                previousDown = false
            } else {
                // Records hold screen positions, which are converted back to local coordinates
                // with the current calculator so previous and current positions share one
                // coordinate space.
                previousPosition = calculator.screenToLocal(last.positionOnScreen)
                previousUptime = last.uptime
                previousDown = last.down
            }
            val historical = data.historical
            val scrollDelta = data.scrollDelta
            val originalPosition = data.originalPosition
            val changeId = data.id
            val uptime = data.uptime
            val position = data.position
            val down = data.down
            val pressure = data.pressure
            val pointerType = data.pointerType
            result.f(
                PointerChange(
                    changeId, uptime, position, down, pressure, previousUptime, previousPosition,
                    previousDown, pointerType, historical, scrollDelta, originalPosition
                ),
                changeId
            )
            val key = data.id
            val isDown = data.down
            // Remember the pointer while it is down, forget it once released.
            if (isDown) {
                previous.f(PointerData(data.uptime, data.positionOnScreen, isDown), key)
            } else {
                previous.g(key)
            }
        }
        return EventBundle(9, result, event)
    }
}
