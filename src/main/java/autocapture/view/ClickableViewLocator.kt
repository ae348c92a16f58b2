/*
 * Finds the touched Android view and describes it as a ViewTarget. A view matches only when the
 * point falls within its on-screen bounds and it is clickable and visible. The result carries its
 * class, resource name, tag, button text and ancestor chain.
 */
package autocapture.view

import android.content.res.Resources
import android.view.View
import android.widget.Button
import app.viewtarget.ViewTarget

class ClickableViewLocator : ViewTargetLocator {
    private val locationBuffer = IntArray(2)

    override fun locate(view: View, position: Pair<Float, Float>): ViewTarget? {
        val x = position.first
        val y = position.second
        view.getLocationOnScreen(locationBuffer)
        val left = locationBuffer[0]
        val top = locationBuffer[1]
        val right = left + view.width
        val bottom = top + view.height
        val clickableView = when {
            // Edges count as inside: with left 100 and width 50, x 150 matches and 150.5 does not.
            x < left || x > right || y < top || y > bottom -> null
            view.isClickable && view.visibility == View.VISIBLE -> view
            else -> null
        }
        val matchedView = clickableView ?: return null
        val className = view.javaClass.let { it.canonicalName ?: it.simpleName }
        // Example: id 0x7f0a0012 is looked up by name, while id 0x5 skips the lookup and falls
        // back to "0x5". A failed lookup also falls back to hex, and NO_ID gives null.
        val resourceName = runCatching {
            // Ids without a package byte were generated at runtime and have no resource entry.
            if (view.id == View.NO_ID || (view.id and 0xff000000.toInt()) == 0 && (view.id and 0x00ffffff) != 0) {
                throw Resources.NotFoundException()
            }
            view.context.resources?.getResourceEntryName(view.id) ?: ""
        }.getOrNull() ?: run {
            if (view.id == View.NO_ID) null else "0x${view.id.toString(16)}"
        }
        // Walks from the view up through parents that are Views, e.g. "Button → LinearLayout →
        // FrameLayout".
        val viewHierarchy = generateSequence(matchedView as View?) { it.parent as? View }
            .map { it.javaClass.simpleName }
            .joinToString(" → ")
        val tagString = (view.tag as? String ?: view.tag as? Number ?: view.tag as? Boolean ?: view.tag as? Char)?.toString()
        val text = (view as? Button)?.text?.toString()
        return ViewTarget(
            view = matchedView,
            className = className,
            resourceName = resourceName,
            tag = tagString,
            contentDescription = text,
            origin = "android_view",
            viewHierarchy = viewHierarchy
        )
    }
}
