package app.addcamera;

import app.ble.AddCameraFlowPresenter;
import app.camera.dispatch.CameraBoundAction;
import app.camera.util.ChannelExtensionsKt;

import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * One callable per kind, all acting on the owning Wi-Fi flow item.
 */
public final class CameraActionInvoker implements Function0 {
    public final int kind;
    public final WifiFlowItem owner;

    public CameraActionInvoker(WifiFlowItem origin, int kind) {
        this.kind = kind;
        this.owner = origin;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.showCameraAdded();
                return Unit.INSTANCE;
            case 1:
                WifiFlowItem wifiFlowItem = this.owner;
                AddCameraFlowPresenter addCameraFlowPresenter = wifiFlowItem.presenter2;
                boolean prompted;
                // A prompt is shown only when no rescan model is set, and the returned Boolean
                // tells whether it was shown.
                if (addCameraFlowPresenter.rescanCameraModel != null) {
                    prompted = false;
                } else {
                    // The prompt is given a kind 2 invoker, which restarts the scan.
                    CameraActionInvoker restartScan = new CameraActionInvoker(wifiFlowItem, 2);
                    ((AddCameraActivity) addCameraFlowPresenter.getView()).showRescanPrompt(restartScan);
                    prompted = true;
                }
                return Boolean.valueOf(prompted);
            case 2:
                this.owner.restartScan();
                return Unit.INSTANCE;
            default:
                WifiFlowItem wifiFlowItem2 = this.owner;
                ChannelExtensionsKt.invokeOnClose(wifiFlowItem2.presenter2, new CameraBoundAction(14, wifiFlowItem2));
                return Unit.INSTANCE;
        }
    }
}
