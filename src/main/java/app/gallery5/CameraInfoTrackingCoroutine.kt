/*
 * Reports the outcome of a media refresh to analytics, tagged with details of the connected
 * camera. It waits for the connection info and builds a map of camera name, family and firmware
 * version. It then tracks a success event when value holds no exception, or a failure event
 * carrying that exception otherwise.
 */
package app.gallery5

import analytics4.AnalyticsManager
import app.util2.CameraInfoMapper
import app.camera.util.getCameraInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.await

class CameraInfoTrackingCoroutine(
    val owner: GalleryPresenter,
    val value: Result<*>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val galleryPresenter = this.owner
        // Suspends until the connection info is available. If that await fails, the exception
        // propagates and no event is tracked.
        val meta = galleryPresenter.connectionManager.connectionInfo().await().meta

        val analyticsMap2 = buildMap {
            val cameraInfo = meta.getCameraInfo()

            put(
                "cameraName",
                CameraInfoMapper.cameraName(cameraInfo),
            )
            put(
                "family",
                CameraInfoMapper.familyName(cameraInfo),
            )
            put(
                "firmwareVersion",
                meta.firmwareVersion,
            )
        }

        val error = value.exceptionOrNull()
        if (error == null) {
            val analyticsManager = galleryPresenter.analytics
            val process = galleryPresenter.analyticsEvents.successEvent(analyticsMap2)
            (analyticsManager as AnalyticsManager).track(process)
        } else {
            val analyticsManager = galleryPresenter.analytics
            val event = galleryPresenter.analyticsEvents.failureEvent(
                error,
                analyticsMap2,
            )
            (analyticsManager as AnalyticsManager).track(event)
        }
    }
}
