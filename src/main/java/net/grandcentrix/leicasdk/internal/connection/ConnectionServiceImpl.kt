package net.grandcentrix.leicasdk.internal.connection

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers

import android.graphics.Bitmap

import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.leicasdk.connection.ConnectionService
import net.grandcentrix.leicasdk.control.ControlService
import net.grandcentrix.leicasdk.file.FileService
import net.grandcentrix.leicasdk.info.InfoService
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.leicasdk.internal.control.ControlServiceImpl
import net.grandcentrix.leicasdk.internal.file.FileServiceImpl
import net.grandcentrix.leicasdk.internal.info.InfoServiceImpl
import net.grandcentrix.leicasdk.internal.media.MediaServiceImpl
import net.grandcentrix.leicasdk.internal.setting.SettingServiceImpl
import net.grandcentrix.leicasdk.internal.util.rotate
import net.grandcentrix.leicasdk.internal.util.setDisposable
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.leicasdk.setting.SettingService
import net.grandcentrix.leicasdk.util.orientationToDegrees
import net.grandcentrix.libleica.ConnectionState
import net.grandcentrix.libleica.DisconnectMethod
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import net.grandcentrix.libleica.StreamMetadata

/**
 * Reactive implementation of [ConnectionService]
 *
 * @param mConnectionService The native connection service
 * @param mIoScheduler      The scheduler for IO operations.
 * This type of scheduler is normally used for blocking IO or long running operations.
 * @param mComputationScheduler The scheduler for computational operations.
 * This type of scheduler is intended for CPU based processing e.g. rotating
 * bitmaps.
 */
class ConnectionServiceImpl constructor(
    private val mConnectionService: net.grandcentrix.libleica.ConnectionService,
    private val mEventPublisher: PublishProcessor<Event>,
    private val mStreamImagePublisher: PublishProcessor<Bitmap>,
    private val mStreamMetadataPublisher: PublishProcessor<StreamMetadata>,
    private val mIoScheduler: Scheduler,
    private val mComputationScheduler: Scheduler
) : ConnectionService {

  private val tag = javaClass.simpleName

  private var mControlService: ControlService? = null
  private var mInfoService: InfoService? = null
  private var mMediaService: MediaService? = null
  private var mSettingService: SettingService? = null
  private var mFileService: FileService? = null

  /**
   * This stays the default until the first ORIENTATION result is applied, so earlier stream frames
   * are rotated for ORIENTATION_TOP.
   */
  @Volatile
  private var mCurrentImageOrientation = SettingValue.ORIENTATION_TOP

  /**
   * Constructor with default schedulers.
   * Using the io scheduler for blocking I/O operations.
   * Using the computation scheduler for more expensive operations like bitmap rotation
   */
  constructor(
      connectionService: net.grandcentrix.libleica.ConnectionService,
      eventPublisher: PublishProcessor<Event>,
      streamImagePublisher: PublishProcessor<Bitmap>,
      streamMetadataPublisher: PublishProcessor<StreamMetadata>) : this(
      connectionService,
      eventPublisher,
      streamImagePublisher,
      streamMetadataPublisher,
      Schedulers.io(),
      Schedulers.computation())

  /**
   * This must stay below the service fields. It calls getSettingService, and an `= null`
   * initializer running afterwards would drop the cached service. Construction throws
   * RuntimeException if the native SettingService is missing.
   */
  init {
    listenForImageOrientationChanges()
  }

  /**
   * Apply the given image orientation setting result to the in-memory image orientation cache.
   */
  private fun applyImageOrientation(result: SettingResult) {
    // Each delivered result overwrites the value. rotateBitmap reads it on every frame, so a
    // change takes effect from the next frame.
    mCurrentImageOrientation = result.currentValue
  }

  /**
   * Register for image orientation updates.
   */
  private fun listenForImageOrientationChanges() {

    // get current value and handle it once
    settingService.getSetting(SettingType.ORIENTATION).subscribeOn(mIoScheduler).subscribeBy(
        { it.printStackTrace() },
        { applyImageOrientation(it) }
    )

    // handle changes to the setting, fetching the new value on every orientation change;
    // flatMap uses the default buffer size as max concurrency and buffer size
    val orientationUpdates = settingService.observeSettingChanges()
        .filter { type: SettingType -> type == SettingType.ORIENTATION }
        .flatMap({ _: SettingType ->
          settingService.getSetting(SettingType.ORIENTATION).toFlowable()
        }, false, Flowable.bufferSize(), Flowable.bufferSize())
        .observeOn(mIoScheduler)
    // the default completion handler is kept
    orientationUpdates.subscribeBy(
        onError = { it.printStackTrace() },
        onNext = { applyImageOrientation(it) }
    )
  }

  /**
   * Each getter builds its wrapper on the first successful call and returns that same wrapper
   * afterwards. A missing native service is looked up again on every call, because nothing is
   * cached.
   */
  @get:Throws(RuntimeException::class)
  override val controlService: ControlService get() {
    if (mControlService == null) {
      val controlService = mConnectionService.getControlService()
          ?: throw RuntimeException("Native ControlService not found!")
      this.mControlService = ControlServiceImpl(controlService)
    }
    return mControlService as ControlService
  }

  @get:Throws(RuntimeException::class)
  override val infoService: InfoService get() {
    if (mInfoService == null) {
      val infoService = mConnectionService.getInfoService()
          ?: throw RuntimeException("Native InfoService not found!")
      this.mInfoService = InfoServiceImpl(infoService)
    }
    return mInfoService as InfoService
  }

  @get:Throws(RuntimeException::class)
  override val mediaService: MediaService? get() {
    if (mMediaService == null) {
      // Unlike the other getters, a missing native MediaService yields null instead of an
      // exception.
      val mediaService = mConnectionService.getMediaService() ?: return null
      this.mMediaService = MediaServiceImpl(mediaService)
    }
    return mMediaService as MediaService
  }

  @get:Throws(RuntimeException::class)
  override val settingService: SettingService get() {
    if (mSettingService == null) {
      val settingService = mConnectionService.getSettingService()
          ?: throw RuntimeException("Native SettingService not found!")
      this.mSettingService = SettingServiceImpl(settingService)
    }
    return mSettingService as SettingService
  }

  @get:Throws(RuntimeException::class)
  override val fileService: FileService get() {
    if (mFileService == null) {
      val fileService = mConnectionService.getFileService()
          ?: throw RuntimeException("Native FileService not found!")
      this.mFileService = FileServiceImpl(fileService)
    }
    return mFileService as FileService
  }

  override fun disconnectCamera(method: DisconnectMethod): Completable {
    return Completable.create { emitter ->
      OLSLog.d(tag, "Subscription started for disconnectCamera")
      emitter.setDisposable {
        OLSLog.d(tag, "Dispose disconnectCamera")
      }
      val result = mConnectionService.disconnect(method)
      when (result.code) {
        ResultCode.SUCCESS -> {
          OLSLog.d(tag, "Disconnected from camera")
          if (!emitter.isDisposed) emitter.onComplete()
        }
        else -> {
          OLSLog.d(tag, "Result code != success: ${result.code.name}")
          // Any code other than SUCCESS becomes an error carrying the full result. Neither outcome
          // is signalled once emitter.isDisposed reports true.
          if (!emitter.isDisposed) emitter.onError(LeicaException(result))
        }
      }
    }.subscribeOn(mIoScheduler)
  }

  override fun hasCameraConnection(): Boolean {
    // Any state other than CONNECTED counts as no connection.
    return mConnectionService.getConnectionState() == ConnectionState.CONNECTED
  }

  override fun observeEvents() : Flowable<Event> = mEventPublisher
      .onBackpressureBuffer()
      .observeOn(mIoScheduler)

  override fun observeStreamImages(rotateByCameraOrientation: Boolean): Flowable<Bitmap> {
    // The scheduler is applied before the rotation step, so rotation, the expensive part, runs as
    // the class contract states for mComputationScheduler.
    return mStreamImagePublisher
        .observeOn(mComputationScheduler)
        .map { bitmap: Bitmap -> rotateBitmap(bitmap, rotateByCameraOrientation) }
  }


  /**
   * Rotate a bitmap depending on the current orientation of the camera.
   */
  private fun rotateBitmap(bitmap: Bitmap, rotateByCameraOrientation: Boolean): Bitmap {
    val degrees = mCurrentImageOrientation.orientationToDegrees()
    // The input Bitmap itself is returned when rotation is off or zero degrees, so callers may
    // receive the original instance.
    return if (!rotateByCameraOrientation || degrees == 0) {
      bitmap
    } else {
      bitmap.rotate(degrees.toFloat())
    }
  }

  override fun observeStreamMetadata(): Flowable<StreamMetadata> {
    return mStreamMetadataPublisher
        .observeOn(mIoScheduler)
  }

}
