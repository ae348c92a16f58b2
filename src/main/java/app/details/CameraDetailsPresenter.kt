/*
 * Configures the camera gallery details screen on top of LocalMetaDataDao. Its analytics location
 * follows whether the selection is tethered, and its source check compares the connected camera's
 * model.
 */
package app.details

import app.camera.CameraModelMap
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.camera.metadata.LocalMetaDataDao
import app.sdk.QualaraSettings
import app.search.SearchStateLoader
import analytics4.AnalyticsTracker
import com.evrerex.core.analytics.LocationFrom
import util.toModelFromCode

internal class CameraDetailsPresenter(
    private val connectionStateSource: ConnectionStateSource,
    sdkPrefs: QualaraSettings,
    private val cameraSelectionType: SelectionType,
    searchStateManager: SearchStateLoader,
    analyticsTracker: AnalyticsTracker
) : LocalMetaDataDao(searchStateManager, analyticsTracker, sdkPrefs, Zd.e_2.c) {

    private val sourceSelectionComparator = CameraModelMap(4)

    override val locationFrom: LocationFrom
        get() = if (cameraSelectionType.isTethered) {
                LocationFrom.TetheredPreview
            } else {
                LocationFrom.CameraGallery
            }

    override val isSourceChecked: Boolean
        get() {
            // Throws ClassCastException if the injected source is not a CameraConnection.
            val connection = connectionStateSource as CameraConnection
            // With no session the model is null, and null is what matches receives.
            val currentModel = connection.session?.let { connection1 ->
                connection1.toModelFromCode()
            }
            return sourceSelectionComparator.matches(
                currentModel,
                null
            )
        }
}
