package notification

import app.dialog.DownloadEvent

/** No download runs. */
object IdleDownloadManagerState : DownloadEvent
