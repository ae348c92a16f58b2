/*
 * Flow collector whose kind, fixed at construction, selects both how the emitted value p1 is read
 * and what the shared target is cast to, such as a view model, fragment, list, session holder,
 * activity or camera fragment. Most branches apply the value and return Unit at once. Kinds 1, 2
 * and 7 call a suspending helper and pass the suspension marker back when it is returned, so the
 * collector suspends with them. A kind that does not match the target or value type throws
 * ClassCastException at the cast.
 */
package preview;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.locationsettings.ViewActionDispatcher;
import app.camera2.CameraConnections;
import app.camera2.LeicaLooksCamera;
import app.collections.AbstractPersistentList;
import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment;
import com.evrerex.feature.qualara.remote.RemoteFragment;
import com.evrerex.feature.geotagging.LocationSyncManager;
import com.evrerex.feature.instructions.InstructionActivity;
import core.LazyHolder;
import core.Unit;
import coroutines.Continuation;
import device.CameraSettings;
import device.ResultInfo;
import flow.FlowCollector;
import instructions.InstructionLoadFailed;
import app.instructions.InstructionScreenBase;
import app.instructions.InstructionUiState;
import app.instructions.InstructionViewModel;
import interaction.CancelInteraction;
import interaction.EnterInteraction;
import interaction.ExitInteraction;
import interaction.FocusInteraction;
import interaction.Interaction;
import interaction.PressInteraction;
import interaction.ReleaseInteraction;
import interaction.UnfocusInteraction;
import coroutine.CoroutineSingletons;
import app.collections2.ListUtils;
import app.location.LocationData;
import looks.CameraFragment;
import app.ui.main.ActionLambda;
import qualara.remote.CameraViewModel;
import qualara.remote.RemoteUiState;
import session.SessionHolder;
import session.SessionInfo;
import snapshots.SnapshotList;
import textinput.Api34Helper;
import textinput.HandwritingNode;
import app.lifecycle2.StateViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class PreviewEventCollector implements FlowCollector {
    public final int kind;
    public final Object target;

    public PreviewEventCollector(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object p1, Continuation continuation) {
        boolean matched = true;
        final Object unit = Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0: {
                ResultInfo settings = (ResultInfo) p1;
                // A count of zero or below gives false, and any positive count gives true; for
                // example, count 3 gives true.
                boolean hasResults = settings.count <= 0 ? false : matched;
                ViewActionDispatcher action = new ViewActionDispatcher(settings, hasResults, 7);
                ((PrintViewModel) target).updateState(action);
                return unit;
            }
            case 1: {
                AbstractPersistentList items = ((PreviewUiState) p1).events;
                Object obj = PrintPreviewFragment.handleEvent((PrintPreviewFragment) target, items, continuation);
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // handleEvent receives the whole events list. When it suspends, the marker is
                // returned so the flow waits; otherwise the emission completes with Unit.
                return obj == coroutineSingletons ? obj : unit;
            }
            case 2: {
                AbstractPersistentList items2 = ((RemoteUiState) p1).events;
                Object obj2 = RemoteFragment.handleEvent((RemoteFragment) target, items2, continuation);
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                return obj2 == coroutineSingletons2 ? obj2 : unit;
            }
            case 3: {
                CameraSettings cameraSettings = (CameraSettings) p1;
                StateViewModel viewModel = (CameraViewModel) target;
                // The update object receives both the new settings and the view model itself.
                viewModel.updateState(new ActionLambda(24, cameraSettings, viewModel));
                return unit;
            }
            case 4: {
                HandwritingNode node = (HandwritingNode) target;
                // Below API 34 the emission is accepted with no effect. At 34 and above, the
                // node's view is passed to the helper together with its required service.
                if (Build.VERSION.SDK_INT >= 34) {
                    Api34Helper.INSTANCE.update(node.requireService(), (View) node.view);
                }
                return unit;
            }
            case 5: {
                Interaction listDecoratorEvent = (Interaction) p1;
                SnapshotList target_ = (SnapshotList) target;
                // Enter, focus and press events are added as they arrive, and each matching exit,
                // unfocus, release or cancel removes its start event, so the list holds only
                // interactions not yet ended. Any other Interaction type is ignored.
                if (listDecoratorEvent instanceof EnterInteraction) {
                    target_.add(listDecoratorEvent);
                } else if (listDecoratorEvent instanceof ExitInteraction) {
                    target_.remove(((ExitInteraction) listDecoratorEvent).start);
                } else if (listDecoratorEvent instanceof FocusInteraction) {
                    target_.add(listDecoratorEvent);
                } else if (listDecoratorEvent instanceof UnfocusInteraction) {
                    target_.remove(((UnfocusInteraction) listDecoratorEvent).start);
                } else if (listDecoratorEvent instanceof PressInteraction) {
                    target_.add(listDecoratorEvent);
                } else if (listDecoratorEvent instanceof ReleaseInteraction) {
                    target_.remove(((ReleaseInteraction) listDecoratorEvent).start);
                } else if (listDecoratorEvent instanceof CancelInteraction) {
                    target_.remove(((CancelInteraction) listDecoratorEvent).start);
                }
                return unit;
            }
            case 6: {
                LocationData locationData = (LocationData) p1;
                ((ArrayList) target).add(locationData);
                return unit;
            }
            case 7: {
                ((Boolean) p1).booleanValue();
                Object obj3 = LocationSyncManager.syncLocations((LocationSyncManager) target, continuation);
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                return obj3 == coroutineSingletons3 ? obj3 : unit;
            }
            case 8: {
                SessionInfo sessionInfo = (SessionInfo) p1;
                ((SessionHolder) target).current.set(sessionInfo);
                return unit;
            }
            case 9: {
                // Only the last event is inspected; an empty list gives null and the emission is
                // ignored.
                InstructionScreenBase finalScreen =
                        (InstructionScreenBase) ListUtils.lastOrNull(((InstructionUiState) p1).events);
                if (finalScreen != null) {
                    // InstructionLoadFailed is the only final screen this branch handles; any
                    // other one throws NoWhenBranchMatchedException.
                    if (!finalScreen.equals(InstructionLoadFailed.INSTANCE)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    InstructionActivity activity = (InstructionActivity) target;
                    // Toast duration 0 is Toast.LENGTH_SHORT. The activity is finished before its
                    // view model is updated with the failed screen.
                    Toast.makeText(activity, "Couldn't load instructions", 0).show();
                    activity.finish();
                    StateViewModel instructionViewModel = (InstructionViewModel) ((LazyHolder) activity.viewModel).getValue();
                    instructionViewModel.updateState(new net.grandcentrix.leicasdk.internal.control.c_2(6, finalScreen));
                }
                return unit;
            }
            default: {
                CameraConnections connections = (CameraConnections) p1;
                LeicaLooksCamera camera = connections.connectedCamera;
                // The model name is null when no camera is connected.
                String model = camera != null ? camera.name : null;
                List pairedCameras = connections.pairedCameras;
                // The scan stops at the first paired camera whose support flag is set and reports
                // true. An empty list, or one with no such camera, reaches the false call below.
                if (!pairedCameras.isEmpty()) {
                    Iterator it = pairedCameras.iterator();
                    while (it.hasNext()) {
                        if (((LeicaLooksCamera) it.next()).supportsLeicaLooks) {
                            Boolean hasExistingLooks = Boolean.TRUE;
                            CameraFragment.trackOverviewOpened((CameraFragment) target, model, hasExistingLooks);
                            return unit;
                        }
                    }
                }
                Boolean hasExistingLooks = Boolean.FALSE;
                CameraFragment.trackOverviewOpened((CameraFragment) target, model, hasExistingLooks);
                return unit;
            }
        }
    }
}
