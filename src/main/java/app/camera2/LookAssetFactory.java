package app.camera2;

import app.camera.feature.CreativeEntrySet;
import kotlin.jvm.functions.Function0;

public final class LookAssetFactory implements Function0 {
    public final CreativeEntrySet look;
    public final String lookName;

    public final int variant;

    public LookAssetFactory(CreativeEntrySet look, String lookName, int variant) {
        this.variant = variant;
        this.look = look;
        this.lookName = lookName;
    }

    @Override
    public final Object invoke() {
        // Variant 0 yields the icon bitmap path, any other variant the encrypted cube file path.
        switch (variant) {
            case 0:
                // The path joins looks/icon/, the camera type, "_", lookName and .bmp, for example
                // looks/icon/x_Blue.bmp.
                return "looks/icon/" + look.cameraType + "_" + lookName + ".bmp";
            default:
                // Uses the LUT type instead.
                return "looks/cube/" + look.lutType + "_" + lookName + ".CUBE.enc";
        }
    }
}
