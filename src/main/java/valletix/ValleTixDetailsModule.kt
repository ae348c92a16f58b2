package valletix

import android.os.Bundle
import app.ui.main.MediaDetailPresenter
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import permissions.PermissionRequester

/**
 * The phone photo screen's parts (the phone's media repository is the phone gallery's).
 */
val valleTixDetailsModule = module {
    single { PermissionRequester(androidApplication()) }
    viewModel { params -> ValleTixDetailsViewModel(params.getOrNull<Bundle>(), androidApplication(), get(), get()) }
    factory<MediaDetailPresenter> { ValleTixDetailsViewModel(null, androidApplication(), get(), get()) }
}
