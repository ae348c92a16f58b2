package app.gallery2

import android.content.Context
import app.permissions.PermissionRequester
import app.wakelock.WakeLockHolder
import io.reactivex.rxjava3.core.Flowable
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The download and share dialog's presenter, for the media state and the media repository the
 * dialog hands over; the last chosen file format is kept in the app's preferences.
 */
val shareModule = module {
    factory { (mediaState: DownloadShareMediaState, reader: Flowable<*>) ->
        SharePresenter(
            WakeLockHolder(androidContext()), mediaState, reader, get(), PermissionRequester(androidContext()), get(), get(), get(),
            androidContext().getSharedPreferences("download_share", Context.MODE_PRIVATE),
        )
    }
}
