/*
 * Bundles a Float scale with a Rect as one comparable value.
 */
package app.camera.sync

import android.graphics.Rect

data class ScaleData(val scale: Float, val rect: Rect)
