package app.camera.dispatch

import kotlin.time.Duration

/**
 * One step of a long camera operation shown on a sheet; isActive while it runs, and timeout, when
 * set, is how long the step stays shown.
 */
abstract class TransferStep(
    val isActive: Boolean,
    val timeout: Duration?,
)
