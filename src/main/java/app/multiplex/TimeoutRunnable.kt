package app.multiplex

import app.obvenex.WeldevikPrintSession
import bluetooth.PrinterConnection

/**
 * Kind 26, posted by a printer when it sends a request and removed when the reply comes: the
 * reply is late, so one that still comes is ignored and the running task ends with the timeout
 * status. Kind 0 is a print session's poll timer: it re-arms itself every retryDelay ms while
 * the session polls the printer, and the session removes it when polling ends.
 */
class TimeoutRunnable(val kind: Int, val owner: Any) : Runnable {
    override fun run() {
        if (kind == 0) {
            val session = owner as WeldevikPrintSession
            session.handler.postDelayed(this, session.retryDelay.toLong())
            return
        }
        val printer = owner as PrinterConnection
        printer.ignoreResponses = true
        printer.task?.finish()
    }
}
