package app.obvenex

import app.weldevik.PacketStatus
import bluetooth.PrinterConnection
import response.InstaxAckResponse

/** Asks the camera for its state once and ends with the status it sends back. */
class StatusTask(listener: PrinterConnection, private val onStatus: (PacketStatus) -> Unit) : WeldevikTask(2, listener) {
    override fun logStart() {
        super.logStart()
        notifyEnd()
    }

    override fun sendData(data: ByteArray) {
        val status = InstaxAckResponse(data).packetStatus
        if (status != null) onStatus(status) else setError("No status in reply", 10, 0)
        listener.onTaskCompleted(errorCode, errorDetail)
    }

    // A lost link (5) or an unanswered request (11) ends the task with that error.
    override fun prepare() {
        setError(null, 5, 0)
        listener.onTaskCompleted(errorCode, errorDetail)
    }

    override fun finish() {
        setError(null, 11, 0)
        listener.onTaskCompleted(errorCode, errorDetail)
    }
}
