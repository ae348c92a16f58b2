package com.evrerex.oneleicaapp.settings

import app.settings.appSettingsModule
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

/** Starts Koin with the settings pages' module for one test, as the app does at its start. */
class KoinRule : ExternalResource()
{
    override fun before()
    {
        stopKoin()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(appSettingsModule)
        }
    }

    override fun after() = stopKoin()
}
