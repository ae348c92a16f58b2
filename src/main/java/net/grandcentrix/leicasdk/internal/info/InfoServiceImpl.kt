/*
 * Wraps the library info service as reactive streams for the public InfoService interface, passing
 * camera details and feature queries straight through. getInfo turns one result callback into a
 * Single of the integer payload, and uploadFirmware turns progress callbacks into an Observable of
 * updates that ends on success or error. Both start the library task inside the create block on
 * the injected scheduler and attach the returned task to the emitter. Failures reach subscribers
 * as a LeicaException carrying the library result code.
 */
package net.grandcentrix.leicasdk.internal.info

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.leicasdk.info.InfoService
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.leicasdk.internal.util.ProgressCallbackWrapper
import net.grandcentrix.leicasdk.internal.util.ResultCallbackWrapper
import net.grandcentrix.leicasdk.internal.util.hasInteger
import net.grandcentrix.leicasdk.internal.util.setDisposable
import net.grandcentrix.leicasdk.internal.util.toDisposable
import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.InfoType
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.ProgressUpdate
import net.grandcentrix.libleica.ProgressUpdateStatus
import net.grandcentrix.libleica.ResultCode

internal class InfoServiceImpl internal constructor(
    private val mInfoService: net.grandcentrix.libleica.InfoService,
    private val mScheduler: Scheduler
) : InfoService {

    /**
     * Defaults the subscription scheduler to RxJava's io scheduler, while the primary constructor
     * accepts any scheduler.
     */
    internal constructor(infoService: net.grandcentrix.libleica.InfoService) :
        this(infoService, Schedulers.io())

    private val tag = InfoServiceImpl::class.java.simpleName

    override val cameraDetails: CameraModelDetails
        get() = mInfoService.cameraModelDetails

    override fun getInfo(infoType: InfoType): Single<Int> {
        // The library request is made inside create, so each subscription issues its own getInfo
        // call.
        return Single.create<Int> { emitter ->
            OLSLog.d(tag, "Subscription started for getInfo of " + infoType.name)
            val task = mInfoService.getInfo(
                infoType,
                Priority.NORMAL,
                ResultCallbackWrapper.create { result ->
                    // results arriving after disposal are ignored
                    if (!emitter.isDisposed()) {
                        if (result.code == ResultCode.SUCCESS) {
                            OLSLog.d(tag, "Successfully loaded info")
                            // A SUCCESS result without an integer payload, as judged by
                            // hasInteger, ends the Single with a DOES_NOT_EXIST error rather than
                            // a value.
                            if (result.hasInteger()) {
                                emitter.onSuccess(result.payload!!.integerResult!!)
                            } else {
                                emitter.onError(LeicaException(ResultCode.DOES_NOT_EXIST, "No info found!"))
                            }
                        } else {
                            OLSLog.d(tag, "Error occurred while getting info: $infoType")
                            emitter.onError(LeicaException(result))
                        }
                    }
                }
            )
            // If the subscriber disposed while the request was being started, the task is not
            // attached to the emitter.
            if (!emitter.isDisposed()) {
                emitter.setDisposable(task)
            }
        }.subscribeOn(mScheduler)
    }

    override val supportedFeatures: Set<Feature>
        get() = mInfoService.supportedFeatures

    override fun isFeatureSupported(feature: Feature): Boolean {
        return mInfoService.isFeatureSupported(feature)
    }

    override fun uploadFirmware(firmwareBinPath: String, firmwareVersion: String): Observable<ProgressUpdate> {
        return Observable.create<ProgressUpdate> { emitter ->
            val wrapper = ProgressCallbackWrapper { update ->
                when (update.status) {
                    ProgressUpdateStatus.ERROR -> {
                        // A missing code falls back to OPERATION_FAILED, so an ERROR update with a
                        // null code becomes LeicaException(OPERATION_FAILED, message).
                        val errorCode = update.code ?: ResultCode.OPERATION_FAILED
                        emitter.onError(
                            LeicaException(
                                errorCode,
                                update.message
                            )
                        )
                    }
                    // Only IN_PROGRESS updates are emitted as items, and SUCCESS completes the
                    // stream without passing its own update on.
                    ProgressUpdateStatus.IN_PROGRESS -> emitter.onNext(update)
                    ProgressUpdateStatus.SUCCESS -> emitter.onComplete()
                }
            }
            val task = mInfoService.uploadFirmware(firmwareBinPath, firmwareVersion, wrapper)
            if (!emitter.isDisposed()) {
                // The task may be null, in which case the null-safe call hands null to
                // setDisposable.
                emitter.setDisposable(task?.toDisposable())
            }
        }.subscribeOn(mScheduler)
    }
}
