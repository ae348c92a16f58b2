/*
 * Runs one of four actions on an AddCameraFlowPresenter when run() is called, picked by the
 * variant given at construction.
 */
package app.ble;

import app.camera.dispatch.CameraActionHandler;

import app.camera.util.ChannelExtensionsKt;

public final class ConnectionRunnable implements Dd.a_2
{
    public final int variant;
    public final AddCameraFlowPresenter presenter;

    public ConnectionRunnable(final AddCameraFlowPresenter presenter, final int variant) {
        this.variant = variant;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            // Variants 0, 1 and 2 behave the same: each only clears the presenter's loading state.
            case 0:
                this.presenter.setLoading(false);
                return;
            case 1:
                this.presenter.setLoading(false);
                return;
            case 2:
                this.presenter.setLoading(false);
                return;
            // For any other variant, a CameraActionHandler with code 7 is registered through
            // invokeOnClose on the presenter, but only if needsNotificationPermission() returns
            // false.
            default: {
                final AddCameraFlowPresenter presenter = this.presenter;
                if (!presenter.needsNotificationPermission()) {
                    ChannelExtensionsKt.invokeOnClose(presenter, new CameraActionHandler(7));
                }
                return;
            }
        }
    }
}
