/*
 * Zero-argument action bound to a looks detail fragment. Kind 0 builds a list from the look id in
 * the fragment's navigation arguments; any other kind calls o() on the fragment's nav controller.
 */
package app.camera.dispatch;

import app.util2.NavControllerUtils;
import app.util2.ViewModelUtils;

import com.evrerex.feature.leicalooks.detail.LeicaLooksDetailFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LooksDetailAction implements Function0 {
    public final int kind;
    public final LeicaLooksDetailFragment fragment;

    public LooksDetailAction(LeicaLooksDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // This branch returns the list itself rather than Unit, so callers of kind 0 get a
                // value back.
                return ViewModelUtils.varargsList(((LooksDetailArgs) this.fragment.navArgs.getValue()).lookId);
            }
        }
        NavControllerUtils.findNavController(this.fragment).o();
        return Unit.INSTANCE;
    }
}
