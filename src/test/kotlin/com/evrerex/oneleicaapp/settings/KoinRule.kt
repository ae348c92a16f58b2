package com.evrerex.oneleicaapp.settings

import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.settings.camera.cameraSettingsModule
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

/**
 * Starts Koin with the settings pages' module and the camera connection, which the hub follows,
 * for one test, as the app does at its start.
 */
class KoinRule : ExternalResource()
{
    override fun before()
    {
        stopKoin()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(appSettingsModule, cameraSettingsModule)
        }
    }

    override fun after() = stopKoin()
}
