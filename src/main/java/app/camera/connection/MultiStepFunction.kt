/*
 * Implements one RxJava Function whose behavior is picked by the integer kind, with target
 * carrying the object that the chosen step needs. Each branch casts both input and target to the
 * types it expects, so a mismatch throws ClassCastException at apply time. Some branches build
 * further instances: kind 2 uses kind 1 to turn a timer tick back into the camera info, kind 18
 * uses kind 13 for throttled scan retries, and the secondary constructor builds kind 20. Any
 * mutable state, such as the retry counter in kind 18, lives in target and persists across calls
 * on the same instance.
 */
package app.camera.connection

import android.app.AlertDialog
import app.addcamera.ClientModeQrCode
import app.addcamera.LeicaAppPageLink
import app.addcamera.QrScanScreen
import app.addcamera.ScannedQrCode
import analytics4.AnalyticsEvent
import app.ble.AdvertisementMapper
import app.base.BasePresenter
import app.ble.ConnectionCallback
import app.ble.DialogDismissListener
import app.camera.connection3.DispatchHolder
import app.camera.feature.FeatureSet
import leica.NetworkCameraInfo
import app.camera.model.CameraModel2
import app.camera.state.AdvertisedConnectable
import app.camera.state.AdvertisedPairable
import app.camera.state.AdvertisedSleeping
import app.camera.state.AdvertisedSleepingPowerOff
import app.camera.state.AdvertisedSleepingPowerOffFast
import app.camera.state.AdvertisedSleepingPowerOn
import app.camera.state.AdvertisedSleepingPowerOnFast
import app.camera.state.AdvertisedStarting
import app.camera.state.AdvertisedUnknown
import app.camera.state.CameraStatus
import app.camera.state.DeviceModel
import app.camera.state.LegacyAdvertisementConnectable
import app.camera.state.LegacyAdvertisementPairable
import app.camera.state.LegacyAdvertisementUnknown
import app.camera.state.WifiCredentials
import app.prileza.PrileZaConfig
import app.prileza.CameraRequestMapper
import app.prileza.RemoteWakeupConnectionUsecase
import app.connection.ConnectedCameraPublisher
import app.connections.ConnectionWriter
import app.firmware.FirmwareSearchable
import app.firmware2.FirmwareSearchCallback
import app.firmware2.FirmwareSearchPresenter
import app.format.ByteFormat
import app.gallery2.DeleteResultMapper
import app.gallery2.TimeUnitMapper
import app.main.header.MainHeaderPresenter
import app.media.deletion.DeletionBundle
import app.media2.MediaInfo
import app.media2.MediaRepository
import app.media2.MetaData
import app.scaffold.ScaffoldPresenter
import app.scan.ScanComponents
import bluetooth.advertising.ThrottleRetryHandler
import app.storage.FileLookupTask
import app.storage.FileOperations
import app.telemetry.analyticsProperties
import app.telemetry.logMessage
import app.ui.main.MediaDetailPresenter
import app.ui.main.MediaMapper
import app.util.captureInstant
import app.util.currentCamera
import app.util.deviceModelOf
import app.util.isWifiBandSupported
import app.util.lookFromId
import app.util2.LogHelper
import com.evrerex.bluetooth.ble.WifiBandUnsupportedException
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.firmwaredownload.model.FirmwareVersionModifier
import com.evrerex.firmwaredownload.model.LeicaDevice
import com.evrerex.firmwaredownload.model.needsSpecialFirmwareVersionTreatment
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import com.evrerex.oneleicaapp.file.MissingPermissionError
import com.polidea.rxandroidble3.RxBleDevice
import com.polidea.rxandroidble3.exceptions.BleScanException
import com.polidea.rxandroidble3.scan.ScanResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.schedulers.Schedulers
import net.grandcentrix.libleica.Metadata
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Its fields are fixed at construction, so one instance always runs the same branch against the
 * same target.
 */
class MultiStepFunction(
    val kind: Int,
    val target: Any?
) : Function<Any?, Any?> {

    /**
     * Builds a kind 20 step with the device as target.
     */
    constructor(device: RxBleDevice, config: PrileZaConfig) : this(20, device)

    /**
     * Any kind outside 0 to 28, negative values included, falls through to the final else branch.
     */
    override fun apply(input: Any?): Any? = when (kind) {
        0 -> {
            val options = input as WifiCredentials
            val builder = target as CameraConnectionController
            // The network manager must be a WifiNetworkManager, because the band check reads its
            // wifiManager and capabilities.
            with(builder.networkManager as WifiNetworkManager) {
                val band = options.band
                val support = isWifiBandSupported(wifiManager, band, capabilities)
                // An unsupported band fails the stream here. Otherwise the same credentials pass
                // through unchanged.
                if (!support) throw WifiBandUnsupportedException(band)
                options
            }
        }
        1 -> {
            @Suppress("UNUSED_VARIABLE") val timestamp = input as Long
            // The tick value is ignored. The camera info fixed in target is emitted in its place,
            // which is how the timer in kind 2 yields that info again.
            target as NetworkCameraInfo
        }
        2 -> {
            val instant = input as NetworkCameraInfo
            // Models with ordinals 13 to 17 get a one-second wait before the info is emitted.
            // Every other model is emitted at once.
            val delay = when ((target as CameraModel2).ordinal) {
                13, 14, 15, 16, 17 -> 1000L
                else -> 0L
            }
            if (delay > 0L) {
                // The timer is mapped through kind 1, which discards the tick and re-emits the
                // same info.
                Single.timer(delay, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .map(MultiStepFunction(1, instant))
            } else {
                Single.just(instant)
            }
        }
        3 -> {
            val connection = input as SavedCameraConnection
            val repository = (target as BasePresenter).connectionRepository
            // The saved connection is first converted to its persistent form. It is then handed,
            // with the repository's dao, to a ConnectionWriter of kind 1.
            val info = connection.toPersistentInfo()
            val dao = repository.dao
            Id.c_2(4, ConnectionWriter(dao, info, 1)).m(repository.scheduler)
        }
        4 -> {
            val advertisements = input as List<*>
            val mapper = target as AdvertisementMapper
            // The whole list is passed to the mapper in one call, not element by element.
            mapper.mapAdvertisements(advertisements)
        }
        5 -> {
            val qrContent = input as String

            LogHelper.instance.debug("QR code scanned with String:\n$qrContent")
            val base = target as QrScanScreen
            // There are three outcomes: the exact app-link string, a prefix of "DEVICE-NAME:", or
            // any other text, which is wrapped as a plain scanned code.
            when {
                qrContent == "http://photos-app.example" -> {
                    // Both special codes are tracked and stop scanning before any dialog is shown.
                    base.analytics.track(
                        AnalyticsEvent(
                            "Scanned App-Link Code",
                            analyticsProperties(currentCamera(base.cameraState))
                        )
                    )
                    base.stopScanning()

                    // With no callback, no dialog appears, but the marker result is still
                    // returned.
                    val callback = base.viewHolder.callback as ConnectionCallback?
                    if (callback != null) {
                        val activity = callback as AddCameraActivity
                        // The dialog field guards against stacking a second dialog when the same
                        // code is scanned again.
                        if (activity.appLinkDialog == null) {
                            val builder = AlertDialog.Builder(activity, 2132082700)
                            builder.setTitle(2132017256)
                            builder.setMessage(2132017255)
                            // The dialog cannot be cancelled, so the positive button with its
                            // DialogDismissListener is the only way out.
                            builder.setCancelable(false)
                            builder.setPositiveButton(2132017959, DialogDismissListener(activity, 1))
                            val dialog = builder.create()
                            activity.appLinkDialog = dialog
                            dialog?.show()
                        }
                    }
                    LeicaAppPageLink
                }
                qrContent.startsWith("DEVICE-NAME:") -> {
                    base.analytics.track(
                        AnalyticsEvent(
                            "Client Mode QR Code scanned",
                            analyticsProperties(currentCamera(base.cameraState))
                        )
                    )
                    base.stopScanning()

                    val callback = base.viewHolder.callback as ConnectionCallback?
                    if (callback != null) {
                        val activity = callback as AddCameraActivity
                        if (activity.clientModeDialog == null) {
                            val builder = AlertDialog.Builder(activity, 2132082700)
                            builder.setTitle(2132017258)
                            builder.setMessage(2132017257)
                            builder.setCancelable(false)
                            // This uses listener kind 0, while the app-link dialog uses kind 1, so
                            // the two buttons act differently.
                            builder.setPositiveButton(2132017959, DialogDismissListener(activity, 0))
                            val dialog = builder.create()
                            activity.clientModeDialog = dialog
                            dialog?.show()
                        }
                    }
                    ClientModeQrCode
                }
                else -> ScannedQrCode(qrContent)
            }
        }
        6 -> {
            val errors = input as Ad.g_2<*>
            // A new counter is made on every apply call, so each error stream starts counting from
            // zero.
            val functionCallCount = AtomicInteger(0)
            val function = target as se.k
            errors.k(ErrorFlatMapper(4, function, functionCallCount))
        }
        7 -> {
            val arr = input as Array<*>
            // A wrong array length fails with the size in the message. For example, two items call
            // the BiFunction, but three items throw.
            require(arr.size == 2) { "Array of size 2 expected but got ${arr.size}" }
            @Suppress("UNCHECKED_CAST")
            val function = target as BiFunction<Any?, Any?, Any?>
            function.apply(arr[0], arr[1])
        }
        8 -> {
            val arr = input as Array<*>
            require(arr.size == 3) { "Array of size 3 expected but got ${arr.size}" }
            @Suppress("UNCHECKED_CAST")
            val function = target as Function3<Any?, Any?, Any?, Any?>
            function.apply(arr[0], arr[1], arr[2])
        }
        9 -> {
            val memberType = target as Class<*>
            // Class.cast lets null through and throws on any non-null value of another type.
            memberType.cast(input)
        }
        10 -> {
            // Destructuring takes the first five components in order. Only the connect timeout is
            // replaced, with the one looked up from the saved connection's model name.
            val (ssid, password, hostName, band, security) = input as WifiCredentials
            val timeout = deviceModelOf((target as SavedCameraConnection).metaInfo().modelName).wifiConnectTimeout()
            WifiCredentials(
                ssid,
                password,
                hostName,
                band,
                security,
                timeout
            )
        }
        11 -> {
            @Suppress("UNUSED_VARIABLE") val timestamp = input as Long
            val controller = (target as ConnectedCameraPublisher).controllerHolder.controller as CameraConnectionController
            // When the controller is not in ConnectedState, the connection is null and the
            // fallback value Id.g_2.e is returned instead of a keep-alive.
            val connection = (controller.state as? ConnectedState)?.connection
            connection?.keepAlive(true) ?: Id.g_2.e
        }
        12 -> {
            val combiner = target as Jd.h_2<*, *>
            // The single input is wrapped in a one-element array because the combiner's function
            // takes an array.
            combiner.g.apply(arrayOf(input))
        }
        13 -> {
            // Delays the item until the source returned by the handler emits, falling back to the item itself.
            val delayHandler = target as ThrottleRetryHandler
            // The handler is applied before the null check below, so a null input reaches the
            // handler first.
            val delaySource = delayHandler.apply(input) as ObservableSource<*>
            val mapped = Md.o_2(delaySource, 6).map(Fd.f_2(input))
            val defaultItem = Objects.requireNonNull(input, "defaultItem is null")
            Md.e_2(mapped, Observable.just(defaultItem), 7)
        }
        14 -> {
            val characteristicRead = input as List<*>
            val presenter = target as ScaffoldPresenter

            with(presenter.firmwareSearch as FirmwareSearchPresenter) {
                // Each searchable becomes a device record. Models that need special treatment get
                // a firmware version adjusted from both the current and the factory versions.
                val searchableList = characteristicRead.map {
                    val searchable = it as FirmwareSearchable
                    val device = searchable.deviceId
                    val leicaModel = searchable.model

                    val fwVersion = searchable.firmwareVersion

                    val fwVersionUpdated =
                        if (needsSpecialFirmwareVersionTreatment(leicaModel)) {
                            FirmwareVersionModifier.modify(leicaModel, fwVersion, searchable.factoryFirmwareVersion)
                        } else {
                            fwVersion
                        }
                    LeicaDevice(
                        device,
                        leicaModel,
                        fwVersionUpdated
                    )
                }

                // The search result passes through FirmwareSearchCallback 0, then CompositeMapper
                // kind 21, then FirmwareSearchCallback 1, in that order.
                val search = searchUseCase.execute(searchableList)
                val withResult = Nd.h_2(search, FirmwareSearchCallback(this, 0), 0)
                val withFallback = Nd.f_2(withResult, CompositeMapper(21, this), 2)
                Nd.h_2(withFallback, FirmwareSearchCallback(this, 1), 2)
            }
        }
        15 -> {
            @Suppress("UNCHECKED_CAST")
            val zipper = (target as Id.u_2<*, *>).f as Function<Array<Any?>, Any?>

            // The zipper gets a one-element array. A null result is turned into a
            // NullPointerException with an explicit message.
            zipper.apply(arrayOf(input))
                ?: throw NullPointerException("The zipper returned a null value")
        }
        16 -> {
            val connectionState = input as Boolean
            val presenter = target as MainHeaderPresenter

            // An empty saved-camera list makes the second value false. For example, a live
            // connection with no saved cameras gives (true, false).
            val isCameraAdded = (presenter.cameraStore as FeatureSet).savedCameras().isNotEmpty()
            Pair(connectionState, isCameraAdded)
        }
        17 -> {
            val connections = input as List<*>

            // Only Bluetooth connections count, and any without both lastSeen and macAddress are
            // dropped. A missing name becomes empty, and a missing status becomes Unknown.
            connections
                .filterIsInstance<BluetoothConnection>()
                .mapNotNull { connection ->
                    val metaInfo = connection.metaInfo
                    val macAddress = metaInfo.macAddress
                    val lastSeen = metaInfo.lastSeen
                    if (lastSeen != null && macAddress != null) {
                        val userDefinedName = metaInfo.userDefinedName.orEmpty()
                        val model = deviceModelOf(metaInfo.modelName)
                        val status = connection.metaInfo.status ?: CameraStatus.Unknown
                        AdvertisementData(
                            connection.bluetoothAddress,
                            macAddress,
                            userDefinedName,
                            model,
                            status,
                            lastSeen
                        )
                    } else null
                }
        }
        18 -> {
            val exception = input as Throwable
            // Int.MAX_VALUE - 1 is the scan-throttle reason of BleScanException.
            if (exception is BleScanException && exception.reason == Int.MAX_VALUE - 1) {
                // The counter sits in target, so it is shared by every throttled error handled by
                // this instance.
                val counter = target as AtomicInteger
                // Values 0 and 1 pass, so two throttled errors are retried. The third resets the
                // counter to 0 and passes the error on.
                if (counter.getAndIncrement() < 2) {
                    val now = System.currentTimeMillis()
                    // The difference is whole seconds until the suggested retry, or 6 when there
                    // is no suggestion. For example, a suggestion 12.5 seconds ahead gives 12500 /
                    // 1000 = 12, because integer division truncates.
                    val difference =
                        ((exception.retryDateSuggestion?.time ?: (6000L + now)) - now) / 1000

                    @Suppress("UNCHECKED_CAST")
                    val delayFunction = MultiStepFunction(
                        13,
                        ThrottleRetryHandler(difference)
                    ) as Function<Unit, ObservableSource<Any>>
                    // The single Unit item is delayed through kind 13 with no limit on
                    // concurrency.
                    Observable.just(Unit).flatMap(delayFunction, Int.MAX_VALUE)
                } else {
                    counter.set(0)
                    Observable.error<Any>(exception)
                }
            } else {
                // Any error other than a scan throttle is re-emitted without touching the counter.
                Observable.error<Any>(exception)
            }
        }
        19 -> {
            val list = input as List<*>
            list.filter {
                val data = it as AdvertisementData
                // The model is compared by identity, and only advertisements marked Pairable
                // remain.
                data.model === target as DeviceModel && data.status == CameraStatus.Pairable
            }
        }
        20 -> {
            @Suppress("UNUSED_VARIABLE") val timestamp = input as Long
            // The tick input is ignored. The result depends only on the device held in target.
            val device = target as RxBleDevice
            @Suppress("UNUSED_VARIABLE") val unit = TimeUnit.SECONDS
            val setupBuilder = nd.s_2()
            val setupAction = b0.k0_2(14, setupBuilder)
            // The device and the setup action are wrapped together in a DeviceSetupCallable of
            // kind 6.
            val setupCallable = DeviceSetupCallable(6, device, setupAction)
            val attempts = Id.t_2(3, setupCallable).F(5)
            val intervalUnit = TimeUnit.MILLISECONDS
            val emitted = ArrayList<Any?>()
            val collected = ArrayList<Any?>()
            val counter = c2.h_2(12)
            Ad.g_2.o(0L).t()
            val delayPolicy = g6.d_2(0)
            val ticks = Ad.g_2.o(500L).p(TimeUnitMapper(9, intervalUnit))
            val ticker = Jd.E0_2(ticks)
            val scheduler = Schedulers.computation()
            val replayed = ticker.A(2)
            val buffer = g6.b_2(counter, collected, emitted)
            val operator = g6.a_2(replayed, buffer, delayPolicy, scheduler)
            val combined = Jd.j0_2(attempts, operator, 2)
            Id.t_2(7, combined)
        }
        21 -> {
            val latestAdvertisement = input as AdvertisementData
            logMessage(
                (target as RemoteWakeupConnectionUsecase).logger,
                "RemoteWakeupConnectionUsecase",
                "Camera woke up successfully."
            )
            // The wake-up is logged first, then only the MAC address of the latest advertisement
            // is emitted.
            latestAdvertisement.macAddress
        }
        22 -> {
            val (first, second) = input as Pair<*, *>
            val repo = first as MediaRepository
            val foundMedia = second as List<*>

            // Loading media is chained with ErrorFlatMapper kind 10, which holds the presenter and
            // the media already found.
            repo.loadMedia().map(
                ErrorFlatMapper(
                    10,
                    target as MediaDetailPresenter,
                    foundMedia
                )
            )
        }
        23 -> {
            val info = input as Metadata
            val instant = captureInstant(info)
            val metaData = target as MetaData
            // Without a capture instant, the original MetaData is returned as is. Otherwise a copy
            // is made with only the time changed.
            if (instant != null) {
                MetaData(metaData.title, instant, metaData.look, metaData.formats)
            } else {
                metaData
            }
        }
        24 -> {
            val scanResult = input as ScanResult
            val bleDevice = scanResult.bleDevice
            val deviceName: String = bleDevice.name ?: "Unknown"

            val components = target as ScanComponents
            // The advertisement format comes from the model resolved from the device name, with
            // "Unknown" used when there is no name.
            val format = components.modelResolver.resolve(deviceName).advertisementFormat().ordinal
            val resolver = components.modelResolver
            val scanRecord = scanResult.scanRecord
            val bluetoothDevice = bleDevice.bluetoothDevice
            // Each advertisement format carries its state in the low nibble of the first manufacturer byte.
            when (format) {
                0 -> {
                    val name = bleDevice.name ?: "Unknown"
                    val deviceAddress = bluetoothDevice.address
                    // Missing manufacturer data becomes an empty array, so the later reads need no
                    // null check.
                    val index = scanRecord.getManufacturerSpecificData(6661) ?: ByteArray(0)
                    // The serial needs at least six bytes. With seven bytes, bytes 1 to 5 are
                    // joined as hex separated by spaces. With fewer than six, it is empty.
                    val serial = if (index.size - 1 < 5) "" else
                        ByteFormat.joinToHex(" ", index.sliceArray(1..5))
                    // An empty array gives -1, whose low nibble is 15, so the result is
                    // AdvertisedUnknown(15) and status Unknown.
                    val validationField: Byte = if (index.isNotEmpty()) index[0] else -1
                    val bits = (validationField.toInt() and 0x0F).toByte()

                    // For example, a first byte of 0x23 has a low nibble of 3 and maps to
                    // AdvertisedPairable.
                    val state = when (bits.toInt()) {
                        0 -> AdvertisedConnectable
                        1 -> AdvertisedSleeping
                        2 -> AdvertisedStarting
                        3 -> AdvertisedPairable
                        4 -> AdvertisedSleepingPowerOff
                        5 -> AdvertisedSleepingPowerOn
                        6 -> AdvertisedSleepingPowerOffFast
                        7 -> AdvertisedSleepingPowerOnFast
                        else -> AdvertisedUnknown(bits)
                    }
                    val cameraStatus = when (state) {
                        AdvertisedStarting -> CameraStatus.Starting
                        AdvertisedConnectable -> CameraStatus.Connectable
                        AdvertisedPairable -> CameraStatus.Pairable
                        AdvertisedSleeping -> CameraStatus.Sleeping
                        AdvertisedSleepingPowerOff -> CameraStatus.SleepingPowerOff
                        AdvertisedSleepingPowerOffFast -> CameraStatus.SleepingPowerOffFast
                        AdvertisedSleepingPowerOn -> CameraStatus.SleepingPowerOn
                        AdvertisedSleepingPowerOnFast -> CameraStatus.SleepingPowerOnFast
                        is AdvertisedUnknown -> CameraStatus.Unknown
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // A null Bluetooth address throws at the !! operator. The model is resolved
                    // again from the name for the record.
                    AdvertisementData(
                        serial,
                        deviceAddress!!,
                        name,
                        resolver.resolve(name),
                        cameraStatus,
                        System.currentTimeMillis()
                    )
                }
                1 -> {
                    val index = scanRecord.getManufacturerSpecificData(1306) ?: ByteArray(0)
                    val validationField: Byte = if (index.isNotEmpty()) index[0] else -1
                    val bits = (validationField.toInt() and 0x0F).toByte()

                    // The legacy codes differ from format 0: 2 means pairable and 3 means
                    // connectable. For example, a first byte of 0x12 gives Pairable.
                    val state = when (bits.toInt()) {
                        2 -> LegacyAdvertisementPairable
                        3 -> LegacyAdvertisementConnectable
                        else -> LegacyAdvertisementUnknown(bits)
                    }
                    val cameraStatus = when (state) {
                        LegacyAdvertisementConnectable -> CameraStatus.Connectable
                        LegacyAdvertisementPairable -> CameraStatus.Pairable
                        is LegacyAdvertisementUnknown -> CameraStatus.Unknown
                        else -> throw NoWhenBranchMatchedException()
                    }

                    val model = bleDevice.name ?: "Unknown"
                    val deviceAddress = bluetoothDevice.address
                    val macAddress = bleDevice.macAddress
                    AdvertisementData(
                        deviceAddress,
                        macAddress,
                        model,
                        resolver.resolve(model),
                        cameraStatus,
                        System.currentTimeMillis()
                    )
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        25 -> {
            val (first, second) = input as Pair<*, *>
            val metaData = first as Metadata
            val deletion = second as MediaDeletion
            // A missing look id leaves look null. Otherwise the id is converted to a string before
            // lookup.
            val look = metaData.lookId?.let { lookFromId(it.toString()) }
            (target as MediaInfo).copy(look = look, deletion = deletion)
        }
        26 -> {
            val source = input as MediaRepository
            val value = target as Pair<*, *>
            // The media id and deletion bundle come from target. Both boolean flags are passed as
            // true, and each result goes through DeleteResultMapper.
            source.deleteMedia(value.first as String, value.second as DeletionBundle, true, true)
                .map(DeleteResultMapper.INSTANCE)
        }
        27 -> {
            val source = input as MediaRepository
            val list = target as fe.b_2<*>

            // Each element of target is emitted in turn and mapped with MediaMapper kind 3 over
            // the same repository.
            Observable.fromIterable(list)
                .map(MediaMapper(source, 3))
        }
        28 -> {
            // Any Number is accepted and truncated to a long. For example, 2.7 becomes 2.
            val maxTime = (input as Number).toLong()
            val value = target as FileOperations
            // The storage permission is checked first, so the file lookup only starts when the
            // permission is present.
            if (!value.hasStoragePermission()) {
                Single.error<Any>(MissingPermissionError())
            } else {
                Jd.h0_2(5, FileLookupTask(value, maxTime))
            }
        }
        else -> {
            val connectionUUID = input as String
            val holder = target as DispatchHolder
            // The holder's events stream is passed as both arguments. Results are mapped with
            // CameraRequestMapper, then ErrorFlatMapper kind 16, both tied to the connection UUID.
            val source = holder.events as Ad.g_2<*>
            Nd.h_2(Re.f_2.h(source, source), CameraRequestMapper(connectionUUID, 8), 0)
                .map(ErrorFlatMapper(16, connectionUUID, holder))
        }
    }
}
