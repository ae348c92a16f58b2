package hd

/** The print camera took a firmware file; it installs it within [countdownSeconds]. */
class FirmwareInfo(val countdownSeconds: Int)
