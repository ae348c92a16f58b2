/*
 * Groups what a live camera connection exposes. It offers the per-area services, a check for
 * whether the camera is still linked, disconnection, and Flowable streams of preview images,
 * stream metadata and events. The media service is nullable, so callers must handle its absence.
 */
package net.grandcentrix.leicasdk.connection

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

import android.graphics.Bitmap
import net.grandcentrix.leicasdk.control.ControlService
import net.grandcentrix.leicasdk.file.FileService
import net.grandcentrix.leicasdk.info.InfoService
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.leicasdk.setting.SettingService
import net.grandcentrix.libleica.DisconnectMethod
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.StreamMetadata

interface ConnectionService {
    val controlService: ControlService
    val fileService: FileService
    val infoService: InfoService
    val mediaService: MediaService?
    val settingService: SettingService

    fun hasCameraConnection(): Boolean

    /**
     * Kotlin callers that omit the argument get NORMAL; implementations inherit that default and
     * cannot redeclare it.
     */
    fun disconnectCamera(method: DisconnectMethod = DisconnectMethod.NORMAL): Completable

    fun observeStreamImages(rotateByCameraOrientation: Boolean): Flowable<Bitmap>

    fun observeStreamMetadata(): Flowable<StreamMetadata>

    fun observeEvents(): Flowable<Event>
}
