/*
 * Holds the progress listener given at construction, together with a HashMap of caches that starts
 * empty.
 */
package app.cache;

import android.content.Context;

import progress.ProgressListener;

import java.util.HashMap;

public final class ResourceCache {

    public final ProgressListener progressListener;

    public final HashMap caches = new HashMap<>();

    public ResourceCache(Context context, ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
