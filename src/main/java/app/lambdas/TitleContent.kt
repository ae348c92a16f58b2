/*
 * Builds the dialog's title screen in Compose from two nested column nodes. The outer one is built
 * from p with padding 16, and the inner one holds a title string and a 48-unit spinner. Text style
 * and color are read from the presets and colors composition locals on each composition. Each node
 * goes through the same steps: read the key hash and locals, start it, create or reuse it, then
 * set its measure policy, locals, key hash and modifier.
 */
package app.lambdas

import app.util2.DownloadComposables
import app.util2.LoadingIndicator
import app.util2.StringResources
import app.camera.presets.CameraPresets
import composables.ThemedContent
import nodes.LayoutNodes
import theme.ThemeColors
import h0.P_2
import t0.P1_2
import v0.b0_2
import v0.n_2

object TitleContent : Function3<P_2, n_2, Int, Unit> {
    override fun invoke(p: P_2, composer: n_2, flags: Int) {
        var flags2 = flags
        // As in the scroll content, bit 4 or 2 is added from composer.f(p) only when flags has
        // neither; for example, flags 0 with a false result gives 2.
        if (((flags and 6) == 0)) {
            flags2 = flags2 or (if (composer.f(p)) 4 else 2)
        }
        // The body is skipped through composer.M() only when the masked flags equal 18 and
        // composer.y() is true; flags2 = 2 from that example never skips.
        if (((flags2 and 0x13) == 18) && composer.y()) {
            composer.M()
        } else {
            val base = H0.l.b
            // modifier2 applies p to base, then 16F; it is materialized below.
            val modifier2 = androidx.compose.foundation.layout.a_2.g(androidx.compose.foundation.layout.a_2.f(base, p), 16F)
            val verticalArrangement = h0.j_2.c

            // Outer column: header, then the centered title and loading indicator
            val measurePolicy = h0.v_2.a(verticalArrangement, H0.b_2.p, composer, 0)
            // keyHash and localMap are read before composer.W() starts the node, and the setters
            // below write them into it.
            val keyHash: Int = composer.P
            val localMap: b0_2 = composer.n()


            val materialized = H0.a_2.c(modifier2, composer)
            val factory = f1.i_2.b
            composer.W()

            if (composer.O) {
                composer.m(factory)
            } else {
                composer.f0()
            }

            val setMeasurePolicy = f1.i_2.e
            v0.d_2.S(measurePolicy, setMeasurePolicy, composer)
            val setLocals = f1.i_2.d
            v0.d_2.S(localMap, setLocals, composer)
            val setKeyHash = f1.i_2.f
            // The key hash is written only when creating the node or when composer.H() no longer
            // matches keyHash.
            if (((composer.O || composer.H() != keyHash))) {
                LayoutNodes.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
            }

            val setModifier = f1.i_2.c
            v0.d_2.S(materialized, setModifier, composer)
            DownloadComposables.Header(null, composer, 0)

            run {
                val modifier = androidx.compose.foundation.layout.d_2.m(
                    androidx.compose.foundation.layout.d_2.c,
                    3
                )

                val verticalArrangement = h0.j_2.c
                val horizontalAlignment = h0.v_2.a(
                    verticalArrangement, H0.b_2.q, composer, 48
                )

                // The inner column reads its key hash and locals again after the outer node has
                // started, rather than reusing keyHash and localMap.
                val innerKeyHash: Int = composer.P
                val innerLocalMap = composer.n()

                val innerMaterialized = H0.a_2.c(modifier, composer)
                val factory = f1.i_2.b

                composer.W()

                if (composer.O) {
                    composer.m(factory)
                } else {
                    composer.f0()
                }

                val setMeasurePolicy = f1.i_2.e
                v0.d_2.S(horizontalAlignment, setMeasurePolicy, composer)
                val setLocals = f1.i_2.d
                v0.d_2.S(innerLocalMap, setLocals, composer)

                val setKeyHash = f1.i_2.f
                if (((composer.O || composer.H() != innerKeyHash))) {
                    LayoutNodes.updateCompositeKeyHash(innerKeyHash, composer, innerKeyHash, setKeyHash)
                }

                val setModifier = f1.i_2.c
                v0.d_2.S(innerMaterialized, setModifier, composer)
                val title = StringResources.stringResource(
                    2132017966,
                    composer
                )
                composer.S(-2053345820)
                // Each composition-local read sits in its own S/q(false) pair, and the as-cast
                // throws ClassCastException if the provided value isn't a CameraPresets.
                val presets = composer.l(ThemedContent.localPresets) as CameraPresets
                composer.q(false)
                val textStyle = presets.textStyle
                composer.S(-1427093385)
                val colors = composer.l(ThemedContent.localColors) as ThemeColors
                composer.q(false)
                // The title color comes from colors.textColor() and its style from the presets'
                // textStyle; the other arguments are passed as they are.
                val converted = colors.textColor()
                P1_2.b(
                    title,
                    androidx.compose.foundation.layout.a_2.k(base, 0.0F, 0.0F, 0.0F, 24F, 7),
                    converted,
                    0L,
                    null,
                    0L,
                    z1.i_2(3),
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    textStyle,
                    composer,
                    48,
                    0,
                    65016
                )
                // The spinner sits under the title in the inner column, sized by 48F on base.
                LoadingIndicator.Spinner(
                    0,
                    6,
                    2,
                    androidx.compose.foundation.layout.d_2.g(base, 48F),
                    composer
                )
                // This q(true) ends the inner column, and the one after the block ends the outer
                // one.
                composer.q(true)
            }
            composer.q(true)
        }
    }
}
