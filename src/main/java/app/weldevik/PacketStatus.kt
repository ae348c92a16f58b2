package app.weldevik

/**
 * The printer's status from an ack reply: films left ([code]), battery [level], whether it is
 * ready to print, its print state and whether the running print is done.
 */
class PacketStatus(
    val code: Int = 0,
    val level: Int = 0,
    val isReady: Boolean = false,
    val printState: Int = 0,
    val finished: Boolean = false,
) {
    /**
     * 1 when the printer is idle and ready, 2 while it prints, otherwise the printer's error
     * code. Before a print ([printing] false) a printer without films is refused with 3.
     */
    fun evaluate(printing: Boolean): Int = when {
        printState > 1 -> printState
        printState == 1 -> 2
        !printing && code == 0 -> 3
        else -> 1
    }
}
