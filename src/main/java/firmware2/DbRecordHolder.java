/*
 * Keeps a single DownloadDependencies reference in a final field fixed by the constructor.
 */
package firmware2;

import app.state.mapper.DownloadDependencies;

public final class DbRecordHolder {
    public final DownloadDependencies dependencies;

    public DbRecordHolder(DownloadDependencies downloadDependencies) {
        this.dependencies = downloadDependencies;
    }
}
