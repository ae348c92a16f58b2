// The stand-in camera's card, a folder given as its input, and the end of an app that a test started.
package hosts

import androidx.work.impl.WorkManagerImpl
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import java.io.File
import java.nio.file.Files

/** An empty card in the stand-in camera. */
fun insertCard(): File = Files.createTempDirectory("card").toFile().also { System.setProperty("camera.card", it.path) }

/** Takes [card] out of the stand-in camera and deletes it. */
fun ejectCard(card: File) {
    System.clearProperty("camera.card")
    card.deleteRecursively()
}

/** Ends the app that a test started: its Koin, and its WorkManager, which stays set up between tests while the next app sets up its own. */
fun stopApp() {
    stopKoin()
    WorkManagerImpl.setDelegate(null)
}

/** An empty card in the stand-in camera for each test that starts the app; after it, the app ends and the card comes out. */
class CameraCardRule : ExternalResource() {
    private lateinit var card: File

    override fun before() {
        card = insertCard()
    }

    override fun after() {
        stopApp()
        ejectCard(card)
    }
}
