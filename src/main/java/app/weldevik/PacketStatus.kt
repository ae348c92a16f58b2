package app.weldevik

/**
 * The printer's status from an ack reply: films left ([code]), battery [level], whether it is
 * ready, its print [phase] (4 while a print comes out) and whether the last print is done.
 */
class PacketStatus(
    val code: Int = 0,
    val level: Int = 0,
    val isReady: Boolean = false,
    val phase: Int = 0,
    val finished: Boolean = false,
) {
    /**
     * 1 when the printer may print, 2 while it prints. Before a print ([printing] false) a
     * printer that is not ready or has no films left is refused with 3.
     */
    fun evaluate(printing: Boolean): Int = when {
        phase == PRINTING -> 2
        !printing && (!isReady || code == 0) -> 3
        else -> 1
    }

    companion object {
        const val PRINTING = 4
    }
}
