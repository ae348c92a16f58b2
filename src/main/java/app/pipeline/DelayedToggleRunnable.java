/*
 * Action that stops everything on a LeicaConnector by calling stopAll(false). The action value
 * picks a branch, but both branches make the same call.
 */
package app.pipeline;

import app.functions.Action;

public final class DelayedToggleRunnable implements Action {

    public final int action;
    public final LeicaConnector owner;

    public DelayedToggleRunnable(LeicaConnector owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                owner.stopAll(false);
                return;
            default:
                owner.stopAll(false);
                return;
        }
    }
}
