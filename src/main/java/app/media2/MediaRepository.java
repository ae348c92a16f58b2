/*
 * Declares the media store operations, most of them keyed by a unique file identifier. They cover
 * lookup, preview and thumbnail streams, opening, flagging, updating, file removal and deletion,
 * as well as storage info, the list of all ids and a path lookup.
 */
package app.media2;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import app.wakelock.ImageQuality;

import net.grandcentrix.libleica.FileFormat;
import net.grandcentrix.libleica.Metadata;

public interface MediaRepository {
    Completable deleteMediaObject(String uniqueFileIdentifier);

    /**
     * Searches by camera path together with an image quality rather than by identifier.
     */
    Single<?> findMediaObjects(String cameraPath, ImageQuality imageQuality);

    Single<?> getMediaObjectById(String uniqueFileIdentifier);

    Flowable<?> getMediaObjectPreview(String uniqueFileIdentifier);

    Observable<List<String>> getAllMediaObjectIds();

    MediaObjectLookup getMediaObjectLookup();

    Flowable<?> getMediaObjectThumbnail(String uniqueFileIdentifier);

    Single<?> getStorageInfo();

    Single<?> openMediaObject(String uniqueFileIdentifier, boolean isOfflineMode);

    /**
     * Unlike the other methods, takes a media object id with a FileFormat and yields Metadata.
     */
    Single<Metadata> openMediaStream(String mediaObjectId, FileFormat fileType);

    Single<?> removeMediaObjectFile(String uniqueFileIdentifier);

    Single<?> setMediaObjectFlag(String uniqueFileIdentifier, boolean flagged);

    Single<?> updateMediaObject(String uniqueFileIdentifier, ImageQuality imageQuality, boolean notify, boolean isPersisted);
}
