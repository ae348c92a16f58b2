/*
 * Turns a printer task's status code into its constant name. For example, errorCode 5 gives
 * "CONNECTION_LOSE".
 */
package status

object StatusNames {
    /** The status codes that printer tasks complete with; unknown codes throw. */
    @JvmStatic
    fun errorCodeName(errorCode: Int): String {
        // Codes run without gaps from 1 to 11. Any other value, 0 included, reaches the else
        // branch and throws, so each new code needs its own branch.
        return when (errorCode) {
            1 -> "OK"
            2 -> "CANCELLED"
            3 -> "NOT_INITIALIZE"
            4 -> "CONCURRENT_REQUEST"
            5 -> "CONNECTION_LOSE"
            6 -> "INVALID_CHECKSUM"
            7 -> "INVALID_RESPONSE"
            8 -> "NOT_SUPPORTED"
            9 -> "APP_UPDATE_REQUIRED"
            10 -> "WELDEVIK_ERROR"
            11 -> "OPERATION_TIMEOUT"
            else -> throw NullPointerException()
        }
    }
}
