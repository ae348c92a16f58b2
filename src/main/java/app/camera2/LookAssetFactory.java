package app.camera2;

import androidx.fragment.app.StringConcat;

import app.common2.SharedHolder;
import kotlin.jvm.functions.Function0;
import text.StringFormatter;

public final class LookAssetFactory implements Function0 {
    public final SharedHolder look;
    public final String lookName;

    public final int variant;

    public LookAssetFactory(SharedHolder look, String lookName, int variant) {
        this.variant = variant;
        this.look = look;
        this.lookName = lookName;
    }

    @Override
    public final Object invoke() {
        // Variant 0 yields the icon bitmap path, any other variant the encrypted cube file path.
        switch (variant) {
            case 0:
                // look.primary must hold a String or the cast throws. The path joins looks/icon/,
                // primary, "_", lookName and .bmp, for example looks/icon/x_Blue.bmp.
                return StringFormatter.concat(StringConcat.start("looks/icon/", (String) look.primary,
                        "_"), lookName, ".bmp");
            default:
                // Uses look.secondary instead, which must also be a String.
                return StringFormatter.concat(StringConcat.start("looks/cube/", (String) look.secondary,
                        "_"), lookName, ".CUBE.enc");
        }
    }
}
