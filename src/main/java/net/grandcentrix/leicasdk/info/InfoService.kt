/*
 * Declares the camera information contract: a one-shot integer lookup by InfoType, a firmware
 * upload reported as a stream of progress updates, and the connected model's details with its
 * supported feature set.
 */
package net.grandcentrix.leicasdk.info

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.InfoType
import net.grandcentrix.libleica.ProgressUpdate

/**
 * Provides functionality for camera information, specific values and actions
 */
interface InfoService {

  fun getInfo(infoType: InfoType): Single<Int>

  fun uploadFirmware(firmwareBinPath: String, firmwareVersion: String): Observable<ProgressUpdate>

  val cameraDetails: CameraModelDetails
  val supportedFeatures: Set<Feature>
  fun isFeatureSupported(feature: Feature): Boolean
}
