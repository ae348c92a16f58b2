/*
 * Wraps a ControlServiceImpl as a Function1 that takes a ResultCallback. For kind 0, invoke hands
 * the service and callback to runCommand; for any other kind it hands them to runRequest. It
 * returns that static call's result as is.
 */
package net.grandcentrix.leicasdk.internal.control;

import net.grandcentrix.libleica.ResultCallback;

import se.Function1;

public final class ControlCallbackHandler implements Function1 {
    public final int kind;
    public final ControlServiceImpl service;

    public ControlCallbackHandler(ControlServiceImpl controlServiceImpl, int i) {
        this.kind = i;
        this.service = controlServiceImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        ControlServiceImpl controlServiceImpl = this.service;
        // The cast throws ClassCastException for any other argument type.
        ResultCallback callback = (ResultCallback) obj;
        switch (this.kind) {
            case 0:
                return ControlServiceImpl.runCommand(controlServiceImpl, callback);
            default:
                return ControlServiceImpl.runRequest(controlServiceImpl, callback);
        }
    }
}
