/*
 * Holds one shared process tracker named SDK-Discovery, created at class load.
 */
package camera;

import app.tracking.ProcessTracker;

public abstract class SdkDiscoveryEvents {
    public static final ProcessTracker sdkDiscovery = new ProcessTracker("SDK-Discovery");
}
