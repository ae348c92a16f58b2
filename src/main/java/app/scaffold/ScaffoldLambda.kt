/*
 * Maps one input to a result chosen by kind, with amount as the value. Kinds 0 and 2 return copies
 * of a UI state. Every other kind sets scaleX on a graphics layer and returns Unit. A p1 of any
 * other type throws ClassCastException.
 */
package app.scaffold

import app.albums.GalleryUiState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.pow

internal class ScaffoldLambda(private val kind: Int, private val amount: Float) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> (p1 as ScaffoldUiState).let { it.copy(connectedCameraHeader = it.connectedCameraHeader.copy(navigationDistance = amount)) }
        1 -> (p1 as GraphicsLayerScope).let { it.scaleX = amount }
        2 -> (p1 as GalleryUiState).let { it.copy(scanProgress = amount) }
        // Kind 3 and any unlisted kind square the amount, so 0.5 gives a scaleX of 0.25.
        3 -> (p1 as GraphicsLayerScope).let { it.scaleX = (amount).pow(2) }
        else -> (p1 as GraphicsLayerScope).let { it.scaleX = (amount).pow(2) }
    }
}
