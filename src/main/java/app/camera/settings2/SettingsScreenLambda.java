/*
 * Composable screen body with two layouts chosen by constructor. Kind 0 takes a
 * CameraSettingsUiState and draws a Surface with a top-bar lambda and a content lambda. Kind 1
 * takes a RemoteUiState and delegates to ComposeScreens.CameraContent. The state, content and
 * footer fields hold different function shapes for each kind, and invoke casts them back according
 * to kind, so each field must come from the constructor that set that kind.
 */
package app.camera.settings2;

import app.camera.dispatch.CameraScreenContent;
import app.camera.dispatch.LooksDetailContent;

import app.camera.util.UiStateBase;

import app.util2.ComposeScreens;

import qualara.remote.RemoteUiState;

import core.Function;
import core.Unit;

import functions.Definition;
import functions.Function0;
import functions.Function1;

import material.Surface;

import runtime.Composer;

import lambdas.ComposableLambda;
import lambdas.ComposableLambdaFactory;

import host.ArrangementHorizontal;
import host.ComposeHost;

import java.util.WeakHashMap;

public final class SettingsScreenLambda implements Definition {

    public final int kind;
    public final UiStateBase state;
    public final Function0 onBack;

    public final Function1 onSelect;

    /**
     * This field is a Function1 in kind 0 and a Function0 in kind 1; footer follows the same
     * split.
     */
    public final Function content;

    public final Function footer;

    public SettingsScreenLambda(CameraSettingsUiState cameraSettingsUiState, Function0 function0, Function1 function1, Function1 function12, Function1 function13) {
        this.kind = 0;
        this.state = cameraSettingsUiState;
        this.onBack = function0;
        this.onSelect = function1;
        this.content = function12;
        this.footer = function13;
    }

    /**
     * Arguments land in a different order than in the kind 0 constructor: the second Function0
     * becomes content and the Function1 becomes onSelect.
     */
    public SettingsScreenLambda(RemoteUiState remoteUiState, Function0 function0, Function0 function02, Function1 function1, Function0 function03) {
        this.kind = 1;
        this.state = remoteUiState;
        this.onBack = function0;
        this.content = function02;
        this.onSelect = function1;
        this.footer = function03;
    }




    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {

            default:
                Composer composer = (Composer) obj;
                // Both branches skip the whole body when the argument's low two bits are 2 and the
                // composer is skipping.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    if (composer.isSkipping()) {
                        composer.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }  Function0 function0 = onBack;
                ComposeScreens.CameraContent((RemoteUiState) state, function0, (Function0) content, onSelect, (Function0) footer, null, composer, 0);
                return Unit.INSTANCE;
            case 0:
                Composer composer2 = (Composer) obj;

                if ((((Number) obj2).intValue() & 3) == 2) {
                    if (composer2.isSkipping()) {
                        composer2.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                WeakHashMap instances = ComposeHost.instances;
                ComposeHost host = ArrangementHorizontal.currentHost(composer2);
                // The first lambda wraps LooksDetailContent with the state and back action and
                // fills the Surface's fourth argument. The second wraps CameraScreenContent with
                // selection, content and footer and becomes the Surface's body.
                ComposableLambda composableLambda = ComposableLambdaFactory.composableLambda(293848380, new LooksDetailContent(2, (CameraSettingsUiState) state, onBack), composer2);
                ComposableLambda composableLambda2 = ComposableLambdaFactory.composableLambda(-971159005, new CameraScreenContent((CameraSettingsUiState) state, onSelect, (Function1) content, (Function1) footer, 3), composer2);
                Surface.render(host.context, null, null, composableLambda, null, null, null, 0, false, null, 0.0f, 0, 0, 0, 0, 0, composableLambda2, composer2, 3072, 100663296, 262134);
                return Unit.INSTANCE;
        }
    }

}
