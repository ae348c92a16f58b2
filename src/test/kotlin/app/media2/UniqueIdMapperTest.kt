/*
 * Checks that UniqueIdMapper finds an id already stored in the unique_id database for a file's
 * absolute path and leaves the row in place when the MediaService lazy yields null. The phone-side
 * repository gets a ToolService proxy whose every call returns null. The row is written through a
 * Room database opened directly on the same database name, then the mapper and the DAO read it
 * back. All database work runs inside one Single on the io scheduler, since Room by default
 * refuses queries on the main thread.
 */
package app.media2

import androidx.room.Room
import app.cache2.CacheDirectory
import app.cache2.LocalFileSource
import app.cache2.LocalMetaDataRepository
import app.lifecycle2.EventLog
import app.storage.ExternalStorage
import app.util.media.BitmapUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Proxy
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.leicasdk.tool.ToolService
import net.grandcentrix.ola.room.UniqueIdDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UniqueIdMapperTest {
    @Test
    fun aStoredIdStaysStoredWhileNoMediaServiceTakesIt() {
        val app = RuntimeEnvironment.getApplication()
        // A dynamic proxy for ToolService that returns null from every method it is asked to run.
        val tools = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ToolService::class.java)) { _, _, _ -> null } as ToolService
        val phone = LocalMetaDataRepository(app, CacheDirectory(File(app.cacheDir, "extracted")), ExternalStorage(app),
            tools, LocalFileSource(), BitmapUtils, EventLog())
        val manager = UniqueIdManager(app, phone, lazy<MediaService?> { null })
        val path = File(app.filesDir, "L1000042.JPG").absolutePath
        val ids = Single.fromCallable {
            Room.databaseBuilder(app, UniqueIdDatabase::class.java, "unique_id").build().openHelper.writableDatabase
                .execSQL("INSERT INTO unique_ids VALUES (?, 'U42', 'M42', '')", arrayOf(path))
            // Pairs the mapper's result with the id read back afterwards, so one equality shows
            // both that it was found and that it was kept.
            UniqueIdMapper(manager, 2).apply(LocalMediaFile(File(path))) to manager.uniqueIdDao.getByAbsolutePath(path)?.uniqueId
        }.subscribeOn(Schedulers.io()).blockingGet()
        // The id is found, and stays in the database for the next start.
        assertEquals("U42" to "U42", ids)
    }
}
