/*
 * Supplies the RecyclerView diff rules, chosen by kind. For kind 0, both items are cast to
 * FirmwareInfo2, matched by id, and then compared with equals. Any other kind uses equals for both
 * checks. toDifferConfig wraps this callback in an AsyncDifferConfig.
 */
package app.firmwareupdate

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import firmware.Camera as FirmwareInfo2

open class FirmwareStateDiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(firstFirmware: Any, secondFirmware: Any): Boolean {
        return when (kind) {
            0 -> {
                (firstFirmware as FirmwareInfo2).equals(secondFirmware as FirmwareInfo2)
            }
            else -> firstFirmware.equals(secondFirmware)
        }
    }

    override fun areItemsTheSame(firstFirmware: Any, secondFirmware: Any): Boolean {
        return when (kind) {
            0 -> {
                (firstFirmware as FirmwareInfo2).id == (secondFirmware as FirmwareInfo2).id
            }
            else -> firstFirmware.equals(secondFirmware)
        }
    }

    // Uses the shared two-thread background executor for diffing
    fun toDifferConfig(): AsyncDifferConfig<Any> = AsyncDifferConfig.Builder(this).build()
}
