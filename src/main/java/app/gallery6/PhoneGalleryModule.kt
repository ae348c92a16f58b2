package app.gallery6

import app.dialog.ChainedNotificationSink
import app.dialog.NotificationDispatcher
import app.dialog.NotificationSink
import app.dialog.SystemNotificationSink
import androidx.core.app.NotificationManagerCompat
import app.gallery3.MediaStoreSource
import app.permissions.PermissionRequester
import filter.LightFilterDialog
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module
import valletix.PhoneMediaRepository

/**
 * The phone gallery in the home screen's bottom sheet: its presenter, which takes the phone's
 * media repository from the fragment, and what the presenter and the fragment look up.
 */
val phoneGalleryModule = module {
    // Both sink interfaces resolve to the shared dispatcher, so screens can take over its events;
    // what no screen takes becomes a system notification (downloads, a camera's low battery).
    single {
        NotificationDispatcher(SystemNotificationSink(androidContext(), NotificationManagerCompat.from(androidContext()),
            PermissionRequester(androidContext()), get()))
    } binds arrayOf(ChainedNotificationSink::class, NotificationSink::class)
    single { MediaStoreSource(androidContext(), get()) }
    single { PhoneMediaRepository(androidContext()) }
    factory { LightFilterDialog() }
    factory { params -> GallerySelectionPresenter(params.get(), get(), get(), PermissionRequester(androidContext()), get(), get(), get()) }
}
