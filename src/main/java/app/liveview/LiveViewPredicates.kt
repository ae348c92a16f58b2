/*
 * Holds RxJava predicates picked by kind. Kinds 0 and 1 both pass a CameraSettingState only when
 * its settingValue is not null. Kind 2 logs a stop-LiveView error, as a warning for a timeout and
 * as an error otherwise.
 */
package app.liveview

import app.camera.settings3.CameraSettingState
import io.reactivex.rxjava3.functions.Predicate
import logging.AppLogger
import java.util.concurrent.TimeoutException

internal class LiveViewPredicates(private val kind: Int) : Predicate<Any> {
    override fun test(value: Any): Boolean {
        when (kind) {
            0 -> {
                val setting = value as CameraSettingState
                return setting.settingValue != null
            }
            1 -> {
                val setting = value as CameraSettingState
                return setting.settingValue != null
            }
            else -> {
                val throwable = value as Throwable
                if (throwable is TimeoutException) {
                    AppLogger.logger.warn(throwable, "Waited 5s for LiveView stop but didn't get completion. Completing now anyway.")
                } else {
                    AppLogger.logger.error(throwable, "Error stopping LiveView when we really didn't expect it")
                }
                // Every throwable passes this test after it is logged.
                return true
            }
        }
    }

    /**
     * These are shared stateless instances, and valueSet and valueSetCheck behave the same.
     */
    companion object {
        val valueSet = LiveViewPredicates(0)
        val valueSetCheck = LiveViewPredicates(1)
        val stopErrorCheck = LiveViewPredicates(2)
    }
}
