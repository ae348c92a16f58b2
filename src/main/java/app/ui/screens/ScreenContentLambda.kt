/*
 * Supplies content for two screens, selected by `kind`. Kind 0 shows a close button in the app bar
 * when the AppBarConfiguration in `argument` lists Close, and the button calls the `order`
 * function. Any other kind builds one pager page: it opens a layout node, writes its measure
 * policy, locals, composite key and modifier, then caches a MemoriesPageLambda keyed on the page
 * index and the `k0.d_2` in `argument`. That lambda becomes the page's graphics layer around a
 * DateCard that shows MemoryItemContent built from `order` and the page index.
 */
package app.ui.screens

import app.util2.CloseButton
import app.ui2.DateTimeTexts
import h0.X_2
import k0.A_2
import memories.MemoriesPageLambda
import memories.MemoryItemContent

class ScreenContentLambda(
    val kind: Int,
    val argument: Any,
    val order: Any,
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as X_2
                p2 as H0.o_2
                p3 as v0.n_2
                p4 as Int

                // Bit 0x80 set and bit 0x1 clear, together with `p3.y()`, means drawing is
                // skipped.
                if ((p4 and 0x81) == 128 && p3.y()) {
                    p3.M()
                    return Unit
                }
                if ((argument as AppBarConfiguration).actions.contains(NavigationIcon.Close)) {
                    CloseButton((order as () -> Unit), null, p3, 0, 2)
                }
                return Unit
            }
            else -> {
                p1 as A_2
                val position1 = p2 as Int
                val composer = p3 as v0.n_2
                val intValue = p4 as Int

                val companion = H0.l.b
                val location = androidx.compose.foundation.layout.d_2.c
                val measurePolicy = h0.p_2.e(H0.b_2.h, false)
                val compositeKey = composer.P
                val locationCallback = composer.n()
                val modifier = H0.a_2.c(location, composer)

                val setView = f1.i_2.b
                composer.W()
                // When `composer.O` is set the node is created through `m(setView)`; otherwise
                // `f0()` is called.
                if (composer.O) {
                    composer.m(setView)
                } else {
                    composer.f0()
                }

                v0.d_2.S(measurePolicy, f1.i_2.e, composer)
                v0.d_2.S(locationCallback, f1.i_2.d, composer)
                val setCompositeKey = f1.i_2.f
                // The composite key is written only when `composer.O` is set or the stored value
                // differs from it.
                if (composer.O || composer.H() != compositeKey) {
                    Re.f_2.t(compositeKey, composer, compositeKey, setCompositeKey)
                }

                v0.d_2.S(modifier, f1.i_2.c, composer)
                // Pairs with the `q(false)` below to enclose the cached page lambda.
                composer.S(-1633490746)
                val previewCollectSuspend = argument as k0.d_2
                val setZoomValue = composer.f(previewCollectSuspend)
                // Flags 0x20 give true directly, since (0x20 and 0x30) == 32. Flags 0 give 0x30 =
                // 48 > 32, so `composer.d(position1)` decides. A change reported for the pager
                // state also forces a rebuild.
                val onPageChanged =
                    (((intValue and 0x70) xor 0x30) > 32 && composer.d(position1) || (intValue and 0x30) == 32) or setZoomValue
                var selectedPage = composer.H()
                // The lambda is rebuilt when the page or pager state changed, or when the slot
                // equals `v0.k.a`.
                if (onPageChanged || selectedPage == v0.k.a) {
                    selectedPage = MemoriesPageLambda(position1, 0, previewCollectSuspend)
                    composer.c0(selectedPage)
                }
                val layerBlock = selectedPage as (Any?) -> Unit
                composer.q(false)
                val localBoltMediaCollectionRepository =
                    androidx.compose.ui.graphics.a_2.a(companion, layerBlock)
                val galleryViewModel = D0.i_2.b(
                    1007328591,
                    MemoryItemContent((order as Kf.c_2), position1),
                    composer
                )
                DateTimeTexts.DateCard(
                    localBoltMediaCollectionRepository,
                    null,
                    0.0f,
                    0L,
                    galleryViewModel,
                    composer,
                    24576,
                    14
                )
                // Closes the node opened by `W()` above.
                composer.q(true)
                return Unit
            }
        }
    }
}
