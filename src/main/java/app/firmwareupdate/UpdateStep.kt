package app.firmwareupdate

/** The step of an update that failed or was cancelled, under its analytics name. */
enum class UpdateStep(val trackingName: String) {
    CONNECT("Connect"),
    DOWNLOAD("Download"),
    TRANSFER("Transfer"),
}
