/*
 * Keeps an in-memory map of media entries, grouped by id, built from the files under the storage
 * root directory. It mirrors each id's quality bitmask, creation time and favorite flag into a
 * Room table and answers MediaRepository queries from that map. Storage observation starts with
 * the first subscriber of observeChanges and stops when the last one cancels. While it runs,
 * batches from fileSource go through addFile and removeFile, and a copy of the map is then
 * published as EntriesLoaded on observerSubject, which observeRecords waits for. The first load
 * also starts syncDatabase in a coroutine, which prunes the table and refills it.
 */
package app.cache2

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Size
import androidx.room.Room
import com.evrerex.oneleicaapp.file.DirectoryNotInitializedError
import com.evrerex.oneleicaapp.file.MissingPermissionError
import app.lifecycle2.EventLog
import fileutil.MediaFiles
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.time.Instant
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.camera.metadata.LocalMetaData
import app.camera.metadata.LocalMetaDataDao
import mapping.FileFormats
import mapping.ImageQualityBits
import app.camera.util.creationInstant
import media.LocalMediaEntry
import media.MediaObject
import app.media2.MediaObjectLookup
import media.MediaObjectLookupImpl
import app.media2.MediaRepository
import media.QualityInfo
import net.grandcentrix.leicasdk.tool.ToolService
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.ImageOrientation
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.ExifInfo
import net.grandcentrix.ola.room.metadata.LocalMetaDataDatabase
import app.wakelock.ImageQuality
import app.storage.ExternalStorage
import app.storage.ObjectStorage
import app.util.media.BitmapUtils
import timber.log.Timber

/**
 * Local meta data repository represents a cache for faster meta data access
 * than the metadata files.
 */
class LocalMetaDataRepository(
    context: Context,
    val fileStore: CacheDirectory,
    val storagePermission: ExternalStorage,
    val toolService: ToolService,
    val fileSource: LocalFileSource,
    val bitmapDecoder: BitmapUtils,
    eventLog: EventLog,
) : MediaRepository {

    /**
     * Destructive migration drops the table on a schema change instead of migrating it;
     * syncDatabase stores every id that is missing from the table again, so the next first load
     * refills it.
     */
    val localMetaDataDao: LocalMetaDataDao =
        Room.databaseBuilder(context, LocalMetaDataDatabase::class.java, "local_metadata")
            .fallbackToDestructiveMigration()
            .build()
            .localMetaDataDao()

    val scheduler: Scheduler = Schedulers.io()
    val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Counts the current subscribers of observeChanges: going from 0 to 1 starts observation, and
     * going from 1 to 0 stops it.
     */
    val counter = AtomicInteger(0)

    /**
     * Receives every list the DAO's observeAll emits; as a BehaviorProcessor it replays the latest
     * list to each new subscriber.
     */
    val localChangeSubject = BehaviorProcessor.create<List<LocalMetaData>>()

    val changeSource: MediaObjectLookupImpl = MediaObjectLookupImpl()

    /**
     * Holds one of three states: EntriesNotLoaded, EntriesLoaded with a map, or the Throwable from
     * the file observation, which is why it is typed Any.
     */
    val observerSubject = BehaviorProcessor.createDefault<Any>(EntriesNotLoaded)
    var localStorageJob: Job? = null

    var storageSubscription: Disposable? = null
    var metadataSubscription: Disposable? = null

    /**
     * Replaced after each file batch; because getStorageInfo reads it when subscribed, it returns
     * an empty list before the first load.
     */
    var mediaObjects: List<LocalMediaEntry> = emptyList()
    /**
     * The working map that addFile and removeFile change; LinkedHashMap keeps ids in first-seen
     * order, and stopObserving replaces it with an empty map.
     */
    var entriesById: LinkedHashMap<String, LocalMediaEntry> = linkedMapOf()

    /**
     * Greedy: ".trashed-" plus everything up to the last following "-". For example,
     * ".trashed-abc-L1000123.DNG" becomes "L1000123.DNG", and ".trashed-abc-L-1.DNG" becomes
     * "1.DNG".
     */
    val trashedPattern = Regex("""\.trashed-.+-""")

    override fun getStorageInfo(): Single<List<LocalMediaEntry>> = Single.fromCallable { mediaObjects }

    /**
     * The ids come from the database table, not from the file map, and are emitted again whenever
     * the table changes.
     */
    override fun getAllMediaObjectIds(): Observable<List<String>> =
        observeChanges().map { records -> records.map { it.id } }.subscribeOn(scheduler).toObservable()

    override fun getMediaObjectLookup(): MediaObjectLookup = changeSource

    override fun getMediaObjectPreview(mediaObjectId: String): Flowable<LocalMediaEntry> =
        findRecord(mediaObjectId).toFlowable().subscribeOn(scheduler)

    /**
     * Picks the first primary media file; if the entry has none, first throws
     * NoSuchElementException and the Flowable fails.
     */
    override fun getMediaObjectThumbnail(
        mediaObjectId: String,
    ): Flowable<String> =
        findRecord(mediaObjectId).map { entry: LocalMediaEntry -> entry.files }
            .map { files: Set<File> -> files.first { MediaFiles.isPrimaryMedia(it) } }
            .map { file: File -> file.absolutePath }
            .toFlowable()
            .subscribeOn(scheduler)

    override fun getMediaObjectById(mediaObjectId: String): Single<MediaObject> {
        // Files are sets built with setOf and +, which keep insertion order, so first() is the
        // file that was added first; its quality may be null if imageQualityOf does not recognise
        // it.
        val cachedMediaObject = findRecord(mediaObjectId)
            .map { entry: LocalMediaEntry ->
                val file = entry.files.first()
                buildMediaObject(
                    entry.id,
                    file,
                    QualityInfo(MediaFiles.lastModifiedDate(file).toInstant(), MediaFiles.imageQualityOf(file)),
                )
            }
            .subscribeOn(scheduler)

        // Only its set of paths is produced; zip waits for both Singles and keeps the MediaObject,
        // so an unknown id fails the whole result.
        val updatedMediaObject = openMediaObject(mediaObjectId, true)

        return Single.zip(
            cachedMediaObject,
            updatedMediaObject,
            { mediaObject: MediaObject, _: Set<String> -> mediaObject },
        )
    }

    /**
     * Waits for the loaded state through observeRecords rather than reading entriesById. getValue
     * fails for an unknown id, and first fails when the entry has no file of the requested
     * quality.
     */
    override fun updateMediaObject(
        mediaObjectId: String,
        fileFormat: ImageQuality,
        setFavorite: Boolean,
        setPublic: Boolean,
    ): Single<File> =
        observeRecords()
            .map { idToEntry: Map<String, LocalMediaEntry> -> idToEntry.getValue(mediaObjectId) }
            .map { entry: LocalMediaEntry -> entry.files.first { MediaFiles.imageQualityOf(it) == fileFormat } }
            .map { file: File -> file.absoluteFile }
            .subscribeOn(scheduler)

    override fun findMediaObjects(mediaObjectId: String, fileFormat: ImageQuality): Single<List<File>> =
        updateMediaObject(
            mediaObjectId,
            fileFormat,
            setFavorite = false,
            setPublic = true,
        )
            .map { file: File ->
                listOf(file)
            }

    /**
     * Answers with the stored favorite flag once the entry exists; a missing record or a null flag
     * both give false.
     */
    override fun setMediaObjectFlag(
        mediaObjectId: String,
        flagged: Boolean,
    ): Single<Boolean> =
        observeRecord(mediaObjectId)
            .map { _: LocalMediaEntry -> localMetaDataDao.findById(mediaObjectId)?.isFavorite == true }

    fun getMediaObjectDetails(
        mediaObjectId: String,
    ): Single<ExifInfo> =
        observeRecord(mediaObjectId)
            .map { entry: LocalMediaEntry ->
                toolService.loadMetadataFromPath(entry.files.first().absolutePath).photo
            }

    override fun openMediaObject(
        mediaObjectId: String,
        setPublic: Boolean,
    ): Single<Set<String>> =
        findRecord(mediaObjectId)
            .map { entry: LocalMediaEntry ->
                entry.files.map { it.absolutePath }.toSet()
            }

    /**
     * Any failure, such as an unknown id or an error from the metadata loader, yields a Metadata
     * of empty strings and nulls instead of an error.
     */
    override fun openMediaStream(
        mediaObjectId: String,
        fileFormat: FileFormat,
    ): Single<Metadata> =
        observeRecord(mediaObjectId)
            .map { entry: LocalMediaEntry ->
                toolService.loadMetadataFromPath(entry.files.first().absolutePath)
            }
            .onErrorReturnItem(Metadata("", "", "", "", null, null, null, null, null))

    /**
     * The id is removed from entriesById before the files are deleted, and an unknown id fails the
     * Completable through getValue.
     */
    override fun deleteMediaObject(mediaObjectId: String): Completable {
        val files = findRecord(mediaObjectId)
            .doOnSuccess { entry: LocalMediaEntry -> entriesById.remove(entry.id) }
            .flattenAsObservable { entry: LocalMediaEntry -> entry.files }
        val deletions = files.doOnNext { file: File -> file.delete() }
        return deletions.ignoreElements().subscribeOn(scheduler)
    }

    /** Nothing of a phone media object is kept apart from its files. */
    override fun removeMediaObjectFile(mediaObjectId: String): Single<Any> = Single.just(ObjectStorage.None)

    fun buildMediaObject(
        mediaObjectId: String,
        file: File,
        qualityInfo: QualityInfo,
    ): MediaObject {
        val fileInfo: Metadata? = toolService.loadMetadataFromPath(file.absolutePath)

        // only the image bounds are decoded, not the pixels
        val size: Size = BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, this)
            Size(outWidth, outHeight)
        }

        return MediaObject(
            id = mediaObjectId,
            width = size.width,
            height = size.height,
            orientation = fileInfo?.photo?.imageOrientation ?: ImageOrientation.UNKNOWN,
            isMarkedAsFavorite = fileInfo?.photo?.isFavorite,
            imageQuality = qualityInfo,
        )
    }

    /**
     * Example: a companion named IMG_0042_x has the digits 0042, so it takes the id IMG_0042 if a
     * primary file of that name is in otherFiles. With no match, its own base name is used. All
     * digits in a name are joined, so "a1b2" compares as "12".
     */
    fun computeMediaObjectId(file: File, otherFiles: List<File>): String {
        if (MediaFiles.isCompanionFile(file)) {
            // a companion file takes the id of the primary media file with the same digits in its name
            val digits = file.nameWithoutExtension.filter { it.isDigit() }
            val primaryFile = otherFiles
                .filter { MediaFiles.isPrimaryMedia(it) }
                .firstOrNull { it.nameWithoutExtension.filter { c -> c.isDigit() } == digits }
            return (primaryFile ?: file).nameWithoutExtension
        }
        return file.nameWithoutExtension
    }

    fun startObserving() {
        Timber.d("--- Start observing local storage")
        // Cancels any running sync so that two syncs never write the table at once.
        localStorageJob?.cancel(null)
        // The sync works on a copy of the loaded entries; later changes to entriesById do not
        // reach it. Before the first load the sync starts once the files are loaded.
        val loaded = observerSubject.value as? EntriesLoaded
        if (loaded != null) localStorageJob = coroutineScope.launch { syncDatabase(LinkedHashMap(loaded.entries)) }

        // When entries are loaded the database sync is restarted before this check, so an early
        // return still resyncs.
        if (metadataSubscription?.isDisposed == false) {
            return
        }

        // Forwards each table list into localChangeSubject; offer drops a list instead of failing
        // when a subscriber has no outstanding request.
        storageSubscription = localMetaDataDao.observeAll().subscribe(
            this@LocalMetaDataRepository.localChangeSubject::offer,
            this@LocalMetaDataRepository.localChangeSubject::onError,
        )

        // A missing permission or a null root directory becomes an error Observable, so the
        // failure reaches the error callback below and fails every waiting observeRecords call.
        val directory: Observable<File> = if (!storagePermission.hasPermission()) {
            Observable.error(MissingPermissionError())
        } else {
            try {
                val cameraDir = storagePermission.rootDir
                    ?: throw DirectoryNotInitializedError()

                Observable.just(cameraDir.absoluteFile)
            } catch (e: DirectoryNotInitializedError) {
                Observable.error(e)
            }
        }

        metadataSubscription =
            directory.flatMap { dir: File -> fileSource.observe(dir) }.subscribeOn(scheduler).subscribe(
                { (first: List<File>, rest: List<File>) ->
                    first.forEach { addFile(it, first) }
                    rest.forEach { removeFile(it, rest) }
                    // Read before publishing, so only the change from not loaded to loaded starts
                    // a sync; later batches update the table through addFile and removeFile alone.
                    val wasLoaded = observerSubject.value is EntriesLoaded
                    // Separate copies go to the sync and to EntriesLoaded, so later changes to
                    // entriesById reach neither of them.
                    val snapshot = LinkedHashMap(entriesById)
                    mediaObjects = snapshot.values.toList()
                    observerSubject.onNext(EntriesLoaded(LinkedHashMap(entriesById)))
                    if (!wasLoaded) localStorageJob = coroutineScope.launch { syncDatabase(snapshot) }
                },
                { error: Throwable -> observerSubject.onNext(error) },
            )
    }

    /**
     * Runs the stop before the start on the io scheduler; the stop publishes EntriesNotLoaded, so
     * observeRecords callers wait for the new first batch.
     */
    fun restartObserving(): Completable =
        Completable.fromAction { stopObserving() }.andThen(Completable.fromAction { startObserving() }).subscribeOn(scheduler)

    // observation of the local storage runs while the changes have subscribers
    fun observeChanges(): Flowable<List<LocalMetaData>> {
        val subscribed = localChangeSubject.doOnSubscribe { _ -> if (counter.getAndIncrement() == 0) startObserving() }
        val cancellable = subscribed.doOnCancel { if (counter.decrementAndGet() == 0) stopObserving() }
        return cancellable.subscribeOn(scheduler)
    }

    /**
     * Example: the table holds A, B and C, and the files give B and D. A and C are deleted by id;
     * B is rewritten only if its fileType is 0 or its createdAt is the epoch; D is inserted. An
     * empty file map with a non-empty table deletes everything.
     */
    suspend fun syncDatabase(idToDirEntry: LinkedHashMap<String, LocalMediaEntry>) {
        val storedEntries = localMetaDataDao.getAll()

        val unsyncedEntries = storedEntries
            .filter { !idToDirEntry.containsKey(it.id) }

        unsyncedEntries
            .map { it.id }
            .let {
                if (idToDirEntry.isEmpty() && storedEntries.isNotEmpty()) {
                    localMetaDataDao.deleteAll()
                } else {
                    if (it.isNotEmpty())
                        localMetaDataDao.deleteByIds(it)
                }
            }

        // entries without image quality or creation time are stored again
        val incompleteIds = storedEntries
            .filter { it.fileType == 0.toByte() || it.createdAt == Instant.EPOCH }
            .map { it.id }

        val entriesToStore = idToDirEntry
            .filterKeys { id -> storedEntries.none { it.id == id } || id in incompleteIds }

        if (entriesToStore.isNotEmpty()) {
            // Each file adds its quality bit to the sum; if toBitmask gives 1 and 2 for two
            // qualities, an entry with one file of each is stored as 3.
            localMetaDataDao.replaceAll(
                entriesToStore.mapNotNull { (id, entry) ->
                    val bitmasked = entry.files
                        .mapNotNull { MediaFiles.imageQualityOf(it) }
                        .map { ImageQualityBits.toBitmask(it) }
                        .sum()
                        .toByte()

                    // Entries whose files have no recognised quality get no row.
                    if (bitmasked == 0.toByte()) {
                        null
                    } else {
                        val file = entry.files.first()
                        val metadata = toolService.loadMetadataFromPath(file.absolutePath)
                        val time = metadata?.run { creationInstant() }
                            ?: MediaFiles.lastModifiedDate(file).toInstant()

                        LocalMetaData(
                            id,
                            createdAt = time,
                            isFavorite = metadata?.photo?.isFavorite,
                            fileType = bitmasked,
                        )
                    }
                },
            )
        }
    }

    /**
     * A file of unknown quality changes neither the map nor the table. For an existing record only
     * this file's quality bit is added; a new record takes its time from the file metadata,
     * falling back to the last-modified date.
     */
    fun addFile(
        file: File,
        otherFiles: List<File>,
    ) {
        val imageQuality = MediaFiles.imageQualityOf(file)
        if (imageQuality == null) {
            Timber.d("Unsupported file added: ${file.path}")
            return
        }

        val fileInfo: Metadata? = toolService.loadMetadataFromPath(file.absolutePath)
        val timestamp: Instant = fileInfo?.run { creationInstant() }
            ?: MediaFiles.lastModifiedDate(file).toInstant()
        val id = computeMediaObjectId(file, otherFiles)
        val imageQualityBitmask = ImageQualityBits.toBitmask(imageQuality)
        val existing = localMetaDataDao.findById(id)

        if (existing != null) {
            localMetaDataDao.addImageQuality(imageQualityBitmask, id)
        } else {
            localMetaDataDao.insert(
                LocalMetaData(
                    id = id,
                    createdAt = timestamp,
                    isFavorite = fileInfo?.photo?.isFavorite,
                    fileType = imageQualityBitmask,
                ),
            )
        }

        val entry = entriesById[id]

        // The entry's fileFormat comes from the first file added for the id; later files only
        // extend the set of files.
        if (entry == null) {
            val files = setOf(file)
            val fileFormat = FileFormats.fromImageQuality(imageQuality)

            entriesById[id] = LocalMediaEntry(
                id = id,
                files = files,
                fileFormat = fileFormat,
            )
        } else {
            val updatedFiles = entry.files + setOf(file)
            entriesById[id] = entry.copy(files = updatedFiles)
        }
    }

    /**
     * Only names starting with ".trashed" are changed, and the pattern is matched against the
     * whole absolute path.
     */
    fun unwrapTrashedFile(file: File): File {
        val fileName = file.name

        if (!fileName.startsWith(".trashed")) {
            return file
        }

        val result = trashedPattern.replace(file.absolutePath, "")

        Timber.d("Sanitised file path of trashed file ($result) to allow handling")
        return File(result)
    }

    /**
     * If the file is not in its entry's set, the method returns before touching the table. An
     * entry is removed from the map when this was its only file.
     */
    fun removeFile(file: File, otherFiles: List<File>) {
        val id = computeMediaObjectId(file, otherFiles)
        val entry = entriesById[id]

        if (entry != null) {
            val storedFile = entry.files.firstOrNull { it == file } ?: return

            if (entry.files.size == 1) {
                entriesById.remove(id)
            } else {
                entriesById[id] = entry.copy(files = entry.files - storedFile)
            }
        }

        val record = localMetaDataDao.findById(id) ?: return
        // For a file that is neither primary nor companion, a record holding several quality bits
        // (a fileType equal to no single quality's bitmask) loses only this file's bit. Every
        // other case deletes the whole record, as does any primary or companion file.
        if (!MediaFiles.isPrimaryMedia(file) && !MediaFiles.isCompanionFile(file)) {
            val nextImageQuality = MediaFiles.imageQualityOf(file)
            if (record.fileType > 0) {
                val singleQualities =
                    ImageQuality.entries.map { ImageQualityBits.toBitmask(it) }
                // a record holding several qualities only loses the quality of the removed file
                if (record.fileType !in singleQualities && nextImageQuality != null) {
                    val bitmask = ImageQualityBits.toBitmask(nextImageQuality)
                    localMetaDataDao.removeImageQuality(bitmask, id)
                    return
                }
            }
            localMetaDataDao.delete(record)
        } else {
            localMetaDataDao.delete(record)
        }
    }

    /**
     * Writes the found entry back into entriesById; the returned paths are unwrapped from their
     * trashed form and made absolute.
     */
    fun getMediaObjectFiles(mediaObjectId: String): Single<List<File>> {
        val files: Observable<File> = findRecord(mediaObjectId)
            .doOnSuccess { entry: LocalMediaEntry -> entriesById[entry.id] = entry }
            .flattenAsObservable { entry: LocalMediaEntry -> entry.files }
            .map { file: File -> unwrapTrashedFile(file) }
            .map { file: File -> file.absoluteFile }
        return files.toList().subscribeOn(scheduler)
    }

    /**
     * Waits for the loaded state on each call; getValue fails with NoSuchElementException for an
     * unknown id.
     */
    fun observeRecord(id: String): Single<LocalMediaEntry> =
        observeRecords()
            .map { idToFiles: Map<String, LocalMediaEntry> -> idToFiles.getValue(id) }

    /**
     * An empty map, whether before loading or for an empty folder, makes the call wait for the
     * loaded state and install a copy with trashed names unwrapped. A non-empty map is used as it
     * is, so its file names are not unwrapped here.
     */
    fun findRecord(id: String): Single<LocalMediaEntry> {
        val idToDirEntry: Single<LinkedHashMap<String, LocalMediaEntry>> = if (entriesById.isEmpty()) {
            observeRecords()
                .map { entries: Map<String, LocalMediaEntry> ->
                    entries.mapValues { (_, entry) -> entry.copy(files = entry.files.map { unwrapTrashedFile(it) }.toSet()) }
                }
                .map { entries: Map<String, LocalMediaEntry> -> LinkedHashMap(entries) }
                .doOnSuccess { entries: LinkedHashMap<String, LocalMediaEntry> -> entriesById = entries }
        } else {
            Single.just(entriesById)
        }
        return idToDirEntry.map { entries: LinkedHashMap<String, LocalMediaEntry> -> entries.getValue(id) }
    }

    /**
     * Callers wait while the state is EntriesNotLoaded; a folder that could not be read fails them.
     */
    fun observeRecords(): Single<Map<String, LocalMediaEntry>> {
        // Since observerSubject replays its latest state, an already loaded or failed state
        // answers at once, while EntriesNotLoaded makes the caller wait for the next loaded or
        // error state.
        val loaded = observerSubject
            .filter { it is EntriesLoaded || it is Throwable }
            .map { it as? EntriesLoaded ?: throw it as Throwable }
        return loaded.firstOrError().map { state: EntriesLoaded -> state.entries }
    }

    fun stopObserving() {
        Timber.d("--- Stop observing local storage")
        // The file subscription is disposed first, so that no batch changes entriesById after it
        // is replaced below.
        metadataSubscription?.dispose()
        localStorageJob?.cancel(null)
        storageSubscription?.dispose()
        observerSubject.onNext(EntriesNotLoaded)

        entriesById = linkedMapOf() // remove any pending cache
    }

}
