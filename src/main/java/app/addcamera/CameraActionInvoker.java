/*
 * Runs one of the Wi-Fi flow step's actions through a single Function0, choosing the action by the
 * kind fixed at construction: show the scanner, offer to pick another camera, end the step with a
 * null result, or open the system Wi-Fi settings. Each action works through the owning
 * WifiFlowItem or its presenter. Actions that touch the screen go to
 * BasePresenterKt.deliverToView, which runs them against the view cast to AddCameraActivity. Kind
 * 1 returns a Boolean and every other kind returns Unit.
 */
package app.addcamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import app.base.BasePresenterKt;
import app.ble.AddCameraFlowPresenter;

import com.evrerex.oneleicaapp.R;
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class CameraActionInvoker implements Function0 {
    public final int kind;
    public final WifiFlowItem owner;

    public CameraActionInvoker(WifiFlowItem origin, int kind) {
        this.kind = kind;
        this.owner = origin;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0, 1 and 2 have their own cases; kind 3 or any higher value falls to the default
        // and opens Wi-Fi settings.
        switch (this.kind) {
            case 0:
                this.owner.showScanner();
                return Unit.INSTANCE;
            case 1:
                WifiFlowItem wifiFlowItem = this.owner;
                AddCameraFlowPresenter addCameraFlowPresenter = wifiFlowItem.getPresenter();
                boolean prompted;
                // When the presenter already holds a rescan model, no dialog is built and FALSE is
                // returned. The prompt is offered only when no rescan model is set.
                if (addCameraFlowPresenter.getRescanCameraModel() != null) {
                    prompted = false;
                } else {
                    // The prompt is given a kind 2 invoker, which goes back to the model choice.
                    CameraActionInvoker restartScan = new CameraActionInvoker(wifiFlowItem, 2);
                    BasePresenterKt.deliverToView(addCameraFlowPresenter, view -> {
                        new AlertDialog.Builder((AddCameraActivity) view)
                                .setMessage(R.string.add_camera_choose_other_camera)
                                .setPositiveButton(R.string.add_camera_choose_other_camera_yes, (dialog, which) -> restartScan.invoke())
                                .setNegativeButton(R.string.add_camera_choose_other_camera_no, null)
                                .show();
                        return Unit.INSTANCE;
                    });
                    // TRUE means only that the dialog was handed to the view. The negative button
                    // has no listener, so answering no just dismisses it.
                    prompted = true;
                }
                return Boolean.valueOf(prompted);
            case 2:
                // The Wi-Fi flow ends without a camera, so the model choice beneath it shows again.
                this.owner.finishWithResult(null);
                return Unit.INSTANCE;
            default:
                // The phone already knows the camera's network: its Wi-Fi settings let the user
                // forget it.
                BasePresenterKt.deliverToView(this.owner.getPresenter(), view -> {
                    ((AddCameraActivity) view).startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
        }
    }
}
