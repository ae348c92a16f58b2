package app.media2;

import Ad.AppPreferences;

/**
 * One-method lookup of a media object by its photo path.
 */
public interface MediaObjectLookup {
    AppPreferences getMediaObjectByPath(String photoPath);
}
