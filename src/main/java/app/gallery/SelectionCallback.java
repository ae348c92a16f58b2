/*
 * No-argument callback that passes one fixed value to a one-argument callback and returns Unit,
 * with index choosing the value. Index 0 sends ExpansionState.Expanded. Indexes 1 and 2 send a new
 * OffLensMode or AutoLensMode built with false. Indexes 3 and 4 send ManualM and ManualR. Indexes
 * 5, 6, 8 and 9 send Boolean.FALSE, and index 7 and every other index send Boolean.TRUE.
 */
package app.gallery;

import app.lens.AutoLensMode;
import app.lens.OffLensMode;
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType;
import de.Unit;
import se.Function0;
import se.Function1;

public final class SelectionCallback implements Function0 {

    /**
     * Parameter order is callback then index.
     */
    public SelectionCallback(Function1 callback, int id){
        this.index = id;
        this.callback = callback;
    }

    @Override
    public final Object invoke(){
        switch(this.index){
            case 0: {
                ExpansionState state = ExpansionState.Expanded;
                this.callback.invoke(state);
                return Unit.INSTANCE;
            }
            case 1: {
                // A new lens mode object is built on each invocation, not shared between calls.
                OffLensMode modeOff = new OffLensMode(false);
                this.callback.invoke(modeOff);
                return Unit.INSTANCE;
            }
            case 2: {
                AutoLensMode modeAuto = new AutoLensMode(false);
                this.callback.invoke(modeAuto);
                return Unit.INSTANCE;
            }
            case 3: {
                ManualSelectionType manualM = ManualSelectionType.ManualM;
                this.callback.invoke(manualM);
                return Unit.INSTANCE;
            }
            case 4: {
                ManualSelectionType manualR = ManualSelectionType.ManualR;
                this.callback.invoke(manualR);
                return Unit.INSTANCE;
            }
            // The local names in cases 5 to 9 do not change what is sent; only the Boolean
            // matters.
            case 5: {
                Object onClose = Boolean.FALSE;
                this.callback.invoke(onClose);
                return Unit.INSTANCE;
            }
            case 6: {
                Object onDismiss = Boolean.FALSE;
                this.callback.invoke(onDismiss);
                return Unit.INSTANCE;
            }
            case 7: {
                Object confirm = Boolean.TRUE;
                this.callback.invoke(confirm);
                return Unit.INSTANCE;
            }
            case 8: {
                Object cancel = Boolean.FALSE;
                this.callback.invoke(cancel);
                return Unit.INSTANCE;
            }
            case 9: {
                Object retry = Boolean.FALSE;
                this.callback.invoke(retry);
                return Unit.INSTANCE;
            }
            // Any index above 9, or a negative one, ends up here and sends TRUE.
            default: {
                Object dismissAll = Boolean.TRUE;
                this.callback.invoke(dismissAll);
                return Unit.INSTANCE;
            }
        }
    }

    public final Function1 callback;
    public final int index;
}
