/*
 * Zero-argument function bound to a CameraSettingsManager. Mode 0 presses the shutter through
 * getControlService2, and any other mode releases it. The call's return value is handed back
 * unchanged.
 */
package app.camera.settings3;

import functions.Function0;

public final class ShutterAction implements Function0 {
    public final int mode;
    public final CameraSettingsManager this$0;

    public ShutterAction(CameraSettingsManager cameraSettingsManager, int i) {
        this.mode = i;
        this.this$0 = cameraSettingsManager;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return this.this$0.getControlService2().pressShutter();
            default:
                return this.this$0.getControlService2().releaseShutter();
        }
    }
}
