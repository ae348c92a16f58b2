package app.media2;

import Ad.AppPreferences;
import Ad.CompletableSource;
import Ad.GattConnection;
import Ad.Single;
import Jd.ObservableCreate;
import Nd.ChainOperation;
import Nd.CharacteristicReadOperation;

import app.wakelock.ImageQuality;

import net.grandcentrix.libleica.FileFormat;

/**
 * Most calls take uniqueFileIdentifier as the key. Results come back as deferred types, so nothing
 * runs until subscribed.
 */
public interface MediaRepository {
    CompletableSource deleteMediaObject(String uniqueFileIdentifier);

    /**
     * imageQuality narrows the results for cameraPath.
     */
    Single findMediaObjects(String cameraPath, ImageQuality imageQuality);

    Single getMediaObjectById(String uniqueFileIdentifier);

    GattConnection getMediaObjectPreview(String uniqueFileIdentifier);

    AppPreferences getAllMediaObjectIds();

    MediaObjectLookup getMediaObjectLookup();

    GattConnection getMediaObjectThumbnail(String uniqueFileIdentifier);

    ObservableCreate getStorageInfo();

    CharacteristicReadOperation openMediaObject(String uniqueFileIdentifier, boolean isOfflineMode);

    ChainOperation openMediaStream(String mediaObjectId, FileFormat fileType);

    Single removeMediaObjectFile(String uniqueFileIdentifier);

    Single setMediaObjectFlag(String uniqueFileIdentifier, boolean flagged);

    /**
     * notify and isPersisted are passed along with the new quality in a single update.
     */
    Single updateMediaObject(String uniqueFileIdentifier, ImageQuality imageQuality, boolean notify, boolean isPersisted);
}
