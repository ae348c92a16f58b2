package bluetooth

/** Told when a printer task ends, with its status and the printer's own error code. */
fun interface CaptureCallback {
    fun onStatus(status: Int, detail: Int)
}
