package app.scroll

/** A screen that hears its list's scrolling while it tracks it. */
interface ScrollListenerHost {
    fun onScroll(x: Float, y: Float)

    fun isScrollTrackingEnabled(): Boolean
}
