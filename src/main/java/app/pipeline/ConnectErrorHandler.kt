/*
 * Handles both ends of the connect chain that ConnectSupplier subscribes. Kind 0 receives its
 * error and any other kind receives its emitted key. An error is logged, may be rewrapped as a
 * lost bond, is pushed once into connector.disconnectSubject and is followed by disconnect(). A
 * key is stored two seconds later through StoredKeyAction. Across attempts, connector.cachedValue
 * remembers the state of an earlier BLE disconnect.
 */
package app.pipeline

import android.util.Log
import app.camera.state.BluetoothCamera
import app.camera.state.CameraModel2
import app.keys.StoredKeyAction
import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.polidea.rxandroidble3.exceptions.BleGattCharacteristicException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ConnectErrorHandler(
    val connector: ProprietaryConnector,
    val camera: BluetoothCamera,
    val kind: Int
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
        val e = value as Throwable
        val camera = camera
        val conn = connector
        conn.logger.log(Log.ERROR, "ProprietaryConnector", "onConnectError.", e)
        // Only the first error reaches the connect stream; later ones are neither forwarded nor cause
        // another disconnect.
        if (!conn.disconnectSubject.hasComplete() && !conn.disconnectSubject.hasThrowable()) {
            // When the block below yields true, the error is replaced by
            // BrokenDeviceBondingException, with the original error as its cause.
            conn.disconnectSubject.onError(
                if (run {
                        var ok = false
                        // on the D-Lux 8 a characteristic access rejected with status 128 means the bond is gone
                        if (camera.model == CameraModel2.LEICA_DLUX_8) {
                            val ge = e as? BleGattCharacteristicException
                            if (ge != null && ge.status == 128) ok = true
                        }
                        if (!ok) {
                            val de = e as? BleDisconnectedException
                            ok = if (de != null) {
                                // 133 and 0 only count once a previous disconnect was recorded with state 0
                                val set = mutableSetOf<Int>(19)
                                // cachedValue lives on the connector, so it carries over between
                                // connect attempts; it changes only while disconnectSubject has
                                // not terminated. Trace: a first disconnect with state 0 finds
                                // nothing cached, stores 0 and is forwarded unchanged, since 0 is
                                // not in {19}. A later one with state 133 finds 0 cached, clears
                                // it, tests against {19, 133, 0} and becomes a bond error. A
                                // cached non-zero state stays cached, and then only 19 counts.
                                val cached = conn.cachedValue
                                if (cached != null) {
                                    if (cached == 0) {
                                        set.add(133)
                                        set.add(0)
                                        conn.cachedValue = null
                                    }
                                } else {
                                    conn.cachedValue = de.state
                                }
                                set.contains(de.state)
                            } else false
                        }
                        ok
                    }) {
                BrokenDeviceBondingException("Device bonding was removed from camera", e)
            } else e)
            conn.disconnect()
        }
            }

            else -> {
        val key = value as List<*>
        val conn = connector
        val storage = conn.session

        // If the two second timer fails, PairErrorHandler kind 0 reports it on the connect stream instead
        // of storing the key.
        val single = Single.timer(2L, TimeUnit.SECONDS, Schedulers.computation())

        // StoredKeyAction kind 2 receives the emitted key, the camera model and the connector's
        // session only after the timer fires.
        val subscription = single.subscribeBy(
            onError = PairErrorHandler(conn, 0),
            onSuccess = StoredKeyAction(conn, camera.model, storage, key, 2)
        )
        // The timer subscription joins the connect chain's own subscription in
        // compositeDisposable.
        conn.compositeDisposable.add(subscription)
            }
        }
    }
}
