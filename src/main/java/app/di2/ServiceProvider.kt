package app.di2

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.download.media.MediaDownloadManager
import app.media2.UniqueIdManager
import app.sso.SsoGate
import org.koin.core.scope.Scope

/** Resolves one of a few services from [scope], selected by [index]. */
class ServiceProvider(
    val scope: Scope,
    val index: Int,
) : Function0<Any?> {
    /**
     * Only indices 0, 1 and 2 map to a fixed type. Every other index, including negative ones,
     * falls to the media-service branch instead of throwing.
     */
    override fun invoke(): Any? =
        when (index) {
            0 -> scope.get<UniqueIdManager>(UniqueIdManager::class, null, null)
            1 -> scope.get<MediaDownloadManager>(MediaDownloadManager::class, null, null)
            2 -> scope.get<SsoGate>(SsoGate::class, null, null)
            else -> {
                // The media service of the current camera connection, if one is open.
                val connectionService =
                    (scope.get<ConnectionStateSource>(ConnectionStateSource::class, null, null) as CameraConnection)
                        .connectionService
                // The cast above throws ClassCastException when ConnectionStateSource is bound to
                // anything other than a CameraConnection.
                connectionService?.mediaService
            }
        }
}
