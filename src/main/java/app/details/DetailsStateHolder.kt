/*
 * Holds a state subject that starts at MultiStepFunction. The details view counts as unavailable
 * exactly while the subject's current value equals CameraModel2.
 */
package app.details

import app.camera.CameraModelMap
import app.camera.settings3.CameraSettingsManager
import io.reactivex.rxjava3.subjects.BehaviorSubject

class DetailsStateHolder(val cameraSettings: CameraSettingsManager) {

    private val cache = CameraModelMap(2)
    val state: BehaviorSubject<Any> = BehaviorSubject.createDefault(MultiStepFunction)

    fun isUnavailable(): Boolean {
        return state.value == CameraModel2
    }
}
