/*
 * Holds one DownloadDependencies reference, set at construction and never reassigned because the
 * field is final.
 */
package firmware2;

import app.state.mapper.DownloadDependencies;

public final class AlbumHolder {
    public final DownloadDependencies dependencies;

    public AlbumHolder(DownloadDependencies downloadDependencies) {
        this.dependencies = downloadDependencies;
    }
}
