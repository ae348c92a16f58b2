/*
 * Holds the eight colors of a toggle switch, one for each combination of checked or unchecked,
 * enabled or disabled, and thumb or track. Each color is a long. Value equality, hashing and a
 * readable dump all go through ColorUtils, so two instances with matching colors act as the same
 * value.
 */
package app.ui.switches;

import graphics.ColorUtils;

import util.codec.CommonUtils;

import strings.Bytes;

public final class SwitchColors {
    public final long checkedThumbColor;
    public final long checkedTrackColor;
    public final long disabledCheckedThumbColor;
    public final long disabledCheckedTrackColor;
    public final long disabledUncheckedThumbColor;
    public final long disabledUncheckedTrackColor;
    public final long uncheckedThumbColor;
    public final long uncheckedTrackColor;

    /**
     * All eight parameters are long and their order differs from the field declarations, so a
     * swapped argument compiles and silently shows the wrong color.
     */
    public SwitchColors(long checkedThumbColor, long checkedTrackColor, long uncheckedThumbColor, long uncheckedTrackColor, long disabledCheckedThumbColor, long disabledCheckedTrackColor, long disabledUncheckedThumbColor, long disabledUncheckedTrackColor) {
        this.checkedThumbColor = checkedThumbColor;
        this.checkedTrackColor = checkedTrackColor;
        this.uncheckedThumbColor = uncheckedThumbColor;
        this.uncheckedTrackColor = uncheckedTrackColor;
        this.disabledCheckedThumbColor = disabledCheckedThumbColor;
        this.disabledCheckedTrackColor = disabledCheckedTrackColor;
        this.disabledUncheckedThumbColor = disabledUncheckedThumbColor;
        this.disabledUncheckedTrackColor = disabledUncheckedTrackColor;
    }

    /**
     * The same instance is equal at once, and any non-SwitchColors object, null included, is
     * unequal. After that all eight pairs must pass ColorUtils.colorEquals, and the check stops at
     * the first mismatch.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SwitchColors)) {
            return false;
        }
        SwitchColors switchColors = (SwitchColors) obj;
        long otherCheckedThumbColor = switchColors.checkedThumbColor;
        return ColorUtils.colorEquals(this.checkedThumbColor, otherCheckedThumbColor) && ColorUtils.colorEquals(this.checkedTrackColor, switchColors.checkedTrackColor) && ColorUtils.colorEquals(this.uncheckedThumbColor, switchColors.uncheckedThumbColor) && ColorUtils.colorEquals(this.uncheckedTrackColor, switchColors.uncheckedTrackColor) && ColorUtils.colorEquals(this.disabledCheckedThumbColor, switchColors.disabledCheckedThumbColor) && ColorUtils.colorEquals(this.disabledCheckedTrackColor, switchColors.disabledCheckedTrackColor) && ColorUtils.colorEquals(this.disabledUncheckedThumbColor, switchColors.disabledUncheckedThumbColor) && ColorUtils.colorEquals(this.disabledUncheckedTrackColor, switchColors.disabledUncheckedTrackColor);
    }

    /**
     * Starts from Long.hashCode of the checked thumb color times 31. Each CommonUtils.hashStep
     * then takes the running value, the factor 31 and the next color, in the same order as equals.
     * The disabled unchecked track color is added last with Long.hashCode. When a color is added,
     * it must go into equals and this chain alike.
     */
    public final int hashCode() {
        int checkedThumbHash = Long.hashCode(this.checkedThumbColor);
        int marker = ColorUtils.initMarker;
        return Long.hashCode(this.disabledUncheckedTrackColor) + CommonUtils.hashStep(CommonUtils.hashStep(CommonUtils.hashStep(CommonUtils.hashStep(CommonUtils.hashStep(CommonUtils.hashStep(checkedThumbHash * 31, 31, this.checkedTrackColor), 31, this.uncheckedThumbColor), 31, this.uncheckedTrackColor), 31, this.disabledCheckedThumbColor), 31, this.disabledCheckedTrackColor), 31, this.disabledUncheckedThumbColor);
    }

    /**
     * Each color is turned into text with ColorUtils.colorToString first. The builder calls then
     * alternate label and value, giving for example "DefaultSwitchColors(checkedThumbColor=A,
     * checkedTrackColor=B, … , disabledUncheckedTrackColor=H)".
     */
    public final String toString() {
        String checkedThumb = ColorUtils.colorToString(this.checkedThumbColor);
        String checkedTrack = ColorUtils.colorToString(this.checkedTrackColor);
        String uncheckedThumb = ColorUtils.colorToString(this.uncheckedThumbColor);
        String uncheckedTrack = ColorUtils.colorToString(this.uncheckedTrackColor);
        String disabledCheckedThumb = ColorUtils.colorToString(this.disabledCheckedThumbColor);
        String disabledCheckedTrack = ColorUtils.colorToString(this.disabledCheckedTrackColor);
        String disabledUncheckedThumb = ColorUtils.colorToString(this.disabledUncheckedThumbColor);
        String disabledUncheckedTrack = ColorUtils.colorToString(this.disabledUncheckedTrackColor);
        // Starts the text with the first label, its value and the next label. Each appendAll then
        // adds a value, a label, a value and the following label, so every label stays just before
        // its own value.
        StringBuilder builder = Bytes.startBuilder("DefaultSwitchColors(checkedThumbColor=", checkedThumb, ", checkedTrackColor=", checkedTrack, ", uncheckedThumbColor=");
        CommonUtils.appendAll(builder, uncheckedThumb, ", uncheckedTrackColor=", uncheckedTrack, ", disabledCheckedThumbColor=");
        CommonUtils.appendAll(builder, disabledCheckedThumb, ", disabledCheckedTrackColor=", disabledCheckedTrack, ", disabledUncheckedThumbColor=");
        builder.append(disabledUncheckedThumb);
        builder.append(", disabledUncheckedTrackColor=");
        builder.append(disabledUncheckedTrack);
        builder.append(")");
        return builder.toString();
    }
}
