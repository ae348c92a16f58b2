/*
 * Shared no-op Closeable; closing INSTANCE any number of times has no effect.
 */
package app.io;

import java.io.Closeable;

public final class ResourceCloser implements Closeable {

    @Override
    public final void close() {       // nothing to release
    }

    public static final ResourceCloser INSTANCE = new ResourceCloser();
}
