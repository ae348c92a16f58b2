/*
 * Builds nine fixed TextAlignment presets once, in the static initializer, and exposes them as
 * static constants; INSTANCE carries no state of its own. Every preset passes 0L first,
 * FontSizeProvider.toUnit(0) and 0 in the middle, and differs in its size, its Weight and the
 * later unit value. presetSeven alone receives a non-null ResetFiltersClicked, built from a
 * one-entry FontEntry list, and a different trailing integer.
 */
package app.camera.presets;

import app.collections2.ArrayUtils;

import units.FontSizeProvider;

import text.TextAlignment;

import font.FontData;
import font.FontEntry;
import font.ResetFiltersClicked;
import font.Weight;

public final class CameraPresets {
    public static final CameraPresets INSTANCE = new CameraPresets();
    public static final TextAlignment presetEight;
    public static final TextAlignment presetFive;
    public static final TextAlignment presetFour;
    public static final TextAlignment presetNine;
    public static final TextAlignment presetOne;
    public static final TextAlignment presetSeven;
    public static final TextAlignment presetSix;
    public static final TextAlignment presetThree;
    public static final TextAlignment presetTwo;

    static {
        // This one-element array pairs Weight.base with a new FontData; only presetSeven uses the
        // ResetFiltersClicked built from it.
        FontEntry[] fontEntries = {new FontEntry(Weight.base, new FontData())};
        ResetFiltersClicked resetFiltersClicked = new ResetFiltersClicked(ArrayUtils.toList(fontEntries));
        // Sizes step down from 20 (presetOne) to 12 (presetSeven to presetNine). Sizes and the
        // later unit go through FontSizeProvider.toUnit, for example 20 and 24 here, while the
        // trailing integer is passed as a raw int.
        presetOne = new TextAlignment(0L, FontSizeProvider.toUnit(20), Weight.strong, null, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(24), 16646009);
        presetTwo = new TextAlignment(0L, FontSizeProvider.toUnit(16), Weight.strong, null, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(24), 16646009);
        presetThree = new TextAlignment(0L, FontSizeProvider.toUnit(17), Weight.accent, null, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(24), 16646009);
        presetFour = new TextAlignment(0L, FontSizeProvider.toUnit(17), Weight.base, null, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(24), 16646009);
        presetFive = new TextAlignment(0L, FontSizeProvider.toUnit(16), Weight.base, null, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(20), 16646009);
        presetSix = new TextAlignment(0L, FontSizeProvider.toUnit(14), Weight.base, null, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(20), 16646009);
        // This is the only preset with a non-null fourth argument, and its trailing integer is
        // 16645977 rather than 16646009.
        presetSeven = new TextAlignment(0L, FontSizeProvider.toUnit(12), Weight.base, resetFiltersClicked, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(24), 16645977);
        // presetEight and presetNine keep size 12 but use later units of 14 and 16, so the three
        // size-12 presets differ in that value and in weight.
        presetEight = new TextAlignment(0L, FontSizeProvider.toUnit(12), Weight.accent, null, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(14), 16646009);
        presetNine = new TextAlignment(0L, FontSizeProvider.toUnit(12), Weight.base, null, FontSizeProvider.toUnit(0), 0, FontSizeProvider.toUnit(16), 16646009);
    }
}
