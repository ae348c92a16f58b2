package app.download

/** What a gallery screen downloads its selection with. */
interface DownloadHandler
