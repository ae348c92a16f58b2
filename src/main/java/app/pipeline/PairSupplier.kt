/*
 * Runs the pairing exchange each time get is called and returns connector.connectSubject, which
 * fails if the exchange does. It switches the connector into pairing mode and replaces that
 * subject. It then takes the first advertisement, with a 29-second timeout whose error goes
 * through ErrorFlatMapper.PAIR, and opens a session. Next it sends the camera name and then the
 * pairing key, and runs two further session steps. Their result is used to read the camera's Wi-Fi
 * credentials, and PairSupplierStep kind 0 finishes the exchange. The single item goes to
 * SubscriptionHelper, and any error goes to PairErrorHandler kind 2.
 */
package app.pipeline

import app.camera.state.BluetoothCamera
import app.pairing.SubscriptionHelper
import app.camera.state.CameraBrand
import app.util2.LogHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class PairSupplier(
    val camera: BluetoothCamera,
    val connector: ProprietaryConnector,
    val cameraName: String,
    val pairingKey: String,
    val keepAlive: Boolean
) : Supplier<ObservableSource<out Any>> {
    override fun get(): ObservableSource<out Any> {
        val connector = connector
        val camera = camera
        val cn = cameraName
        val pk = pairingKey
        val ka = keepAlive

        connector.pairing = true

        connector.connectSubject = PublishSubject.create()

        LogHelper.log(
            logger = connector.logger,
            tag = "ProprietaryConnector",
            message = "Initiate pairing"
        )

        // Unlike ConnectSupplier, a wrong brand throws here, after pairing mode and the new
        // subject are already set.
        if (camera.model.brand != CameraBrand.PROPRIETARY) {
            throw IllegalArgumentException("Failed requirement.")
        }

        val advertisement = connector.deviceStore
            .observe(camera.uuid, true)

        val scheduler = Schedulers.computation()

        val flatMapped = advertisement
            .timeout(29L, TimeUnit.SECONDS, scheduler)
            .onErrorResumeNext(ErrorFlatMapper.PAIR)

        @Suppress("UNCHECKED_CAST")
        val connected = flatMapped.take(1).flatMap { CameraSessionMapper(connector, 2).apply(it) as Observable<Any> }
        // Only one item flows, because of take(1), so each flatMapSingle step runs once, strictly
        // after the one before.
        val withName = connected.flatMapSingle(CameraRequestMapper(connector, cn, 2))
        val withKey = withName.flatMapSingle(CameraRequestMapper(connector, pk, 3))
        @Suppress("UNCHECKED_CAST")
        val afterStep3 = withKey.flatMapSingle { CameraSessionMapper(connector, 3).apply(it) as Single<Any> }
        // Step 4's result must be a List, since readWifiPassword's argument is cast to one; any
        // other value fails the chain with a ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val afterStep4 = afterStep3.flatMapSingle { CameraSessionMapper(connector, 4).apply(it) as Single<Any> }
        // The camera's Wi-Fi credentials, read with the exchanged key.
        @Suppress("UNCHECKED_CAST")
        val withCamera = afterStep4.flatMapSingle { key -> connector.session.readWifiPassword(key as List<Byte>) as Single<Any> }

        @Suppress("UNCHECKED_CAST")
        val finished = withCamera.flatMapSingle { PairSupplierStep(connector, cn, pk, 0).apply(it) as SingleSource<Any> }
        // Despite the name, this delays the item by 400 ms. delay does not hold back errors, which
        // reach PairErrorHandler at once.
        val timeout = finished.delay(
            400L,
            TimeUnit.MILLISECONDS,
            scheduler
        )

        // PairErrorHandler kind 2 logs the error and fails connectSubject only if it has not yet
        // terminated. Only in that case does it disconnect.
        val subscription = timeout.subscribeBy(
            onError = PairErrorHandler(connector, 2),
            onNext = SubscriptionHelper(2, connector, camera, ka)
        )

        connector.compositeDisposable.add(subscription)

        // ToggleRunnable kind 1 runs when the caller's subscription to the subject ends, whether
        // by termination or by disposal.
        return connector.connectSubject.doFinally(ToggleRunnable(connector, 1))
    }
}
