package filter

import app.settings.GallerySettings
import filterhandler.DarkFilterHandler
import filterhandler.LightFilterHandler
import filterrepository.DarkFilterRepository
import filterrepository.LightFilterRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The phone's and the camera's gallery filters, what applying them does, and their reset. */
val galleryFilterModule = module {
    single { LightFilterRepository(androidContext()) }
    single { DarkFilterRepository(androidContext()) }
    factory { LightFilterHandler(get()) }
    factory { DarkFilterHandler(get()) }
    single { GallerySettings(get()) }
}
