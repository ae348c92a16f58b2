/*
 * Binds a ControlServiceImpl and a boolean so they can be passed later as a Function1 that takes a
 * ResultCallback. For kind 0, invoke forwards all three to runBooleanCommand; for any other kind
 * it forwards them to runBooleanRequest, and it returns that call's result.
 */
package net.grandcentrix.leicasdk.internal.control;

import net.grandcentrix.libleica.ResultCallback;

import se.Function1;

public final class ControlBooleanCallbackHandler implements Function1 {
    public final int kind;
    public final ControlServiceImpl service;
    /**
     * Set once and reused unchanged on every invoke.
     */
    public final boolean value;

    public ControlBooleanCallbackHandler(ControlServiceImpl controlServiceImpl, boolean z, int i) {
        this.kind = i;
        this.service = controlServiceImpl;
        this.value = z;
    }

    @Override
    public final Object invoke(Object obj) {
        ResultCallback callback = (ResultCallback) obj;
        switch (this.kind) {
            case 0:
                return ControlServiceImpl.runBooleanCommand(this.service, this.value, callback);
            default:
                return ControlServiceImpl.runBooleanRequest(this.service, this.value, callback);
        }
    }
}
