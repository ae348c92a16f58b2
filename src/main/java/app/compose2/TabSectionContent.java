/*
 * One lambda class serves two composables, chosen by the type set in the constructor. Type 0 draws
 * a labelled shutter-button section from a String, and type 1 draws a LookCard from a LookBase.
 * The shared $overflow field holds whichever object the constructor received, and invoke casts it
 * back.
 */
package app.compose2;

import H0.o_2;

import app.camera.layout.LooksScreenKt;
import app.camera.util.ShutterButton2;
import app.camera2.LookBase;

import de.x_2;

public final class TabSectionContent implements se.n_2 {
    public final Object $overflow;
    public final se.a_2 $tabs;
    public final o_2 $tint;
    public final int type;
    public final boolean value;

    public TabSectionContent(String $overflow, boolean value, o_2 $tint, se.a_2 $tabs, int changed) {
        this.type = 0;
        this.$overflow = $overflow;
        this.value = value;
        this.$tint = $tint;
        this.$tabs = $tabs;
    }

    public TabSectionContent(LookBase $overflow, se.a_2 $tabs, o_2 $tint, boolean value, int changed) {
        this.type = 1;
        this.$overflow = $overflow;
        this.$tabs = $tabs;
        this.$tint = $tint;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.type) {
            case 0: {
                // Both branches pass constant flags (1 here, 385 below) to v0.d_2.W. The
                // constructors' changed argument is never stored, so it has no effect on drawing.
                int flags = v0.d_2.W(1);
                ShutterButton2.drawWithLabel((String) this.$overflow, this.value, this.$tint, this.$tabs, (v0.n_2) composer, flags);
                return x_2.a;
            }
            // Any type other than 0 lands here. Only the two constructors keep this cast to
            // LookBase valid, so a new constructor must set type to match what it stores.
            default: {
                int flags = v0.d_2.W(385);
                LooksScreenKt.LookCard((LookBase) this.$overflow, this.$tabs, this.$tint, this.value, (v0.n_2) composer, flags);
                return x_2.a;
            }
        }
    }
}
