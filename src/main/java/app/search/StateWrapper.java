/*
 * AuthorizationResponse variant, constructed with 9, that only supplies a MultiTargetAdapter as
 * its state holder and inherits all other behavior.
 */
package app.search;

import app.auth.AuthorizationResponse;

import app.core.MultiTargetAdapter;
import app.state.StateHolder;

public final class StateWrapper extends AuthorizationResponse {

    public final MultiTargetAdapter state;

    public StateWrapper(MultiTargetAdapter state) {
        super(9);
        this.state = state;
    }

    @Override
    public final StateHolder getStateHolder() {
        return state;
    }
}
