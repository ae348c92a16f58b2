/*
 * General feedback report adding the package name and an attachment file, null if creation failed.
 */
package email.report

import java.io.File

internal class EmailReportWithAttachment(
    meta: EmailMeta,
    footer: String,
    val packageName: String,
    val attachment: File?,
) : EmailReport(meta, footer)
