/*
 * Looks up a media object stream by its photo path.
 */
package app.media2;

import io.reactivex.rxjava3.core.Flowable;

public interface MediaObjectLookup {
    Flowable<?> getMediaObjectByPath(String photoPath);
}
