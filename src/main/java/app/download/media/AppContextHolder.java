/*
 * Holds one Android Context in a final field for other code to read.
 */
package app.download.media;

import android.content.Context;

public final class AppContextHolder {
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
