package app.addcamera;

import app.subscriber.EventListener2;

import app.subscription.SubscriptionHelper;

import app.permissions.PermissionScope;

import app.ble.AddCameraFlowPresenter;
import app.camera.util.ChannelExtensionsKt;

import app.logging.AppLogger;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * One callable per kind for the QR scan screen; kinds 2 and above 3 behave the same.
 */
public final class PermissionActionInvoker implements Function0 {
    public final int kind;
    public final QrScanScreen owner;

    public PermissionActionInvoker(QrScanScreen qrScanScreen, int kind) {
        this.kind = kind;
        this.owner = qrScanScreen;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                QrScanScreen screen = this.owner;
                // A silently denied permission keeps the requested flag as it is; any other state
                // clears it.
                if (screen.permissionState != PermissionScope.SILENTLY_DENIED) {
                    screen.permissionRequested = false;
                }
                AppLogger.DEFAULT.log("Permission - POP!");
                return Unit.INSTANCE;
            }
            case 1: {
                // The subscription is null when nothing was subscribed, so there is nothing to
                // cancel.
                EventListener2 subscription = this.owner.subscription;
                if (subscription != null) {
                    SubscriptionHelper.unsubscribe(subscription);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                boolean restarted;
                // The screen restarts only when a rescan model is set, and the result reports
                // whether it did.
                if (this.owner.presenter.rescanCameraModel != null) {
                    this.owner.restart();
                    restarted = true;
                } else {
                    restarted = false;
                }
                return Boolean.valueOf(restarted);
            }
            case 3: {
                QrScanScreen screen = this.owner;
                PermissionScope permissionState = screen.permissionState;
                AddCameraFlowPresenter presenter = screen.presenter;
                // A silently denied permission selects a different view action from every other
                // state.
                if (permissionState == PermissionScope.SILENTLY_DENIED) {
                    ChannelExtensionsKt.invokeOnClose(presenter, new PresenterViewAction(8));
                } else {
                    ChannelExtensionsKt.invokeOnClose(presenter, new PresenterViewAction(9));
                }
                return Unit.INSTANCE;
            }
            default: {
                boolean restarted;
                if (this.owner.presenter.rescanCameraModel != null) {
                    this.owner.restart();
                    restarted = true;
                } else {
                    restarted = false;
                }
                return Boolean.valueOf(restarted);
            }
        }
    }
}
