/*
 * Holds a DownloadDependencies reference that the constructor sets once.
 */
package firmware2;

import app.state.mapper.DownloadDependencies;

public final class TagHolder {
    public final DownloadDependencies dependencies;

    public TagHolder(DownloadDependencies downloadDependencies) {
        this.dependencies = downloadDependencies;
    }
}
