/*
 * Immutable screen state pairing a camera model with the actions that enable or skip geotagging.
 */
package app.ble

import app.addcamera.PageActionInvoker
import id.CameraModel2

data class GeotaggingSetup(
    val camera: CameraModel2,
    val onEnableGeotaggingClicked: PageActionInvoker,
    val onSkipGeotaggingClicked: PageActionInvoker
) : ScreenState()
