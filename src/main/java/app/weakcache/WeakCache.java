/*
 * Holds one shared static ComponentBridge, built with argument 24.
 */
package app.weakcache;

import app.bridge.ComponentBridge;

public abstract class WeakCache {
    public static final ComponentBridge cache = new ComponentBridge(24);
}
