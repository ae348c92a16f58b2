/*
 * Unchecked Error that always carries the same connection message.
 */
package com.evrerex.oneleicaapp.gallery.repo.camera;

public final class DataSourceError extends Error {
    public DataSourceError() {
        super("Can't access media because a connection is not yet established.");
    }
}
