/*
 * Routes the main add-camera flow's page actions through one Function0, chosen by kind. Kinds 0,
 * 1, 4, 5 and 6 end the flow with Unit, and kind 7 checks VPN before continuing. Kind 2 walks the
 * location permission chain for geotagging. Kinds 3 and 8 and the default hand a list of remaining
 * SettingKind pages to handleSettingsRequirements. Permission answers come back through
 * onGeotaggingPermissionResult, which re-invokes kind 2 or kind 3 on a new invoker, giving the
 * order foreground location, background location, then notification and transfer pages. Kinds 0,
 * 1, 4 and 6 return TRUE; the rest return Unit.
 */
package app.addcamera;

import android.os.Build;

import app.base.BasePresenterKt;
import app.ble.AddCameraFlowPresenter;
import app.consent.GeotaggingLocationPermission;
import app.permissions.LocationMode;
import app.permissions.LocationPermission;
import app.permissions.PermissionRequester;
import app.permissions.PermissionScope;

import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity;

import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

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
                // Mode ordinal 0 (no location yet) requests foreground location and 1 (while in
                // use) requests background location; 2 (always) has geotagging on at once, and
                // any other value throws.
                presenter = flow.getPresenter();
                PermissionRequester checker = presenter.getPermissionChecker();
                // The ordinal comes from the current grants. No coarse location gives 0; coarse
                // without background gives 1; both give 2.
                int ordinal = !checker.isGranted(LocationPermission.CoarseLocation) ? 0
                        : !checker.isGranted(LocationPermission.BackgroundLocation) ? 1 : 2;
                // One callback serves both the foreground and the background request, and it
                // decides the next step from the answer and the top screen.
                Function2<LocationPermission, PermissionScope, Unit> callbackLambda = (permission, scope) -> {
                    onGeotaggingPermissionResult(flow, permission, scope);
                    return Unit.INSTANCE;
                };
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        // With both grants, geotagging is enabled with its background flag true.
                        // Then the notification request follows, or, when none is needed, kind 3's
                        // notification and transfer pages.
                        flow.enableGeotagging(true);
                        if (presenter.needsNotificationPermission()) {
                            flow.requestNotificationPermission();
                        } else {
                            new PageActionInvoker(flow, 3).invoke();
                        }
                    } else {
                        // The notification request is made right after the background location
                        // request, without waiting for the location answer.
                        presenter.requestLocationPermission(GeotaggingLocationPermission.INSTANCE, LocationMode.BACKGROUND, callbackLambda);
                        if (presenter.needsNotificationPermission()) {
                            flow.requestNotificationPermission();
                        }
                    }
                } else {
                    // The foreground request passes null where the background request passes
                    // GeotaggingLocationPermission.INSTANCE.
                    presenter.requestLocationPermission(null, LocationMode.FOREGROUND, callbackLambda);
                }
                return unit;
            case 3:
                // Notification permission comes before the photo transfer instruction in this
                // list.
                flow.handleSettingsRequirements(Arrays.asList(SettingKind.GrantNotificationPermission, SettingKind.TransferPhotosInstruction));
                return unit;
            case 4:
                flow.finishWithResult(unit);
                return Boolean.TRUE;
            case 5:
                flow.finishWithResult(unit);
                return unit;
            case 6:
                flow.finishWithResult(unit);
                return Boolean.TRUE;
            case 7:
                flow.checkVpnAndContinue();
                return unit;
            case 8:
                // The system asks for the notification permission; the flow goes on to the photo
                // transfer instruction whatever the answer.
                presenter = flow.getPresenter();
                BasePresenterKt.deliverToView(presenter, view -> {
                    // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU).
                    // On older versions nothing is requested and only the transfer page is queued.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ((AddCameraActivity) view).requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1586);
                    }
                    return Unit.INSTANCE;
                });
                flow.handleSettingsRequirements(Arrays.asList(SettingKind.TransferPhotosInstruction));
                return unit;
            default:
                // Kind 9 or any higher value queues the full list: date and time sync, geotagging,
                // then the transfer instruction.
                flow.handleSettingsRequirements(Arrays.asList(SettingKind.DateTimeSyncSetting, SettingKind.GeoTaggingSetting, SettingKind.TransferPhotosInstruction));
                return unit;
        }
    }

    /**
     * A location answer while the geotagging step is shown: a foreground grant goes on to ask for
     * the background, and any final answer turns geotagging on as far as it was granted and goes
     * on with the next settings.
     */
    private static void onGeotaggingPermissionResult(AddCameraFlow flow, LocationPermission permission, PermissionScope scope) {
        AddCameraFlowPresenter presenter = flow.getPresenter();
        PermissionRequester checker = presenter.getPermissionChecker();
        FlowStep top = flow.topScreen();
        // The geotagging step is recognised only by its name. Answers that arrive while another
        // screen is on top just update the geotagging state.
        boolean onGeotaggingStep = top != null && "geotagging setup".equals(top.name);
        // A granted coarse location reruns kind 2, which now computes ordinal 1 if background is
        // not yet held, and so asks for background.
        if (onGeotaggingStep && permission == LocationPermission.CoarseLocation && scope == PermissionScope.GRANTED) {
            new PageActionInvoker(flow, 2).invoke();
            return;
        }
        // Geotagging is enabled only when coarse location is held, and its flag is the background
        // grant. For example, coarse granted and background denied gives enableGeotagging(false).
        if (checker.isGranted(LocationPermission.CoarseLocation)) {
            flow.enableGeotagging(checker.isGranted(LocationPermission.BackgroundLocation));
        }
        // Only on the geotagging step does the flow move on to the notification and transfer
        // pages.
        if (onGeotaggingStep) {
            new PageActionInvoker(flow, 3).invoke();
        }
    }
}
