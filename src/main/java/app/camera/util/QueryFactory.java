/*
 * Turns a query string into editor state: non-empty text gives an EnabledState with both flags
 * false, while null or empty text gives the shared NoData.
 */
package app.camera.util;

import app.gallery.EnabledState;
import app.gallery.ExposureEditorState;
import app.gallery.NoData;
import app.gallery.TextStateLabel;

public abstract class QueryFactory {
    public static ExposureEditorState toQuery(String query) {
        if (query != null && query.length() != 0) {
            return new EnabledState(new TextStateLabel(query), false, false);
        }
        return NoData.INSTANCE;
    }
}
