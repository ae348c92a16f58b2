/*
 * Loads two media counts, one from the remote MediaObjectRepository and one from the local
 * metadata store, and returns them together as a TrackingMeta. Each count is computed on its own:
 * the ids go through MediaStep.PHOTO_COUNTER or VIDEO_COUNTER, whose apply returns a list's size.
 * Any failure is logged and turns only that count into null, so the other count is still loaded.
 */
package app.lambdas

import Ad.g_2
import Jd.H_2
import app.cache2.LocalMetaDataRepository
import app.media3.MediaObjectRepository
import kotlinx.coroutines.rx3.await
import vh.d_2

class MediaCountLoader(private val remoteSource: g_2<MediaObjectRepository>, private val localSource: LocalMetaDataRepository) {

    suspend fun loadMediaCounts(): TrackingMeta {

        val cameraAllMediaCount = try {
            val mediaObjectRepository = H_2(remoteSource, 0).await()
            val allMediaObjectIds = mediaObjectRepository.getAllMediaObjectIds()
            H_2(allMediaObjectIds, 0).h(MediaStep.PHOTO_COUNTER).await() as Int?
        } catch (throwable: Throwable) {
            d_2.a.p(throwable, "Failed to get cameraAllMediaCount. Returning null.")
            null
        }

        val localAllMediaCount = try {
            val meta = localSource.getAllMediaObjectIds()
            H_2(meta, 0).h(MediaStep.VIDEO_COUNTER).await() as Int?
        } catch (throwable: Throwable) {
            d_2.a.p(throwable, "Failed to get localAllMediaCount. Returning null.")
            null
        }

        return TrackingMeta(cameraAllMediaCount, localAllMediaCount)
    }
}
