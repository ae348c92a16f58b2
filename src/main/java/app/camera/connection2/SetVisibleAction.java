/*
 * ViewAction that forwards its flag to RecentConnectionsFragment.setKeepScreenOn.
 */
package app.camera.connection2;

import app.base.AuthorizationResponse;
import app.base.ViewAction;

public final class SetVisibleAction implements ViewAction {
    public final boolean visible;

    public SetVisibleAction(boolean visible) {
        this.visible = visible;
    }

    /**
     * Casting through ConnectionTarget to the fragment throws ClassCastException for any other
     * target.
     */
    @Override
    public final void applyTo(AuthorizationResponse target) {
        ((RecentConnectionsFragment) (ConnectionTarget) target).setKeepScreenOn(this.visible);
    }
}
