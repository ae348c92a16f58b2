package bluetooth.advertising

import app.camera.connection.CameraModelMapper
import leica.NetworkCameraInfo
import app.camera.state.BluetoothCamera
import app.camera.state.CameraStatus
import logging.AppLogger
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.polidea.rxandroidble3.exceptions.BleScanException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.DiscoveryEventType
import java.util.concurrent.atomic.AtomicInteger

internal object EventToResultMapper : Function<DiscoveryEvent, Pair<WifiDiscoveryResult,
        Boolean>> {

    override fun apply(discoveryEvent: DiscoveryEvent): Pair<WifiDiscoveryResult, Boolean> {
        AppLogger.debug("SDK discovery event: $discoveryEvent")
        val cameraInfo = discoveryEvent.cameraInfo
        val info2 = NetworkCameraInfo(name = cameraInfo.name,
                model = CameraModelMapper.fromSdkModel(cameraInfo.model),
                address = cameraInfo.address,
                port = cameraInfo.port,
                remoteEndpoint = cameraInfo.remoteEndpoint,
                localEndpoint = cameraInfo.localEndpoint,
                protocol = cameraInfo.protocol
        )
        // The timestamp is taken at mapping time, and staleness in the cache is measured from it.
        val result = WifiDiscoveryResult(info2, System.currentTimeMillis())
        // True only for CAMERALOST; every other event type is treated as found or updated.
        val cameraLost = discoveryEvent.type == DiscoveryEventType.CAMERALOST
        return Pair(result, cameraLost)
    }
}

/**
 * Resubscribes to a throttled BLE scan twice at most, counting the attempts.
 */
internal object RetryCounterMapper : Function<Observable<Throwable>,
        Observable<Unit>> {

    override fun apply(errors: Observable<Throwable>): Observable<Unit> {

        // The counter belongs to one retryWhen call, so each scan gets its own two retries.
        val maxAttemptCounter = AtomicInteger(0)

        // A throttled scan is resubscribed once the suggested retry date (6 s ahead without one)
        // and ThrottleRetryHandler's wait have passed; any other error, or a third throttling,
        // ends the scan.
        return errors.flatMap { error ->
            if (error is BleScanException && error.reason == BleScanException.UNDOCUMENTED_SCAN_THROTTLE &&
                maxAttemptCounter.getAndIncrement() < 2) {
                val now = System.currentTimeMillis()
                val seconds = ((error.retryDateSuggestion?.time ?: (6000L + now)) - now) / 1000
                Observable.just(Unit).delay(ThrottleRetryHandler(seconds))
            } else {
                Observable.error<Unit>(error)
            }
        }
    }
}

/**
 * Maps advertisement data to discovery results
 */
internal object AdvertisementsMapper : Function<List<AdvertisementData>, List<BluetoothDiscoveryResult>> {

    override fun apply(advertisements: List<AdvertisementData>): List<BluetoothDiscoveryResult> {
        return advertisements.map {
            BluetoothDiscoveryResult(
                BluetoothCamera(name = it.cameraName, model = it.cameraModel,
                    macAddress = it.macAddress, uuid = it.uuid, batteryLevel = it.batteryLevel),
                allowAutoConnect = it.cameraState == CameraStatus.Connectable)
        }
    }
}
