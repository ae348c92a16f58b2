/*
 * Groups the camera command client, advertisement observer and logger so they are passed together.
 */
package app.prileza

import app.ble.camera.QualaraDeviceCommands
import app.log.Logger

class CameraDependencies(
    @JvmField val cameraClient: QualaraDeviceCommands,
    @JvmField val observer: AdvertisementObserver,
    @JvmField val logger: Logger
)
