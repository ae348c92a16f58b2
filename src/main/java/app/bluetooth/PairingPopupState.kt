/*
 * Pop-up state: a force-pause flag and the shown camera, null when none.
 */
package app.bluetooth

data class PairingPopupState(
    val isForcePaused: Boolean,
    val pairableCamera: PairingPopupCamera?
)
