package app.addcamera;

import app.camera.dispatch.CallbackLambda;
import app.camera.dispatch.CameraActionHandler;
import app.camera.util.ChannelExtensionsKt;
import app.ble.AddCameraFlowPresenter;
import app.consent.GeotaggingLocationPermission;
import app.collections2.ListFactory;

import app.permissions.LocationMode;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Kinds 0, 1, 4 and 6 all confirm the flow and return TRUE; every other kind returns Unit.
 */
public final class PageActionInvoker implements Function0 {
    public final int kind;
    public final AddCameraFlow owner;

    public PageActionInvoker(AddCameraFlow addCameraFlow, int kind) {
        this.kind = kind;
        this.owner = addCameraFlow;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AddCameraFlowPresenter presenter;
        Unit unit = Unit.INSTANCE;
        AddCameraFlow flow = this.owner;
        switch (this.kind) {
            case 0:
                flow.finishWithResult(unit);
                return Boolean.TRUE;
            case 1:
                flow.finishWithResult(unit);
                return Boolean.TRUE;
            case 2:
                // Mode ordinal 0 requests foreground location and 1 requests background location;
                // 2 only sets the requested flag, and any other value throws.
                int ordinal = flow.presenter.attachView.state.getMode().ordinal();
                presenter = flow.presenter;
                CallbackLambda callbackLambda = flow.navigator;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        presenter.setRequested(true);
                        // Modes 1 and 2 also ask for notification permission when the presenter
                        // reports it is needed.
                        if (presenter.needsNotificationPermission()) {
                            flow.requestNotificationPermission();
                        }
                    } else {
                        presenter.requestLocationPermission(GeotaggingLocationPermission.INSTANCE, LocationMode.BACKGROUND, callbackLambda);
                        if (presenter.needsNotificationPermission()) {
                            flow.requestNotificationPermission();
                        }
                    }
                } else {
                    presenter.requestLocationPermission(null, LocationMode.FOREGROUND, callbackLambda);
                }
                return unit;
            case 3:
                // Kind 3 covers notification permission and photo transfer; the default kind
                // covers date-time sync, geotagging and photo transfer instead.
                flow.handleSettingsRequirements(ListFactory.of(new SettingKind[]{SettingKind.GrantNotificationPermission, SettingKind.TransferPhotosInstruction}));
                return unit;
            case 4:
                flow.finishWithResult(unit);
                return Boolean.TRUE;
            case 5:
                flow.retry();
                return unit;
            case 6:
                flow.finishWithResult(unit);
                return Boolean.TRUE;
            case 7:
                flow.checkVpnAndContinue();
                return unit;
            case 8:
                presenter = flow.presenter;
                ChannelExtensionsKt.invokeOnClose(presenter, new CameraActionHandler(6));
                return unit;
            default:
                flow.handleSettingsRequirements(ListFactory.of(new SettingKind[]{SettingKind.DateTimeSyncSetting, SettingKind.GeoTaggingSetting, SettingKind.TransferPhotosInstruction}));
                return unit;
        }
    }
}
