/*
 * Bundles the QR scan screen's actions behind Function0, chosen by kind: reset the
 * permission-asked flag, dispose the QR subscription, open app settings or request the camera
 * permission, or restart the screen. Kind 2 and every kind above 3 perform the restart and return
 * whether it happened as a Boolean; the others return Unit. View work goes through
 * BasePresenterKt.deliverToView against AddCameraActivity.
 */
package app.addcamera;

import android.Manifest;

import app.base.BasePresenterKt;
import app.permissions.PermissionScope;

import app.ble.AddCameraFlowPresenter;
import app.util2.IntentHelpersKt;

import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import logging.AppLogger;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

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
                // After a silent denial, permissionAsked keeps its value; in any other state it is
                // cleared.
                if (screen.getPermissionState() != PermissionScope.SILENTLY_DENIED) {
                    screen.setPermissionAsked(false);
                }
                AppLogger.INSTANCE.log("Permission - POP!");
                return Unit.INSTANCE;
            }
            case 1: {
                // A null subscription means no scan is running, and Unit is returned either way.
                Disposable subscription = this.owner.getQrSubscription();
                if (subscription != null) {
                    subscription.dispose();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                boolean restarted;
                // The restart calls the screen's own start. With no rescan model the screen is
                // left as it is and FALSE is returned.
                if (this.owner.getPresenter().getRescanCameraModel() != null) {
                    this.owner.start();
                    restarted = true;
                } else {
                    restarted = false;
                }
                return Boolean.valueOf(restarted);
            }
            case 3: {
                QrScanScreen screen = this.owner;
                PermissionScope permissionState = screen.getPermissionState();
                AddCameraFlowPresenter presenter = screen.getPresenter();
                // A silently denied permission selects a different view action from every other
                // state: the app's settings page, or the system's camera permission request.
                if (permissionState == PermissionScope.SILENTLY_DENIED) {
                    BasePresenterKt.deliverToView(presenter, view -> {
                        AddCameraActivity activity = (AddCameraActivity) view;
                        activity.startActivity(IntentHelpersKt.appSettingsIntent(activity));
                        return Unit.INSTANCE;
                    });
                } else {
                    BasePresenterKt.deliverToView(presenter, view -> {
                        ((AddCameraActivity) view).requestPermissions(new String[]{Manifest.permission.CAMERA}, 1019);
                        return Unit.INSTANCE;
                    });
                }
                return Unit.INSTANCE;
            }
            // Kind 4 and above behave exactly like kind 2.
            default: {
                boolean restarted;
                if (this.owner.getPresenter().getRescanCameraModel() != null) {
                    this.owner.start();
                    restarted = true;
                } else {
                    restarted = false;
                }
                return Boolean.valueOf(restarted);
            }
        }
    }
}
