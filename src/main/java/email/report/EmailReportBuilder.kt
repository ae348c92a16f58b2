/*
 * Builds a feedback email report on the IO dispatcher: it fetches metadata from the supplied
 * provider, renders it as a footer of localized lines, then wraps that footer in a report type
 * chosen by the request kind. Connection requests get a different footer heading and an
 * AuthorizationRequest; general feedback gets a report that also carries the package name and an
 * attachment file. Ordinary exceptions come back as a failed Result, while cancellation is
 * rethrown.
 */
package email.report

import android.app.Application
import app.lifecycle2.EventLog
import app.settings.SettingsInfoContinuation
import attachment.AttachmentFileProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EmailReportBuilder(
    private val resources: AppResources,
    private val fileWriter: AttachmentFileProvider,
    eventLog: EventLog,
    private val application: Application
) {
    /**
     * The result is a success holding the report, or a failure holding whichever exception escaped
     * while building it.
     */
    suspend fun buildReport(
        requestType: RequestType,
        emailMetaProvider: SettingsInfoContinuation
    ): Result<EmailReport> {
        return try {
            Result.success(
                withContext(Dispatchers.IO) {
                    // The provider is invoked inside the IO context, so any blocking work it does
                    // runs on the IO pool rather than the caller's thread.
                    val emailMeta = emailMetaProvider()

                    // Shadows the injected field with its own resources property; every getString
                    // call below goes through this value.
                    val resources = resources.resources
                    val isConnectionRequest = requestType is ConnectionProcessHelper

                    // Lines are appended in a fixed order: heading, separator, app, device, OS,
                    // then the optional camera and user lines.
                    val footer = buildString {
                        append(
                            resources.getString(
                                if (isConnectionRequest) {
                                    R.string.title_feedback_email_footer_connection
                                } else {
                                    R.string.title_feedback_email_footer
                                }
                            )
                        )
                        // Three blank lines and a line of dash characters separate the heading
                        // from the technical details.
                        append("\n\n\n\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\u2013\n")
                        // Example: versionName 2.1 and versionCode 45 give the format argument
                        // "2.1 (45)".
                        append(
                            resources.getString(
                                R.string.title_feedback_email_app_info,
                                emailMeta.appInfo.run {
                                    "$versionName ($versionCode)"
                                }
                            )
                        )
                        append('\n')
                        append(
                            resources.getString(
                                R.string.title_feedback_email_device_info,
                                emailMeta.deviceInfo.run {
                                    "$model ($device)"
                                }
                            )
                        )
                        append('\n')
                        append(
                            resources.getString(
                                R.string.title_feedback_email_os_info,
                                emailMeta.deviceInfo.run {
                                    // A custom ROM adds " - C", so osVersion 13 becomes "13 - C";
                                    // otherwise the version stands alone.
                                    osVersion + if (isCustomRom) " - C" else ""
                                }
                            )
                        )
                        append('\n')

                        // Each camera field gets its own line only when non-null, so a report with
                        // no camera details has none of these lines.
                        emailMeta.cameraInfo.apply {
                            name?.let {
                                append(
                                    resources.getString(
                                        R.string.title_feedback_email_camera_name,
                                        name
                                    )
                                )
                                append('\n')
                            }
                            serialNumber?.let {
                                append(
                                    resources.getString(
                                        R.string.title_feedback_email_camera_serial_number,
                                        serialNumber
                                    )
                                )
                                append('\n')
                            }
                            firmwareVersion?.let {
                                append(
                                    resources.getString(
                                        R.string.title_feedback_email_camera_firmware_version,
                                        firmwareVersion
                                    )
                                )
                                append('\n')
                            }
                        }
                        // When present, the user id line is the last line of the footer.
                        emailMeta.userId?.let {
                            append(
                                resources.getString(
                                    R.string.title_feedback_email_user_id,
                                    it
                                )
                            )
                            append('\n')
                        }
                    }
                    // The value of this when is the lambda's result, so the chosen report is what
                    // Result.success wraps.
                    when (requestType) {
                        is ConnectionProcessHelper -> AuthorizationRequest(emailMeta, footer)
                        is GeneralFeedback -> {
                            val packageName = application.packageName
                            val attachment = fileWriter.createAttachment()
                            // A failed attachment is left out rather than failing the report
                            EmailReportWithAttachment(
                                emailMeta,
                                footer,
                                packageName,
                                attachment.getOrNull()
                            )
                        }
                    }
                }
            )
        } catch (e: CancellationException) {
            // Caught before the generic handler so cancelling the caller's coroutine propagates
            // instead of becoming a failed Result.
            throw e
        } catch (e: Exception) {
            // Other exceptions, such as a missing string resource or a provider failure, are
            // returned as a failure instead of propagating.
            Result.failure(e)
        }
    }
}
