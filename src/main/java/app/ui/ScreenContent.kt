/*
 * Wraps a single D0.d_2 content slot in one of several containers picked by mode. Modes 0 and 1
 * run identical code: a node whose modifier uses ThemeColors.surface and shape I_2.a, with a p_2.e
 * measure policy and the content inside. Modes 3 and 4 open nodes with v_2 and V_2 measure
 * policies. Modes 7 and 9 build a new ScreenContent around the same content and hand it to T_2.f
 * or ThemedContent.theme. Modes 2, 5, 6, 8 and any other value just invoke content. Every branch
 * applies the shared skip test on changedArg and returns x_2.a.
 */
package app.ui

import H0.l
import O0.I_2
import O0.s_2
import app.camera.presets.CameraPresets
import composables.ThemedContent
import de.x_2
import f1.i_2
import h0.V_2
import h0.p_2
import h0.v_2
import h0.y_2
import se.n_2
import t0.E_2
import t0.G_2
import t0.Q1_2
import t0.T_2
import theme.DarkThemeColors
import theme.ThemeColors
import util.codec.CommonUtils

/**
 * content is passed unchanged into each inner ScreenContent, so the nested instances in modes 7
 * and 9 show the same slot as the outer one.
 */
class ScreenContent(
    @JvmField val content: D0.d_2,
    @JvmField val mode: Int
) : n_2<Any?, Any?, Any?> {
    /**
     * shape, baseModifier and unit are read once before the dispatch; unit is what each branch
     * returns, whether it skipped or composed.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val shape = I_2.a
        val baseModifier = l.b
        val unit = x_2.a
        when (mode) {
            0 -> {
                // The composer is cast before changedArg, and changedArg must be a Number; null or
                // any other type throws before any composer call is made.
                val composer = composerArg as v0.n_2
                // skip when the inputs are unchanged
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    // The theme lookup sits in its own S(-1427093385)/q(false) group ahead of the
                    // node, so themeColors.surface is known before the modifier is built.
                    composer.S(-1427093385)
                    val themeColors = composer.l(ThemedContent.defaultProviders) as ThemeColors
                    composer.q(false)
                    // The modifier places themeColors.surface with I_2.a on baseModifier and then
                    // wraps the result in b_2.a. A different surface color therefore gives a
                    // different modifier to H0.a_2.c.
                    val modifier = androidx.compose.animation.b_2.a(
                        androidx.compose.foundation.a_2.b(baseModifier, themeColors.surface, shape)
                    )
                    // p_2.e takes alignment H0.b_2.d and false; the resulting policy reaches the
                    // node through i_2.e.
                    val measurePolicy = p_2.e(H0.b_2.d, false)
                    val currentCompositeKeyHash = composer.P
                    val currentCompositionLocalScope = composer.n()
                    val composed = H0.a_2.c(modifier, composer)
                    val factory = i_2.b
                    // As in the other files, composer.O picks between m(factory) and f0() after
                    // W(), and the node stays open until q(true) below.
                    composer.W()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.f0()
                    }
                    v0.d_2.S(measurePolicy, i_2.e, composer)
                    v0.d_2.S(currentCompositionLocalScope, i_2.d, composer)
                    val setCompositeKeyHash = i_2.f
                    // The hash setter runs on O or when H() differs from the hash captured before
                    // W().
                    if (composer.O || composer.H() != currentCompositeKeyHash) {
                        CommonUtils.applyCompositeKeyHash(
                            currentCompositeKeyHash,
                            composer,
                            currentCompositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    v0.d_2.S(composed, i_2.c, composer)
                    // content receives changed flag 0, so no change information from this call
                    // reaches it.
                    content.invoke(composer, 0)
                    composer.q(true)
                }
                return unit
            }
            // Same code as mode 0; edit the two together, or the two modes will start to render
            // differently.
            1 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    composer.S(-1427093385)
                    val themeColors = composer.l(ThemedContent.defaultProviders) as ThemeColors
                    composer.q(false)
                    val modifier = androidx.compose.animation.b_2.a(
                        androidx.compose.foundation.a_2.b(baseModifier, themeColors.surface, shape)
                    )
                    val measurePolicy = p_2.e(H0.b_2.d, false)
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
                    if (composer.O || composer.H() != currentCompositeKeyHash) {
                        CommonUtils.applyCompositeKeyHash(
                            currentCompositeKeyHash,
                            composer,
                            currentCompositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    v0.d_2.S(composed, i_2.c, composer)
                    content.invoke(composer, 0)
                    composer.q(true)
                }
                return unit
            }
            2 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    // Mode 2 adds nothing around content. Modes 5, 6, 8 and the default branch do
                    // the same, so these modes differ only in the number stored in mode.
                    content.invoke(composer, 0)
                }
                return unit
            }
            3 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    val alignment = H0.b_2.q
                    val arrangement = h0.j_2.e
                    // a_2.h with 36f and 24f on baseModifier, followed by .g with d_2.a, gives the
                    // node modifier. Flag 54 goes to v_2.a with arrangement h0.j_2.e and alignment
                    // H0.b_2.q.
                    val modifier = androidx.compose.foundation.layout.a_2.h(baseModifier, 36f, 24f)
                        .g(androidx.compose.foundation.layout.d_2.a)
                    val measurePolicy = v_2.a(arrangement, alignment, composer, 54)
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
                    if (composer.O || composer.H() != currentCompositeKeyHash) {
                        CommonUtils.applyCompositeKeyHash(
                            currentCompositeKeyHash,
                            composer,
                            currentCompositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    v0.d_2.S(composed, i_2.c, composer)
                    // Only this mode calls content through e, with y_2.a and flag 6, rather than
                    // through invoke.
                    content.e(y_2.a, composer, 6)
                    composer.q(true)
                }
                return unit
            }
            4 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    val modifier = androidx.compose.foundation.layout.d_2.a
                    // V_2.a, not v_2.a, builds this policy from h0.j_2.e, H0.b_2.n and flag 54;
                    // the modifier is d_2.a alone, and the rest of the node code matches mode 3.
                    val measurePolicy = V_2.a(h0.j_2.e, H0.b_2.n, composer, 54)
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
                    if (composer.O || composer.H() != currentCompositeKeyHash) {
                        CommonUtils.applyCompositeKeyHash(
                            currentCompositeKeyHash,
                            composer,
                            currentCompositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    v0.d_2.S(composed, i_2.c, composer)
                    content.invoke(composer, 0)
                    composer.q(true)
                }
                return unit
            }
            5 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    content.invoke(composer, 0)
                }
                return unit
            }
            6 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    content.invoke(composer, 0)
                }
                return unit
            }
            7 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    // Unlike modes 0 and 1, this theme lookup has no S/q(false) pair of its own;
                    // group -926348813 opens after it and covers only the color-scheme branch.
                    val themeColors = composer.l(ThemedContent.defaultProviders) as ThemeColors
                    composer.S(-926348813)
                    val colorScheme: E_2
                    // Only DarkThemeColors gets a scheme assembled argument by argument. It takes
                    // fixed primary, primaryVariant, secondary and error values plus the theme's
                    // background, surface and onBackground. secondary fills two slots,
                    // onBackground fills two, s_2.b fills three, and the last argument is false.
                    if (themeColors is DarkThemeColors) {
                        val background = themeColors.background
                        val onBackground = themeColors.onBackground
                        val surface = themeColors.surface
                        val colorsLocal = G_2.a
                        val primary = I_2.d(4290479868L)
                        val primaryVariant = I_2.d(4281794739L)
                        val secondary = I_2.d(4278442694L)
                        val error = I_2.d(4291782265L)
                        val black = s_2.b
                        colorScheme = E_2(
                            primary,
                            primaryVariant,
                            secondary,
                            secondary,
                            background,
                            surface,
                            error,
                            black,
                            black,
                            onBackground,
                            onBackground,
                            black,
                            false
                        )
                    } else {
                        val background = themeColors.background
                        val onBackground = themeColors.onBackground
                        // Other themes pass background, surface and onBackground twice to G_2.c,
                        // plus 2511.
                        colorScheme = G_2.c(background, themeColors.surface, onBackground, themeColors.onBackground, 2511)
                    }
                    composer.q(false)
                    val typography = composer.l(ThemedContent.alternateProviders) as CameraPresets
                    // All seven CameraPresets styles feed Q1_2, with 10361 as its last argument,
                    // inside group -475908650.
                    composer.S(-475908650)
                    val h1 = typography.h1
                    val h2 = typography.h2
                    val subtitle1 = typography.subtitle1
                    val subtitle2 = typography.subtitle2
                    val body1 = typography.body1
                    val body2 = typography.body2
                    val caption = typography.caption
                    val textStyle = Q1_2(h1, h2, subtitle1, subtitle2, body1, body2, caption, 10361)
                    composer.q(false)
                    // The inner ScreenContent(content, 6) only invokes content, so content ends up
                    // inside T_2.f together with the scheme and the styles built above.
                    val composableLambda = D0.i_2.b(
                        372857883,
                        ScreenContent(content, 6),
                        composer
                    )
                    // The composable lambda is the fourth argument; the third is null and the
                    // flags are 3072.
                    T_2.f(colorScheme, textStyle, null, composableLambda, composer, 3072)
                }
                return unit
            }
            8 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    content.invoke(composer, 0)
                }
                return unit
            }
            9 -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    // Mode 9 hands ThemedContent.theme the value false and a lambda around
                    // ScreenContent(content, 8). Mode 8 only invokes content, so the chain is
                    // theme, then content.
                    val composableLambda = D0.i_2.b(
                        1174645159,
                        ScreenContent(content, 8),
                        composer
                    )
                    ThemedContent.theme(false, composableLambda, composer, 48, 1)
                }
                return unit
            }
            else -> {
                // Any mode not listed, including negative values, lands here and simply invokes
                // content.
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    content.invoke(composer, 0)
                }
                return unit
            }
        }
    }
}
