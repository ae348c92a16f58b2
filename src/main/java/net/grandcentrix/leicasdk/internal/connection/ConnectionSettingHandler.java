/*
 * Adapts a ConnectionServiceImpl to a one-argument Function1 that receives a SettingResult. The
 * kind fixed at construction picks the target: 0 calls handleSettingResult, and any other value
 * calls handleSettingUpdate. Whatever that static call returns is returned unchanged.
 */
package net.grandcentrix.leicasdk.internal.connection;

import net.grandcentrix.libleica.SettingResult;

import se.Function1;

public final class ConnectionSettingHandler implements Function1 {
    public final int kind;
    public final ConnectionServiceImpl service;

    public ConnectionSettingHandler(ConnectionServiceImpl connectionServiceImpl, int i) {
        this.kind = i;
        this.service = connectionServiceImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        ConnectionServiceImpl connectionServiceImpl = this.service;
        // A non-SettingResult argument fails here with ClassCastException, before any handler
        // runs.
        SettingResult result = (SettingResult) obj;
        switch (this.kind) {
            case 0:
                return ConnectionServiceImpl.handleSettingResult(connectionServiceImpl, result);
            default:
                return ConnectionServiceImpl.handleSettingUpdate(connectionServiceImpl, result);
        }
    }
}
