package com.evrerex.oneleicaapp.settings.camera

import app.camera.connection.ConnectionStateSource
import camera.metadata.ContentAuthenticitySetter
import camera.metadata.ContentCredentialsViewModel
import camera.metadata.CopyrightInfoFetcher
import camera.metadata.SigningStatusFetcher
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.SetContentCredentialsUsecase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** Koin definitions of the camera settings screens; the camera is the app's live connection. */
val cameraSettingsModule = module {
    viewModel {
        val camera = get<ConnectionStateSource>()
        ContentCredentialsViewModel(SigningStatusFetcher(camera), ContentAuthenticitySetter(camera, get()),
            CopyrightInfoFetcher(camera), SetContentCredentialsUsecase(camera, get()), get(), get())
    }
}
