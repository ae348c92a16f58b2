package app.multiplex

import bluetooth.PrinterConnection

/**
 * Posted when a request is sent and removed when its reply comes; if it runs, the reply is late:
 * a reply that still comes is ignored, and the running task ends with the timeout status.
 */
class TimeoutRunnable(val kind: Int, val owner: Any) : Runnable {
    override fun run() {
        val printer = owner as PrinterConnection
        printer.ignoreResponses = true
        printer.task?.finish()
    }
}
