/*
 * Captures the memories screen state, six callbacks and a modifier so that
 * PermissionScreens.PermissionScreen can be invoked later as a Function2 given only a composer.
 * invoke ignores its second argument and passes v0.d_2.W(1) as the final int.
 */
package memories;

import app.util2.PermissionScreens;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import v0.n_2;

public final class MemoriesScreenContent implements Function2 {

    public final MemoriesUiState state;
    public final Function0 onBack;
    public final Function0 onShare;
    public final Function0 onDelete;
    public final Function0 onSave;
    public final Function1 onOpen;
    public final Function1 onClose;
    public final H0.o_2 modifier;

    public MemoriesScreenContent(MemoriesUiState state, Function0 onBack,
                                 Function0 onShare, Function0 onDelete, Function0 onSave,
                                 Function1 onOpen, Function1 onClose, H0.o_2 modifier, int changed) {
        this.state = state;
        this.onBack = onBack;
        this.onShare = onShare;
        this.onDelete = onDelete;
        this.onSave = onSave;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        n_2 composer = (n_2) obj;

        // Every argument comes from construction time, so repeated invocations render the same
        // state object and callbacks until a new instance is created.
        MemoriesUiState state = this.state;
        Function0 onBack = this.onBack;
        Function0 onShare = this.onShare;
        Function0 onDelete = this.onDelete;
        Function0 onSave = this.onSave;
        Function1 onOpen = this.onOpen;
        Function1 onClose = this.onClose;
        H0.o_2 modifier = this.modifier;

        PermissionScreens.PermissionScreen(
                state, onBack, onShare, onDelete, onSave, onOpen, onClose,
                modifier, composer, v0.d_2.W(1));
        return Unit.INSTANCE;
    }
}
