/*
 * Maps a value to an Rx source according to kind. Kind 0 writes a SettingValue and then emits it,
 * kind 1 ignores its input and fetches the active-look state, and any other kind writes the
 * settingValue taken from a CameraSettingState.
 */
package app.liveview

import app.camera.settings3.CameraSettingState
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import net.grandcentrix.libleica.SettingValue

internal class LiveViewSettingMapper(private val owner: LiveViewPresenter, private val kind: Int) : Function<Any, Any> {
    override fun apply(value: Any): Any {
        when (kind) {
            0 -> {
                val settingValue = value as SettingValue
                val cameraController = owner.cameraController
                // The value is emitted only after the write, so the next stage receives the value
                // that was sent.
                return cameraController.setSettingValue(settingValue, false).andThen(Single.just(settingValue))
            }
            1 -> {
                // The suspend fetch runs on the IO dispatcher, wrapped as a Single.
                return rxSingle(Dispatchers.IO) { fetchActiveLookState(owner) }
            }
            else -> {
                val state = value as CameraSettingState
                // This throws if settingValue is null, so the input must already hold a value.
                val settingValue = state.settingValue!!
                val cameraController = owner.cameraController
                return cameraController.setSettingValue(settingValue, false)
            }
        }
    }
}
