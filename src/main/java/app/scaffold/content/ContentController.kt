package app.scaffold.content

import scaffoldfragments.SheetAwareContent

/**
 * The home screen's content under the bottom sheet: it tells whether it is ready and follows the
 * sheet while it collapses. It is the content that the home's activity lets follow the sheet's
 * slide itself (SheetAwareContent): once ready, the slide's opacity and scale offsets are its
 * collapse fraction and content alpha.
 */
interface ContentController : SheetAwareContent {

    fun isContentReady(): Boolean

    fun onCollapse(collapseFraction: Float, contentAlpha: Float)

    override fun handlesSheetSlide(): Boolean = isContentReady()

    override fun onSheetSlide(opacityOffset: Float, scaleOffset: Float) = onCollapse(opacityOffset, scaleOffset)
}
