/*
 * Binds a ControlServiceImpl and a string so they can be passed later as a Function1 over a
 * ResultCallback. For kind 0, invoke passes them to runStringCommand; for any other kind it passes
 * them to runStringRequest, returning that call's result.
 */
package net.grandcentrix.leicasdk.internal.control;

import net.grandcentrix.libleica.ResultCallback;

import se.Function1;

public final class ControlStringCallbackHandler implements Function1 {
    public final int kind;
    public final ControlServiceImpl service;
    public final String value;

    public ControlStringCallbackHandler(ControlServiceImpl controlServiceImpl, String str, int i) {
        this.kind = i;
        this.service = controlServiceImpl;
        // Stored as given, with no null check; it is passed as is on each invoke.
        this.value = str;
    }

    @Override
    public final Object invoke(Object obj) {
        ResultCallback callback = (ResultCallback) obj;
        switch (this.kind) {
            case 0:
                return ControlServiceImpl.runStringCommand(this.service, this.value, callback);
            default:
                return ControlServiceImpl.runStringRequest(this.service, this.value, callback);
        }
    }
}
