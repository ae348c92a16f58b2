package app.camera.format

import app.camera.dispatch.TransferStep

/**
 * The storage is being formatted; shown until the camera answers.
 */
object Formatting : TransferStep(
    isActive = true,
    timeout = null
)
