/*
 * Declares the media operations callers use: storing and migrating per-object unique IDs, syncing,
 * loading metadata and files, preloading, deleting, marking favorites, filtering, and querying or
 * formatting storage. CppProxy is the concrete implementation here, and it forwards each call to
 * native code. Each of its overrides passes the stored native handle, then its own arguments in
 * the same order, to a matching private native method and returns that result directly. Operations
 * that return Task also take a ResultCallback or ProgressCallback. The remaining methods return
 * plain values, collections or strings. A CppProxy exists only after its private constructor has
 * accepted a non-zero handle and registered the instance with NativeObjectManager.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A MediaService dispenses media information and loads the media object files.
 */
public abstract class MediaService {

    /** Stores a unique ID for the given Media Object ID. */
    public abstract boolean setUniqueImageId(
            /*package*/ String media_object_id,
            /*package*/ String unique_id);

    /** Returns the unique ID stored for the given Media Object ID. */
    public abstract String getUniqueImageId(
            /*package*/ String media_object_id);

    /** Maps a set of old Media Object IDs to Media Object IDs from the connected camera. */
    public abstract HashMap<String, String> migrateToCameraUniqueIds(
            /*package*/ HashSet<String> old_ids);

    /** Converts a Media Object ID with the given migration version. */
    public abstract String migrateUniqueId(
            /*package*/ String media_object_id,
            /*package*/ long cameralibs_migration_version);

    /** Returns BLE OTS object IDs connected to the given Media Object ID. */
    public abstract ArrayList<Long> getBLEOTSObjectIds(
            /*package*/ String media_object_id);

    /** Synchronizes all media objects. */
    public abstract net.grandcentrix.libleica.Task performManualSync(
            /*package*/ net.grandcentrix.libleica.ProgressCallback callback);

    /** Loads metadata of the given media object. */
    public abstract net.grandcentrix.libleica.Task loadMediaMetadata(
            /*package*/ String media_object_id,
            /*package*/ net.grandcentrix.libleica.FileFormat include_thumbnail,
            /*package*/ net.grandcentrix.libleica.Priority priority,
            /*package*/ net.grandcentrix.libleica.ResultCallback result);

    /** Loads one file of a given media object. */
    public abstract net.grandcentrix.libleica.Task loadMediaObject(
            /*package*/ String media_object_id,
            /*package*/ net.grandcentrix.libleica.FileFormat file_format,
            /*package*/ net.grandcentrix.libleica.ResultCallback result,
            /*package*/ Boolean pinned,
            /*package*/ Long chunk_size,
            /*package*/ net.grandcentrix.libleica.Priority priority);

    /** Pre-loads the given file formats of all media objects given in `media_object_ids`.*/
    public abstract net.grandcentrix.libleica.Task preloadMediaObjectFiles(
            /*package*/ ArrayList<String> media_object_ids,
            /*package*/ ArrayList<FileFormat> file_formats,
            /*package*/ Long chunk_size,
            /*package*/ net.grandcentrix.libleica.Priority priority,
            /*package*/ net.grandcentrix.libleica.ResultCallback callback);

    /** Deletes the file of the given Media Object. */
    public abstract net.grandcentrix.libleica.Task deleteMediaObjectFile(
            /*package*/ String id,
            /*package*/ net.grandcentrix.libleica.Priority priority,
            /*package*/ net.grandcentrix.libleica.ResultCallback result);

    /** Sets the “favorite” flag for a given Media Object ID.*/
    public abstract net.grandcentrix.libleica.Task markMediaObjectAsFavorite(
            /*package*/ boolean favorite,
            /*package*/ String id,
            /*package*/ net.grandcentrix.libleica.Priority priority,
            /*package*/ net.grandcentrix.libleica.ResultCallback result);

    /** Returns Media Object Information for the given Media Object ID.*/
    public abstract net.grandcentrix.libleica.Task getMediaObjectInfo(
            /*package*/ String id,
            /*package*/ net.grandcentrix.libleica.Priority priority,
            /*package*/ net.grandcentrix.libleica.ResultCallback result);

    /** Returns all known Media Object IDs. */
    public abstract ArrayList<String> getAllMediaObjectIds();

    /** Provides the URL of a media object file in the local cache.*/
    public abstract String getMediaObjectFileCacheUrl(
            /*package*/ String media_object_id,
            /*package*/ net.grandcentrix.libleica.FileFormat file_format);

    /** Filters a list of Media Object IDs by the given `MediaFilter`. */
    public abstract ArrayList<String> filterMediaObjects(
            /*package*/ ArrayList<String> media_object_ids,
            /*package*/ net.grandcentrix.libleica.MediaFilter filter);

    /** Deletes selected Media Objects. */
    public abstract net.grandcentrix.libleica.Task deleteMediaObjects(
            /*package*/ ArrayList<String> media_object_ids,
            /*package*/ net.grandcentrix.libleica.Priority priority,
            /*package*/ net.grandcentrix.libleica.ProgressCallback callback);

    /** Returns the storage stats of the connected camera. */
    public abstract net.grandcentrix.libleica.Task getStorageInfo(
            /*package*/ Priority priority,
            /*package*/ net.grandcentrix.libleica.ResultCallback callback);

    /** Formats the specified storage. */
    public abstract net.grandcentrix.libleica.Task formatStorage(
            /*package*/ CameraStorage storage,
            /*package*/ Priority priority,
            /*package*/ net.grandcentrix.libleica.ResultCallback callback);

    /** Number of ignored media objects. */
    public abstract long getIgnoredMediaCount();

    /* implemented by native code */
    public static final class CppProxy extends MediaService
    {
        /**
         * Handle to the native object that this proxy stands for. It is set once and is never zero
         * after construction, and it is passed as the first argument to every native_ method
         * below.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private and the only constructor, so no Java code outside CppProxy can build a proxy.
         * Each proxy therefore holds a handle that passed the zero check.
         */
        private CppProxy(long nativeRef)
        {
            // The check runs before the assignment and the registration, so a zero handle throws
            // before anything is stored or registered.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registration comes after the handle is stored, so NativeObjectManager receives this
            // proxy together with its final handle value.
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static and takes a raw handle instead of a proxy, so it can be called without a CppProxy
         * instance.
         */
        public static native void nativeDestroy(long nativeRef);
        /**
         * This and every native_ method below take the handle first, then the same parameters as
         * the matching public method in the same order.
         */
        private native boolean native_setUniqueImageId(long _nativeRef,
                String media_object_id,
                String unique_id);
        private native String native_getUniqueImageId(long _nativeRef,
                String media_object_id);
        /**
         * The set of old IDs goes in and a map comes back, both as plain Java HashSet and HashMap
         * objects. Per the interface contract, the map pairs old IDs with IDs from the connected
         * camera.
         */
        private native HashMap<String, String> native_migrateToCameraUniqueIds(long _nativeRef,
                HashSet<String> old_ids);
        /**
         * The migration version crosses as a primitive 64-bit long, so it cannot be null.
         */
        private native String native_migrateUniqueId(long _nativeRef,
                String media_object_id,
                long cameralibs_migration_version);
        /**
         * Returns boxed Long values, so each element is an object rather than a primitive.
         */
        private native ArrayList<Long> native_getBLEOTSObjectIds(long _nativeRef,
                String media_object_id);
        private native Task native_performManualSync(long _nativeRef,
                ProgressCallback callback);
        /**
         * In this method include_thumbnail comes before priority, and the callback is last.
         */
        private native Task native_loadMediaMetadata(long _nativeRef,
                String media_object_id,
                FileFormat include_thumbnail,
                Priority priority,
                ResultCallback result);
        /**
         * The order differs from loadMediaMetadata: the callback is third and priority is last.
         * pinned and chunk_size are boxed, so callers may pass null for either.
         */
        private native Task native_loadMediaObject(long _nativeRef,
                String media_object_id,
                FileFormat file_format,
                ResultCallback result,
                Boolean pinned,
                Long chunk_size,
                Priority priority);
        /**
         * chunk_size is boxed and may be null here too. The callback is last, after priority, and
         * the two lists are passed as the same ArrayList objects the caller supplied.
         */
        private native Task native_preloadMediaObjectFiles(long _nativeRef,
                ArrayList<String> media_object_ids,
                ArrayList<FileFormat> file_formats,
                Long chunk_size,
                Priority priority,
                ResultCallback callback);
        /**
         * Removes one object's file by id, reporting through a ResultCallback. Compare
         * deleteMediaObjects, which takes a list and a ProgressCallback.
         */
        private native Task native_deleteMediaObjectFile(long _nativeRef,
                String id,
                Priority priority,
                ResultCallback result);
        /**
         * The favorite flag comes first, before the id, so swapping arguments at call sites would
         * not compile only because the types differ.
         */
        private native Task native_markMediaObjectAsFavorite(long _nativeRef,
                boolean favorite,
                String id,
                Priority priority,
                ResultCallback result);
        /**
         * Looks up information for one id. The Task and the ResultCallback are the only outputs.
         */
        private native Task native_getMediaObjectInfo(long _nativeRef,
                String id,
                Priority priority,
                ResultCallback result);
        /**
         * Takes only the handle, because the public method has no parameters.
         */
        private native ArrayList<String> native_getAllMediaObjectIds(long _nativeRef);
        private native String native_getMediaObjectFileCacheUrl(long _nativeRef,
                String media_object_id,
                FileFormat file_format);
        /**
         * The MediaFilter is passed whole. Its nullable starred field travels as a Boolean, so
         * null, true and false all reach native code.
         */
        private native ArrayList<String> native_filterMediaObjects(long _nativeRef,
                ArrayList<String> media_object_ids,
                MediaFilter filter);
        /**
         * Bulk deletion reports through a ProgressCallback instead of a ResultCallback.
         */
        private native Task native_deleteMediaObjects(long _nativeRef,
                ArrayList<String> media_object_ids,
                Priority priority,
                ProgressCallback callback);
        /**
         * Priority and callback only: there is no id, because the query is about the connected
         * camera's storage.
         */
        private native Task native_getStorageInfo(long _nativeRef,
                Priority priority,
                ResultCallback callback);
        /**
         * The target CameraStorage comes first, then priority and callback, matching
         * formatStorage.
         */
        private native Task native_formatStorage(long _nativeRef,
                CameraStorage storage,
                Priority priority,
                ResultCallback callback);
        /**
         * Returns a primitive long, so the count can never be null.
         */
        private native long native_getIgnoredMediaCount(long _nativeRef);

        @Override
        public boolean setUniqueImageId(String media_object_id,
                String unique_id)
        {
            // Forwards unchanged. The boolean result comes straight from native code with no
            // Java-side interpretation.
            return native_setUniqueImageId(this.nativeRef, media_object_id, unique_id);
        }
        @Override
        public String getUniqueImageId(String media_object_id)
        {
            // The returned string is passed on as is, so any null from native code reaches the
            // caller.
            return native_getUniqueImageId(this.nativeRef, media_object_id);
        }
        @Override
        public HashMap<String, String> migrateToCameraUniqueIds(HashSet<String> old_ids)
        {
            return native_migrateToCameraUniqueIds(this.nativeRef, old_ids);
        }
        @Override
        public String migrateUniqueId(String media_object_id,
                long cameralibs_migration_version)
        {
            // For example, a call with version 3 passes this handle, the id and 3L unchanged.
            return native_migrateUniqueId(this.nativeRef, media_object_id, cameralibs_migration_version);
        }
        @Override
        public ArrayList<Long> getBLEOTSObjectIds(String media_object_id)
        {
            return native_getBLEOTSObjectIds(this.nativeRef, media_object_id);
        }
        @Override
        public Task performManualSync(ProgressCallback callback)
        {
            // The callback object is handed over as is, and the Task returned by native code is
            // returned without wrapping.
            return native_performManualSync(this.nativeRef, callback);
        }
        @Override
        public Task loadMediaMetadata(String media_object_id,
                FileFormat include_thumbnail,
                Priority priority,
                ResultCallback result)
        {
            return native_loadMediaMetadata(this.nativeRef, media_object_id, include_thumbnail, priority, result);
        }
        @Override
        public Task loadMediaObject(String media_object_id,
                FileFormat file_format,
                ResultCallback result,
                Boolean pinned,
                Long chunk_size,
                Priority priority)
        {
            // Arguments keep their declared order. A call with pinned null and chunk_size 1048576
            // passes null and the boxed 1048576 unchanged.
            return native_loadMediaObject(this.nativeRef, media_object_id, file_format, result, pinned, chunk_size, priority);
        }
        @Override
        public Task preloadMediaObjectFiles(ArrayList<String> media_object_ids,
                ArrayList<FileFormat> file_formats,
                Long chunk_size,
                Priority priority,
                ResultCallback callback)
        {
            // Both lists go to native code as the caller's own objects, with no copy made here.
            return native_preloadMediaObjectFiles(this.nativeRef, media_object_ids, file_formats, chunk_size, priority, callback);
        }
        @Override
        public Task deleteMediaObjectFile(String id,
                Priority priority,
                ResultCallback result)
        {
            return native_deleteMediaObjectFile(this.nativeRef, id, priority, result);
        }
        @Override
        public Task markMediaObjectAsFavorite(boolean favorite,
                String id,
                Priority priority,
                ResultCallback result)
        {
            // The favorite flag is forwarded first, matching the native signature order.
            return native_markMediaObjectAsFavorite(this.nativeRef, favorite, id, priority, result);
        }
        @Override
        public Task getMediaObjectInfo(String id,
                Priority priority,
                ResultCallback result)
        {
            return native_getMediaObjectInfo(this.nativeRef, id, priority, result);
        }
        @Override
        public ArrayList<String> getAllMediaObjectIds()
        {
            // Returns whatever list native code builds. This proxy adds no caching, so each call
            // goes to native code again.
            return native_getAllMediaObjectIds(this.nativeRef);
        }
        @Override
        public String getMediaObjectFileCacheUrl(String media_object_id,
                FileFormat file_format)
        {
            return native_getMediaObjectFileCacheUrl(this.nativeRef, media_object_id, file_format);
        }
        @Override
        public ArrayList<String> filterMediaObjects(ArrayList<String> media_object_ids,
                MediaFilter filter)
        {
            // No filtering happens in Java. Both the input list and the filter go straight to
            // native code.
            return native_filterMediaObjects(this.nativeRef, media_object_ids, filter);
        }
        @Override
        public Task deleteMediaObjects(ArrayList<String> media_object_ids,
                Priority priority,
                ProgressCallback callback)
        {
            // Same order as the native declaration: list, priority, then progress callback.
            return native_deleteMediaObjects(this.nativeRef, media_object_ids, priority, callback);
        }
        @Override
        public Task getStorageInfo(Priority priority,
                ResultCallback callback)
        {
            return native_getStorageInfo(this.nativeRef, priority, callback);
        }
        @Override
        public Task formatStorage(CameraStorage storage,
                Priority priority,
                ResultCallback callback)
        {
            // The storage to format is passed through unchanged, with no Java-side check.
            return native_formatStorage(this.nativeRef, storage, priority, callback);
        }
        @Override
        public long getIgnoredMediaCount()
        {
            // Each call asks native code again, because the count is not cached in this proxy.
            return native_getIgnoredMediaCount(this.nativeRef);
        }
    }
}
