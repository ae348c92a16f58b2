package app.scaffold.content

/**
 * The home screen's content under the bottom sheet: it tells whether it is ready and follows the
 * sheet while it collapses.
 */
interface ContentController {

    fun isContentReady(): Boolean

    fun onCollapse(collapseFraction: Float, contentAlpha: Float)
}
