/*
 * Builds a Koin module that wires the firmware-update feature: credentials and settings, an
 * adapter configuration, an HTTP client with interceptors, the API built on the endpoint URL, and
 * the use cases and download managers that depend on them. Entries marked single are created on
 * first lookup and then shared, while factory entries are rebuilt on every lookup. Each get()
 * picks its dependency by the expected type, so each type needs exactly one registration.
 */
package com.evrerex.firmwaredownload.di

import af.c_2
import android.app.DownloadManager
import android.content.Context
import ap.v_2
import bq.a_2
import com.evrerex.firmwaredownload.download.FileUtils
import com.evrerex.firmwaredownload.download.FirmwareDownloadManager
import com.evrerex.firmwaredownload.download.FirmwareDownloadRequestManager
import com.evrerex.firmwaredownload.download.FirmwareDownloadService
import com.evrerex.firmwaredownload.download.FirmwareDownloadServiceImpl
import com.evrerex.firmwaredownload.log.LoggerProvider
import com.evrerex.firmwaredownload.model.ApiCredentials
import com.evrerex.firmwaredownload.model.LeicaDeviceModel
import com.evrerex.firmwaredownload.model.LeicaDeviceModelDeserializer
import com.evrerex.firmwaredownload.network.ApiKeyAuthInterceptor
import com.evrerex.firmwaredownload.network.AvailableFirmwareUpdatesApi
import com.evrerex.firmwaredownload.network.ConnectivityStatus
import com.evrerex.firmwaredownload.network.ConnectivityStatusImpl
import com.evrerex.firmwaredownload.network.CredentialsProvider
import com.evrerex.firmwaredownload.network.FirmwareUpdateSettings
import com.evrerex.firmwaredownload.network.FirmwareUpdateSettingsImpl
import com.evrerex.firmwaredownload.search.DateTime
import com.evrerex.firmwaredownload.search.DateTimeImpl
import com.evrerex.firmwaredownload.search.GetUpdatableFirmwaresUseCase
import com.evrerex.firmwaredownload.search.SearchForNewFirmwaresUseCase
import com.evrerex.firmwaredownload.search.SearchForNewFirmwaresUseCaseImpl
import iq.a0_2
import jq.g
import mp.b_2
import se.k_2
import se.o_2
import java.util.Locale

val firmwareUpdateKoinModule: a_2 = c_2.Y { // this: a_2
    single { CredentialsProvider.get() }
    single<FirmwareUpdateSettings> { FirmwareUpdateSettingsImpl() }
    single {
        k_2().apply {
            // Turns a string holding a language tag, such as "de-CH", into a Locale; the type and
            // context arguments are not used.
            registerTypeAdapter(
                Locale::class.java,
                o_2<Locale> { element, type, context ->
                    Locale.forLanguageTag(element.asString)
                }
            )
            registerTypeAdapter(LeicaDeviceModel::class.java, LeicaDeviceModelDeserializer())
            // Date values must match this pattern, which ends in a zone offset after the seconds.
            setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
        }.create()
    }
    single {
        b_2().apply {
            level = b_2.Level.BASIC
        }
    }
    // The API key is read only once, when this singleton is first built.
    single { ApiKeyAuthInterceptor(get<ApiCredentials>().apiKey) }
    single {
        v_2.a_2().apply {
            // Added in this order, so the ApiKeyAuthInterceptor comes before the b_2 instance in
            // the interceptors list.
            interceptors().add(get<ApiKeyAuthInterceptor>())
            interceptors().add(get<b_2>())
        }.build()
    }
    single { kq.a_2(get()) }
    single<iq.c_2.a_2> { g() }
    single {
        // The base URL comes straight from CredentialsProvider.get() rather than from the
        // container, and it is read on first lookup.
        a0_2.a_2()
            .baseUrl(CredentialsProvider.get().endpointUrl)
            .callFactory(get<v_2>())
            .addConverterFactory(get<kq.a_2>())
            .addCallAdapterFactory(get<iq.c_2.a_2>())
            .build()
    }
    single { get<a0_2>().create(AvailableFirmwareUpdatesApi::class.java) }
    single { LoggerProvider.get() }
    single<DateTime> { DateTimeImpl() }
    single {
        GetUpdatableFirmwaresUseCase(
            CredentialsProvider.get().endpointUrl,
            get(),
            get(),
            get()
        )
    }
    single<ConnectivityStatus> { ConnectivityStatusImpl(get()) }
    single<SearchForNewFirmwaresUseCase> {
        SearchForNewFirmwaresUseCaseImpl(
            connectivityStatus = get(),
            getUpdatableFirmwaresUseCase = get(),
            firmwareDownloadService = get(),
            logger = get()
        )
    }
    // The DownloadManager is looked up through the Context registered in the container, and the
    // cast throws if that lookup returns null.
    single { FirmwareDownloadManager(get(), get(), get<Context>().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager, get()) }
    single { FirmwareDownloadRequestManager(get(), get()) }
    factory { FileUtils(get()) }
    // Because this is a factory, each consumer, such as SearchForNewFirmwaresUseCaseImpl, gets its
    // own FirmwareDownloadServiceImpl.
    factory<FirmwareDownloadService> { FirmwareDownloadServiceImpl(get(), get()) }
}
