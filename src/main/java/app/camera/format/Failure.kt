/*
 * Active transfer step reporting failure for a storage option, using the package's three-second
 * timeout.
 */
package app.camera.format

import app.camera.dispatch.TransferStep

data class Failure(
    val storageOption: StorageOption
) : TransferStep(
    isActive = true,
    timeout = timeout
)
