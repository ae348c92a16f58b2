/*
 * RxJava Action that calls stopAll(false) on a ProprietaryConnector when run. Both kind branches
 * make the same call, so kind has no effect on the outcome.
 */
package app.pipeline;

import io.reactivex.rxjava3.functions.Action;

public final class ToggleRunnable implements Action {

    public final int kind;
    public final ProprietaryConnector owner;

    public ToggleRunnable(ProprietaryConnector owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.stopAll(false);
                return;
            default:
                owner.stopAll(false);
                return;
        }
    }
}
