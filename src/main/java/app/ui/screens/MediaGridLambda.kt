/*
 * Renders one grid cell, chosen by `kind`. Kind 0 shows an InfoCard for page `p2` of the
 * WhatsNewUiState held in `argument`. Any other kind draws a MediaThumbnail clipped to a rounded
 * shape. Its click callback is cached in the composer and rebuilt only when the callback in
 * `argument` changes.
 */
package app.ui.screens

import app.util2.InfoCard
import app.util2.MediaThumbnail
import app.util2.clipShape
import app.locationsettings.dialog.ActionCallbackAdapter
import com.evrerex.mediastore.Media
import feature.whatsnew.WhatsNewUiState
import h0.t_2
import k0.A_2

class MediaGridLambda(val kind: Int, val argument: Any) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke (p1: Any?, p2: Any?, p3: Any?, p4: Any?): Unit {
        if (kind != 0){
            p1 as t_2
            p2 as Media
            p3 as v0.n_2
            var changeSize = p4 as Int
            // When neither bit 0x10 nor bit 0x20 is set, the bits are derived from `p3.f(p2)`: 32
            // if it reports a change, otherwise 16.
            if ((changeSize and 0x30) == 0) {
                changeSize = changeSize or if (p3.f(p2)) 32 else 16
            }
            // Bits 0x80 and 0x10 set with bit 0x1 clear, together with `p3.y()`, means `p3.M()`
            // runs instead of drawing.
            if ((changeSize and 0x91) == 144 && p3.y()) {
                p3.M()
            } else {
                val modifier = clipShape(
                    androidx.compose.foundation.layout.a_2.b(androidx.compose.foundation.layout.d_2.c, 1.0f),
                    n0.e_2.a(8)
                )
                p3.S(5004770)
                val onMediaClick = argument as (Media) -> Unit
                val changed = p3.f(onMediaClick)
                var remembered = p3.H()
                // The cached callback is reused unless `onMediaClick` changed or the stored slot
                // equals `v0.k.a`.
                if (changed || remembered == v0.k.a) {
                    remembered = ActionCallbackAdapter(onMediaClick, 4)
                    p3.c0(remembered)
                }
                val clickHandler = remembered as (Any?) -> Unit
                p3.q(false)
                // For flags 0x32, shifting right by 3 gives 6 and masking with 0xe keeps 6.
                MediaThumbnail(p2, modifier, clickHandler, p3, (changeSize shr 3) and 0xe)
            }
        } else {
            p1 as A_2
            p4 as Int
            // `pages[p2]` throws if `p2` is outside the list.
            InfoCard((argument as WhatsNewUiState).pages[p2 as Int], null, (p3 as v0.n_2), 0)
        }
    }
}
