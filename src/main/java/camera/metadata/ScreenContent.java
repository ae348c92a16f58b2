/*
 * Captures one value, a boolean and a modifier, and repeats one of four composable calls on
 * invoke. The untyped value is cast per case: se.k for 0, String for 1, LensHeader for 2 and
 * PhotoFileType for anything else. The index and the value given to the constructor must therefore
 * agree, or the cast throws. The second invoke argument is only unboxed.
 */
package camera.metadata;

import app.camera.util.CameraListView;
import app.camera.util.LensScreen;
import app.camera.util.ScanModeScreens;
import app.gallery2.PhotoFileType;
import app.lens.LensHeader;

// Restartable composable lambda; caseIndex selects which composable is called again with the captured value.
public final class ScreenContent implements se.n_2 {

    public final int caseIndex;
    public final Object value;
    public final boolean enabled;
    public final H0.o_2 modifier;

    /**
     * Fixes caseIndex at 0, so the captured function goes to CameraListView.show.
     */
    public ScreenContent(boolean z, se.k function1, H0.o_2 modifier2, int i) {
        this.caseIndex = 0;
        this.enabled = z;
        this.value = function1;
        this.modifier = modifier2;
    }

    /**
     * Any caseIndex other than 0, 1 or 2 falls into the PhotoFileType branch, so value must be of
     * the type that index expects.
     */
    public ScreenContent(Object obj, boolean z, H0.o_2 modifier2, int i, int caseIndex) {
        this.caseIndex = caseIndex;
        this.value = obj;
        this.enabled = z;
        this.modifier = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mLayoutId;
        v0.n_2 composer = (v0.n_2) obj;
        ((Integer) obj2).intValue();
        switch (this.caseIndex) {
            case 0:
                // Only this case ORs 384 into the value given to W, so it passes 1 | 384 = 385
                // where the other cases pass a plain 1.
                mLayoutId = v0.d_2.W(1 | 384);
                se.k it = (se.k) this.value;
                boolean visible = this.enabled;
                H0.o_2 modifier = this.modifier;
                CameraListView.show(visible, it, modifier, composer, mLayoutId);
                return de.x_2.a;
            case 1:
                mLayoutId = v0.d_2.W(1);
                String label = (String) this.value;
                boolean enabled = this.enabled;
                H0.o_2 modifier2 = this.modifier;
                ScanModeScreens.CheckableLabel(label, enabled, modifier2, composer, mLayoutId);
                return de.x_2.a;
            case 2:
                mLayoutId = v0.d_2.W(1);
                LensHeader lensHeader = (LensHeader) this.value;
                boolean enabled2 = this.enabled;
                H0.o_2 modifier3 = this.modifier;
                LensScreen.showLensHeader(lensHeader, enabled2, modifier3, composer, mLayoutId);
                return de.x_2.a;
            default:
                mLayoutId = v0.d_2.W(1);
                PhotoFileType photoFileType = (PhotoFileType) this.value;
                boolean enabled3 = this.enabled;
                H0.o_2 modifier4 = this.modifier;
                com.bumptech.glide.c_2.c(photoFileType, enabled3, modifier4, composer, mLayoutId);
                return de.x_2.a;
        }
    }
}
