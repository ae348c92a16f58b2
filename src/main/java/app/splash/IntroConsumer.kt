/*
 * Handles values emitted by RxJava streams, with kind choosing the job and target cast to suit it.
 * Kind 0 turns the presenter's timer tick into the first intro step, kind 1 logs an error for a
 * setting value, and any other kind stores a received list as the supported settings.
 */
package app.splash

import io.reactivex.rxjava3.functions.Consumer
import logging.AppLogger
import app.base.deliverToView
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import app.camera.settings3.CameraSettingsManager

class IntroConsumer(val kind: Int, val target: Any): Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val presenter = target as IntroPresenter
                // first_launch defaults to true, so a device without the stored flag gets the full
                // introduction.
                val kind = if (presenter.preferences.getBoolean("first_launch", true)) {
                    IntroKind.AppFirstLaunchIntroduction
                } else {
                    IntroKind.AppRegularLaunch
                }
                presenter.deliverToView(IntroCallback(0, kind, presenter))
                return
            }
            1 -> {
                AppLogger.e(value as Throwable, message = "Setting: " + (target as SettingValue))
                return
            }
            else -> {
                val list = value as List<*>
                @Suppress("UNCHECKED_CAST")
                (target as CameraSettingsManager).supportedSettings = list as List<SettingType>
                return
            }
        }
    }
}
