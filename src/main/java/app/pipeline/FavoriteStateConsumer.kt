/*
 * In mode 0 it reacts only when a favourite camera reaches StateBluetoothConnected. It then sets
 * up a notification on the session's GATT and builds a chain that posts
 * StateBluetoothConnectedRequest and later StateConnectedStarted through observeUpdate. The chain
 * is kept in the connector's CompositeDisposable, so stopAll or disposeAll cancels it. Any other
 * mode only logs the favourite request.
 */
package app.pipeline

import app.ble.camera.ResponseMapper
import app.ble.GeotaggingLogRunnable
import app.camera.connection.FiletypeOption
import app.camera.state.ConnectionState
import app.camera.state.StateBluetoothConnected
import app.camera.state.StateBluetoothConnectedRequest
import app.camera.state.StateConnectedStarted
import app.log.AppLogger
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.concurrent.TimeUnit

class FavoriteStateConsumer(
    private val isFavorite: Boolean,
    private val target: Any,
    private val mode: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (mode) {
            0 -> {
                // Mode 0 expects a ConnectionState and a ProprietaryConnector target; any other
                // state, or a non-favourite camera, is ignored.
                val state = value as ConnectionState
                if (state is StateBluetoothConnected && isFavorite) {
                    val connector = target as ProprietaryConnector
                    val notifications = connector.session
                        .gatt
                        .setupNotification(
                            "934AFFD3-E2C0-4315-8275-16F4FC210636",
                            true,
                        )
                        .n(
                            ResponseMapper.IDENTITY_CHARACTERISTIC,
                            Int.MAX_VALUE,
                        )
                    val firstNotification = Md.G_2(notifications)
                    val checked = Id.c_2(9, firstNotification).g(FiletypeOption(1))
                    val timed = checked.n(10L, null, Zd.e_2.b, TimeUnit.SECONDS)
                    // Both observeUpdate steps are built here, not at subscription, so if the
                    // disconnect subject is already complete they become empty completions.
                    val sequence = Id.a_2(3, timed, SessionSuppliers.instance)
                        .d(connector.observeUpdate(StateBluetoothConnectedRequest))
                        .d(Id.c_2(1, GeotaggingLogRunnable(1, connector)))
                        .d(connector.observeUpdate(StateConnectedStarted))
                    // CameraSessionMapper mode 5 casts its input to Throwable, logs it and yields
                    // an ErrorState update.
                    Id.a_2(3, sequence, CameraSessionMapper(connector, 5))
                        .subscribeBy()
                        .addTo(connector.compositeDisposable)
                }
            }
            else -> {
                // In this mode target must be a String.
                AppLogger.log("Sending request to mark isFavorite as: " + isFavorite + " for " + (target as String))
            }
        }
    }
}
