package app.pipeline

import com.evrerex.bluetooth.ble.BluetoothCameraNotFound
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeoutException
import kotlin.time.Duration.Companion.seconds

/**
 * The Bluetooth connect's errors as the connector reports them: a connect that timed out (after
 * 29 seconds) means the camera was not found; any other error passes on unchanged.
 */
enum class ErrorFlatMapper : Function<Throwable, Observable<Nothing>> {
    CONNECT,
    PAIR;

    override fun apply(error: Throwable): Observable<Nothing> =
        Observable.error(if (error is TimeoutException) BluetoothCameraNotFound(29.seconds) else error)
}
