/*
 * Screen state whose only own value is the onContinueClicked handler; equality, hashing and text
 * form are all derived from it.
 */
package app.ble;

import app.addcamera.PageActionInvoker;

public final class NotificationPermissionState extends ScreenState
{
    public final PageActionInvoker onContinueClicked;

    public NotificationPermissionState(final PageActionInvoker onContinueClicked) {
        this.onContinueClicked = onContinueClicked;
    }

    /**
     * The inherited enabled flag is not compared, so two states with equal handlers are equal even
     * when one is enabled and the other is not. The handler must be non-null, since equals and
     * hashCode call methods on it.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof NotificationPermissionState) {
                final NotificationPermissionState notificationPermissionState = (NotificationPermissionState)o;
                if (this.onContinueClicked.equals(notificationPermissionState.onContinueClicked)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.onContinueClicked.hashCode();
    }

    @Override
    public final String toString() {
        return "NotificationPermission(onContinueClicked=" + this.onContinueClicked + ")";
    }
}
