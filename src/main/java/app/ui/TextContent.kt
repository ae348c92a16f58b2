/*
 * Three composable bodies that display text, chosen by mode. Mode 0 opens a node with a v_2
 * measure policy and emits the text in subtitle1 plus a J7_2.b element. Mode 1 emits the text
 * alone in the label style, and any other mode emits it with font weight t_2.i and no style. Mode
 * 0 repeats InfoContent's mode 0 except for the second child, which here is J7_2.b with fixed
 * arguments instead of J7_2.a with a weight. Every branch applies the same skip test on changedArg
 * and returns x_2.a.
 */
package app.ui

import H0.l
import T6.J7_2
import app.camera.presets.CameraPresets
import composables.ThemedContent
import de.x_2
import f1.i_2
import h0.v_2
import se.n_2
import t0.P1_2
import t1.t_2
import util.codec.CommonUtils

/**
 * text is the only data. Unlike InfoContent there is no weight, so nothing in these branches
 * changes between calls except what the composer supplies.
 */
class TextContent(
    @JvmField val text: String,
    @JvmField val mode: Int
) : n_2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = composerArg as v0.n_2
                // skip when the inputs are unchanged
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    // M() is the only call made on the skip path; nothing in the else branch runs.
                    composer.M()
                } else {
                    val alignment = H0.b_2.q
                    val baseModifier = l.b
                    val modifier = androidx.compose.foundation.layout.d_2.a
                    // The flag 48, arrangement h0.j_2.c and alignment H0.b_2.q match InfoContent
                    // mode 0, so both produce the same node layout.
                    val measurePolicy = v_2.a(h0.j_2.c, alignment, composer, 48)
                    val currentCompositeKeyHash = composer.P
                    val currentCompositionLocalScope = composer.n()
                    val composed = H0.a_2.c(modifier, composer)
                    val factory = i_2.b
                    composer.W()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.f0()
                    }
                    v0.d_2.S(measurePolicy, i_2.e, composer)
                    v0.d_2.S(currentCompositionLocalScope, i_2.d, composer)
                    val setCompositeKeyHash = i_2.f
                    // The hash setter runs on a new node (O) or when H() differs from the captured
                    // hash.
                    if (composer.O || composer.H() != currentCompositeKeyHash) {
                        CommonUtils.applyCompositeKeyHash(
                            currentCompositeKeyHash,
                            composer,
                            currentCompositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    v0.d_2.S(composed, i_2.c, composer)
                    // The group key -2053345820 matches the CameraPresets lookups in the other two
                    // files; keep the S and q(false) calls paired around the lookup.
                    composer.S(-2053345820)
                    val typography = composer.l(ThemedContent.alternateProviders) as CameraPresets
                    composer.q(false)
                    val textStyle = typography.subtitle1
                    val textModifier = androidx.compose.foundation.layout.a_2.k(baseModifier, 0.0f, 36f, 0.0f, 42f, 5)
                    // The text comes first, with a modifier from a_2.k using 36f and 42f and mask
                    // 5, subtitle1 as the style, flags 48 and mask 65532.
                    P1_2.b(
                        text,
                        textModifier,
                        0L,
                        0L,
                        null,
                        0L,
                        null,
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
                        65532
                    )
                    // J7_2.b receives 0, 6 and 2, then the same indicator modifier built in
                    // InfoContent: a_2.k with 48f and 7 inside d_2.g with 54f. The composer comes
                    // last here, not before the flags.
                    J7_2.b(
                        0,
                        6,
                        2,
                        androidx.compose.foundation.layout.d_2.g(
                            androidx.compose.foundation.layout.a_2.k(baseModifier, 0.0f, 0.0f, 0.0f, 48f, 7),
                            54f
                        ),
                        composer
                    )
                    // q(true) closes the node opened by W(); the text and the J7_2.b element are
                    // both emitted before it.
                    composer.q(true)
                }
                return x_2.a
            }
            1 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    // Mode 1 opens no node; the text goes directly to the caller in
                    // typography.label with an a_2.i modifier built from 6f and 1.
                    composer.S(-2053345820)
                    val typography = composer.l(ThemedContent.alternateProviders) as CameraPresets
                    composer.q(false)
                    val textStyle = typography.label
                    val textModifier = androidx.compose.foundation.layout.a_2.i(l.b, 0.0f, 6f, 1)
                    P1_2.b(
                        text,
                        textModifier,
                        0L,
                        0L,
                        null,
                        0L,
                        null,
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
                        65532
                    )
                }
                return x_2.a
            }
            else -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    // This branch passes no modifier and no style (both null), and passes t_2.i
                    // where the other branches pass 0L defaults, with flags 196608 and mask
                    // 131038.
                    val fontWeight = t_2.i
                    P1_2.b(
                        text,
                        null,
                        0L,
                        0L,
                        fontWeight,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        196608,
                        0,
                        131038
                    )
                }
                return x_2.a
            }
        }
    }
}
