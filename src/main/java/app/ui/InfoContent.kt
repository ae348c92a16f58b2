/*
 * Renders one of two composable bodies, chosen by the mode set at construction. The String
 * constructor gives mode 0 and the AlbumList constructor gives mode 1, and invoke casts value back
 * to the matching type. Mode 0 opens a layout node with a v_2 measure policy. Inside it, it emits
 * the string in the CameraPresets subtitle1 style and a J7_2.a element driven by weight. Mode 1
 * emits two string resources and, when the list has albums, an AlbumStrip, with weight feeding the
 * title size and the remembered LayerTransform blocks. Both branches use the same skip test on
 * changedArg, and both return x_2.a on every path.
 */
package app.ui

import H0.l
import T6.J7_2
import T6.L4_2
import T6.h0_2
import T6.i6_2
import albums.AlbumStrip
import app.camera.presets.CameraPresets
import app.collections3.AlbumList
import composables.ThemedContent
import de.x_2
import f1.i_2
import h0.v_2
import layer.LayerTransform
import se.n_2
import t0.P1_2
import t1.t_2
import theme.ColorPalette
import theme.ThemeColors
import util.codec.CommonUtils
import v0.k

/**
 * Implements n_2 with three Any? type arguments, so invoke receives the composer and the change
 * flags untyped and must cast both itself; a composer of any other type fails with
 * ClassCastException at the first cast.
 */
class InfoContent : n_2<Any?, Any?, Any?> {
    /**
     * Set to 0 by the String constructor and to 1 by the AlbumList constructor; invoke sends every
     * value other than 0 to the album branch.
     */
    @JvmField val mode: Int
    /**
     * In mode 0 weight is handed to J7_2.a; in mode 1 it is the progress that sets the title size
     * and keys both remembered layer blocks.
     */
    @JvmField val weight: Float
    /**
     * Holds a String in mode 0 and an AlbumList in mode 1; the casts in invoke depend on the two
     * constructors keeping value and mode in step.
     */
    @JvmField val value: Any

    constructor(weight: Float, albums: AlbumList) {
        mode = 1
        this.weight = weight
        value = albums
    }

    constructor(value: String, weight: Float) {
        mode = 0
        this.value = value
        this.weight = weight
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (mode) {
            0 -> {
                // Only the low two bits of changedArg take part in the skip test: with changedArg
                // 6, 6 and 3 is 2, so composer.y() decides; with 0 or 1 the result is not 2 and
                // the body runs.
                val composer = composerArg as v0.n_2
                // skip when the inputs are unchanged
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    val alignment = H0.b_2.q
                    val baseModifier = l.b
                    val modifier = androidx.compose.foundation.layout.d_2.a
                    // The measure policy built from h0.j_2.c, the alignment and flag 48 reaches
                    // the node later through i_2.e.
                    val measurePolicy = v_2.a(h0.j_2.c, alignment, composer, 48)
                    // The key hash and the local scope are captured before W(), so the later
                    // comparison with composer.H() measures against the value read here.
                    val currentCompositeKeyHash = composer.P
                    val currentCompositionLocalScope = composer.n()
                    val composed = H0.a_2.c(modifier, composer)
                    val factory = i_2.b
                    // Which of m(factory) or f0() follows W() depends on composer.O. The node
                    // stays open until q(true), so both children below are emitted between these
                    // two calls.
                    composer.W()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.f0()
                    }
                    // The three d_2.S calls pass the measure policy, the local scope and the
                    // composed modifier with the i_2.e, i_2.d and i_2.c setters, in that order.
                    v0.d_2.S(measurePolicy, i_2.e, composer)
                    v0.d_2.S(currentCompositionLocalScope, i_2.d, composer)
                    val setCompositeKeyHash = i_2.f
                    // The hash setter runs when composer.O is true or when H() differs from the
                    // captured hash, and is skipped otherwise.
                    if (composer.O || composer.H() != currentCompositeKeyHash) {
                        CommonUtils.applyCompositeKeyHash(
                            currentCompositeKeyHash,
                            composer,
                            currentCompositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    v0.d_2.S(composed, i_2.c, composer)
                    // The S(-2053345820)/q(false) pair brackets only the CameraPresets lookup; the
                    // same key wraps that lookup in every branch of these files, so move the pair
                    // and the lookup together.
                    composer.S(-2053345820)
                    val typography = composer.l(ThemedContent.alternateProviders) as CameraPresets
                    composer.q(false)
                    val textStyle = typography.subtitle1
                    val textModifier = androidx.compose.foundation.layout.a_2.k(baseModifier, 0.0f, 36f, 0.0f, 42f, 5)
                    // The cast to String holds because only the String constructor sets mode 0.
                    P1_2.b(
                        value as String,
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
                    val indicatorModifier = androidx.compose.foundation.layout.d_2.g(
                        androidx.compose.foundation.layout.a_2.k(baseModifier, 0.0f, 0.0f, 0.0f, 48f, 7),
                        54f
                    )
                    // weight is the only per-instance value reaching this second child. Its
                    // modifier is a_2.k on baseModifier with 48f and 7, wrapped by d_2.g with 54f.
                    J7_2.a(weight, indicatorModifier, 0, composer, 48, 4)
                    composer.q(true)
                }
                return x_2.a
            }
            else -> {
                val composer = composerArg as v0.n_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.y()) {
                    composer.M()
                } else {
                    // Mode 1 opens no node of its own: the title, the subtitle and the album strip
                    // go straight into the caller's layout, in that order.
                    val stringResources = i6_2.d(
                        R.string.camera_actions,
                        composer
                    )
                    val titleColor = ColorPalette.accent
                    val progress = weight
                    // font size grows from 17 to 36 with the progress
                    val titleSize = h0_2.d(4294967296L, L4_2.b(17.0f, 36.0f, progress))
                    composer.S(-2053345820)
                    val typographyLocal = ThemedContent.alternateProviders
                    val typography = composer.l(typographyLocal) as CameraPresets
                    composer.q(false)
                    val titleStyle = typography.h1
                    // The title gets its color, computed size and t_2.k as direct arguments with
                    // the h1 style last, under flags 196608 and mask 65490, where the subtitle
                    // call passes 3072 and 65520.
                    P1_2.b(
                        stringResources,
                        null,
                        titleColor,
                        titleSize,
                        t_2.k,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        titleStyle,
                        composer,
                        196608,
                        0,
                        65490
                    )
                    val stringResources2 = i6_2.d(
                        R.string.settings,
                        composer
                    )
                    // Theme colors come from defaultProviders under group key -1427093385,
                    // separate from the two typography lookups around it.
                    composer.S(-1427093385)
                    val themeColors = composer.l(ThemedContent.defaultProviders) as ThemeColors
                    composer.q(false)
                    val subtitleColor = themeColors.secondaryText
                    composer.S(-2053345820)
                    val typography2 = composer.l(typographyLocal) as CameraPresets
                    composer.q(false)
                    val subtitleStyle = typography2.subtitle2
                    val subtitleSize = h0_2.b(20)
                    val baseModifier = l.b
                    // remembered layer block, recreated when the progress changes
                    composer.S(5004770)
                    // When composer.c(progress) is true or the slot read by H() still holds k.a, a
                    // new LayerTransform(3, progress) is built and stored with c0. Otherwise the
                    // stored block is reused as is.
                    val progressChanged = composer.c(progress)
                    var layerBlock = composer.H()
                    val emptyMarker = k.a
                    if (progressChanged || layerBlock === emptyMarker) {
                        layerBlock = LayerTransform(3, progress)
                        composer.c0(layerBlock)
                    }
                    // The slot value is cast to se.k, so any other object stored in that slot
                    // fails here.
                    val subtitleLayer = layerBlock as se.k
                    composer.q(false)
                    P1_2.b(
                        stringResources2,
                        androidx.compose.ui.graphics.a_2.a(baseModifier, subtitleLayer),
                        subtitleColor,
                        subtitleSize,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        subtitleStyle,
                        composer,
                        3072,
                        0,
                        65520
                    )
                    // An empty album list skips the whole block, so no remembered group,
                    // LayerTransform or AlbumStrip is produced; the strip appears only with at
                    // least one album.
                    val albums = value as AlbumList
                    if (!albums.isEmpty()) {
                        composer.S(5004770)
                        val progressChanged2 = composer.c(progress)
                        var albumLayerBlock = composer.H()
                        if (progressChanged2 || albumLayerBlock === emptyMarker) {
                            // The first argument 4 sets this block apart from the subtitle's
                            // LayerTransform(3, progress), though both read the same progress and
                            // share the group key 5004770.
                            albumLayerBlock = LayerTransform(4, progress)
                            composer.c0(albumLayerBlock)
                        }
                        val albumLayer = albumLayerBlock as se.k
                        composer.q(false)
                        // The strip's modifier adds albumLayer onto baseModifier in the same way
                        // the subtitle adds subtitleLayer.
                        AlbumStrip.render(albums, androidx.compose.ui.graphics.a_2.a(baseModifier, albumLayer), composer, 0)
                    }
                }
                return x_2.a
            }
        }
    }
}
