package net.grandcentrix.leicasdk.connection

import Ad.a_2
import Ad.g_2

import net.grandcentrix.leicasdk.control.ControlService
import net.grandcentrix.leicasdk.file.FileService
import net.grandcentrix.leicasdk.info.InfoService
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.leicasdk.setting.SettingService
import net.grandcentrix.libleica.DisconnectMethod

interface ConnectionService {
    val controlService: ControlService
    val fileService: FileService
    val infoService: InfoService
    val mediaService: MediaService
    val settingService: SettingService

    fun hasCameraConnection(): Boolean

    fun disconnectCamera(method: DisconnectMethod = DisconnectMethod.NORMAL): a_2

    fun observeStreamImages(rotateByCameraOrientation: Boolean): g_2<StreamImageHolder>

    /**
     * Emitted items may be null.
     */
    fun observeStreamMetadata(): g_2<NewMetadata?>

    fun observeEvents(): g_2<Event>
}
