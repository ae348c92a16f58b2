/*
 * Value object describing a shadow as a fixed height of 80 and a list of gradient colours, with
 * value-based equality, hash and text.
 */
package app.shadow;

import units.DpHelper;

import java.util.ArrayList;

public final class ShadowEffect {
    public final float height;

    public final ArrayList gradientColors;

    public ShadowEffect(ArrayList arrayList) {
        this.height = 80;
        // The caller's list is kept by reference, so later changes to it also change equals and
        // hashCode.
        this.gradientColors = arrayList;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ShadowEffect)) {
                return false;
            }
            ShadowEffect shadowEffect = (ShadowEffect) obj;
            // Heights are compared through DpHelper.isEqual rather than ==, then the colour lists
            // are compared element by element.
            if (!DpHelper.isEqual(this.height, shadowEffect.height)) {
                return false;
            }
            if (!this.gradientColors.equals(shadowEffect.gradientColors)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return this.gradientColors.hashCode() + Float.hashCode(this.height) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ShadowEffect(height=");
        sb.append(DpHelper.toDpString(this.height));
        sb.append(", gradientColors=");
        sb.append(this.gradientColors);
        sb.append(")");
        return sb.toString();
    }
}
