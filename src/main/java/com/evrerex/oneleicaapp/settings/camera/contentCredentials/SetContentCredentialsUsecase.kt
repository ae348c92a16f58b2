package com.evrerex.oneleicaapp.settings.camera.contentCredentials

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.camera.connection.ConnectionStateSource
import camera.metadata.ContentCredentials
import logging.AppLogger
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.CopyrightInfo
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SettingType
import util.requireCamera
import java.util.concurrent.CancellationException

class SetContentCredentialsUsecase(
    private val sdkHolder: ConnectionStateSource,
    private val analytics: AnalyticsTracker,
)
{
    suspend fun setCopyrightInfo(
        credentials: ContentCredentials,
        previousCredentials: ContentCredentials?
    ): Result<Unit>
    {
        val setResult = try {
            sdkHolder.requireCamera().settingService.setCopyrightInfo(
                CopyrightInfo(
                    credentials.copyright,
                    credentials.producer,
                )
            )
            Result.success(Unit)
        } catch (e: CancellationException) {
            // On the JVM this is the same type that coroutines use for cancellation, so rethrowing
            // it lets a cancelled caller stop; the broad catch below would otherwise turn it into
            // a failure.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

        // A failed write, or a write with no previous credentials, logs no event.
        if (setResult.isSuccess && previousCredentials != null) {
            val settingType = when {
                previousCredentials.producer != credentials.producer -> SettingType.COPYRIGHT_ARTIST
                else -> SettingType.COPYRIGHT_NAME
            }
            analytics.logEvent(
                AnalyticsEvent(
                    "Camera Settings changed",
                    buildMap {
                        put("type", settingType.name)
                        put("from", "Settings")
                    },
                )
            )
        }

        // SDK failures are mapped to typed errors; other failures are passed on unchanged
        val error = setResult.exceptionOrNull()
            ?.let { throwable ->
                val e = throwable as? LeicaException ?: return@let null
                // A LeicaException without an error object has a null code and becomes
                // UnknownSdkError. An exception of any other type made the let return null above,
                // so the original failure is kept unchanged.
                when (e.error?.code) {
                    ResultCode.NOT_SUPPORTED -> Error.NotSupported(e)
                    ResultCode.INVALID_ARGUMENT -> {
                        val errorMessage = e.error?.message
                        when {
                            // The name and artist cases are told apart only by the prefix of the
                            // SDK's message; an INVALID_ARGUMENT with any other message becomes
                            // UnknownSdkError.
                            errorMessage?.startsWith("CopyrightInfo.name exceeds") == true ->
                                Error.NameTooLong(e)

                            errorMessage?.startsWith("CopyrightInfo.artist exceeds") == true ->
                                Error.ArtistTooLong(e)

                            else -> Error.UnknownSdkError(e)
                        }
                    }

                    ResultCode.OPERATION_FAILED -> Error.OperationFailed(e)

                    else -> Error.UnknownSdkError(e)
                }
            }
        val finalResult = if (error != null) {
            Result.failure(error)
        } else {
            setResult
        }
        finalResult.exceptionOrNull()
            ?.let { AppLogger.logger.e(it, "Could not set copyright info $credentials on camera") }

        return finalResult
    }

    /**
     * Every case keeps the LeicaException as its cause. All but NotSupported use that exception's
     * message and fall back to a fixed text when it is null.
     */
    sealed class Error(message: String, cause: Throwable) : Exception(message, cause)
    {
        data class NotSupported(override val cause: LeicaException) :
            Error("Content credentials cannot be set on this device", cause)

        data class OperationFailed(override val cause: LeicaException) :
            Error(
                cause.message
                    ?: "Could not write content credentials, likely due to prohibited characters",
                cause,
            )

        data class NameTooLong(override val cause: LeicaException) :
            Error(cause.message ?: "Provided CopyrightInfo.name is too long", cause)

        data class ArtistTooLong(override val cause: LeicaException) :
            Error(cause.message ?: "Provided CopyrightInfo.artist is too long", cause)

        data class UnknownSdkError(override val cause: LeicaException) :
            Error(cause.message ?: "SDK error when setting content credentials", cause)
    }
}
