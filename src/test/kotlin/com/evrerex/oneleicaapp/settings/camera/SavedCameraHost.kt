package com.evrerex.oneleicaapp.settings.camera

import android.os.Looper
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.WifiConnection
import app.camera.settings3.CameraSettingsManager
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.settings.appSettingsModule
import id.CameraModel2
import net.grandcentrix.libleica.SettingValue
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Koin with the settings modules and the stand-in camera connected. */
internal fun connectCamera(): CameraConnection {
    startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        // Downloads are the gallery's; disconnecting only asks them to stop.
        modules(appSettingsModule, cameraSettingsModule, module {
            single<DownloadController> { object : DownloadController { override fun cancelAll(reason: CancelReason) {} } }
        })
    }
    val connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
    connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
    return connection
}

/** The stand-in camera connected for each test; after it, [restore] goes back on the camera, which lives as long as the JVM, and Koin stops. */
class ConnectedCameraRule(private val restore: SettingValue) : ExternalResource() {
    lateinit var connection: CameraConnection

    override fun before() {
        connection = connectCamera()
    }

    override fun after() {
        CameraSettingsManager(connection).setSettingValue(restore, false).blockingAwait(10, TimeUnit.SECONDS)
        connection.disconnect()
        stopKoin()
    }
}

/** Koin with the settings modules, the stand-in camera connected and saved as pairing saves it, as a [model]. */
internal fun connectSavedCamera(model: CameraModel2 = CameraModel2.LEICA_Q2): CameraConnection {
    val connection = connectCamera()
    val name = connection.getSession()!!.name
    val saved = WifiConnection(CameraMetaInfo(cameraName = name, cameraModel = model), name, "pw", null)
    CameraConnection.saveConnection(saved, connection.getSession()!!, saved.meta, connection)
    settleMain { GlobalContext.get().get<ConnectionRepository>().findByName(name).onErrorComplete().blockingGet() != null }
    return connection
}

/** Runs the main looper, [stepMs] of its clock at a time, with real time going on until [condition] holds (at most [timeoutMs]). */
internal fun settleMain(what: String = "", timeoutMs: Long = 10_000, stepMs: Long = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out: $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        Thread.sleep(20)
    }
}
