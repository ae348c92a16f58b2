/*
 * Declares a Koin module that provides one shared SettingsPreferences instance.
 */
package di

import app.settings.SettingsPreferences
import org.koin.dsl.module

object ServiceModule {
    val koinModule = module {
        single { SettingsPreferences() }
    }
}
