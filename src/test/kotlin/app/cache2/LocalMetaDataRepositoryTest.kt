package app.cache2

import app.lifecycle2.EventLog
import app.storage.ExternalStorage
import app.util.media.BitmapUtils
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import net.grandcentrix.leicasdk.tool.ToolService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalMetaDataRepositoryTest {
    @Test
    fun aFolderThatCannotBeReadFailsTheWaitingLookups() {
        val app = RuntimeEnvironment.getApplication()
        // No tool is reached before the folder is read.
        val tools = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ToolService::class.java)) { _, _, _ -> null } as ToolService
        // The phone folder is never set, as before the storage is set up.
        val repository = LocalMetaDataRepository(app, CacheDirectory(File(app.cacheDir, "extracted")), ExternalStorage(app),
            tools, LocalFileSource(), BitmapUtils, EventLog())
        repository.startObserving()
        repository.observeRecords().test().awaitDone(5, TimeUnit.SECONDS).assertError(IllegalStateException::class.java)
    }
}
