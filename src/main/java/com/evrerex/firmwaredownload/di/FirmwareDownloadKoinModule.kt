/*
 * Builds the Koin object graph for firmware download: networking, logging, firmware search and the
 * download pipeline. Credentials supply the API key for ApiKeyAuthInterceptor and the base URL
 * that Retrofit uses to create AvailableFirmwareUpdatesApi. Gson decodes Locale, CameraModel and
 * offset-stamped dates. Most bindings are singletons, built lazily on first get() and resolved by
 * constructor type. FileUtils and FirmwareDownloadService are factories, and the download manager
 * needs a Context, which this module does not define.
 */
package com.evrerex.firmwaredownload.di

import android.app.DownloadManager
import android.content.Context
import camera.CameraModel
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.evrerex.firmwaredownload.download.FileUtils
import com.evrerex.firmwaredownload.download.FirmwareDownloadManager
import com.evrerex.firmwaredownload.download.FirmwareDownloadRequestManager
import com.evrerex.firmwaredownload.download.FirmwareDownloadService
import com.evrerex.firmwaredownload.download.FirmwareDownloadServiceImpl
import com.evrerex.firmwaredownload.log.LoggerProvider
import com.evrerex.firmwaredownload.network.ApiKeyAuthInterceptor
import com.evrerex.firmwaredownload.model.CameraModelDeserializer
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
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale

val firmwareDownloadKoinModule = module {
    // network

    single { CredentialsProvider.get() }
    single<FirmwareUpdateSettings> { FirmwareUpdateSettingsImpl() }
    single {
        // Locale values are JSON strings turned into Locale by language tag, so "en-US" becomes a
        // Locale for English, United States. The XXX pattern expects an ISO offset such as
        // "+02:00" or "Z".
        GsonBuilder()
            .registerTypeAdapter(Locale::class.java, JsonDeserializer<Locale> { json, _, _ -> Locale.forLanguageTag(json.asString) })
            .registerTypeAdapter(CameraModel::class.java, CameraModelDeserializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
            .create()
    }
    single {
        HttpLoggingInterceptor().apply {
            // HEADERS logs request and response lines with headers, never bodies; the API key
            // header that ApiKeyAuthInterceptor sets is shown redacted.
            level = HttpLoggingInterceptor.Level.HEADERS
            redactHeader("x-api-key")
        }
    }
    // The key is read once, when this singleton is first resolved, and is then fixed for the
    // interceptor's lifetime.
    single { ApiKeyAuthInterceptor(get<com.evrerex.firmwaredownload.model.ApiCredentials>().apiKey) }
    single {
        OkHttpClient.Builder().apply {
            // OkHttp runs application interceptors in the order they are added. The auth header is
            // therefore already on the request when the logging interceptor prints it.
            interceptors().add(get<ApiKeyAuthInterceptor>())
            interceptors().add(get<HttpLoggingInterceptor>())
        }.build()
    }
    single { GsonConverterFactory.create(get()) }
    single<CallAdapter.Factory> { RxJava3CallAdapterFactory.create() }
    // Retrofit rejects a base URL whose path does not end in "/", so the endpoint URL must have
    // one.
    single {
        Retrofit.Builder().client(get<OkHttpClient>())
            .baseUrl(CredentialsProvider.get().endpointUrl)
            .addConverterFactory(get<GsonConverterFactory>())
            .addCallAdapterFactory(get<CallAdapter.Factory>())
            .build()
    }
    single { get<Retrofit>().create(AvailableFirmwareUpdatesApi::class.java) }

    // logger

    single { LoggerProvider.get() }

    // search

    single<DateTime> { DateTimeImpl() }
    // The endpoint URL comes straight from CredentialsProvider, and the other three arguments are
    // resolved by parameter type.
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
            get(),
            get(),
            get(),
            get(),
        )
    }

    // download

    single { FirmwareDownloadManager(get(), get(), get<Context>().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager, get()) }
    single { FirmwareDownloadRequestManager(get(), get()) }
    // factory creates a new instance for every injection instead of sharing one.
    factory { FileUtils(get()) }
    factory<FirmwareDownloadService> { FirmwareDownloadServiceImpl(get(), get()) }
}
