package net.grandcentrix.leicasdk.internal.connection

import Ad.a_2
import Ad.g_2
import Ad.x_2

import Id.c_2

import U6.j3_2

import Yd.e_2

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
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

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
    private val mEventPublisher: e_2<*>,
    private val mStreamImagePublisher: e_2<Bitmap>,
    private val mStreamMetadataPublisher: e_2<*>,
    private val mIoScheduler: x_2,
    private val mComputationScheduler: x_2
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
  private var mCurrentImageOrientation = SettingValue.ORIENTATION_TOP

  /**
   * Constructor with default schedulers.
   * Using the io scheduler for blocking I/O operations.
   * Using the computation scheduler for more expensive operations like bitmap rotation
   */
  constructor(
      connectionService: net.grandcentrix.libleica.ConnectionService,
      eventPublisher: e_2<*>,
      streamImagePublisher: e_2<Bitmap>,
      streamMetadataPublisher: e_2<*>) : this(
      connectionService,
      eventPublisher,
      streamImagePublisher,
      streamMetadataPublisher,
      Zd.e_2.c,
      Zd.e_2.b)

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
    j3_2.f(
        settingService.getSetting(SettingType.ORIENTATION).i(mIoScheduler),
        { it.printStackTrace() },
        { applyImageOrientation(it) }
    )

    // handle changes to the setting, fetching the new value on every orientation change;
    // flatMap uses the default buffer size as max concurrency and buffer size
    val orientationUpdates = settingService.observeSettingChanges()
        .i { type: SettingType -> type == SettingType.ORIENTATION }
        .j({ _: SettingType ->
          settingService.getSetting(SettingType.ORIENTATION).s()
        }, g_2.d, g_2.d)
        .r(mIoScheduler)
    // mask 2 keeps the default completion handler
    j3_2.l(
        orientationUpdates,
        { it.printStackTrace() },
        { applyImageOrientation(it) },
        2
    )
  }

  /**
   * Each getter builds its wrapper on the first successful call and returns that same wrapper
   * afterwards. A missing native service is looked up again on every call, because nothing is
   * cached.
   */
  @Throws(RuntimeException::class)
  override fun getControlService(): ControlService {
    if (mControlService == null) {
      val controlService = mConnectionService.getControlService()
          ?: throw RuntimeException("Native ControlService not found!")
      this.mControlService = ControlServiceImpl(controlService)
    }
    return mControlService as ControlService
  }

  @Throws(RuntimeException::class)
  override fun getInfoService(): InfoService {
    if (mInfoService == null) {
      val infoService = mConnectionService.getInfoService()
          ?: throw RuntimeException("Native InfoService not found!")
      this.mInfoService = InfoServiceImpl(infoService)
    }
    return mInfoService as InfoService
  }

  @Throws(RuntimeException::class)
  override fun getMediaService(): MediaService? {
    if (mMediaService == null) {
      // Unlike the other getters, a missing native MediaService yields null instead of an
      // exception.
      val mediaService = mConnectionService.getMediaService() ?: return null
      this.mMediaService = MediaServiceImpl(mediaService)
    }
    return mMediaService as MediaService
  }

  @Throws(RuntimeException::class)
  override fun getSettingService(): SettingService {
    if (mSettingService == null) {
      val settingService = mConnectionService.getSettingService()
          ?: throw RuntimeException("Native SettingService not found!")
      this.mSettingService = SettingServiceImpl(settingService)
    }
    return mSettingService as SettingService
  }

  @Throws(RuntimeException::class)
  override fun getFileService(): FileService {
    if (mFileService == null) {
      val fileService = mConnectionService.getFileService()
          ?: throw RuntimeException("Native FileService not found!")
      this.mFileService = FileServiceImpl(fileService)
    }
    return mFileService as FileService
  }

  override fun disconnectCamera(method: DisconnectMethod): a_2 {
    return c_2(0) { emitter ->
      OLSLog.d(tag, "Subscription started for disconnectCamera")
      emitter.setDisposable {
        OLSLog.d(tag, "Dispose disconnectCamera")
      }
      val result = mConnectionService.disconnect(method)
      when (result.code) {
        ResultCode.SUCCESS -> {
          OLSLog.d(tag, "Disconnected from camera")
          if (!emitter.k()) emitter.b()
        }
        else -> {
          OLSLog.d(tag, "Result code != success: ${result.code.name}")
          // Any code other than SUCCESS becomes an error carrying the full result. Neither outcome
          // is signalled once emitter.k() reports true.
          if (!emitter.k()) emitter.a(LeicaException(result))
        }
      }
    }.m(mIoScheduler)
  }

  override fun hasCameraConnection(): Boolean {
    // Any state other than CONNECTED counts as no connection.
    return mConnectionService.getConnectionState() == ConnectionState.CONNECTED
  }

  override fun observeEvents() : g_2<*> = mEventPublisher
      .s()
      .r(mIoScheduler)

  override fun observeStreamImages(rotateByCameraOrientation: Boolean): g_2<Bitmap> {
    // The scheduler is applied before the rotation step, so rotation, the expensive part, runs as
    // the class contract states for mComputationScheduler.
    return mStreamImagePublisher
        .r(mComputationScheduler)
        .p { bitmap: Bitmap -> rotateBitmap(bitmap, rotateByCameraOrientation) }
  }


  /**
   * Rotate a bitmap depending on the current orientation of the camera.
   */
  private fun rotateBitmap(bitmap: Bitmap, rotateByCameraOrientation: Boolean): Bitmap {
    val degrees = orientationToDegrees(mCurrentImageOrientation)
    // The input Bitmap itself is returned when rotation is off or zero degrees, so callers may
    // receive the original instance.
    return if (!rotateByCameraOrientation || degrees == 0) {
      bitmap
    } else {
      bitmap.rotate(degrees)
    }
  }

  override fun observeStreamMetadata(): g_2<*> {
    return mStreamMetadataPublisher
        .r(mIoScheduler)
  }

}
