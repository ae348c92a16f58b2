/*
 * Holds four unrelated mapping steps, chosen by kind, that share one Function implementation.
 * Their inputs travel in the untyped fields first to fourth. Each branch casts those fields to the
 * types it needs, so a constructor call must place them in exactly the order that branch reads
 * them. Kind 0 turns a joined camera Wi-Fi network into a retried access request. Kinds 1 and 2
 * build media-download steps, and any other kind prepares a freshly connected camera for
 * synchronisation.
 */
package app.pipeline

import android.net.Network
import app.camera.state.AuthenticatingWifi
import app.camera.state.BluetoothCamera
import app.camera.state.SuccessConnectCarrier
import app.camera.state.WifiCredentials
import app.geotagging.CameraSyncObservable
import app.geotagging.SyncSuccessHandler
import app.wakelock.ImageQuality
import app.download.media.DownloadMediaInfo
import app.media2.MediaDownloader
import app.media2.MediaFilterCallable
import app.media.SyncRequest
import app.media2.UniqueIdManager
import app.wifi2.CameraNetwork
import app.retry.BackoffBuilder
import app.sync.ConnectionStateMapper
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

class ConnectMapper(
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val kind: Int
) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        when (kind) {
            0 -> {
                val network: Network = (o as CameraNetwork).network
                val connector = first as ProprietaryConnector
                val session = second as WifiCredentials
                connector.connectSubject.f(AuthenticatingWifi(session.ssid))
                // third and fourth fill the two value query parameters of the request, in that
                // order.
                val endpoint = String.format(
                    "http://192.168.54.1/cam.cgi?mode=accctrl&type=req_acc&value=%s&value2=%s",
                    third as String,
                    fourth as String
                )
                val callable = Jd.h0_2(3, WifiStepCallable(connector, network, endpoint, 0))
                // The request runs through WifiStepCallable kind 0 on the camera network, with a
                // backoff that allows at most five retries.
                val backoff = BackoffBuilder(14)
                backoff.maxRetries = 5
                backoff.setBackoff(1.5, 100L, 300L, TimeUnit.MILLISECONDS)
                return callable.k(backoff.build())
            }
            1 -> {
                val brand = (fourth as SyncRequest).brand
                // first is passed through unchanged as the pair's first element. The mapped value
                // o is not used in this branch, nor in kind 2.
                val repo = first
                val conn = second as MediaDownloader
                val downloadInfo = third as DownloadMediaInfo
                val allIds = conn.remoteClient.allMediaObjectIds
                // The step is built from every remote media object id and from
                // ConnectionStateMapper kind 6, which also receives the request's brand.
                val step1 = ConnectionStateMapper(downloadInfo, brand, conn, 6)
                val step2 = Nd.h_2(Jd.H_2(allIds, 0), step1, 0)
                return Pair(repo, step2)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val objectIds = second as Map<String, String>
                val quality = first as ImageQuality
                val session = third as String
                val storage = fourth as UniqueIdManager
                val callable = MediaFilterCallable(quality, objectIds, session, storage)
                return Jd.h0_2(5, callable)
            }
            else -> {
                // Here o must be a SuccessConnectCarrier; any other value fails with a
                // ClassCastException.
                val carrier = o as SuccessConnectCarrier
                val camera = first as BluetoothCamera
                vh.d_2.a.a("${camera.name} connected")
                val cameraSync = second as CameraSyncObservable
                // The connection is prepared with the camera sync's config before
                // SyncSuccessHandler is attached to the result.
                val prepared = carrier.connection.prepare(cameraSync.syncConfig)
                val handler = SyncSuccessHandler(camera, third as Bd.a_2, fourth as Ad.c_2)
                return prepared.g(handler)
            }
        }
    }
}
