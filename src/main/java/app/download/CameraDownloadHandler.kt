package app.download

/** The camera gallery's download handler. */
class CameraDownloadHandler : DownloadHandler
