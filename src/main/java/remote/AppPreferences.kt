package remote

import app.camera.connection.CameraConnection
import app.camera.util.toFileFormat
import app.wakelock.ImageQuality
import com.evrerex.oneleicaapp.connection.NotConnectedException
import io.reactivex.rxjava3.core.Single
import net.grandcentrix.leicasdk.media.MediaService

/** The connected camera's media objects, as the download workers reach them. */
class AppPreferences(private val connection: CameraConnection) {
    fun getMediaObjects(): Single<MediaService> =
        Single.fromCallable { connection.connectionService?.mediaService ?: throw NotConnectedException() }
}

/** Bytes of one media object's files in the given format. */
fun MediaService.getMediaObjectSize(mediaObjectId: String, quality: ImageQuality): Single<Long> =
    getMediaObjectInfo(mediaObjectId, true).map { info ->
        info.formatInfos.filter { it.format == quality.toFileFormat() }.sumOf { it.fileSize }
    }
