// The stand-in camera's card, a folder given as its input, and the end of an app that a test started.
package hosts

import androidx.work.impl.WorkManagerImpl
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
