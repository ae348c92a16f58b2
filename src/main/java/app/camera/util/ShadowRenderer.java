/*
 * Compose-style UI code driven by a UiComposer. renderShadow fills in defaults from the theme
 * (base color, elevation 80, a two-stop faded-to-solid gradient), remembers a derived state,
 * animates an alpha between 0 and 1, and hands everything to a ShadowEffectContent block inside
 * ThemedContent. renderScaledShapes draws an EmptyBox with a gradient whose color alphas are
 * multiplied by scale. Each composable opens a group and, if endScope returns a scope, stores a
 * restart lambda carrying its arguments. toExtractedText copies an EditorValue into an Android
 * ExtractedText.
 */
package app.camera.util;

import android.view.inputmethod.ExtractedText;

import app.collections2.CollectionUtils;
import app.collections2.ListFactory;
import app.core.AnimationSpec;
import app.core.SliderState;
import app.shadow.ShadowEffect;
import app.shadow.ShadowEffectContent;
import app.shadow.ShadowEffectLambda;
import app.ui.LayoutLambda;
import brushes.GradientFactory;
import composables.ThemedContent;
import composelambda.ComposableBlock;
import composelambda.ComposableLambdas;
import contentstate.ContentState;
import graphics.ColorUtils;
import lambdas.StateLambda;
import layouts.EmptyBox;
import modifiers.EmptyModifier;
import modifiers.UiModifier;
import runtime.LocalKey;
import runtime.RestartScope;
import runtime.SlotMarkers;
import runtime.StateFactory;
import runtime.UiComposer;
import runtime.ValueState;
import statehelpers.ContentStates;
import textinput.EditorValue;
import textrange.PackedRange;
import textutil.StringUtils;
import theme.ThemeColors;

import java.util.ArrayList;

public abstract class ShadowRenderer {
    public static final void renderShadow(ComposableBlock scale, ComposableBlock offset, EmptyModifier modifier, long alpha, float elevation, ShadowEffect shadowEffect, ComposableBlock size, UiComposer composer, int i) {
        // The group opened here is closed by endScope at the end, which is what lets the composer
        // skip this body or restart it.
        composer.beginGroup(352067595);
        EmptyModifier modifier2;
        ShadowEffect effect;
        // When the bit test on i passes and the composer is skipping, nothing is recomputed and
        // the incoming modifier and effect are reused.
        if (((i | 0x16580) & 0x92493) == 599186 && composer.isSkipping()) {
            composer.skipGroup();
            modifier2 = modifier;
            effect = shadowEffect;
        } else {
            composer.beginDefaults();
            // If bit 1 of i is set and defaults are still valid, the caller's values are kept.
            // Otherwise every default is recomputed, overwriting modifier, alpha, elevation and
            // effect.
            if ((i & 1) != 0 && !composer.areDefaultsInvalid()) {
                composer.skipGroup();
                modifier2 = modifier;
                effect = shadowEffect;
            } else {
                modifier2 = EmptyModifier.INSTANCE;
                composer.beginReplaceGroup(-1427093385);
                LocalKey colorsKey = ThemedContent.defaultProviders;
                ThemeColors colors = (ThemeColors) composer.readLocal(colorsKey);
                composer.endGroup(false);
                alpha = colors.baseColor();
                // The alpha parameter is replaced by the theme's base color; each theme read is
                // made in its own replace group under the same key.
                elevation = 80;
                ColorUtils[] gradient = new ColorUtils[2];
                composer.beginReplaceGroup(-1427093385);
                ThemeColors fadedColors = (ThemeColors) composer.readLocal(colorsKey);
                composer.endGroup(false);
                // The gradient goes from the base color at 0.02 alpha to the fully opaque base
                // color.
                long faded = ColorUtils.withAlpha(fadedColors.baseColor(), 0.02F);
                gradient[0] = new ColorUtils(faded);
                composer.beginReplaceGroup(-1427093385);
                ThemeColors solidColors = (ThemeColors) composer.readLocal(colorsKey);
                composer.endGroup(false);
                long solid = solidColors.baseColor();
                gradient[1] = new ColorUtils(solid);
                ArrayList list = ListFactory.toArrayList(gradient);
                effect = new ShadowEffect(list);
            }
            composer.endDefaults();
            ContentState e = ContentStates.remember(composer);
            composer.beginReplaceGroup(1849434622);
            Object remembered = composer.nextSlot();
            // The derived state is created only on the first composition at this slot and reused
            // on later ones, so the StateLambda is not rebuilt each time.
            if (remembered == SlotMarkers.EMPTY) {
                remembered = StateFactory.derivedOf(new StateLambda(8, e));
                composer.storeSlot(remembered);
            }
            ValueState d = (ValueState) remembered;
            composer.endGroup(false);
            // The target is 0 while the derived value is true and 1 otherwise, animated over 200
            // ms.
            ValueState b = SliderState.animateFloat(((Boolean) d.getValue()).booleanValue() ? 0.0F : 1.0F, AnimationSpec.tweenSpec(200, 6, null), "shadowAlphaAnimation", composer, 3120, 20);
            ThemedContent.ThemedContent(false, ComposableLambdas.remember(1091454242, new ShadowEffectContent(modifier2, scale, offset, alpha, size, e, effect, elevation, b), composer), composer, 48, 1);
        }
        RestartScope a = composer.endScope();
        // The restart lambda receives the resolved modifier2 and effect, so a restart reuses the
        // defaults chosen here together with the original i.
        if (a != null) {
            a.onRestart = new ShadowEffectLambda(scale, offset, modifier2, alpha, elevation, effect, size, i);
        }
    }

    public static final void renderScaledShapes(ShadowEffect shadowEffect, float scale, UiModifier modifier, UiComposer composer, int changed) {
        composer.beginGroup(1160257268);
        // Each argument ORs in a higher bit if it changed and a lower one if not. With no changes
        // and changed = 0 the result is 2 | 16 | 128 = 146, which passes the mask 147, so the
        // group is skipped.
        if ((((composer.hasChangedInstance(shadowEffect) ? 4 : 2) | changed | (composer.hasFloatChanged(scale) ? 32 : 16) | (composer.hasChanged(modifier) ? 256 : 128)) & 147) == 146 && composer.isSkipping()) {
            composer.skipGroup();
        } else {
            UiModifier tmp = modifier.chain(androidx.compose.foundation.layout.d_2.a);
            ArrayList colors = shadowEffect.gradientColors;
            ArrayList lst = new ArrayList(CollectionUtils.sizeOrDefault(colors, 10));
            // The colour is kept and only its alpha is scaled. An alpha of 0.5 with scale 0.4
            // becomes 0.2, so scale 0 hides the gradient and scale 1 leaves it as it is.
            for (ColorUtils color : (ArrayList<ColorUtils>) colors) {
                long value = color.value;
                long l = ColorUtils.withAlpha(value, ColorUtils.alpha(value) * scale);
                lst.add(
                        new ColorUtils(
                                l
                        )
                );
            }
            EmptyBox.place(
                    androidx.compose.foundation.a_2.a(tmp, GradientFactory.gradientOf(lst)),
                    composer,
                    0
            );
        }
        RestartScope tmp = composer.endScope();
        if (tmp != null) {
            tmp.onRestart = new LayoutLambda(
                    shadowEffect,
                    scale,
                    modifier,
                    changed,
                    1
            );
        }
    }

    /**
     * Reports the whole text with startOffset 0 and partialStartOffset -1, which Android reads as
     * a full replacement, plus the selection bounds unpacked from the packed selection value.
     */
    public static final ExtractedText toExtractedText(EditorValue textFieldValue) {
        ExtractedText extractedText = new ExtractedText();
        String text = textFieldValue.annotatedText.text;
        extractedText.text = text;
        extractedText.startOffset = 0;
        extractedText.partialEndOffset = text.length();
        extractedText.partialStartOffset = -1;
        long j = textFieldValue.selection;
        extractedText.selectionStart = PackedRange.start(j);
        extractedText.selectionEnd = PackedRange.end(j);
        // flags becomes 1 (FLAG_SINGLE_LINE) only when the text has no newline.
        extractedText.flags = !StringUtils.contains(text, '\n') ? 1 : 0;
        return extractedText;
    }
}
