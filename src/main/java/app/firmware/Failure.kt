/*
 * Failed progress state with its error, integer title and message, and whether retry is offered.
 */
package app.firmware

data class Failure(
    val error: Throwable,
    val errorTitle: Int,
    val errorMessage: Int,
    val allowRetryOption: Boolean
) : ProgressState
