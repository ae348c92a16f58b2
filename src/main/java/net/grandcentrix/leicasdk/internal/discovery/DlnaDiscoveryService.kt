/*
 * Turns the library's callback-based discovery into a Flowable. Subscribing starts discovery with
 * a listener that pushes each event into a PublishProcessor. Events are delivered on the given
 * scheduler, which is the IO scheduler by default. On termination or cancellation, discovery is
 * stopped, and a failure to stop is logged. Events that arrive while nobody is subscribed are
 * dropped.
 */
package net.grandcentrix.leicasdk.internal.discovery

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers

import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.DiscoveryCallback
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.LibLeica

class DlnaDiscoveryService constructor(
    private val mLibLeica: LibLeica,
    private val mScheduler: Scheduler,
) {

    constructor(libLeica: LibLeica) : this(libLeica, Schedulers.io())

    private val tag = "DlnaDiscoveryService"
    private val mCameraInfoPublishSubject = PublishProcessor.create<DiscoveryEvent>()

    fun startDiscovery(): Flowable<DiscoveryEvent> = mCameraInfoPublishSubject.observeOn(mScheduler)
        .doOnSubscribe {
            // The listener declared below is already initialised here, because property
            // initialisers run during construction, before this can be subscribed.
            mLibLeica.startEppnDiscovery(mDiscoveryListener)
        }
        .doFinally { stopDlnaDiscovery(this) }

    private val mDiscoveryListener: DiscoveryCallback = object : DiscoveryCallback() {
        override fun onEvent(event: DiscoveryEvent) {
            // This may run on the library's own thread, and observeOn moves delivery onto
            // mScheduler.
            mCameraInfoPublishSubject.onNext(event)
        }
    }

    companion object {
        @JvmStatic
        fun stopDlnaDiscovery(service: DlnaDiscoveryService) {
            // Exceptions are logged here instead of being thrown out of doFinally.
            try {
                service.mLibLeica.stopEppnDiscovery()
            } catch (ex: Exception) {
                OLSLog.e(service.tag, "Can't stop DLNA discovery: ${ex.message}")
            }
        }
    }

}
