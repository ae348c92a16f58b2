/*
 * Transfer step for a confirmed storage option, active and with no timeout.
 */
package app.camera.format

import app.camera.dispatch.TransferStep

data class Confirmation(
    val storageOption: StorageOption
) : TransferStep(
    isActive = true,
    timeout = null
)
