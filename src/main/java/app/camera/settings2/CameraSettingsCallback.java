/*
 * No-argument callback that forwards to the fragment's view model handleAction and returns Unit.
 */
package app.camera.settings2;

import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment;

import core.Unit;

import functions.Function0;

public final class CameraSettingsCallback implements Function0 {

    public final int kind;
    public final CameraSettingsFragment fragment;

    public CameraSettingsCallback(CameraSettingsFragment cameraSettingsFragment, int i) {
        this.kind = i;
            this.fragment = cameraSettingsFragment;
    }

    @Override
    public final Object invoke() {
        // Both branches make the same call, so every kind value, including 0, runs handleAction
        // once per invoke.
        switch (kind) {
            default:
                fragment.getViewModel().handleAction();
                return Unit.INSTANCE;
            case 0:
                fragment.getViewModel().handleAction();
                return Unit.INSTANCE;
        }
    }
}
