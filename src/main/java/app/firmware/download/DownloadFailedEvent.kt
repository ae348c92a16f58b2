package app.firmware.download

import firmware.download.DownloadStorageError

/** The firmware download failed or could not start. */
class DownloadFailedEvent : DownloadStorageError
