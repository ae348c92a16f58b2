/*
 * Composable row content that draws one of two FadeLabelKt labels at a fixed size, picking the
 * label by kind and skipping work when the change flags allow it.
 */
package app.imageview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import app.util2.FadeLabelKt

class ZoomContentLambda(
    private val kind: Int,
    private val size: Float
) : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        var flags = changed
        if ((flags and 6) == 0) {
            flags = flags or if (composer.changed(scope)) 4 else 2
        }
        // Skips only when the masked flags equal 18 while the composer is skipping; for example,
        // flags 2 from an unchanged scope fail this test and draw.
        if ((flags and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Kind 0 draws the after-label, and any other value draws the before-label.
        when (kind) {
            0 -> FadeLabelKt.drawAfterLabel(scope, null, size, null, 0L, null, 0L, composer, flags and 14)
            else -> FadeLabelKt.drawBeforeLabel(scope, null, size, null, 0L, null, 0L, composer, flags and 14)
        }
    }
}
