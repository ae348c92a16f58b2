package app.gallery

/** The download header's state: a running download (DownloadProgress) or a finished one (FinishedState). */
interface ConnectionProcessHelper
