/*
 * Two-argument composable callback that forwards its captured size, value and content to one of
 * five UI functions, chosen by kind. p1 is cast to the v0.n_2 composer, p2 must be a non-null
 * Integer, and the result is always x_2.a.
 */
package app.ui;

import H0.l;
import H0.o_2;

import app.camera.layout.CameraSettingsScreens;
import app.camera.util.ComposableScreens;
import app.camera.util.ShadowRenderer;
import app.instructions.InstructionData;
import app.shadow.ShadowEffect;
import app.ui2.DateTimeTexts;
import app.util2.LabelComposables;

import de.x_2;

import java.time.LocalDateTime;

import se.n_2;

public final class LayoutLambda implements n_2 {
    public final int kind;
    public final float size;
    public final Object value;
    public final Object content;

    /**
     * Fixes kind to 4, the default branch, which reads value as the o_2 modifier and content as
     * the D0.d_2 shape.
     */
    public LayoutLambda(float size, o_2 value, D0.d_2 content, int changed) {
        this.kind = 4;
        this.size = size;
        this.value = value;
        this.content = content;
    }

    /**
     * Used for kinds 0 to 3; value and content must match the types the chosen branch casts them
     * to, or invoke throws ClassCastException.
     */
    public LayoutLambda(Object value, float size, o_2 content, int changed, int kind) {
        this.kind = kind;
        this.value = value;
        this.size = size;
        this.content = content;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        v0.n_2 composer;
        int updatedFlags;
        switch (this.kind) {
            case 0:
                // getClass on p2 throws NullPointerException for null, and the cast throws for a
                // non-Integer, so callers must pass a boxed Integer.
                composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                updatedFlags = v0.d_2.W(1);
                float sizeDp = this.size;
                l content = (l) this.content;
                // Kind 0 casts value to String for the text and passes content on as an l.
                LabelComposables.SizedLabel((String) value, sizeDp, content, composer, updatedFlags);
                break;
            case 1:
                composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                int changedFlags = v0.d_2.W(1);
                sizeDp = this.size;
                o_2 shadows = (o_2) this.content;
                ShadowRenderer.renderScaledShapes((ShadowEffect) this.value, sizeDp, shadows, composer, changedFlags);
                break;
            case 2:
                composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                changedFlags = v0.d_2.W(433);
                LocalDateTime dateTime = (LocalDateTime) this.value;
                float itemHeight = this.size;
                o_2 dateModifier = (o_2) this.content;
                DateTimeTexts.DateTimeRow(dateTime, itemHeight, dateModifier, composer, changedFlags);
                break;
            case 3:
                composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                updatedFlags = v0.d_2.W(385);
                sizeDp = this.size;
                o_2 sectionModifier = (o_2) this.content;
                ComposableScreens.showSection((InstructionData) this.value, sizeDp, sectionModifier, composer, updatedFlags);
                break;
            default:
                composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                updatedFlags = v0.d_2.W(433);
                // Unlike kinds 1 to 3, this branch takes the modifier from value and the shape
                // from content, matching the first constructor.
                D0.d_2 shape = (D0.d_2) this.content;
                float containerSize = this.size;
                o_2 containerModifier = (o_2) this.value;
                CameraSettingsScreens.CameraSettingsContainer(containerSize, containerModifier, shape, composer, updatedFlags);
        }
        return x_2.a;
    }
}
