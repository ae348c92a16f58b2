package email.report

/** What a feedback e-mail is about; EmailReportBuilder builds a report for each kind. */
internal sealed class RequestType

/** Help with connecting a camera: its own footer heading, no attachment. */
internal object ConnectionProcessHelper : RequestType()

/** General feedback from the settings, sent with the app's log attached. */
internal object GeneralFeedback : RequestType()
