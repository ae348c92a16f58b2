/*
 * Packs several unrelated flow collectors into one class and picks the behaviour by the integer
 * kind, casting its three untyped slots to whatever that kind needs. Kind 0 drives the connection
 * sheet and transfer, 1 drops repeated keys, 2 drops leading values and 3 emits in another
 * context. Kind 4 writes a computed boolean state, 5 filters Bluetooth advertisements, 6 restarts
 * a block per value, and any other kind stamps and imports transferred photos. A wrong slot type
 * only shows up as a ClassCastException at emit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.camera.dispatch

import androidx.compose.material.AnchoredDragFinishedSignal
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.exifinterface.media.ExifInterface
import app.bluetooth4.BluetoothConnector
import app.bluetooth4.DeviceFilterSettings
import app.camera.connection.CameraConnectionEvent
import app.camera.state.CameraModel
import app.camera2.LeicaLooksCamera
import app.camera2.LookBase
import app.importer.PhotoImporter
import app.sdk.QualaraSettings
import app.transfer.TransferState
import app.transfer.TransferredFile
import app.ui.ViewHolder
import app.util.media.DateTimeFormats
import app.util.media.toZonedDateTime
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import java.io.File
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.DistinctFlowImpl
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.launch

/**
 * The secondary constructors fix the kind for 2, 6 and 3; other kinds are passed to this
 * constructor directly, and kind is not checked here.
 */
class FlowCollectorChain(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : FlowCollector<Any?> {

    constructor(matched: Ref.BooleanRef, downstream: FlowCollector<Any?>, predicate: suspend (Any?) -> Boolean) :
        this(matched, downstream, predicate, 2)

    constructor(previousJob: Ref.ObjectRef<Job?>, scope: CoroutineScope, block: suspend (Any?) -> Unit) :
        this(previousJob, scope, block, 6)

    /**
     * Stores the context, its thread context elements and a lambda that forwards to downstream, so
     * that kind 3 can emit into downstream from within emitContext.
     */
    constructor(downstream: FlowCollector<Any?>, emitContext: CoroutineContext) :
        this(emitContext, threadContextElements(emitContext), emitRef(downstream), 3)

    suspend fun onConnectionEvent(event: CameraConnectionEvent) {
        val camera = second as LeicaLooksCamera
        val store = first as LeicaLooksViewModel
        when (event) {
            CameraConnectionEvent.Connecting -> store.showSheet(ConnectingToCamera(camera))
            CameraConnectionEvent.Failed -> store.showSheet(ConnectionAttemptFailed)
            CameraConnectionEvent.Connected -> {
                // The session is flagged as connected before startTransfer runs, so the transfer
                // starts with the flag already set.
                delay(50L)
                store.transferSession.cameraConnected = true
                store.startTransfer(camera, third as LookBase)
            }
            else -> Unit
        }
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> onConnectionEvent(value as CameraConnectionEvent)
            1 -> {
                // Forwards the value only when its key differs from the previous one
                val distinct = first as DistinctFlowImpl<Any?>
                val v = distinct.keySelector(value)
                val box = second as Ref.ObjectRef<Any?>
                val previous = box.element
                // NULL marks that no key has been seen yet, so the first value always passes. The
                // stored element is the key, not the value, and each later key is compared with
                // areEquivalent.
                if (previous === NULL || !distinct.areEquivalent(previous, v)) {
                    box.element = v
                    val collector = third as FlowCollector<Any?>
                    collector.emit(value)
                }
            }
            2 -> {
                // Skips values until the predicate first fails, then forwards everything
                val set = first as Ref.BooleanRef
                val collector = second as FlowCollector<Any?>
                // Once a value has failed the predicate the flag stays set, so the predicate is
                // not called again for later values.
                if (set.element) {
                    collector.emit(value)
                } else if (!(third as suspend (Any?) -> Boolean).invoke(value)) {
                    set.element = true
                    collector.emit(value)
                }
            }
            3 -> {
                // Emits in the downstream's context without dispatching
                withContextUndispatched(first as CoroutineContext, value, second as Any, third as suspend (Any?) -> Unit)
            }
            4 -> {
                var mapped = false
                // A false value skips the function and writes false. A true value writes whatever
                // the function returns for the holder's current value and its flow's current
                // value.
                if (value as Boolean) {
                    val fn = (third as State<(Any?, Any?) -> Boolean>).value
                    val vw = second as ViewHolder
                    mapped = fn.invoke(vw.current(), vw.flow.value)
                }
                val mb = first as MutableState<Boolean>
                mb.value = mapped
            }
            5 -> {
                val fn2 = value as List<AdvertisementData>
                val out = ArrayList<AdvertisementData>()
                for (adv in fn2) {
                    val deviceFilter = (second as BluetoothConnector).deviceFilter
                    val cfg = third as DeviceFilterSettings
                    val cameraCfg = cfg.camera
                    // A null camera setting or a null MAC address accepts every advertisement for
                    // that test. Otherwise the camera setting must equal what the resolver returns
                    // for the advertisement's camera model, and the MAC must match exactly.
                    val matchesCam = cameraCfg == null || cameraCfg == deviceFilter.resolver.matches(adv.cameraModel)
                    val mac = cfg.macAddress
                    val matchesMac = mac == null || mac == adv.macAddress
                    val match = if (matchesCam && matchesMac) adv else null
                    if (match != null) {
                        out.add(match)
                    }
                }
                val last = first as FlowCollector<Any?>
                // Emits one list per incoming list, even an empty one. For example, three
                // advertisements of which one has the wanted MAC give a one-item list.
                last.emit(out)
            }
            6 -> {
                // Cancels the previous run of the block and starts it again for the new value
                val h = first as Ref.ObjectRef<Job?>
                h.element?.let { previous ->
                    previous.cancel(AnchoredDragFinishedSignal())
                    // Joining after cancel lets the old run finish before the new one is launched,
                    // so the old and new runs do not overlap.
                    previous.join()
                }
                val scope = second as CoroutineScope
                val sec = third as suspend (Any?) -> Unit
                // UNDISPATCHED runs the block on the emitting coroutine's thread until its first
                // suspension. The job is kept in h so that the next value can cancel it.
                h.element = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                    sec.invoke(value)
                }
            }
            else -> {
                var state = value as TransferState
                // Only TransferredFile states are rewritten; any other state passes downstream
                // unchanged.
                if (state is TransferredFile) {
                    val file = state.file
                    val whichSort = third as String
                    val imp = second as PhotoImporter
                    val exif = ExifInterface(file)
                    val exifDate = exif.getAttribute("DateTimeOriginal")
                    val localDate: Instant
                    // Prefers the EXIF capture time. The file's own time is used when the tag is
                    // missing or empty, or when parseInstant returns null.
                    if (!exifDate.isNullOrEmpty()) {
                        // The offset tag is read only when QualaraSettings is enabled; otherwise
                        // the device zone is used.
                        val zoneOf = if (QualaraSettings.isEnabled) exif.getAttribute("OffsetTimeOriginal") else null
                        // ZoneOffset.of accepts forms such as +02:00 and throws DateTimeException
                        // for text it cannot read.
                        val zone: ZoneId = if (zoneOf != null) ZoneOffset.of(zoneOf) else ZoneId.systemDefault()
                        localDate = DateTimeFormats.parseInstant(exifDate, Locale.getDefault(), zone)
                            ?: file.toZonedDateTime().toInstant()
                    } else {
                        localDate = file.toZonedDateTime().toInstant()
                    }
                    val timeStampDate = LocalDateTime.ofInstant(localDate, ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    // The import name is the LeicaSofort2 prefix, the instant as 14 digits of
                    // local time in the device zone, a dot and the file's original extension.
                    val tsField = CameraModel.LeicaSofort2.prefix + timeStampDate + "." + file.extension
                    val utcInstant = localDate.atZone(ZoneOffset.UTC)
                    val dateTimeOriginal = exif.getAttribute("DateTimeOriginal")
                    // Writes a capture time only when the tag is absent or all zeros. It uses the
                    // device zone and Locale.US, so the digits follow the EXIF layout.
                    if (dateTimeOriginal == null || dateTimeOriginal == "0000:00:00 00:00:00") {
                        val zoneId = ZoneId.systemDefault()
                        val zonedFormatter = DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss", Locale.US).withZone(zoneId)
                        val strFormat = zonedFormatter.format(localDate)
                        exif.setAttribute("DateTimeOriginal", strFormat)
                    }
                    val patternFormatter = DateTimeFormatter.ofPattern("yyyy:MM:dd")
                    // The GPS tags are written in UTC. For example, an instant that reads 01:30 at
                    // +02:00 gives GPSTimeStamp 23:30:00, and GPSDateStamp holds the previous day.
                    exif.setAttribute("GPSDateStamp", patternFormatter.format(utcInstant))
                    val timePattern = DateTimeFormatter.ofPattern("HH:mm:ss")
                    exif.setAttribute("GPSTimeStamp", timePattern.format(utcInstant))
                    // The tags are saved into the file before importPhoto receives it.
                    exif.saveAttributes()
                    val storage = imp.storage
                    // Cancellation is rethrown so the collecting coroutine still stops; any other
                    // import error is kept in the Result.
                    val res: Result<File> = try {
                        Result.success(storage.importPhoto(file, whichSort, tsField, true))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (ex: Exception) {
                        Result.failure(ex)
                    }
                    val imported = res.getOrNull()
                    val out: Result<TransferState> = if (imported != null) {
                        try {
                            Result.success(TransferredFile(imported))
                        } catch (e: CancellationException) {
                            throw e
                        } catch (wrapN: Exception) {
                            Result.failure(wrapN)
                        }
                    } else {
                        val ex = res.exceptionOrNull() ?: throw IllegalStateException("Unreachable state")
                        Result.failure(ex)
                    }
                    // getOrThrow rethrows an import failure here, so a failed import ends emit
                    // with that exception and no state is emitted.
                    state = out.getOrThrow()
                }
                val emitCollector = first as FlowCollector<Any?>
                emitCollector.emit(state)
            }
        }
    }

    private companion object {
        /**
         * Wraps downstream.emit as a plain suspend function that kind 3 can pass to
         * withContextUndispatched.
         */
        fun emitRef(downstream: FlowCollector<Any?>): suspend (Any?) -> Unit = { downstream.emit(it) }
    }
}
