/*
 * Completion step for the two halves of a shutter cycle on a ShutterController, chosen by mode.
 * Both branches change the controller's flags while holding its lock, so each group of flag
 * changes is atomic for any code that synchronizes on that lock.
 */
package app.camera.settings3;

import actions.Action;
import tasks.CameraDisconnectAction;
import logging.AppLogger;

import java.util.concurrent.TimeUnit;

public final class ShutterReleaseTask implements Action {
    public final int mode;
    public final ShutterController this$0;

    public ShutterReleaseTask(ShutterController shutterController, int i) {
        this.mode = i;
        this.this$0 = shutterController;
    }

    @Override
    public final void run() {
        int i = this.mode;
        ShutterController shutterController = this.this$0;
        switch (i) {
            case 0:
                // Mode 0 means the press has finished. If a release was requested while the press
                // was still running, releaseQueued is cleared before releaseShutter is called, so
                // the queued release runs once. Java monitors are reentrant, so releaseShutter can
                // take the same lock from here.
                synchronized (shutterController.lock) {
                    shutterController.pressOngoing = false;
                    shutterController.pressed = true;
                    if (shutterController.releaseQueued) {
                        AppLogger.logger.log("executing missed release shutter");
                        shutterController.releaseQueued = false;
                        shutterController.releaseShutter();
                    }
                }
                return;
            default:
                synchronized (shutterController.lock) {
                    // Any other mode means the release has finished. delayOngoing is set before
                    // the delayed step is scheduled, so the controller shows a delay in progress
                    // during the 500 ms gap.
                    shutterController.pressed = false;
                    shutterController.releaseOngoing = false;
                    shutterController.delayOngoing = true;
                    // the follow-up step runs 500 ms later on the controller's scheduler
                    CameraDisconnectAction delayOp = new CameraDisconnectAction(6, shutterController);
                    shutterController.scheduler.schedule(delayOp, 500L, TimeUnit.MILLISECONDS);
                }
                return;
        }
    }
}
