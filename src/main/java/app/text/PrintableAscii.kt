package app.text

@JvmField
val PRINTABLE_ASCII_RANGE = ' '..'~'

/** Whether this character is in the printable ASCII range, space through '~'. */
fun Char.isWellKnownAscii(): Boolean = this in PRINTABLE_ASCII_RANGE

/**
 * Accepts only space through '~' (0x20 to 0x7E). An empty sequence returns true.
 */
fun CharSequence.isPrintableAscii(): Boolean {
    for (char in this) {
        if(char !in PRINTABLE_ASCII_RANGE) {
            return false
        }
    }
    return true
}
