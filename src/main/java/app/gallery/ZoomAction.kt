package app.gallery

/** What the optical zoom menu's buttons send: zooming in or out starts on press and stops on release. */
enum class ZoomAction { ZoomInStart, ZoomOutStart, ZoomInStop, ZoomOutStop }
