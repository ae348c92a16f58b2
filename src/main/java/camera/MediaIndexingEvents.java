/*
 * Holds one shared process tracker named Media Indexing, built at class load.
 */
package camera;

import app.tracking.ProcessTracker;

public abstract class MediaIndexingEvents {
    static public final ProcessTracker mediaIndexing = new ProcessTracker("Media Indexing");
}
