/*
 * Applies one step to a CameraConnectionController, picked by the type fixed at construction. The
 * step clears the active task, calls update, releases the busy flag, or returns to ConnectionIdle,
 * either logging a connection event or clearing the active flag.
 */
package app.camera.connection;

import analytics4.AnalyticsEvent;
import analytics4.AnalyticsManager;
import app.util2.EventMapper;
import camera.ConnectionEvent;
import com.evrerex.oneleicaapp.connection.CameraConnectionController;

public final class ConnectionActionRunner implements Dd.a_2 {
    public final int type;
    public final CameraConnectionController controller;

    public ConnectionActionRunner(CameraConnectionController cameraConnectionController, int type) {
        this.type = type;
        this.controller = cameraConnectionController;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.controller.activeTask = null;
                return;
            // Types 1 and 2 perform the same update call.
            case 1:
                this.controller.update();
                return;
            case 2:
                this.controller.update();
                return;
            case 3:
                this.controller.status.busy.update(Boolean.FALSE);
                return;
            // Idle is set before logging; EventMapper may map ConnectionEvent to null, and then no
            // event is logged.
            case 4:
                this.controller.setState(ConnectionIdle.INSTANCE);
                AnalyticsEvent event = EventMapper.toAnalyticsEvent(ConnectionEvent.INSTANCE);
                if (event != null) {
                    ((AnalyticsManager) this.controller.analytics).logEvent(event);
                    return;
                }
                return;
            // Any type outside 0 to 4 clears the active flag before going idle and logs nothing.
            default:
                this.controller.active = false;
                this.controller.setState(ConnectionIdle.INSTANCE);
                return;
        }
    }
}
