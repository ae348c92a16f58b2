/*
 * A single static, untyped HashMap shared by all code that reaches this class.
 */
package app.camera.connection;

import java.util.HashMap;

public abstract class ConnectionCache {
    public static final HashMap cache = new HashMap<>();
}
