/*
 * Applies the mapping chosen by type. Type 0 keeps only the UpdatableFirmware items whose deviceId
 * matches no KnownId in the input list. Types 1 to 3 ignore the input and return items unchanged.
 * Any other type wraps the input id in a SelectableItem marked by whether items contains it.
 */
package app.firmware2

import Dd.g_2
import app.devices.KnownId
import app.media2.SelectableItem
import com.evrerex.firmwaredownload.model.UpdatableFirmware

// type selects which of the mappings below this step applies
class FirmwareStep(private val items: List<*>, private val type: Int) : g_2<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        return when (type) {
            0 -> {
                val results = input as List<KnownId>
                items.filter { item ->
                    val firmware = (item as UpdatableFirmware)
                    !results.any { knownId ->
                        knownId.id == firmware.deviceId
                    }
                }
            }
            1 -> items
            2 -> items
            3 -> items
            else -> {
                val id = input as String
                SelectableItem(id, items.contains(id), null)
            }
        }
    }
}
