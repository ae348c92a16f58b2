package net.grandcentrix.leicasdk.info

import Ad.n_2
import Ad.y_2

import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.InfoType

/**
 * Provides functionality for camera information, specific values and actions
 */
interface InfoService {

  fun getInfo(infoType: InfoType): y_2<Int>

  fun uploadFirmware(firmwareBinPath: String, firmwareVersion: String): n_2

  fun getCameraDetails(): CameraModelDetails
  fun getSupportedFeatures(): Set<Feature>
  fun isFeatureSupported(feature: Feature): Boolean
}
