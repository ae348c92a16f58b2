/*
 * Callback that takes one optional value, and the action fixed at construction picks its effect:
 * code 0 only logs a back press, and any other code sets whether the close icon is enabled.
 */
package app.firmwareupdate

import com.evrerex.firmwareupdate.ui.FirmwareUpdateActivity

class FirmwareCallback(private val activity: FirmwareUpdateActivity, val action: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (action) {
            // Back press callback
            0 -> {
                activity.log("User clicked back button")
            }
            // Enables or disables the close icon
            else -> {
                // The value must be a non-null Boolean; null or any other type makes the cast
                // throw.
                activity.binding.icon.isEnabled = value as Boolean
            }
        }
    }
}
