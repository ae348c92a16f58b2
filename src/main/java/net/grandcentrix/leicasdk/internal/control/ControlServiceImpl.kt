/*
 * Exposes the native libleica control service as RxJava Completables, a shared Flowable and Kotlin
 * suspend functions. Each Rx command is lazy: the native call runs only on subscribe, on
 * mScheduler, with a ResultCallbackWrapper that completes or fails the emitter. The task the
 * native call returns is then handed to emitter.setDisposable. The camera state stream is built
 * once, cached in cameraStateObservable and shared by all subscribers. The suspend functions
 * suspend until awaitResultCallback or awaitAsyncOutcome resolves the native callback or async
 * outcome.
 */
package net.grandcentrix.leicasdk.internal.control

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.leicasdk.control.ControlService
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.leicasdk.internal.util.CameraStateCallbackWrapper
import net.grandcentrix.leicasdk.internal.util.ResultCallbackWrapper
import net.grandcentrix.leicasdk.internal.util.awaitAsyncOutcome
import net.grandcentrix.leicasdk.internal.util.awaitResultCallback
import net.grandcentrix.leicasdk.internal.util.setDisposable
import net.grandcentrix.libleica.AutoFocusMode
import net.grandcentrix.libleica.CameraState
import net.grandcentrix.libleica.CaptureMode
import net.grandcentrix.libleica.DateTimeData
import net.grandcentrix.libleica.LLogLut
import net.grandcentrix.libleica.LLogLutSlot
import net.grandcentrix.libleica.LeicaLook
import net.grandcentrix.libleica.Point2d
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.RemoteFunction
import net.grandcentrix.libleica.RemoteStatus
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCode

/**
 * mControlService is the native service that every method delegates to. mScheduler is where each
 * Completable's native call is started.
 */
internal class ControlServiceImpl(
    private val mControlService: net.grandcentrix.libleica.ControlService,
    private val mScheduler: Scheduler
) : ControlService {

    /**
     * Null until the first observeCameraState call, then returned unchanged to every later caller.
     */
    private var cameraStateObservable: Flowable<CameraState>? = null

    private val tag: String = "ControlServiceImpl"

    /**
     * Callers that give no scheduler get Schedulers.io(), so the native calls start off the
     * calling thread.
     */
    constructor(controlService: net.grandcentrix.libleica.ControlService) : this(
        controlService,
        Schedulers.io()
    )

    override fun enableWifi(): Completable {
        // Completable.create defers the work, so nothing reaches the camera until subscription,
        // and each subscription sends a new native request. subscribeOn makes that request start
        // on mScheduler.
        return Completable.create { emitter -> runEnableWifi(this, emitter) }
            .subscribeOn(mScheduler)
    }

    /**
     * Each run* helper below follows one pattern: issue the native call with a callback bound to
     * the emitter, then attach the returned task.
     */
    private fun runEnableWifi(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        val task = impl.mControlService.enableWifi(ResultCallbackWrapper.emitCompletable(emitter))
        // The task is attached only while the emitter is live. In RxJava, an emitter also reads as
        // disposed once it has completed or failed, so a callback that finished synchronously
        // skips this step.
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun enablePairing(): Completable {
        return Completable.create { emitter -> runEnablePairing(this, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runEnablePairing(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        // Same pattern as runEnableWifi, for the pairing request.
        val task =
            impl.mControlService.enablePairing(ResultCallbackWrapper.emitCompletable(emitter))
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun enableLiveView(): Completable {
        return Completable.create { emitter -> runEnableLiveView(this, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runEnableLiveView(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        // Logging on subscription shows when the request actually starts, which can be later than
        // the call to enableLiveView.
        OLSLog.d(impl.tag, "Subscription started for enableLiveView")
        val task =
            impl.mControlService.enableLiveView(ResultCallbackWrapper.emitCompletable(emitter))
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun disableLiveView(): Completable {
        return Completable.create { emitter -> runDisableLiveView(this, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runDisableLiveView(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        OLSLog.d(impl.tag, "Subscription started for disableLiveView")
        val task =
            impl.mControlService.disableLiveView(ResultCallbackWrapper.emitCompletable(emitter))
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun disablePairing(): Completable {
        return Completable.create { emitter -> runDisablePairing(this, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runDisablePairing(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        val task = impl.mControlService.disablePairing(ResultCallbackWrapper.emitCompletable(emitter))
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun disableWifi(): Completable {
        return Completable.create { emitter -> runDisableWifi(this, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runDisableWifi(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        val task =
            impl.mControlService.disableWifi(ResultCallbackWrapper.emitCompletable(emitter))
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    // Created once and shared, so all subscribers use a single camera state callback.
    override fun observeCameraState(): Flowable<CameraState> {
        // Only the first call builds the stream; later calls return the cached instance, so all
        // callers share one upstream.
        return cameraStateObservable ?: run {
            // LATEST backpressure keeps only the newest state for a slow consumer, so older states
            // are dropped rather than queued. share() makes one upstream subscription serve all
            // subscribers. After the last subscriber leaves and a new one arrives,
            // runObserveCameraState runs again and registers a fresh native callback.
            val observable = Flowable.create<CameraState>({ e ->
                runObserveCameraState(this, e)
            }, BackpressureStrategy.LATEST)
                .share()
            cameraStateObservable = observable
            observable
        }
    }

    private fun runObserveCameraState(
        impl: ControlServiceImpl,
        emitter: FlowableEmitter<CameraState>
    ) {
        // Only onNext is forwarded, so this stream never completes or errors from here. No task is
        // attached to the emitter.
        impl.mControlService.observeCameraState(CameraStateCallbackWrapper { emitter.onNext(it) })
    }

    override fun getMaxLooks(): Int? {
        // Read synchronously on the caller's thread. It may be null when the native service
        // reports no value.
        return mControlService.maxLooks
    }

    override fun cycleLiveViewZoom(): Completable {
        return Completable.create { emitter -> runCycleLiveViewZoom(this, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runCycleLiveViewZoom(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        OLSLog.d(impl.tag, "Subscription started for cycleLiveViewZoom")
        // Same pattern as the other commands, for the live view zoom step.
        val task = impl.mControlService.cycleLiveViewZoom(
            ResultCallbackWrapper.emitCompletable(
                emitter
            )
        )
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    /**
     * The point is captured by the lambda and sent on each subscription.
     */
    override fun setZoomedLiveViewCenterPosition(point: Point2d): Completable {
        return Completable.create { emitter ->
            runSetZoomedLiveViewCenterPosition(
                this,
                point,
                emitter
            )
        }
            .subscribeOn(mScheduler)
    }

    private fun runSetZoomedLiveViewCenterPosition(
        impl: ControlServiceImpl,
        point2d: Point2d,
        emitter: CompletableEmitter
    ) {
        OLSLog.d(
            impl.tag,
            "Subscription started for setZoomedLiveViewCenterPosition: $point2d"
        )
        // The point goes to the native service unchanged. Only setFocusLocation checks its input
        // range.
        val task = impl.mControlService.setZoomedLiveViewCenterPosition(
            point2d,
            ResultCallbackWrapper.emitCompletable(emitter)
        )
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun setRemoteStatus(
        function: RemoteFunction,
        status: RemoteStatus
    ): Completable {
        return Completable.create { emitter ->
            runSetRemoteStatus(
                this,
                function,
                status,
                emitter
            )
        }
            .subscribeOn(mScheduler)
    }

    private fun runSetRemoteStatus(
        impl: ControlServiceImpl,
        function: RemoteFunction,
        status: RemoteStatus,
        emitter: CompletableEmitter
    ) {
        OLSLog.d(
            impl.tag,
            "Subscription started for setRemoteStatus: $function , $status"
        )
        // The function and status pair go to the native service as one request, so a failure fails
        // the whole Completable.
        val task = impl.mControlService.setRemoteStatus(
            function,
            status,
            ResultCallbackWrapper.emitCompletable(emitter)
        )
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun setFocusLocation(focusLocation: PointFloat2d): Completable {
        return Completable.create { emitter ->
            runSetFocusLocation(
                focusLocation,
                this,
                emitter
            )
        }
            .subscribeOn(mScheduler)
    }

    private fun runSetFocusLocation(
        float2d: PointFloat2d,
        impl: ControlServiceImpl,
        emitter: CompletableEmitter
    ) {
        // Both coordinates must lie in the closed range 0 to 1. For example, (1.0, 0.5) passes,
        // but (1.2, 0.5) fails with INVALID_PARAMETER and no native call is made. The check runs
        // inside the emitter, so the error reaches the subscriber rather than being thrown to the
        // caller of setFocusLocation.
        if (float2d.x > 1 || float2d.x < 0 || float2d.y > 1 || float2d.y < 0) {
            emitter.onError(
                LeicaException(
                    ResultCode.INVALID_PARAMETER,
                    "Invalid parameter. Valid values for point(x, y) are between 0 and 1"
                )
            )
        } else {
            OLSLog.d(impl.tag, "Subscription started for setFocusLocation: $float2d")
            // A valid location goes to the native setFocusPoint with the same completion callback
            // as the other commands.
            val task = impl.mControlService.setFocusPoint(
                float2d, ResultCallbackWrapper.emitCompletable(
                    emitter
                )
            )
            if (!emitter.isDisposed) {
                emitter.setDisposable(task)
            }
        }
    }

    override fun setAutoFocusMode(mode: AutoFocusMode): Completable {
        return Completable.create { emitter -> runSetAutoFocusMode(this, mode, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runSetAutoFocusMode(
        impl: ControlServiceImpl,
        mode: AutoFocusMode,
        emitter: CompletableEmitter
    ) {
        OLSLog.d(impl.tag, "Subscription started for setAutoFocusMode: $mode")
        val task = impl.mControlService.setAutoFocusMode(
            mode,
            ResultCallbackWrapper.emitCompletable(emitter)
        )
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun setDateTime(dateTime: DateTimeData): Completable {
        return Completable.create { emitter -> runSetDateTime(this, dateTime, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runSetDateTime(
        impl: ControlServiceImpl,
        data: DateTimeData,
        emitter: CompletableEmitter
    ) {
        OLSLog.d(impl.tag, "Subscription started for setDateTime: $data")
        // Every date and time update is sent with Priority.NORMAL. The caller cannot choose
        // another priority.
        val task = impl.mControlService.setDateTime(
            data,
            Priority.NORMAL,
            ResultCallbackWrapper.emitCompletable(emitter)
        )
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun releaseShutter(): Completable {
        return Completable.create { emitter -> runReleaseShutter(this, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runReleaseShutter(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        OLSLog.d(impl.tag, "Subscription started for releaseShutter")
        val task =
            impl.mControlService.releaseShutter(ResultCallbackWrapper.emitCompletable(emitter))
        // Same disposal guard as the other commands, written on one line.
        if (!emitter.isDisposed) emitter.setDisposable(task)
    }

    override fun pressShutter(): Completable {
        return Completable.create { emitter -> runPressShutter(this, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runPressShutter(impl: ControlServiceImpl, emitter: CompletableEmitter) {
        OLSLog.d(impl.tag, "Subscription started for pressShutter")
        val task =
            impl.mControlService.pressShutter(ResultCallbackWrapper.emitCompletable(emitter))
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    override fun setCaptureMode(mode: CaptureMode): Completable {
        return Completable.create { emitter -> runSetCaptureMode(this, mode, emitter) }
            .subscribeOn(mScheduler)
    }

    private fun runSetCaptureMode(
        impl: ControlServiceImpl,
        mode: CaptureMode,
        emitter: CompletableEmitter
    ) {
        OLSLog.d(impl.tag, "Subscription started for setRecordingMode: $mode")
        // The mode is passed through unchanged, and success completes the emitter.
        val task = impl.mControlService.setCaptureMode(
            mode,
            ResultCallbackWrapper.emitCompletable(emitter)
        )
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    /**
     * Read synchronously from the native service. Unlike the setter, it does not use mScheduler.
     */
    override fun getCaptureMode(): CaptureMode = mControlService.captureMode

    override suspend fun listLLogLuts(): List<LLogLut> {
        // The second lambda turns the native Result into the list. If that Result lacks the
        // payload, unwrapLLogLuts throws instead.
        return awaitResultCallback({ mControlService.listLLogLuts(it) }) { unwrapLLogLuts(it) }
    }

    override suspend fun uploadLLogLut(slot: LLogLutSlot, name: String, lutData: ByteArray) {
        // No transform is given, so this only suspends until the callback reports success or
        // failure.
        awaitResultCallback { callback ->
            mControlService.uploadLLogLut(slot, name, lutData, callback)
        }
    }

    override suspend fun listLooks(): List<LeicaLook> {
        // The native listLooks returns an async outcome, not a callback. awaitAsyncOutcome
        // suspends on it and returns its value.
        return awaitAsyncOutcome(mControlService.listLooks())
    }

    override suspend fun getActiveLook(): String? {
        // A null result is passed through to the caller as it comes from the outcome.
        return awaitAsyncOutcome(mControlService.getActiveLook())
    }

    override suspend fun uploadLook(
        id: String,
        name: String,
        lutData: ByteArray,
        iconData: ByteArray
    ) {
        // The look and its icon are sent in one native request, with their id and name.
        awaitResultCallback { callback ->
            mControlService.uploadLook(id, name, lutData, iconData, callback)
        }
    }

    override suspend fun deleteLook(id: String) {
        // Suspends until the native callback for the deletion reports its result.
        awaitResultCallback { callback ->
            mControlService.deleteLook(id, callback)
        }
    }

    override suspend fun setActiveLook(id: String?) {
        // A null id is passed to the native service as it stands.
        awaitResultCallback { callback ->
            mControlService.setActiveLook(id, callback)
        }
    }

    override suspend fun zoomInOpticalStart(fast: Boolean) {
        // The fast flag is passed unchanged. The function returns once the native callback
        // reports, which concerns the start request only.
        awaitResultCallback { callback ->
            mControlService.zoomInOpticalStart(fast, callback)
        }
    }

    override suspend fun zoomOutOpticalStart(fast: Boolean) {
        // Mirrors zoomInOpticalStart with the same fast flag handling, in the other direction.
        awaitResultCallback { callback ->
            mControlService.zoomOutOpticalStart(fast, callback)
        }
    }

    override suspend fun zoomOpticalStop() {
        // Takes no arguments and suspends until the native callback reports.
        awaitResultCallback { callback ->
            mControlService.zoomOpticalStop(callback)
        }
    }
}

/**
 * Throws OPERATION_FAILED with a fixed message when either the payload or its lLogLutsResult is
 * null. That exception propagates out of listLLogLuts.
 */
private fun unwrapLLogLuts(result: Result): List<LLogLut> =
    result.payload?.lLogLutsResult
        ?: throw LeicaException(ResultCode.OPERATION_FAILED, "libleica did not provide a result")
