/*
 * Creates a new dependency object from a ProprietaryConnector on each invoke. Kind 0 gives
 * QualaraDeviceCommands over its repository; any other kind gives CameraDependencies from its
 * session, device store and logger.
 */
package app.pipeline;

import app.ble.camera.QualaraDeviceCommands;
import app.prileza.CameraDependencies;
import app.lambdas.Function0;

public final class ValueSupplier implements Function0 {

    public final int kind;
    public final ProprietaryConnector owner;

    public ValueSupplier(ProprietaryConnector owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new QualaraDeviceCommands(this.owner.repository);
            default:
                ProprietaryConnector connector = this.owner;
                // Session and logger are read through getters at invoke time, so each call sees
                // the connector's current values.
                return new CameraDependencies(connector.getSession(), connector.deviceStore, connector.getLogger());
        }
    }
}
