package app.cache2

import Ad.x_2
import Jd.N0_2
import Jd.b0_2
import Jd.h0_2
import Md.N_2
import Md.a0_2
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Size
import androidx.room.Room
import com.evrerex.oneleicaapp.file.DirectoryNotInitializedError
import com.evrerex.oneleicaapp.file.MissingPermissionError
import decoder.BitmapDecoder
import app.lifecycle2.EventLog
import fileutil.MediaFiles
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
import mapping.MetadataDates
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
import net.grandcentrix.libleica.PhotoInfo
import net.grandcentrix.ola.room.LocalMetaDataDatabase
import app.wakelock.ImageQuality
import storage.ExternalStorage
import store.FileStore

/**
 * Local meta data repository represents a cache for faster meta data access
 * than the metadata files.
 */
class LocalMetaDataRepository(
    context: Context,
    val fileStore: FileStore,
    val storagePermission: ExternalStorage,
    val toolService: ToolService,
    val fileSource: LocalFileSource,
    val bitmapDecoder: BitmapDecoder,
    eventLog: EventLog,
) : MediaRepository {

    /**
     * Destructive migration is acceptable because syncDatabase rebuilds the records from the
     * files.
     */
    val localMetaDataDao: LocalMetaDataDao =
        Room.databaseBuilder(context, LocalMetaDataDatabase::class.java, "local_metadata")
            .fallbackToDestructiveMigration()
            .build()
            .localMetaDataDao()

    val scheduler: x_2 = Zd.e_2.c
    val coroutineScope = CoroutineScope(Dispatchers.IO)
    val counter = AtomicInteger(0)

    val localChangeSubject = Yd.b_2<List<LocalMetaData>>()

    val changeSource: MediaObjectLookupImpl = MediaObjectLookupImpl()

    val observerSubject = Yd.b_2.B<Any>(EntriesNotLoaded)
    var localStorageJob: Job? = null

    var storageSubscription: Qd.d_2? = null
    var metadataSubscription: Qd.d_2? = null

    var mediaObjects: List<LocalMediaEntry> = emptyList()
    var entriesById: LinkedHashMap<String, LocalMediaEntry> = linkedMapOf()

    val trashedPattern = Regex("""\.trashed-.+-""")

    override fun getStorageInfo(): h0_2<List<LocalMediaEntry>> = Ad.y_2.g(mediaObjects)

    override fun getAllMediaObjectIds(): Ad.g_2<List<String>> =
        observeChanges().p { records -> records.map { it.mediaObjectId } }.z(scheduler)

    override fun getMediaObjectLookup(): MediaObjectLookup = changeSource

    override fun getMediaObjectPreview(mediaObjectId: String): Ad.n_2<LocalMediaEntry> =
        findRecord(mediaObjectId).t().A(scheduler)

    override fun getMediaObjectThumbnail(
        mediaObjectId: String,
    ): Ad.n_2<String> =
        Nd.h_2(
            findRecord(mediaObjectId).h { entry: LocalMediaEntry -> entry.files },
            { files: Set<File> -> files.first { MediaFiles.isPrimaryMedia(it) } },
            0,
        )
            .h { file: File -> file.absolutePath }
            .t()
            .A(scheduler)

    override fun getMediaObjectById(mediaObjectId: String): Ad.y_2<MediaObject> {
        val cachedMediaObject = findRecord(mediaObjectId)
            .h { entry: LocalMediaEntry ->
                val file = entry.files.first()
                buildMediaObject(
                    entry.id,
                    file,
                    QualityInfo(MediaFiles.lastModifiedDate(file).toInstant(), MediaFiles.imageQualityOf(file)),
                )
            }
            .o(scheduler)

        val updatedMediaObject = openMediaObject(mediaObjectId, true)

        // The opened file only has to be produced; the result is the cached media object.
        return Ad.y_2.v(
            cachedMediaObject,
            updatedMediaObject,
            { mediaObject: MediaObject, _: File -> mediaObject },
        )
    }

    override fun updateMediaObject(
        mediaObjectId: String,
        fileFormat: ImageQuality,
        setFavorite: Boolean,
        setPublic: Boolean,
    ): Ad.y_2<File> =
        observeRecords()
            .h { idToEntry: Map<String, LocalMediaEntry> -> idToEntry.getValue(mediaObjectId) }
            .h { entry: LocalMediaEntry -> entry.files.first { MediaFiles.imageQualityOf(it) == fileFormat } }
            .h { file: File -> file.absoluteFile }
            .o(scheduler)

    override fun findMediaObjects(mediaObjectId: String, fileFormat: ImageQuality): Ad.y_2<List<File>> =
        updateMediaObject(
            mediaObjectId,
            fileFormat,
            setFavorite = false,
            setPublic = true,
        )
            .h { file: File ->
                listOf(file)
            }

    /**
     * A missing record or a null favorite gives false.
     */
    override fun setMediaObjectFlag(
        mediaObjectId: String,
        flagged: Boolean,
    ): Ad.y_2<Boolean> =
        Nd.h_2(
            observeRecord(mediaObjectId),
            { _: LocalMediaEntry -> localMetaDataDao.findById(mediaObjectId)?.favorite == true },
            0,
        )

    override fun getMediaObjectDetails(
        mediaObjectId: String,
    ): Ad.y_2<PhotoInfo> =
        observeRecord(mediaObjectId)
            .h { entry: LocalMediaEntry ->
                toolService.loadMetadataFromPath(entry.files.first().absolutePath).photo
            }

    override fun openMediaObject(
        mediaObjectId: String,
        setPublic: Boolean,
    ): Nd.h_2<File> =
        findRecord(mediaObjectId)
            .h { entry: LocalMediaEntry ->
                entry.files
            }
            .h { files: Set<File> -> files.first() }

    override fun openMediaStream(
        mediaObjectId: String,
        fileFormat: FileFormat,
    ): Nd.m_2<Metadata> =
        observeRecord(mediaObjectId)
            .h { entry: LocalMediaEntry ->
                toolService.loadMetadataFromPath(entry.files.first().absolutePath)
            }
            .j(Metadata("", "", "", "", null, null, null, null, null))

    override fun deleteMediaObject(mediaObjectId: String): Ad.a_2 {
        // The entry leaves the map before its files are deleted, so a failed delete still drops
        // it.
        val files = Ld.k(
            Nd.f_2(findRecord(mediaObjectId), { entry: LocalMediaEntry -> entriesById.remove(entry.id) }, 2),
            { entry: LocalMediaEntry -> entry.files },
            1,
        )
        val deletions = Md.B_2(files, { file: File -> file.delete() }, Fd.g_2.d, Fd.g_2.c)
        return a0_2(deletions).m(scheduler)
    }

    fun buildMediaObject(
        mediaObjectId: String,
        file: File,
        qualityInfo: QualityInfo,
    ): MediaObject {
        // Null metadata gives UNKNOWN orientation and a null favorite.
        val fileInfo: Metadata? = toolService.loadMetadataFromPath(file.absolutePath)

        // only the image bounds are decoded, not the pixels
        val size: Size = BitmapFactory.Options().run {
            // A file that cannot be decoded leaves width and height at -1.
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
     * A companion file named "X_0042" takes the id "L0042" from the first primary file in
     * otherFiles whose name has the digits "0042".
     */
    fun computeMediaObjectId(file: File, otherFiles: List<File>): String {
        if (MediaFiles.isCompanionFile(file)) {
            // a companion file takes the id of the primary media file with the same digits in its name
            val digits = file.nameWithoutExtension.filter { it.isDigit() }
            val primaryFile = otherFiles
                .filter { MediaFiles.isPrimaryMedia(it) }
                .firstOrNull { it.nameWithoutExtension.filter { c -> c.isDigit() } == digits }
            // Without a matching primary file the companion keeps its own name as id.
            return (primaryFile ?: file).nameWithoutExtension
        }
        return file.nameWithoutExtension
    }

    fun startObserving() {
        vh.d_2.a.m("--- Start observing local storage")
        // At most one sync job runs; a restart cancels the previous one first.
        localStorageJob?.cancel(null)
        // The sync works on the map object current at launch; a later reassignment of entriesById
        // does not reach it.
        localStorageJob = coroutineScope.launch { syncDatabase(entriesById) }

        // The database sync is restarted before this check, so an early return still resyncs.
        if (metadataSubscription?.k() == false) {
            return
        }

        storageSubscription = U6.j3_2.l(
            localMetaDataDao.observeAll(),
            this@LocalMetaDataRepository.localChangeSubject::onError,
            this@LocalMetaDataRepository.localChangeSubject::offer,
            2,
        )

        // A missing permission or directory becomes an error in the directory source instead of a
        // thrown exception.
        val directory: Ad.n_2<File> = if (!storagePermission.hasPermission()) {
            Ad.n_2.l(MissingPermissionError())
        } else {
            try {
                val cameraDir = storagePermission.location.directory
                    ?: throw DirectoryNotInitializedError()

                Ld.b_2(cameraDir.absoluteFile, 6)
            } catch (e: DirectoryNotInitializedError) {
                Ad.n_2.l(e)
            }
        }

        metadataSubscription = U6.j3_2.l(
            Jd.e_2(directory.m { dir: File -> fileSource.observe(dir) }.F(3), Zd.e_2.b).z(scheduler),
            { _: Throwable ->
            },
            { (first: List<File>, rest: List<File>) ->
                first.forEach { addFile(it, rest) }
                rest.forEach { removeFile(it, first) }
            },
            2,
        )
    }

    /**
     * Stopping first cancels the old job and subscriptions before new ones start.
     */
    fun restartObserving(): Id.k =
        Id.c_2(3, { stopObserving() }).g { startObserving() }.m(scheduler)

    // observation of the local storage runs while the changes have subscribers
    fun observeChanges(): N0_2<List<LocalMetaData>> {
        // The shared counter makes the first subscriber start observing: counts go 0 to 1 and
        // start, then 1 to 2 without starting again.
        val subscribed = Jd.D_2(
            localChangeSubject,
            { _ -> if (counter.getAndIncrement() == 0) startObserving() },
            Fd.g_2.c,
        )
        // The matching decrement stops observing only when the last subscriber leaves: 2 to 1
        // keeps it running, 1 to 0 stops it.
        val cancellable = Jd.D_2(
            subscribed,
            Fd.g_2.d,
            { if (counter.decrementAndGet() == 0) stopObserving() },
        )
        return b0_2(cancellable, 0).z(scheduler)
    }

    suspend fun syncDatabase(idToDirEntry: LinkedHashMap<String, LocalMediaEntry>) {
        val storedEntries = localMetaDataDao.getAll()

        val unsyncedEntries = storedEntries
            .filter { !idToDirEntry.containsKey(it.mediaObjectId) }

        unsyncedEntries
            .map { it.mediaObjectId }
            .let {
                // With an empty directory map every stored id is unsynced, so one deleteAll
                // replaces the per-id delete.
                if (idToDirEntry.isEmpty() && storedEntries.isNotEmpty()) {
                    localMetaDataDao.deleteAll()
                } else {
                    if (it.isNotEmpty())
                        localMetaDataDao.deleteByIds(it)
                }
            }

        // entries without image quality or creation time are stored again
        val incompleteIds = storedEntries
            .filter { it.imageQuality == 0.toByte() || it.timestamp == Instant.EPOCH }
            .map { it.mediaObjectId }

        // Only ids not yet stored, or stored without quality or capture time, are written again;
        // complete records are left as they are.
        val entriesToStore = idToDirEntry
            .filterKeys { id -> storedEntries.none { it.mediaObjectId == id } || id in incompleteIds }

        if (entriesToStore.isNotEmpty()) {
            // Each file adds its quality mask, so files with masks 1 and 2 give 3; files of
            // unknown quality add nothing.
            localMetaDataDao.replaceAll(
                entriesToStore.mapNotNull { (id, entry) ->
                    val bitmasked = entry.files
                        .mapNotNull { MediaFiles.imageQualityOf(it) }
                        .map { ImageQualityBits.toBitmask(it) }
                        .sum()
                        .toByte()

                    // An entry whose files have no known quality is dropped from the write.
                    if (bitmasked == 0.toByte()) {
                        null
                    } else {
                        val file = entry.files.first()
                        val metadata = toolService.loadMetadataFromPath(file.absolutePath)
                        val time = metadata?.run { MetadataDates.captureInstant(this) }
                            ?: MediaFiles.lastModifiedDate(file).toInstant()

                        LocalMetaData(
                            id,
                            timestamp = time,
                            favorite = metadata?.photo?.isFavorite,
                            imageQuality = bitmasked,
                        )
                    }
                },
            )
        }
    }

    fun addFile(
        file: File,
        otherFiles: List<File>,
    ) {
        // Files of unknown quality are neither stored nor added to the map.
        val imageQuality = MediaFiles.imageQualityOf(file)
        if (imageQuality == null) {
            vh.d_2.a.m("Unsupported file added: ${file.path}")
            return
        }

        val fileInfo: Metadata? = toolService.loadMetadataFromPath(file.absolutePath)
        // Capture time comes from the metadata, falling back to the file's last-modified date.
        val timestamp: Instant = fileInfo?.run { MetadataDates.captureInstant(this) }
            ?: MediaFiles.lastModifiedDate(file).toInstant()
        val id = computeMediaObjectId(file, otherFiles)
        val imageQualityBitmask = ImageQualityBits.toBitmask(imageQuality)
        // An existing record only gains the new quality bit; its timestamp and favorite stay from
        // the first file.
        val existing = localMetaDataDao.findById(id)

        if (existing != null) {
            localMetaDataDao.addImageQuality(imageQualityBitmask, id)
        } else {
            localMetaDataDao.insert(
                LocalMetaData(
                    mediaObjectId = id,
                    timestamp = timestamp,
                    favorite = fileInfo?.photo?.isFavorite,
                    imageQuality = imageQualityBitmask,
                ),
            )
        }

        // The file format comes from the first file added for an id; later files only extend the
        // file set.
        val entry = entriesById[id]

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
     * A name such as ".trashed-12-L100.DNG" becomes "L100.DNG"; files whose names do not start
     * with ".trashed" pass unchanged.
     */
    fun unwrapTrashedFile(file: File): File {
        val fileName = file.name

        if (!fileName.startsWith(".trashed")) {
            return file
        }

        val result = trashedPattern.replace(file.absolutePath, "")

        vh.d_2.a.m("Sanitised file path of trashed file ($result) to allow handling")
        return File(result)
    }

    fun removeFile(file: File, otherFiles: List<File>) {
        val id = computeMediaObjectId(file, otherFiles)
        val entry = entriesById[id]

        if (entry != null) {
            // A file the entry does not hold ends the call here, so the database record stays
            // untouched.
            val storedFile = entry.files.firstOrNull { it == file } ?: return

            // Removing the last file of an entry removes the entry itself.
            if (entry.files.size == 1) {
                entriesById.remove(id)
            } else {
                entriesById[id] = entry.copy(files = entry.files - storedFile)
            }
        }

        val record = localMetaDataDao.findById(id) ?: return
        // Removing a primary or companion file deletes the whole record; any other file may only
        // drop its own quality bit.
        if (!MediaFiles.isPrimaryMedia(file) && !MediaFiles.isCompanionFile(file)) {
            val nextImageQuality = MediaFiles.imageQualityOf(file)
            if (record.imageQuality > 0) {
                val singleQualities =
                    ImageQuality.entries.map { ImageQualityBits.toBitmask(it) }
                // a record holding several qualities only loses the quality of the removed file
                if (record.imageQuality !in singleQualities && nextImageQuality != null) {
                    val bitmask = ImageQualityBits.toBitmask(nextImageQuality)
                    localMetaDataDao.removeImageQuality(bitmask, id)
                    return
                }
            }
            // A record holding a single quality, or a removed file of unknown quality, loses the
            // whole record.
            localMetaDataDao.delete(record)
        } else {
            localMetaDataDao.delete(record)
        }
    }

    /**
     * The found entry is put back into entriesById before its files are unwrapped and made
     * absolute.
     */
    fun getMediaObjectFiles(mediaObjectId: String): Nd.l<List<File>> {
        val files: N_2<File> = Ld.k(
            Nd.f_2(findRecord(mediaObjectId), { entry: LocalMediaEntry -> entriesById[entry.id] = entry }, 2),
            { entry: LocalMediaEntry -> entry.files },
            1,
        )
            .s { file: File -> unwrapTrashedFile(file) }
            .s { file: File -> file.absoluteFile }
        return h0_2(1, Kd.g_2(1, files, { ArrayList<File>() })).o(scheduler)
    }

    fun observeRecord(id: String): Nd.h_2<LocalMediaEntry> =
        observeRecords()
            .h { idToFiles: Map<String, LocalMediaEntry> -> idToFiles.getValue(id) }

    /**
     * With an empty map the loaded entries are copied with trashed names unwrapped and become
     * entriesById; getValue fails for an unknown id.
     */
    fun findRecord(id: String): Nd.h_2<LocalMediaEntry> {
        val idToDirEntry: Ad.y_2<LinkedHashMap<String, LocalMediaEntry>> = if (entriesById.isEmpty()) {
            Nd.f_2(
                observeRecords()
                    .h { entries: Map<String, LocalMediaEntry> ->
                        entries.mapValues { (_, entry) -> entry.copy(files = entry.files.map { unwrapTrashedFile(it) }.toSet()) }
                    }
                    .h { entries: Map<String, LocalMediaEntry> -> LinkedHashMap(entries) },
                { entries: LinkedHashMap<String, LocalMediaEntry> -> entriesById = entries },
                2,
            )
        } else {
            Ad.y_2.g(entriesById)
        }
        return idToDirEntry.h { entries: LinkedHashMap<String, LocalMediaEntry> -> entries.getValue(id) }
    }

    /**
     * Only EntriesLoaded states pass, so callers wait while the state is EntriesNotLoaded.
     */
    fun observeRecords(): Nd.h_2<Map<String, LocalMediaEntry>> {
        val loaded = observerSubject
            .i { it is EntriesLoaded }
            .p { it as EntriesLoaded }
        return Jd.H_2(loaded, 0).h { state: EntriesLoaded -> state.entries }
    }

    fun stopObserving() {
        vh.d_2.a.m("--- Stop observing local storage")
        metadataSubscription?.let { Rd.g_2.a(it) }
        localStorageJob?.cancel(null)
        storageSubscription?.let { Rd.g_2.a(it) }
        // Reset so observeRecords waits for the next load instead of serving stale entries.
        observerSubject.C(EntriesNotLoaded)

        entriesById = linkedMapOf() // remove any pending cache
    }

}
