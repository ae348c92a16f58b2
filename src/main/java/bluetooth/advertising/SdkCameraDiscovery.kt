/*
 * Wraps the SDK's discoverCameras stream in an Observable whose one shared disposable ends every
 * SDK subscription made through it. Once that disposable is disposed, new subscribers get neither
 * onSubscribe nor events.
 */
package bluetooth.advertising

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import net.grandcentrix.leicasdk.LeicaSdk
import net.grandcentrix.libleica.DiscoveryEvent

/**
 * App observable that discovers cameras using the SDK's `discoverCameras`.
 *
 * @param leicaSdk Communicates with the SDK.
 */
class SdkCameraDiscovery(private val leicaSdk: LeicaSdk) :
        Observable<DiscoveryEvent>() {

    private var subscription: Disposable? = null
    /**
     * Every observer receives this same disposable, so disposal by any one observer stops all
     * stored SDK subscriptions.
     */
    private val stateSubject: Disposable = Disposable.fromAction { subscription?.dispose() }

    override fun subscribeActual(observer: Observer<in DiscoveryEvent>) {
        if (stateSubject.isDisposed) {
            // Once disposed, this source can't be subscribed again.
            return
        }
        observer.onSubscribe(stateSubject)

        // Events after disposal are dropped, but errors and completion are still forwarded.
        val sdkSubscription =
                leicaSdk.discoverCameras()
                        .subscribeBy(
                                onError = ForwardingConsumer(observer),
                                onComplete = { observer.onComplete() },
                                onNext = { if (!stateSubject.isDisposed) observer.onNext(it) })
        // A later subscription is joined with earlier ones in a CompositeDisposable, so one
        // disposal ends them all.
        subscription = subscription?.let { CompositeDisposable(it, sdkSubscription) } ?: sdkSubscription
    }
}
