package net.grandcentrix.leicasdk.internal.setting

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers

import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.leicasdk.internal.util.ResultCallbackWrapper
import net.grandcentrix.leicasdk.internal.util.awaitResultCallback
import net.grandcentrix.leicasdk.internal.util.hasSetting
import net.grandcentrix.leicasdk.internal.util.hasSettingType
import net.grandcentrix.leicasdk.internal.util.setDisposable
import net.grandcentrix.leicasdk.setting.SettingService
import net.grandcentrix.libleica.CopyrightInfo
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCallback
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SettingEventListener
import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import net.grandcentrix.libleica.Task

class SettingServiceImpl(
        private val mSettingService: net.grandcentrix.libleica.SettingService,
        private val mScheduler: Scheduler,
        private val mChangePublisher: PublishProcessor<SettingType> = PublishProcessor.create()
) : SettingService {

    /**
     * Defaults to the io scheduler, which suits blocking native calls.
     */
    constructor(settingService: net.grandcentrix.libleica.SettingService) : this(settingService, Schedulers.io())

    private val tag = "SettingService"

    /**
     * The listener is registered during construction, so change events flow into the publisher
     * even before anyone observes them; with no subscribers they are dropped.
     */
    init {
        // change setting event
        mSettingService.setEventListener(object : SettingEventListener() {
            override fun onSettingChanged(type: SettingType) {
                mChangePublisher.onNext(type)
            }
        })
    }

    /**
     * The first lambda starts the native request with a callback, and the second turns the
     * delivered Result into the returned value.
     */
    override suspend fun getCopyrightInfo(): CopyrightInfo =
            awaitResultCallback({ requestCopyrightInfo(it) }, { extractCopyrightInfo(it) })

    internal fun requestCopyrightInfo(callback: ResultCallback): Task {
        return mSettingService.getCopyrightInfo(callback)
    }

    private fun extractCopyrightInfo(result: Result): CopyrightInfo {
        val copyrightInfo = result.payload?.copyrightInfoResult
        if (copyrightInfo != null) {
            return copyrightInfo
        } else {
            throw LeicaException(ResultCode.OPERATION_FAILED, "libleica did not provide a result")
        }
    }

    /**
     * No extractor is passed, so completion yields no value.
     */
    override suspend fun setCopyrightInfo(copyrightInfo: CopyrightInfo) {
        awaitResultCallback({ applyCopyrightInfo(copyrightInfo, it) })
    }

    private fun applyCopyrightInfo(info: CopyrightInfo?, callback: ResultCallback): Task {
        return mSettingService.setCopyrightInfo(info, callback)
    }

    /**
     * Single.create defers the native call until subscription, so each subscriber triggers its own
     * request.
     */
    override fun getSetting(settingType: SettingType, priority: Priority): Single<SettingResult> {
        return Single.create<SettingResult>({ emitter ->
            subscribeGetSetting(emitter, settingType, priority)
        }).subscribeOn(mScheduler)
    }

    private fun subscribeGetSetting(emitter: SingleEmitter<SettingResult>, type: SettingType, priority: Priority) {
        OLSLog.d(tag, "Subscription started for getSetting of " + type.name)
        val task = mSettingService.getSetting(type, priority, ResultCallbackWrapper.create {
            emitSettingResult(emitter, type, it)
        })

        // The task is bound only while the emitter is still live; if the subscriber already
        // disposed, it is left unbound.
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    /**
     * A SUCCESS result without a setting payload becomes DOES_NOT_EXIST, and any other result code
     * becomes a LeicaException built from the result.
     */
    private fun emitSettingResult(emitter: SingleEmitter<SettingResult>, type: SettingType, result: Result) {
        if (emitter.isDisposed) {
            // subscriber has moved on, ignore the result
            return
        }

        if (result.code == ResultCode.SUCCESS) {
            OLSLog.d(tag, "Successfully loaded setting " + type.name)
            if (result.hasSetting()) {
                emitter.onSuccess(result.payload!!.settingResult!!)
            } else {
                emitter.onError(LeicaException(ResultCode.DOES_NOT_EXIST, "No setting found for " + type.name + "!"))
            }

        } else {
            OLSLog.d(tag, "Error occurred while loading setting: $type")
            emitter.onError(LeicaException(result))
        }
    }

    /**
     * useDynamic is passed through as forceDynamic, and this request always uses NORMAL priority.
     */
    override fun getSupportedSettings(useDynamic: Boolean): Single<List<SettingType>> {
        return Single.create<List<SettingType>>({ emitter ->
            subscribeSupportedSettings(emitter, useDynamic)
        })
                .subscribeOn(mScheduler)
    }

    private fun subscribeSupportedSettings(emitter: SingleEmitter<List<SettingType>>, forceDynamic: Boolean) {
        OLSLog.d(tag, "Subscription started for getSupportedSettings")

        val task = mSettingService.getSupportedSettings(forceDynamic, Priority.NORMAL,
                ResultCallbackWrapper.create { emitSupportedSettings(emitter, it) })

        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    /**
     * Same mapping as emitSettingResult: a missing type list on SUCCESS becomes DOES_NOT_EXIST.
     */
    private fun emitSupportedSettings(emitter: SingleEmitter<List<SettingType>>, result: Result) {
        if (emitter.isDisposed) {
            // subscriber has moved on, ignore the result
            return
        }

        if (result.code == ResultCode.SUCCESS) {
            OLSLog.d(tag, "Successfully loaded settings")
            if (result.hasSettingType()) {
                emitter.onSuccess(result.payload!!.settingTypeResult!!)
            } else {
                emitter.onError(LeicaException(ResultCode.DOES_NOT_EXIST, "No settings found!"))
            }
        } else {
            OLSLog.d(tag, "Error occurred while loading supported setting")
            emitter.onError(LeicaException(result))
        }
    }

    /**
     * Calls the native service directly on the caller's thread, bypassing mScheduler.
     */
    override fun settingRequiresRestart(type: SettingType): Boolean =
            mSettingService.settingRequiresRestart(type)


    override fun setSetting(settingValue: SettingValue): Completable {
        return Completable.create({ emitter ->
            subscribeSetSetting(emitter, settingValue)
        }).subscribeOn(mScheduler)
    }

    private fun subscribeSetSetting(emitter: CompletableEmitter, value: SettingValue) {
        OLSLog.d(tag, "Subscription started for setSetting of " + value.name)
        // Writes always use HIGH priority, while reads take the caller's priority.
        val task = mSettingService.setSetting(value, Priority.HIGH, ResultCallbackWrapper.create { emitSetSettingResult(emitter, it) })

        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }

    private fun emitSetSettingResult(emitter: CompletableEmitter, result: Result) {

        // subscriber has moved on, ignore the result
        if (emitter.isDisposed) {
            return
        }
        // Completion signals only that the native call reported SUCCESS; any payload is ignored.
        if (result.code == ResultCode.SUCCESS) {
            OLSLog.d(tag, "Successfully set setting")
            emitter.onComplete()
        } else {
            OLSLog.d(tag, "Error")
            emitter.onError(LeicaException(result))
        }
    }

    /**
     * observeOn moves delivery of change events off the native callback thread onto mScheduler.
     */
    override fun observeSettingChanges(): Flowable<SettingType> {
        return mChangePublisher.observeOn(mScheduler)
    }
}
