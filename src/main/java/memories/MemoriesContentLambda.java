/*
 * Supplies composable content for the memories screen as a Function2 that takes a composer and an
 * int flags value. Mode 0 draws an action card, and any other mode draws the full memories screen.
 * Both branches read the current MemoriesUiState from the Q_2 holder on each call. They build
 * click handlers around the fragment and cache each one in the composer, so it is recreated only
 * when the fragment changes or the slot is empty. The full-screen branch also composes a
 * dismissible prompt while the state asks for deletion.
 */
package memories;

import app.camera.util.ButtonRowKt;

import app.util2.PermissionScreens;

import com.evrerex.feature.qualara.memories.MemoriesFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import v0.Q_2;

import v0.n_2;

public final class MemoriesContentLambda implements Function2 {

    /**
     * Selects the branch in invoke: 0 for the action card, any other value for the full screen.
     */
    public final int mode;
    public final MemoriesFragment fragment;

    /**
     * Read through getValue() on every invocation rather than captured once, so each pass sees the
     * holder's current MemoriesUiState.
     */
    public final Q_2 uiState;

    public MemoriesContentLambda(MemoriesFragment fragment, Q_2 uiState, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {

        switch (this.mode) {
            case 0: {
                n_2 composer = (n_2) obj;
                Number flags = (Number) obj2;
                // When the low two bits of flags equal 2 and composer.y() returns true, only
                // composer.M() runs and nothing is drawn; for example flags 6 (binary 110) has low
                // bits 2 and can take this path, while flags 7 cannot.
                if ((flags.intValue() & 3) == 2 && composer.y()) {
                    composer.M();
                } else {
                    // enabled is false whenever receivingState.isBusy is true.
                    boolean enabled =
                            !((MemoriesUiState) this.uiState.getValue()).receivingState.isBusy;
                    // Every handler uses the same sequence: S(5004770), then i() to see if the
                    // fragment changed, then H() to read the cached slot. It creates and stores a
                    // new handler with c0() when the fragment changed or the slot holds the v0.k.a
                    // sentinel, and closes with q(false). Keep these calls paired and in the same
                    // order on every pass.
                    composer.S(5004770);
                    MemoriesFragment receiver = this.fragment;
                    boolean changed = composer.i(receiver);
                    Object next = composer.H();
                    if (changed || next == v0.k.a) {
                        // The int given to MemoriesClickHandler selects its action; 3 is used only
                        // for this card, while the screen branch uses 4 to 7.
                        next = new MemoriesClickHandler(3, receiver);
                        composer.c0(next);
                    }
                    Function0 event = (Function0) next;
                    composer.q(false);
                    ButtonRowKt.ActionCard(null, null, enabled, event, null, null,
                            MemoryThemes.primaryStyle, composer, 1572864, 51);
                }

                return Unit.INSTANCE;
            }
            default: {
                n_2 composer = (n_2) obj;
                Number flags = (Number) obj2;
                if ((flags.intValue() & 3) == 2 && composer.y()) {
                    composer.M();
                } else {
                    // The deletion check further down reads the holder again instead of reusing
                    // this local.
                    MemoriesUiState state =
                            (MemoriesUiState) this.uiState.getValue();
                    composer.S(5004770);
                    MemoriesFragment receiver = this.fragment;
                    boolean changed = composer.i(receiver);
                    Object next = composer.H();
                    // The sentinel is kept in a local because each of the handler checks below
                    // compares against it.
                    v0.L_2 obj3 = v0.k.a;

                    // Back, share, delete and save take no argument and use MemoriesClickHandler
                    // with codes 4 to 7. Open and close take one argument and use
                    // MemoriesEventHandler with codes 1 and 2.
                    Function0 onBack;
                    if (changed || next == obj3) {
                        next = new MemoriesClickHandler(4, receiver);
                        composer.c0(next);
                    }

                    onBack = (Function0) next;
                    composer.q(false);
                    composer.S(5004770);
                    boolean changed2 = composer.i(receiver);
                    Object next2 = composer.H();

                    Function0 onShare;

                    if (changed2 || next2 == obj3) {
                        next2 = new MemoriesClickHandler(5, receiver);
                        composer.c0(next2);
                    }

                    onShare = (Function0) next2;

                    composer.q(false);
                    composer.S(5004770);
                    boolean changed3 = composer.i(receiver);
                    Object next3 = composer.H();

                    Function0 onDelete;
                    if (changed3 || next3 == obj3) {
                        next3 = new MemoriesClickHandler(6, receiver);
                        composer.c0(next3);
                    }

                    onDelete =
                            (Function0) next3;

                    composer.q(false);
                    composer.S(5004770);
                    boolean changed4 = composer.i(receiver);
                    Object next4 = composer.H();

                    Function0 onSave;
                    if (changed4 || next4 == obj3) {
                        next4 = new MemoriesClickHandler(7, receiver);
                        composer.c0(next4);
                    }

                    onSave =
                            (Function0) next4;

                    composer.q(false);
                    composer.S(5004770);
                    boolean changed5 = composer.i(receiver);
                    Object next5 = composer.H();

                    Function1 onOpen;
                    if (changed5 || next5 == obj3) {
                        next5 = new MemoriesEventHandler(1, receiver);
                        composer.c0(next5);
                    }

                    onOpen =
                            (Function1) next5;

                    composer.q(false);
                    composer.S(5004770);
                    boolean changed6 = composer.i(receiver);
                    Object next6 = composer.H();

                    Function1 onClose;
                    if (changed6 || next6 == obj3) {
                        next6 = new MemoriesEventHandler(2, receiver);
                        composer.c0(next6);
                    }

                    onClose =
                            (Function1) next6;

                    composer.q(false);
                    PermissionScreens.PermissionScreen(
                            state, onBack, onShare, onDelete, onSave, onOpen, onClose, null,
                            composer, 0);
                    // The prompt and its cached handler, MemoriesEventHandler code 3, are composed
                    // only on passes where isAskingForDeletion is true, so this composer group
                    // appears and disappears with the flag.
                    if (((MemoriesUiState) this.uiState.getValue()).isAskingForDeletion) {
                        composer.S(5004770);
                        boolean changed7 = composer.i(receiver);
                        Object next7 = composer.H();

                        Function1 onDismiss;
                        if (changed7 || next7 == obj3) {
                            next7 = new MemoriesEventHandler(3, receiver);
                            composer.c0(next7);
                        }

                        onDismiss = (Function1) next7;

                        composer.q(false);
                        // ShowDismissible is a method on the fragment itself and is composed after
                        // the screen.
                        receiver.ShowDismissible(onDismiss, composer, 0);
                    }
                }

                return Unit.INSTANCE;
            }
        }
    }
}
