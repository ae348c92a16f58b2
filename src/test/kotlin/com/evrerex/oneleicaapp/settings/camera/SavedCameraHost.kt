package com.evrerex.oneleicaapp.settings.camera

import android.os.Looper
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.WifiConnection
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.settings.appSettingsModule
import id.CameraModel2
import org.junit.Assert.assertTrue
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Koin with the settings modules, the stand-in camera connected and saved as pairing saves it. */
internal fun connectSavedCamera(): CameraConnection {
    startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(appSettingsModule, cameraSettingsModule, module {
            single<DownloadController> { object : DownloadController { override fun cancelAll(reason: CancelReason) {} } }
        })
    }
    val connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
    connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
    val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2), "Q2-5012345", "pw", null)
    CameraConnection.saveConnection(saved, connection.getSession()!!, saved.meta, connection)
    settleMain { GlobalContext.get().get<ConnectionRepository>().findByName("Q2-5012345").onErrorComplete().blockingGet() != null }
    return connection
}

/** Runs the main looper with real time going on until [condition] holds (at most 10 s). */
internal fun settleMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue(System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}
