/*
 * Serves as both a capture-mode event listener and an action result listener for one
 * ControlServiceImpl. Capture-mode events always go to handleCaptureModeEvent, whatever the kind.
 * Action results are routed by the kind fixed at construction to one of nine static
 * ControlServiceImpl methods. So one class can stand in for several distinct callbacks, each
 * differing only in the number it was built with.
 */
package net.grandcentrix.leicasdk.internal.control;

import Ad.ControlEventListener;
import Ad.ControlResultListener;

import Id.ActionFunction;

import Jd.CaptureMode2;

public final class ControlEventHandler implements ControlEventListener, ControlResultListener {
    public final int kind;
    public final ControlServiceImpl service;

    public ControlEventHandler(ControlServiceImpl controlServiceImpl, int i) {
        this.kind = i;
        this.service = controlServiceImpl;
    }

    /**
     * Does not read kind, so every instance forwards events the same way.
     */
    @Override // Ad.ControlEventListener
    public void onEvent(CaptureMode2 captureMode2) {
        ControlServiceImpl.handleCaptureModeEvent(this.service, captureMode2);
    }

    @Override // Ad.ControlResultListener
    public void onResult(ActionFunction actionFunction) {
        ControlServiceImpl controlServiceImpl = this.service;
        // Kinds 0–3 and 5–8 each have their own target. Kind 4 has no case, so it goes to
        // applyDefaultAction, as do negative values and anything above 8. For example, kind 4 and
        // kind 9 both end in applyDefaultAction.
        switch (this.kind) {
            case 0:
                ControlServiceImpl.applyAction(controlServiceImpl, actionFunction);
                return;
            case 1:
                ControlServiceImpl.applyActionResult(controlServiceImpl, actionFunction);
                return;
            case 2:
                ControlServiceImpl.applyActionEvent(controlServiceImpl, actionFunction);
                return;
            case 3:
                ControlServiceImpl.applyActionChange(controlServiceImpl, actionFunction);
                return;
            case 5:
                ControlServiceImpl.applyActionRequest(controlServiceImpl, actionFunction);
                return;
            case 6:
                ControlServiceImpl.applyActionUpdate(controlServiceImpl, actionFunction);
                return;
            case 7:
                ControlServiceImpl.applyActionValue(controlServiceImpl, actionFunction);
                return;
            case 8:
                ControlServiceImpl.applyActionState(controlServiceImpl, actionFunction);
                return;
            default:
                ControlServiceImpl.applyDefaultAction(controlServiceImpl, actionFunction);
                return;
        }
    }
}
